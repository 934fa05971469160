/*
 * Holds one extract or post group as a data exchange configuration and the two exchange sets
 * inside it, and treats their mappings as one row list: the exchange set's rows come first and the
 * ad hoc set's rows follow. Every row-indexed method maps a row below the exchange set's mapping
 * count to that set and any later row to the ad hoc set at row minus that count. Name, sort order,
 * run-as-default, F-part and storage rules are written to both sets whenever the ad hoc set
 * exists. Orphan flags and master listing indexes are cached per row by matchOrphans and stay as
 * they were until it runs again after rows change. A static, case-insensitively sorted array of
 * database record ids serves isCWMSRecord.
 */
package hec2.rts.editors.extract;

import com.rma.io.RmaFile;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.ui.StoragePanel;

import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * One extract or post group: a data exchange configuration with its exchange set (source to the
 * model plug-in store) and its ad hoc set (source to the forecast record file). Rows are the
 * mappings of the exchange set followed by those of the ad hoc set. Groups sort by their sort
 * order, then by name.
 */
public class NodeExchangeConfigurationData implements Comparable<NodeExchangeConfigurationData>
{
	/** Time series ids of the database catalog, read once by the tree panel. */
	private static String[] _cwmsRecords = new String[0];

	/**
	 * Each group owns one configuration; save writes the whole configuration, not just the two
	 * sets below.
	 */
	private DataExchangeConfiguration _configuration;
	private DataExchangeSet _exchangeSet;
	private DataExchangeSet _adhocSet;
	/**
	 * Set by row edits and imports, and cleared only after save writes the file.
	 */
	private boolean _modified;
	/**
	 * Run selection is kept apart from the run-as-default flag, so setRunAsDefault does not change
	 * it.
	 */
	private boolean _selectedForRun;
	/** Rows whose model destination is not in the master listing, set by matchOrphans. */
	private boolean[] _orphans = new boolean[0];
	/** Master listing indexes of each row's destination, set by matchOrphans. */
	private List<List<Integer>> _indexes = new ArrayList<>();

	public NodeExchangeConfigurationData(DataExchangeConfiguration configuration, DataExchangeSet exchangeSet,
		DataExchangeSet adhocSet, boolean modified)
	{
		_configuration = configuration;
		_exchangeSet = exchangeSet;
		_adhocSet = adhocSet;
		_modified = modified;
		// Starts true only when an exchange set exists and its exchange-data flag is set.
		_selectedForRun = exchangeSet != null && exchangeSet.isExchangeData();
	}

	public static void setCWMSRecords(String[] records)
	{
		// A null array becomes empty, and the array is cloned so that sorting does not reorder the
		// caller's array.
		_cwmsRecords = records == null ? new String[0] : records.clone();
		// The case-insensitive sort is required because isCWMSRecord searches with the same
		// comparator; for example "abc" then finds "ABC".
		Arrays.sort(_cwmsRecords, String.CASE_INSENSITIVE_ORDER);
	}

	public static boolean isCWMSRecord(String record)
	{
		// A null record gives false, and binarySearch returns zero or more only on a match.
		return record != null && Arrays.binarySearch(_cwmsRecords, record, String.CASE_INSENSITIVE_ORDER) >= 0;
	}

	/**
	 * The group of one exchange set of an older single-set configuration: the set becomes the
	 * exchange set of a configuration holding the data stores it refers to; null without mappings.
	 */
	public static NodeExchangeConfigurationData importAlphaDX(MasterListingTableModel masterModel,
		Map<String, DataStore> dataStoreMap, DataExchangeSet dataExchangeSet)
	{
		// A null set or a set without mappings yields null before any configuration is built.
		if (dataExchangeSet == null || dataExchangeSet.getMappingSet().size() == 0)
		{
			return null;
		}
		try
		{
			DataExchangeConfiguration configuration = new DataExchangeConfiguration();
			Map<String, DataStore> stores = new HashMap<>();
			// Only the A and B references are looked up, and a reference whose id is not in
			// dataStoreMap is skipped, so the new configuration can lack that store.
			for (DataStoreRef ref : new DataStoreRef[] {dataExchangeSet.getDataStoreRefA(), dataExchangeSet.getDataStoreRefB()})
			{
				if (ref != null && dataStoreMap.containsKey(ref.getId()))
				{
					stores.put(ref.getId(), (DataStore) dataStoreMap.get(ref.getId()).copy());
				}
			}
			configuration.setDataStoreMap(stores);
			DataExchangeSet set = (DataExchangeSet) dataExchangeSet.copy();
			List<DataExchangeSet> sets = new ArrayList<>();
			sets.add(set);
			configuration.setDataExchangeSetList(sets);
			// The imported group starts as modified because it has not been saved, and with no ad
			// hoc set, which getAdhocExchangeSet creates on demand.
			NodeExchangeConfigurationData data = new NodeExchangeConfigurationData(configuration, set, null, true);
			// A null group model is passed, and bModify false, to fill orphan flags and indexes
			// against the master listing.
			data.matchOrphans(null, masterModel, false);
			return data;
		}
		catch (Exception e)
		{
			// Any failure is logged and gives null, the same result as an empty set.
			Logger.getLogger(NodeExchangeConfigurationData.class.getName()).log(Level.WARNING, "Cannot import " + dataExchangeSet.getId(), e);
			return null;
		}
	}

	public DataExchangeConfiguration getConfiguration()
	{
		return _configuration;
	}

	public void setConfiguration(DataExchangeConfiguration configuration)
	{
		_configuration = configuration;
	}

	public DataExchangeSet getExchangeSet()
	{
		return _exchangeSet;
	}

	/** The ad hoc set; a group read without one gets an empty set reading the same source. */
	public DataExchangeSet getAdhocExchangeSet()
	{
		if (_adhocSet == null)
		{
			// The ad hoc id is the group name plus "1", so "Flows" gives "Flows1"; setName keeps
			// this suffix and copy finds the set by it. The element name is copied so both sets
			// are of the same kind.
			_adhocSet = _configuration.newDataExchangeSet(null, getName() + "1", _exchangeSet.getElementName());
			try
			{
				_adhocSet.setDataStoreRefA(_configuration.getDataStoreMap(), _exchangeSet.getDataStoreRefA());
			}
			catch (DataExchangeXmlException e)
			{
				// If the source reference cannot be set, the new set is still returned, without
				// it.
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "No data stores for " + getName(), e);
			}
			// The ad hoc set takes the exchange set's run-as-default flag so both sets run
			// together.
			_adhocSet.setExchangeData(_exchangeSet.isExchangeData());
		}
		return _adhocSet;
	}

	public void addToExchangeList(List<DataExchangeSet> list)
	{
		// The exchange set is always added and the ad hoc set only once it exists, so a group
		// gives one or two sets.
		list.add(_exchangeSet);
		if (_adhocSet != null)
		{
			list.add(_adhocSet);
		}
	}

	public String getName()
	{
		String id = _exchangeSet.getId();
		// A null id reads as an empty name, so toString, compareTo and save never get null.
		return id == null ? "" : id;
	}

	public void setName(String name)
	{
		_exchangeSet.setId(name);
		if (_adhocSet != null)
		{
			_adhocSet.setId(name + "1");
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public int compareTo(NodeExchangeConfigurationData other)
	{
		// A lower sort order sorts first; equal orders fall back on a case-insensitive name order,
		// so order 2 "beta" precedes order 2 "Gamma".
		int c = Integer.compare(_exchangeSet.getSortOrder(), other._exchangeSet.getSortOrder());
		return c != 0 ? c : getName().compareToIgnoreCase(other.getName());
	}

	public void setSortOrder(int order)
	{
		_exchangeSet.setSortOrder(order);
		if (_adhocSet != null)
		{
			_adhocSet.setSortOrder(order);
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** A run-as-default group exchanges its data when all default groups run. */
	public boolean isRunAsDefault()
	{
		// Only the exchange set is read; setRunAsDefault writes both sets to keep them equal.
		return _exchangeSet.isExchangeData();
	}

	public void setRunAsDefault(boolean runAsDefault)
	{
		_exchangeSet.setExchangeData(runAsDefault);
		if (_adhocSet != null)
		{
			_adhocSet.setExchangeData(runAsDefault);
		}
	}

	public boolean isSelectedForRun()
	{
		return _selectedForRun;
	}

	public void selectForRun(boolean select)
	{
		_selectedForRun = select;
	}

	/** The F-part substitution: the override version of both sets. */
	public String getFSub()
	{
		return _exchangeSet.getOverrideVersion();
	}

	public void setFSub(String fSub)
	{
		_exchangeSet.setOverrideVersion(fSub);
		if (_adhocSet != null)
		{
			_adhocSet.setOverrideVersion(fSub);
		}
	}

	/** True when a destination of the group is an ensemble record. */
	public boolean hasEnsemble()
	{
		for (int i = 0; i < getCount(); i++)
		{
			MappedData dest = getDestinationData(i);
			if (dest != null && ModelDataLocationUtil.isEnsemble(dest))
			{
				return true;
			}
		}
		return false;
	}

	/** The ensemble text of the first ensemble destination, or "". */
	public String getEnsemble()
	{
		for (int i = 0; i < getCount(); i++)
		{
			MappedData dest = getDestinationData(i);
			if (dest != null && ModelDataLocationUtil.isEnsemble(dest))
			{
				return ModelDataLocationUtil.getEnsembleText(dest);
			}
		}
		return "";
	}

	/** Puts the text on every ensemble destination. */
	public void setEnsemble(String ensemble)
	{
		for (int i = 0; i < getCount(); i++)
		{
			MappedData dest = getDestinationData(i);
			if (dest != null && ModelDataLocationUtil.isEnsemble(dest))
			{
				ModelDataLocationUtil.setEnsembleText(dest, ensemble);
			}
		}
	}

	/** Storage rules: on the destination (B) references for extract, on the source (A) for post. */
	public Map<String, String> getStorageMap(boolean bExtract)
	{
		Map<String, String> map = new HashMap<>();
		// Only the exchange set's reference is read; extract reads B and post reads A.
		DataStoreRef ref = bExtract ? _exchangeSet.getDataStoreRefB() : _exchangeSet.getDataStoreRefA();
		if (ref != null)
		{
			for (String key : new String[] {StoragePanel.DSS_RULE, StoragePanel.ORACLE_RULE})
			{
				String rule = ref.getStoreRule(key);
				// Rules that are absent are left out, so the map can be empty.
				if (rule != null)
				{
					map.put(key, rule);
				}
			}
		}
		return map;
	}

	public void setStorageMap(boolean bExtract, Map<String, String> storageMap)
	{
		for (DataExchangeSet set : new DataExchangeSet[] {_exchangeSet, _adhocSet})
		{
			// A missing ad hoc set or reference is skipped.
			DataStoreRef ref = set == null ? null : bExtract ? set.getDataStoreRefB() : set.getDataStoreRefA();
			if (ref != null)
			{
				for (Map.Entry<String, String> e : storageMap.entrySet())
				{
					// Entries replace rules of the same key, and rules whose key is not in the map
					// are left as they were.
					ref.setStoreRule(e.getKey(), e.getValue());
				}
			}
		}
	}

	public DataStoreRef getSourceDataStoreRef()
	{
		return _exchangeSet.getDataStoreRefA();
	}

	private DataStore getSourceDataStore()
	{
		DataStoreRef ref = getSourceDataStoreRef();
		// A null reference or an id the configuration does not hold gives null; a lookup exception
		// is logged and also gives null.
		if (ref != null && _configuration.containsDataStore(ref.getId()))
		{
			try
			{
				return _configuration.getDataStore(ref.getId());
			}
			catch (DataExchangeXmlException e)
			{
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "No source data store for " + getName(), e);
			}
		}
		return null;
	}

	/** Sets the record file of a file source store. */
	public void setDssFilePath(String path)
	{
		DataStore store = getSourceDataStore();
		// Stores that are not file stores, or a missing store, are left unchanged.
		if (store instanceof DataStoreFile)
		{
			try
			{
				((DataStoreFile) store).setDssFilePath(path);
			}
			catch (Exception e)
			{
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot set the file of " + getName(), e);
			}
		}
	}

	public boolean isOracle()
	{
		// A missing source store also gives false.
		return getSourceDataStore() instanceof DataStoreoracle;
	}

	/** "grid-mapping" for a grid exchange set, else "ts-mapping". */
	public String getMappingType()
	{
		MappingSet mappingSet = _exchangeSet.getMappingSet();
		if (mappingSet.size() > 0)
		{
			// With mappings the first mapping's element name decides; only an empty set falls back
			// on whether the set's element name begins with "grid-".
			return mappingSet.get(0).getElementName();
		}
		return _exchangeSet.getElementName().startsWith("grid-") ? "grid-mapping" : "ts-mapping";
	}

	public int getCount()
	{
		// For example three exchange mappings and two ad hoc mappings give five rows; no ad hoc
		// set counts as zero.
		return _exchangeSet.getMappingSet().size() + (_adhocSet == null ? 0 : _adhocSet.getMappingSet().size());
	}

	public Mapping getMapping(int row)
	{
		int n = _exchangeSet.getMappingSet().size();
		// With three exchange mappings, row 4 reads ad hoc mapping 1; without an ad hoc set only
		// rows below that count can be read.
		return row < n ? _exchangeSet.getMappingSet().get(row) : _adhocSet.getMappingSet().get(row - n);
	}

	public MappedData getSourceData(int row)
	{
		return ModelDataLocationUtil.getSource(getMapping(row));
	}

	public MappedData getDestinationData(int row)
	{
		return ModelDataLocationUtil.getDestination(getMapping(row));
	}

	public void setSource(int row, String record)
	{
		MappedData data = getSourceData(row);
		if (data != null)
		{
			// A row without source data leaves the group unmodified.
			data.setDataId(record);
			_modified = true;
		}
	}

	public void setDestination(int row, String record)
	{
		MappedData data = getDestinationData(row);
		// Model plug-in destinations also get their pathname, besides the data id below.
		if (data instanceof ModelPluginMappedData)
		{
			((ModelPluginMappedData) data).setPathname(record);
		}
		if (data != null)
		{
			data.setDataId(record);
			_modified = true;
		}
	}

	/** Replaces the source record from with to in every mapping. */
	public void updateMappedData(String from, String to)
	{
		for (int i = 0; i < getCount(); i++)
		{
			MappedData src = getSourceData(i);
			// The match is exact and case-sensitive, and from must not be null since equals is
			// called on it.
			if (src != null && from.equals(src.getDataId()))
			{
				src.setDataId(to);
				_modified = true;
			}
		}
	}

	/** Removes the ad hoc mappings that write the record. */
	public void removeMappedData(String removed)
	{
		int n = _exchangeSet.getMappingSet().size();
		List<Integer> rows = new ArrayList<>();
		// The search starts at n, so only ad hoc rows are removed and exchange set rows writing
		// the record stay.
		for (int i = n; i < getCount(); i++)
		{
			MappedData dest = getDestinationData(i);
			if (dest != null && removed.equals(dest.getDataId()))
			{
				rows.add(i);
			}
		}
		// The collected rows are ascending group rows, which removeRows splits back into per-set
		// indexes.
		removeRows(rows.stream().mapToInt(Integer::intValue).toArray());
	}

	/** Replaces a model destination record, matched with its ensemble flag. */
	public void replaceRecord1(String oldRecord, boolean oldEnsemble, String newRecord, boolean newEnsemble)
	{
		for (int i = 0; i < getCount(); i++)
		{
			MappedData dest = getDestinationData(i);
			// Both the record and the ensemble flag must match, so an ensemble row and a plain row
			// with the same record are replaced separately.
			if (dest != null && oldRecord.equals(dest.getDataId()) && ModelDataLocationUtil.isEnsemble(dest) == oldEnsemble)
			{
				setDestination(i, newRecord);
				// The ensemble flag is set after setDestination, which changes only the pathname
				// and data id.
				ModelDataLocationUtil.setEnsemble(dest, newEnsemble);
			}
		}
	}

	/** Removes the rows, exchange set rows first counted. */
	public void removeRows(int[] rows)
	{
		int n = _exchangeSet.getMappingSet().size();
		List<Integer> set1 = new ArrayList<>();
		List<Integer> set2 = new ArrayList<>();
		for (int row : rows)
		{
			(row < n ? set1 : set2).add(row < n ? row : row - n);
		}
		_exchangeSet.getMappingSet().remove(set1.stream().mapToInt(Integer::intValue).toArray());
		if (_adhocSet != null)
		{
			// Rows at or past n are dropped when there is no ad hoc set.
			_adhocSet.getMappingSet().remove(set2.stream().mapToInt(Integer::intValue).toArray());
		}
		// An empty array leaves the modified flag as it was.
		if (rows.length > 0)
		{
			_modified = true;
		}
	}

	/** Adds an ad hoc row reading the record from the source store into the same record. */
	public void addRecord(String record, String ensemble)
	{
		// This creates the ad hoc set when the group has none yet.
		DataExchangeSet set = getAdhocExchangeSet();
		Mapping mapping = set.getMappingSet().newMapping();
		try
		{
			// The mapping's element name lists the mapped data types, and the first one is used
			// for the destination.
			List<String> types = hec.dataexchange.services.data.DataExchangeObjects.mappedDataTypes(mapping.getElementName());
			DataStore source = getSourceDataStore();
			// A database source reads with "cwms-timeseries"; other sources use the same first
			// type as the destination.
			String srcType = isOracle() ? "cwms-timeseries" : types.get(0);
			MappedData a = (MappedData) hec.dataexchange.services.data.DataExchangeObjects.create(srcType);
			a.setDataId(record);
			// Without a source store the source record has a null store id.
			a.setDataStoreId(source == null ? null : source.getId());
			MappedData b = (MappedData) hec.dataexchange.services.data.DataExchangeObjects.create(types.get(0));
			b.setDataId(record);
			DataStoreRef refB = set.getDataStoreRefB();
			b.setDataStoreId(refB == null ? null : refB.getId());
			// A null ensemble means a plain record; an empty string still marks the record as
			// ensemble, with empty text.
			if (ensemble != null)
			{
				ModelDataLocationUtil.setEnsemble(b, true);
				ModelDataLocationUtil.setEnsembleText(b, ensemble);
			}
			mapping.setMappedDataA(a);
			mapping.setMappedDataB(b);
			_modified = true;
		}
		catch (DataExchangeXmlException e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Could not add " + record, e);
		}
	}

	/** Adds model data locations to the model destination of a mapping. */
	public void addLocations(DataExchangeSet set, Mapping mapping, MappedData data, List<String> plugins,
		List<String> alternatives, List<String> locations, List<String> parameters, List<Boolean> ensembles)
	{
		// Data that is not model plug-in data is ignored and the group stays unmodified.
		if (!(data instanceof ModelPluginMappedData))
		{
			return;
		}
		ModelPluginMappedData mpData = (ModelPluginMappedData) data;
		List<String> p = new ArrayList<>(), a = new ArrayList<>(), l = new ArrayList<>(), r = new ArrayList<>();
		// Current locations are read first, so the new ones are appended to the four parallel
		// lists instead of replacing them.
		mpData.getDataLocations(p, a, l, r);
		p.addAll(plugins);
		a.addAll(alternatives);
		l.addAll(locations);
		r.addAll(parameters);
		mpData.setDataLocations(p.toArray(new String[0]), a.toArray(new String[0]), l.toArray(new String[0]),
			r.toArray(new String[0]));
		// One true flag marks the whole destination as ensemble; all false leaves its flag
		// unchanged.
		if (ensembles.contains(Boolean.TRUE))
		{
			ModelDataLocationUtil.setEnsemble(mpData, true);
		}
		_modified = true;
	}

	/** Marks the model rows whose destination the master listing does not hold. */
	public void matchOrphans(GroupListingTableModel groupModel, MasterListingTableModel masterModel, boolean bModify)
	{
		int count = getCount();
		// Both caches are rebuilt at the current row count on each call.
		_orphans = new boolean[count];
		_indexes = new ArrayList<>();
		for (int i = 0; i < count; i++)
		{
			MappedData dest = getDestinationData(i);
			// A null destination or a null master model gives an empty index list.
			List<Integer> index = dest == null || masterModel == null ? new ArrayList<>() : masterModel.getDestIndex(dest);
			_indexes.add(index);
			// Only model plug-in destinations can be orphans, so rows holding other data never
			// are.
			_orphans[i] = dest instanceof ModelPluginMappedData && index.isEmpty();
		}
	}

	public boolean isOrphan(int row)
	{
		// Rows past the cached length, such as rows added since matchOrphans last ran, read as not
		// orphaned.
		return row < _orphans.length && _orphans[row];
	}

	public Object getIndex(int row, boolean collapsed)
	{
		if (row >= _indexes.size() || _indexes.get(row).isEmpty())
		{
			return "";
		}
		List<Integer> index = _indexes.get(row);
		// Collapsed, the TreeSet sorts and drops repeats, so [7, 3, 7] gives "3, 7"; otherwise the
		// first index, 7, is returned as an Integer.
		return collapsed ? join(new ArrayList<Object>(new TreeSet<>(index))) : index.get(0);
	}

	public String getModelPluginId(int row, boolean collapsed)
	{
		return locationPart(row, collapsed, 0);
	}

	public String getModelAlternativeId(int row, boolean collapsed)
	{
		return locationPart(row, collapsed, 1);
	}

	public String getLocationId(int row, boolean collapsed)
	{
		return locationPart(row, collapsed, 2);
	}

	public String getParameterId(int row)
	{
		// The parameter part is never collapsed and always gives the first value.
		return locationPart(row, false, 3);
	}

	/** One part of the model data locations of a row: all of them when collapsed, else the first. */
	private String locationPart(int row, boolean collapsed, int part)
	{
		MappedData dest = getDestinationData(row);
		if (!(dest instanceof ModelPluginMappedData))
		{
			return "";
		}
		// Four lists are filled in the order plug-in, alternative, location, parameter, and part
		// picks one of them by that position.
		List<List<String>> lists = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
		((ModelPluginMappedData) dest).getDataLocations(lists.get(0), lists.get(1), lists.get(2), lists.get(3));
		List<String> values = lists.get(part);
		if (values.isEmpty())
		{
			return "";
		}
		// For example locations [A, B] give "A, B" when collapsed and "A" otherwise.
		return collapsed ? join(new ArrayList<Object>(values)) : values.get(0);
	}

	private static String join(List<Object> values)
	{
		StringBuilder sb = new StringBuilder();
		for (Object o : values)
		{
			// The comma separator is written before every item but the first.
			sb.append(sb.length() > 0 ? ", " : "").append(o);
		}
		return sb.toString();
	}

	/** A group with a copy of the configuration and of both sets. */
	public NodeExchangeConfigurationData copy()
	{
		DataExchangeConfiguration config;
		try
		{
			config = (DataExchangeConfiguration) _configuration.copy();
		}
		catch (Exception e)
		{
			// Any copy failure becomes an unchecked exception.
			throw new IllegalStateException("Cannot copy group " + getName(), e);
		}
		DataExchangeSet set1 = null;
		DataExchangeSet set2 = null;
		for (DataExchangeSet set : config.getDataExchangeSetList())
		{
			// Sets are matched by id, so sets with a null id are skipped, and only the first set
			// with the exchange id becomes set1.
			if (set.getId() != null && set.getId().equals(_exchangeSet.getId()) && set1 == null)
			{
				set1 = set;
			}
			else if (_adhocSet != null && set.getId() != null && set.getId().equals(_adhocSet.getId()))
			{
				set2 = set;
			}
		}
		NodeExchangeConfigurationData data = new NodeExchangeConfigurationData(config, set1, set2, true);
		// The run selection is carried over because the constructor would derive it from the
		// exchange flag.
		data._selectedForRun = _selectedForRun;
		return data;
	}

	/** Writes the group's configuration to the folder as &lt;name&gt;.xml. */
	public void save(String path)
	{
		// The file name comes from the group name through RMAIO.userNameToFileName.
		File file = new File(new RmaFile(path), RMAIO.userNameToFileName(getName()) + ".xml");
		// Missing folders along the path are created first.
		file.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			w.write(_configuration.toXmlString());
			// The modified flag is cleared only after the write succeeds; a failure is logged and
			// the flag stays set.
			_modified = false;
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Failed to write " + file, e);
		}
	}
}
