// Stand-in for the host framework's data-exchange engine: the one factory for every object type
// of a configuration, known by its element name.
package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.DataExchangeObjects;

public class TypeFactory implements MappedDataFactory, MappingFactory, MappingSetFactory, DataExchangeConfigurationFactory
{
	private final String _type;

	public TypeFactory(String type)
	{
		_type = type;
	}

	@Override
	public String getInstanceType()
	{
		return _type;
	}

	@Override
	public Object newInstance()
	{
		return DataExchangeObjects.create(_type);
	}

	/** The factory of model plug-in time series, as registered for the model plug-in store's time-series mappings. */
	public static class ModelPluginTimeSeries extends TypeFactory
	{
		public ModelPluginTimeSeries()
		{
			super("model-plugin-timeseries");
		}
	}
}
