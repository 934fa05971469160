// Stand-in for the host framework's data-exchange engine: a time series of a model plug-in's
// forecast run ("model-plugin-timeseries").
package hec.dataexchange.services.data;

import org.jdom.Element;

public class ModelPluginTimeSeries extends ModelPluginMappedData
{
	ModelPluginTimeSeries(Element e)
	{
		super(e);
	}

	public void setRunId(String id)
	{
		setAttr("run", id);
	}
}
