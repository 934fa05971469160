// Stand-in for the host framework's data-exchange engine: the base configuration of a watershed
// (with its model plug-in store and forecast record file store) and its conversion for a forecast.
package hec.dataexchange.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeObjects;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;

public final class DxForecastUtil
{
	private static final String MODEL_PLUGIN_ID = "model-plugin";
	private static final String FORECAST_DSS_ID = "forecast-dss";

	private DxForecastUtil()
	{
	}

	public static String getBaseDataModelPluginDataStoreId()
	{
		return MODEL_PLUGIN_ID;
	}

	public static String getBaseDataForecastDssFileDataStoreId()
	{
		return FORECAST_DSS_ID;
	}

	/** Adds the model plug-in store and the forecast record file store when missing. */
	public static void initializeBaseConfiguration(DataExchangeConfiguration configuration)
	{
		try
		{
			if (!configuration.containsDataStore(MODEL_PLUGIN_ID))
			{
				configuration.newDataStore("model-plugin", MODEL_PLUGIN_ID);
			}
			if (!configuration.containsDataStore(FORECAST_DSS_ID))
			{
				configuration.newDataStore("dssfile", FORECAST_DSS_ID);
			}
		}
		catch (DataExchangeXmlException e)
		{
			// both store types are known ones
			throw new IllegalStateException(e);
		}
	}

	/** A copy of the base configuration whose forecast store is the forecast's record file. */
	public static DataExchangeConfiguration convertBaseToForecast(DataExchangeConfiguration base, String forecastName,
		String forecastDssFilePath) throws DataExchangeRenameException, DataExchangeXmlException
	{
		DataExchangeConfiguration copy = (DataExchangeConfiguration) DataExchangeObjects.wrap(
			(org.jdom.Element) base.getElement().clone());
		initializeBaseConfiguration(copy);
		DataStore store = copy.getDataStore(FORECAST_DSS_ID);
		if (!(store instanceof DataStoredssfile))
		{
			throw new DataExchangeRenameException("the forecast store is no record file");
		}
		((DataStoredssfile) store).setDssFilePath(forecastDssFilePath);
		copy.getElement().setAttribute("forecast", forecastName == null ? "" : forecastName);
		return copy;
	}

	/** The stores a forecast's configuration needs whether used or not. */
	public static List<XmlSerializable> getForecastDataStores(DataExchangeConfiguration configuration, String forecastName)
	{
		List<XmlSerializable> list = new ArrayList<XmlSerializable>();
		for (String id : new String[] {MODEL_PLUGIN_ID, FORECAST_DSS_ID})
		{
			try
			{
				if (configuration.containsDataStore(id))
				{
					list.add(configuration.getDataStore(id));
				}
			}
			catch (DataExchangeXmlException e)
			{
				// not there
			}
		}
		return list;
	}

	/** The date whose wall clock in zone "to" reads as the given date's wall clock in zone "from". */
	public static Date shiftTime(Date date, TimeZone from, TimeZone to)
	{
		if (date == null || from == null || to == null)
		{
			return date;
		}
		long t = date.getTime();
		return new Date(t + from.getOffset(t) - to.getOffset(t));
	}
}
