// Stand-in for the host framework's data-exchange engine: runs a configuration. For each exchange
// set (or each flagged one), it reads every mapping's source record from store A for the time window
// and writes it to store B under the destination record's name, through the record file access;
// the result is one statistics model per exchange set, keyed by the set's id.
package hec.dataexchange.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.MappedDataOperation;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.ui.ProgressListener;

public class DataExchangeTask implements Callable<Map<String, DataExchangeStatisticsModel>>
{
	private Map<Object, Object> _initializer = new HashMap<Object, Object>();
	private DataExchangeConfiguration _configuration;
	private Date _defaultStart;
	private Date _defaultEnd;
	private String _forecastName;
	private String _forecastDirectory;
	private String _watershedDir;
	private boolean _extract = true;
	private boolean _flaggedOnly;
	private boolean _changedOnly;

	public void initialize(Map<Object, Object> initializer)
	{
		if (initializer != null)
		{
			_initializer = initializer;
		}
	}

	public void setExtract(boolean extract)
	{
		_extract = extract;
	}

	public void setDataExchangeConfiguration(DataExchangeConfiguration configuration)
	{
		_configuration = configuration;
	}

	public void setDefaultStartDate(Date date)
	{
		_defaultStart = date;
	}

	public void setDefaultEndDate(Date date)
	{
		_defaultEnd = date;
	}

	public void setForecastName(String name)
	{
		_forecastName = name;
	}

	public void setForecastDirectory(String dir)
	{
		_forecastDirectory = dir;
	}

	public void setWatershedDir(String dir)
	{
		_watershedDir = dir;
	}

	/** Only the exchange sets flagged to exchange data are run; else every set is. */
	public void setExchangeFlaggedMappingsOnly(boolean b)
	{
		_flaggedOnly = b;
	}

	/** Records whose destination already holds the same values are not written again. */
	public void setExchangeChangedDataOnly(boolean b)
	{
		_changedOnly = b;
	}

	@Override
	public Map<String, DataExchangeStatisticsModel> call() throws Exception
	{
		Map<String, DataExchangeStatisticsModel> result = new LinkedHashMap<String, DataExchangeStatisticsModel>();
		if (_configuration == null)
		{
			return result;
		}
		Date start = _defaultStart;
		Date end = _defaultEnd;
		TimeWindow tw = _configuration.getTimeWindow();
		if (tw != null)
		{
			if (tw.getStartDate() != null)
			{
				start = tw.getStartDate();
			}
			if (tw.getEndDate() != null)
			{
				end = tw.getEndDate();
			}
		}
		List<DataExchangeSet> sets = new ArrayList<DataExchangeSet>(_configuration.getDataExchangeSetList());
		Collections.sort(sets, (a, b) -> Integer.compare(a.getSortOrder(), b.getSortOrder()));
		Map<String, DataStore> stores = _configuration.getDataStoreMap();
		for (DataExchangeSet set : sets)
		{
			if ((_flaggedOnly && !set.isExchangeData()) || set.getDataStoreRefA() == null || set.getDataStoreRefB() == null)
			{
				continue;
			}
			DataExchangeStatisticsModel stats = new DataExchangeStatisticsModel(set.getId());
			result.put(set.getId(), stats);
			DataStore storeA = stores.get(set.getDataStoreRefA().getId());
			DataStore storeB = stores.get(set.getDataStoreRefB().getId());
			progress((_extract ? "Extract " : "Post ") + set.getId());
			MappingSet mappings = set.getMappingSet();
			for (int i = 0; i < mappings.size(); i++)
			{
				Mapping mapping = mappings.get(i);
				TimeWindow own = mapping.getTimeWindow();
				Date s = own != null && own.getStartDate() != null ? own.getStartDate() : start;
				Date e = own != null && own.getEndDate() != null ? own.getEndDate() : end;
				// An extract moves the records from the A side to the B side; a post moves them back.
				MappedDataOperation op = _extract ? exchange(mapping, storeA, storeB, false, set.getOverrideVersion(), s, e)
					: exchange(mapping, storeB, storeA, true, set.getOverrideVersion(), s, e);
				stats.add(op);
				if (!op.isSuccess())
				{
					progress(op.toString());
				}
			}
		}
		if (!_extract)
		{
			for (ExchangeAction action : _configuration.getPostExchange().getActions("email"))
			{
				if (action instanceof Email)
				{
					try
					{
						EmailSender.send((Email) action);
						progress("E-mail " + action.getName() + " sent");
					}
					catch (IOException | RuntimeException e)
					{
						progress("E-mail " + action.getName() + " not sent: " + e.getMessage());
					}
				}
			}
		}
		return result;
	}

	private MappedDataOperation exchange(Mapping mapping, DataStore storeA, DataStore storeB, boolean fromB,
		String overrideVersion, Date start, Date end)
	{
		String srcName = "?";
		String dstName = "?";
		try
		{
			MappedData a = fromB ? mapping.getMappedDataB() : mapping.getMappedDataA();
			MappedData b = fromB ? mapping.getMappedDataA() : mapping.getMappedDataB();
			if (a == null || b == null)
			{
				return new MappedDataOperation(srcName, dstName, false, "mapping has no source or destination");
			}
			String srcPath = recordPath(a);
			String dstPath = recordPath(b);
			srcName = a.getDataId();
			dstName = b.getDataId();
			String srcFile = storeFile(stores(a, storeA));
			String dstFile = storeFile(stores(b, storeB));
			if (srcFile == null || dstFile == null || srcPath == null || dstPath == null)
			{
				return new MappedDataOperation(srcName, dstName, false, "store or record cannot be reached here");
			}
			if (overrideVersion != null)
			{
				DSSPathname p = new DSSPathname(dstPath);
				p.setFPart(overrideVersion);
				dstPath = p.getPathname();
			}
			srcName = srcFile + " " + srcPath;
			dstName = dstFile + " " + dstPath;
			HecDataManager src = new HecDataManager(srcFile);
			HecDataManager dst = new HecDataManager(dstFile);
			Object record = src.readRecord(srcPath);
			if (record == null)
			{
				return new MappedDataOperation(srcName, dstName, false, "no record");
			}
			if (record instanceof GridData)
			{
				return dst.writeGrid(dstPath, (GridData) record) == 0 ? new MappedDataExchange(srcName, dstName, 1)
					: new MappedDataOperation(srcName, dstName, false, dst.getLastError().toString());
			}
			DataContainer data;
			int count = 1;
			if (record instanceof TimeSeriesContainer)
			{
				TimeZone tz = zone(a);
				TimeSeriesContainer tsc = src.readTimeSeries(srcPath, hecTime(start, tz), hecTime(end, tz));
				if (tsc == null || tsc.numberValues <= 0)
				{
					return new MappedDataOperation(srcName, dstName, false, "no data in the time window");
				}
				if (_changedOnly && sameAsStored(dst, tsc, dstPath))
				{
					return new MappedDataExchange(srcName, dstName, 0);
				}
				count = tsc.numberValues;
				data = tsc;
			}
			else
			{
				data = src.read(srcPath);
			}
			data.fullName = dstPath;
			data.fileName = dstFile;
			return dst.write(data) == 0 ? new MappedDataExchange(srcName, dstName, count)
				: new MappedDataOperation(srcName, dstName, false, dst.getLastError().toString());
		}
		catch (DataExchangeXmlException | RuntimeException e)
		{
			return new MappedDataOperation(srcName, dstName, false, e.toString());
		}
	}

	private static boolean sameAsStored(HecDataManager dst, TimeSeriesContainer tsc, String path)
	{
		TimeSeriesContainer old = dst.readTimeSeries(path, new HecTime(tsc.times[0], HecTime.MINUTE_GRANULARITY),
			new HecTime(tsc.times[tsc.numberValues - 1], HecTime.MINUTE_GRANULARITY));
		return old != null && java.util.Arrays.equals(old.times, tsc.times) && java.util.Arrays.equals(old.values, tsc.values);
	}

	/** The store that the data names, else the set's store. */
	private DataStore stores(MappedData data, DataStore setStore) throws DataExchangeXmlException
	{
		String id = data.getDataStoreId();
		if (id != null && _configuration.containsDataStore(id))
		{
			return _configuration.getDataStore(id);
		}
		return setStore;
	}

	private static String recordPath(MappedData data)
	{
		if (data instanceof ModelPluginMappedData)
		{
			return ((ModelPluginMappedData) data).getPathname();
		}
		return data.getDataId();
	}

	/** The record file of a store; a model plug-in's data is kept in the forecast's record file. */
	private String storeFile(DataStore store) throws DataExchangeXmlException
	{
		if (store == null)
		{
			return null;
		}
		String path = null;
		if (store instanceof DataStoreFile)
		{
			path = ((DataStoreFile) store).getDssFilePath();
		}
		else if (store instanceof DataStoredssfilemanager)
		{
			path = ((DataStoredssfilemanager) store).getDssFilePath();
		}
		else if (store instanceof DataStoreGridFiles)
		{
			path = store.getUrl() + "/" + ((DataStoreGridFiles) store).getDescription();
		}
		else if ("model-plugin".equals(store.getDatabaseName()))
		{
			String fid = DxForecastUtil.getBaseDataForecastDssFileDataStoreId();
			if (_configuration.containsDataStore(fid))
			{
				return storeFile(_configuration.getDataStore(fid));
			}
			if (_forecastDirectory != null && _forecastName != null)
			{
				path = new File(_forecastDirectory, _forecastName + ".dss").getPath();
			}
		}
		return resolve(path);
	}

	/** A stored path made absolute: "$NAME/..." and relative paths are under the watershed directory. */
	private String resolve(String path)
	{
		if (path == null || path.isEmpty())
		{
			return null;
		}
		path = path.replace('\\', '/');
		if (path.startsWith("$"))
		{
			int slash = path.indexOf('/');
			path = slash < 0 ? "" : path.substring(slash + 1);
			return _watershedDir == null ? path : new File(_watershedDir.replace('\\', '/'), path).getPath();
		}
		File f = new File(path);
		if (!f.isAbsolute() && _watershedDir != null)
		{
			f = new File(_watershedDir.replace('\\', '/'), path);
		}
		return f.getPath();
	}

	/** The zone of the record's times: the data's own, else the open watershed's, else this machine's. */
	private static TimeZone zone(MappedData data)
	{
		if (data instanceof Idss_timeseries && ((Idss_timeseries) data).getTimeZone() != null)
		{
			return TimeZone.getTimeZone(((Idss_timeseries) data).getTimeZone());
		}
		Project p = Project.getCurrentProject();
		return p != null && p.getTimeZone() != null ? p.getTimeZone() : TimeZone.getDefault();
	}

	/** The time as the wall clock of the zone, as records are stored. */
	private static HecTime hecTime(Date date, TimeZone tz)
	{
		if (date == null)
		{
			return null;
		}
		HecTime t = new HecTime();
		long ms = date.getTime();
		t.setTimeInMillis(ms + tz.getOffset(ms));
		return t;
	}

	private void progress(String message)
	{
		Object o = _initializer.get(ProgressListener.class);
		if (o instanceof ProgressListener)
		{
			((ProgressListener) o).progress(message);
		}
	}
}
