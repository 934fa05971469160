// Stand-in for the host framework's data-exchange engine: the table of element names (the
// object types of a configuration) and the classes that wrap them.
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public final class DataExchangeObjects
{
	/** Mapped data types that a time-series mapping and a grid mapping can hold. */
	public static final List<String> TS_MAPPED_DATA = Arrays.asList("dss-timeseries", "cwms-timeseries", "model-plugin-timeseries");
	public static final List<String> GRID_MAPPED_DATA = Arrays.asList("dss-grids", "model-plugin-grids");

	private DataExchangeObjects()
	{
	}

	/** A new object of the given type in a new element. */
	public static XmlElementObject create(String type)
	{
		return wrap(new Element(type));
	}

	/** Wraps an element in the class of its type; null for a null element. */
	public static XmlElementObject wrap(Element e)
	{
		if (e == null)
		{
			return null;
		}
		switch (e.getName())
		{
			case "dataexchange-configuration": return new DataExchangeConfiguration(e);
			case "timewindow": return new TimeWindow(e);
			case "dssfile": return new DataStoredssfile(e);
			case "dssfilemanager": return new DataStoredssfilemanager(e);
			case "oracle": return new DataStoreoracle(e);
			case "dss-local-grids":
			case "dss-remote-grids": return new DataStoreGridFiles(e);
			case "model-plugin": return new DataStore(e);
			case "ts-dataexchange-set":
			case "grid-dataexchange-set": return new DataExchangeSet(e);
			case "datastore-ref-a":
			case "datastore-ref-b": return new DataStoreRef(e);
			case "mapping-set": return new MappingSet(e);
			case "ts-mapping":
			case "grid-mapping": return new Mapping(e);
			case "dss-timeseries":
			case "dss-grids": return new Idss_timeseries(e);
			case "cwms-timeseries": return new Icwms_timeseries(e);
			case "model-plugin-timeseries": return new ModelPluginTimeSeries(e);
			case "model-plugin-grids": return new ModelPluginMappedData(e);
			case "post-exchange": return new PostExchange(e);
			case "email": return new Email(e);
			default:
				return e.getParentElement() != null && "datastores".equals(e.getParentElement().getName())
					? new DataStore(e) : new MappedData(e);
		}
	}

	/** The mapped data types a mapping of the given type may hold. */
	public static List<String> mappedDataTypes(String mappingType)
	{
		if ("grid-mapping".equals(mappingType))
		{
			return GRID_MAPPED_DATA;
		}
		if ("ts-mapping".equals(mappingType))
		{
			return TS_MAPPED_DATA;
		}
		return new ArrayList<String>();
	}
}
