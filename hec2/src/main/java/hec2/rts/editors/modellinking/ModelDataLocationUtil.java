package hec2.rts.editors.modellinking;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeObjects;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;

/**
 * Helpers for the data exchange configurations of the extract, post and model linking editors:
 * reading base and forecast configurations, the sides of a mapping, ensemble flags, data store
 * checks and the model data locations behind model plug-in records. Type 0 is extract (model
 * inputs), 1 is post (model outputs).
 */
public final class ModelDataLocationUtil
{
	private static final String ENSEMBLE = "ensemble";
	private static final String ENSEMBLE_TEXT = "ensemble-text";

	private ModelDataLocationUtil()
	{
	}

	private static Logger logger()
	{
		return Logger.getLogger(ModelDataLocationUtil.class.getName());
	}

	/** The configuration in the file, with the model plug-in and forecast stores; empty if there is no file. */
	public static DataExchangeConfiguration getBaseConfiguration(String path)
	{
		DataExchangeConfiguration configuration = null;
		File file = new RmaFile(path);
		if (file.isFile())
		{
			try
			{
				Document doc = XMLUtilities.loadDocument(file.getPath());
				Object root = doc == null ? null : DataExchangeObjects.wrap(doc.getRootElement());
				if (root instanceof DataExchangeConfiguration)
				{
					configuration = (DataExchangeConfiguration) root;
				}
			}
			catch (RuntimeException e)
			{
				logger().log(Level.WARNING, "Cannot read " + file, e);
			}
		}
		if (configuration == null)
		{
			configuration = new DataExchangeConfiguration();
		}
		DxForecastUtil.initializeBaseConfiguration(configuration);
		return configuration;
	}

	/**
	 * The forecast's configuration: its own file when there is one, else a copy of the base
	 * configuration whose forecast store is the forecast's record file.
	 */
	public static DataExchangeConfiguration getForecastConfiguration(String forecastPath, String basePath,
		Forecast forecast, int type)
	{
		if (new RmaFile(forecastPath).isFile())
		{
			return getBaseConfiguration(forecastPath);
		}
		DataExchangeConfiguration base = getBaseConfiguration(basePath);
		try
		{
			return DxForecastUtil.convertBaseToForecast(base, forecast.getName(),
				forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename()));
		}
		catch (Exception e)
		{
			logger().log(Level.WARNING, "Cannot convert " + basePath + " for forecast " + forecast.getName(), e);
			return base;
		}
	}

	public static DataExchangeConfiguration getForecastConfiguration1(String forecastPath, String basePath,
		Forecast forecast, int type)
	{
		return getForecastConfiguration(forecastPath, basePath, forecast, type);
	}

	/** The stores referenced by the configuration's exchange sets, only the sets that exchange data when asked. */
	private static List<DataStore> getDataStoresUsed(DataExchangeConfiguration configuration, boolean exchangeFlaggedOnly)
	{
		List<DataStore> list = new ArrayList<>();
		try
		{
			Map<String, DataStore> stores = configuration.getDataStoreMap();
			for (DataExchangeSet set : configuration.getDataExchangeSetList())
			{
				if (exchangeFlaggedOnly && !set.isExchangeData())
				{
					continue;
				}
				for (DataStoreRef ref : new DataStoreRef[] {set.getDataStoreRefA(), set.getDataStoreRefB()})
				{
					DataStore store = ref == null ? null : stores.get(ref.getId());
					if (store != null && !list.contains(store))
					{
						list.add(store);
					}
				}
			}
		}
		catch (DataExchangeXmlException e)
		{
			logger().log(Level.WARNING, "Cannot read the data stores", e);
		}
		return list;
	}

	public static boolean isOracleDataStoreUsed(DataExchangeConfiguration configuration, boolean exchangeFlaggedOnly)
	{
		for (DataStore store : getDataStoresUsed(configuration, exchangeFlaggedOnly))
		{
			if (store instanceof DataStoreoracle)
			{
				return true;
			}
		}
		return false;
	}

	public static List<DataStoreNetwork> getNetworkDataStoresUsed(DataExchangeConfiguration configuration,
		boolean exchangeFlaggedOnly)
	{
		List<DataStoreNetwork> list = new ArrayList<>();
		for (DataStore store : getDataStoresUsed(configuration, exchangeFlaggedOnly))
		{
			if (store instanceof DataStoreNetwork)
			{
				list.add((DataStoreNetwork) store);
			}
		}
		return list;
	}

	/** Points every database store of the configuration at the database of the factory. */
	public static void updateOracleDataStore(DataExchangeConfiguration configuration, DataAccessFactory factory)
		throws Exception
	{
		String url = getStdUrl(factory);
		for (DataStore store : configuration.getDataStoreMap().values())
		{
			if (store instanceof DataStoreoracle)
			{
				setUrl((DataStoreoracle) store, url);
			}
		}
	}

	/** The configuration's database store, a new one (not yet in the configuration) when it has none. */
	public static DataStore getOracleDataStore(DataExchangeConfiguration configuration)
	{
		try
		{
			for (DataStore store : configuration.getDataStoreMap().values())
			{
				if (store instanceof DataStoreoracle)
				{
					return store;
				}
			}
		}
		catch (DataExchangeXmlException e)
		{
			logger().log(Level.WARNING, "Cannot read the data stores", e);
		}
		DataStoreoracle store = (DataStoreoracle) DataExchangeObjects.create("oracle");
		store.getElement().setAttribute("id", "Oracle");
		return store;
	}

	/** host:port:sid; missing parts keep the store's values. */
	private static void setUrl(DataStoreoracle store, String url)
	{
		if (url == null || url.isEmpty())
		{
			return;
		}
		String[] parts = url.split(":");
		store.setHost(parts[0]);
		if (parts.length > 1)
		{
			try
			{
				store.setPort(Integer.parseInt(parts[1].trim()));
			}
			catch (NumberFormatException e)
			{
				logger().log(Level.WARNING, "Bad port in " + url, e);
			}
		}
		if (parts.length > 2)
		{
			store.setSid(parts[2]);
		}
	}

	/** The database's url, host:port:sid, as its catalog gives it. */
	public static String getStdUrl(DataAccessFactory factory) throws Exception
	{
		try (CatalogDao dao = factory.getDao(CatalogDao.class, factory.getPooledConnection()))
		{
			return dao.getUrl();
		}
	}

	/** The side of a mapping that is not its destination. */
	public static MappedData getSource(Mapping mapping)
	{
		try
		{
			MappedData dest = getDestination(mapping);
			MappedData a = mapping.getMappedDataA();
			return a != null && dest != null && a.getElement() == dest.getElement() ? mapping.getMappedDataB() : a;
		}
		catch (DataExchangeXmlException e)
		{
			logger().log(Level.WARNING, "Bad mapping", e);
			return null;
		}
	}

	/** The model plug-in side of a mapping, else its B side (the model or forecast store). */
	public static MappedData getDestination(Mapping mapping)
	{
		try
		{
			MappedData a = mapping.getMappedDataA();
			MappedData b = mapping.getMappedDataB();
			return a instanceof ModelPluginMappedData && !(b instanceof ModelPluginMappedData) ? a : b;
		}
		catch (DataExchangeXmlException e)
		{
			logger().log(Level.WARNING, "Bad mapping", e);
			return null;
		}
	}

	/**
	 * The version (F part) for a run: in the override text, %R is the run name, %K the given
	 * F part (run key), %T the forecast time (ddMMMyyyy-HHmm); other text stays.
	 */
	public static String versionSubstitution(String override, String fPart, String runName, Date forecastTime)
	{
		if (override == null)
		{
			return fPart;
		}
		String time = forecastTime == null ? "" : new SimpleDateFormat("ddMMMyyyy-HHmm").format(forecastTime).toUpperCase();
		return override.replace("%R", runName == null ? "" : runName).replace("%K", fPart == null ? "" : fPart)
			.replace("%T", time);
	}

	public static boolean isEnsemble(MappedData data)
	{
		return data != null && "true".equals(data.getElement().getAttributeValue(ENSEMBLE));
	}

	public static void setEnsemble(MappedData data, boolean ensemble)
	{
		data.getElement().setAttribute(ENSEMBLE, Boolean.toString(ensemble));
	}

	public static String getEnsembleText(MappedData data)
	{
		String text = data.getElement().getAttributeValue(ENSEMBLE_TEXT);
		return text == null ? "" : text;
	}

	public static void setEnsembleText(MappedData data, String text)
	{
		if (text == null || text.isEmpty())
		{
			data.getElement().removeAttribute(ENSEMBLE_TEXT);
		}
		else
		{
			data.getElement().setAttribute(ENSEMBLE_TEXT, text);
		}
	}

	/** The interval in minutes of a record path name's E part, 0 when it has none. */
	public static int getTimeStep(String pathname)
	{
		if (pathname == null || pathname.isEmpty())
		{
			return 0;
		}
		int interval = HecTimeSeriesBase.getIntervalFromEPart(new DSSPathname(pathname).getEPart());
		return Math.max(interval, 0);
	}

	/** Makes the record file paths under the watershed folder relative to it. */
	public static void convertFilePathRelative(DataExchangeConfiguration configuration)
	{
		Project project = Project.getCurrentProject();
		String dir = project == null ? null : project.getProjectDirectory();
		if (dir == null)
		{
			return;
		}
		String base = new File(dir).getAbsolutePath() + File.separator;
		try
		{
			for (DataStore store : configuration.getDataStoreMap().values())
			{
				if (store instanceof DataStoreFile)
				{
					DataStoreFile file = (DataStoreFile) store;
					String path = file.getDssFilePath();
					if (path != null && new RmaFile(path).getAbsolutePath().startsWith(base))
					{
						file.setDssFilePath(new RmaFile(path).getAbsolutePath().substring(base.length()));
					}
				}
			}
		}
		catch (DataExchangeXmlException e)
		{
			logger().log(Level.WARNING, "Cannot read the data stores", e);
		}
	}

	/**
	 * For each model plug-in record, the data location of the forecast's model alternative that
	 * reads (type 0) or writes (type 1) it; records with no such location are left out.
	 */
	public static Map<ModelPluginMappedData, DataLocation> getModelDataLocations(Forecast forecast, List modelPlugins,
		int type)
	{
		Map<ModelPluginMappedData, DataLocation> map = new HashMap<>();
		Map<ModelAlternative, List<DataLocation>> cache = new HashMap<>();
		for (Object o : modelPlugins)
		{
			if (!(o instanceof ModelPluginMappedData))
			{
				continue;
			}
			ModelPluginMappedData data = (ModelPluginMappedData) o;
			for (ForecastRun run : forecast.getForecastRuns())
			{
				ModelAlternative alt = run.getModelAlternative(data.getModelPluginId(), data.getModelAlternativeId());
				if (alt == null)
				{
					continue;
				}
				List<DataLocation> locations = cache.get(alt);
				if (locations == null)
				{
					RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(alt.getProgram());
					locations = plugin == null ? new ArrayList<>() : plugin.getDataLocations(alt, type);
					cache.put(alt, locations == null ? new ArrayList<>() : locations);
				}
				for (DataLocation location : cache.get(alt))
				{
					if (location.getName().equals(data.getLocationId())
						&& (data.getParameterId() == null || data.getParameterId().equals(location.getParameter())))
					{
						map.put(data, location);
						break;
					}
				}
				if (map.containsKey(data))
				{
					break;
				}
			}
		}
		return map;
	}
}
