/*
 * Holds the snowmelt air-temperature settings for one MfpAlternative: per-zone temperature
 * specifiers, an adjustment term, an optional min/max-temperature mode with its two grids and
 * times of day, and the observed and forecast temperature grid lists. The grid lists and the
 * forecast temperature type are not stored here; they live in data source groups on the
 * alternative and are reached through it on every call. Zone entries are created on demand by
 * several getters and setters, so reading can grow the zone table. saveData and loadData move the
 * same state to and from a JDOM element, using matching element names and type labels.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.util.XMLUtilities;

import hec2.plugin.model.ComputeOptions;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class SnowMeltOptions {
	public static final String PRECIP_PATH = "PRECIP";

	public static final String TEMP_PATH = "Air Temperature";

	public static final String SWE_PATH = "SWE";

	public static final String LWASS_PATH = "LWASS";

	/**
	 * Temperature lookups in getDssIdentifier only resolve for TEMP_PATH; the other names yield no
	 * identifier there.
	 */
	public static final String[] PATH_NAMES = { PRECIP_PATH, TEMP_PATH, SWE_PATH, LWASS_PATH };

	/**
	 * Grid-type key handed to the alternative's getSnowGridName to find the air temperature grid
	 * name.
	 */
	protected static final String AIR_TEMPERATURE_GRID = "AirTemperature";

	private MfpAlternative _mfpAlt;

	/**
	 * Filled by setDssIdentifier and keyed by the type string; getDssIdentifier does not read it
	 * and resolves paths through the alternative and GridManager instead.
	 */
	private HashMap<String, GridLocation> _dssPaths;

	private String _dspmConfigFile;

	/**
	 * Keyed by zone name; the copy constructor deep-copies entries, and loadData clears and
	 * rebuilds it.
	 */
	private Map<String, ZoneTemperatureSpecifier> _zoneTempTable;

	@Deprecated
	private Map<String, ZoneObsTemperatureSpecifier> _zoneObsTempTable;

	/**
	 * Transient, so it is null again after Java deserialization; getGridManager recreates it
	 * lazily in that case.
	 */
	private transient GridManager _gridManager;

	private transient TableDataManager _tableDataManager;

	/**
	 * Starts at 0.0; loadData sets it only when a ForecastTemperature element is present, and
	 * keeps the current value otherwise.
	 */
	private double _tempAdjustmentTerm;

	private ForecastTransformationSet _defaultTemperatureTransformationSet;

	private boolean _useMinMaxTemperature;

	private String _minimumTempTimeOfDay;

	private String _maximumTempTimeOfDay;

	private DataSourceSpec _minimumTemperatureGrid;

	private DataSourceSpec _maximumTemperatureGrid;

	public static final String DEFAULT_MINIMUM_TEMP_TIME_OF_DAY = "0400";

	public static final String DEFAULT_MAXIMUM_TEMP_TIME_OF_DAY = "1600";

	/**
	 * Registers empty observed and forecast air-temperature grid groups on the alternative, which
	 * later grid-list accessors depend on, and starts min/max mode off with the default times and
	 * two named, empty grid specs.
	 */
	public SnowMeltOptions(MfpAlternative mfpAlt) {
		_dssPaths = new HashMap<String, GridLocation>();

		_mfpAlt = mfpAlt;
		_zoneTempTable = new HashMap<String, ZoneTemperatureSpecifier>();
		_zoneObsTempTable = new HashMap<String, ZoneObsTemperatureSpecifier>();

		DataSourceGroup gridGroup = new DataSourceGroup(DataSourceGroupType.OBSERVED_AIRTEMP_GRID, "");
		_mfpAlt.addDataSourceGroup(gridGroup);
		gridGroup = new DataSourceGroup(DataSourceGroupType.FORECAST_AIRTEMP_GRID, "");
		_mfpAlt.addDataSourceGroup(gridGroup);

		_tempAdjustmentTerm = 0.0;

		_useMinMaxTemperature = false;
		_minimumTempTimeOfDay = DEFAULT_MINIMUM_TEMP_TIME_OF_DAY;
		_maximumTempTimeOfDay = DEFAULT_MAXIMUM_TEMP_TIME_OF_DAY;
		_minimumTemperatureGrid = new DataSourceSpec();
		_minimumTemperatureGrid.setLocationName("Minimum Temperature Grid");
		_maximumTemperatureGrid = new DataSourceSpec();
		_maximumTemperatureGrid.setLocationName("Maximum Temperature Grid");
	}

	/**
	 * Builds each zone specifier from the source's entry, passing the new alternative, toForecast
	 * and the compute options so the copies bind to mfpAlt. The min/max grid specs are rebuilt
	 * with the DataSourceSpec copy constructor. No data source groups are registered here, and the
	 * forecast temperature type is read from mfpAlt rather than copied.
	 */
	public SnowMeltOptions(SnowMeltOptions options, MfpAlternative mfpAlt, boolean toForecast, ComputeOptions co) {
		_dssPaths = new HashMap<String, GridLocation>();

		_mfpAlt = mfpAlt;
		_zoneTempTable = new HashMap<String, ZoneTemperatureSpecifier>();
		_zoneObsTempTable = new HashMap<String, ZoneObsTemperatureSpecifier>();
		Map<String, ZoneTemperatureSpecifier> optionsTemperatureTable = options.getZoneTemperatureTable();
		Set<String> keySet = optionsTemperatureTable.keySet();
		for (String key : keySet) {
			ZoneTemperatureSpecifier zoneTemp = new ZoneTemperatureSpecifier(optionsTemperatureTable.get(key),
					_mfpAlt, toForecast, co);
			_zoneTempTable.put(key, zoneTemp);
		}
		Map<String, ZoneObsTemperatureSpecifier> optionsObsTemperatureTable = options.getZoneObsTemperatureTable();
		keySet = optionsObsTemperatureTable.keySet();
		for (String key : keySet) {
			ZoneObsTemperatureSpecifier zoneObsTemp = new ZoneObsTemperatureSpecifier(
					optionsObsTemperatureTable.get(key), _mfpAlt);
			_zoneObsTempTable.put(key, zoneObsTemp);
		}
		_tempAdjustmentTerm = options.getTempAdjustmentTerm();

		_useMinMaxTemperature = options.useMinMaxTemperature();
		_minimumTempTimeOfDay = options.getMinimumTempTimeOfDay();
		_maximumTempTimeOfDay = options.getMaximumTempTimeOfDay();
		_minimumTemperatureGrid = new DataSourceSpec(options.getMinimumTemperatureGrid());
		_maximumTemperatureGrid = new DataSourceSpec(options.getMaximumTemperatureGrid());
	}

	private MfpAlternative getMfpAlternative() {
		return _mfpAlt;
	}

	protected void setMfpAlternative(MfpAlternative mfpAlt) {
		_mfpAlt = mfpAlt;
	}

	/**
	 * The type is held by the alternative, so two option objects sharing an alternative always
	 * report the same type.
	 */
	public ForecastTemperatureType getForecastTemperatureType() {
		return _mfpAlt.getForecastTemperatureType();
	}

	public void setForecastTemperatureType(ForecastTemperatureType type) {
		_mfpAlt.setForecastTemperatureType(type);
	}

	public String getAirTempGridName() {
		return getSnowGridName(AIR_TEMPERATURE_GRID);
	}

	public void setTempGridName(String tempGridName) {
	}

	public boolean useMinMaxTemperature() {
		return _useMinMaxTemperature;
	}

	public void setUseMinMaxTemperature(boolean useMinMax) {
		_useMinMaxTemperature = useMinMax;
	}

	public String getMinimumTempTimeOfDay() {
		return _minimumTempTimeOfDay;
	}

	public void setMinimumTempTimeOfDay(String timeOfDay) {
		_minimumTempTimeOfDay = timeOfDay;
	}

	public String getMaximumTempTimeOfDay() {
		return _maximumTempTimeOfDay;
	}

	public void setMaximumTempTimeOfDay(String timeOfDay) {
		_maximumTempTimeOfDay = timeOfDay;
	}

	/**
	 * A null location name is replaced with "" before the spec is returned, so callers and
	 * saveData see a non-null name.
	 */
	public DataSourceSpec getMinimumTemperatureGrid() {
		if (_minimumTemperatureGrid.getDataLocation().getName() == null)
			_minimumTemperatureGrid.setLocationName("");

		return _minimumTemperatureGrid;
	}

	public void setMinimumTemperatureGrid(DataSourceSpec dataSource) {
		_minimumTemperatureGrid = dataSource;
	}

	public DataSourceSpec getMaximumTemperatureGrid() {
		if (_maximumTemperatureGrid.getDataLocation().getName() == null)
			_maximumTemperatureGrid.setLocationName("");

		return _maximumTemperatureGrid;
	}

	public void setMaximumTemperatureGrid(DataSourceSpec dataSource) {
		_maximumTemperatureGrid = dataSource;
	}

	/**
	 * Reads the field on this instance through reflection; an access failure returns null, which
	 * callers cannot tell apart from a field whose value is null.
	 */
	public Object getFieldObject(Field fld) {
		try {
			Object obj = fld.get(this);
			return obj;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/**
	 * Returns false when access is refused or when the value does not fit the field's type; in
	 * both cases the field keeps its old value.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		boolean ret = true;
		try {
			fld.set(this, fobj);
		} catch (IllegalAccessException e) {
			ret = false;
		} catch (IllegalArgumentException e) {
			ret = false;
		}
		return ret;
	}

	/**************************************************************************/
	/** DSSPath Collection **/
	/**************************************************************************/

	public DSSIdentifier getDssIdentifier(String type) {
		String gridName = "";
		String gridType = "";

		if (type.equals(TEMP_PATH)) {
			gridType = "Temperature";
			gridName = getAirTempGridName();
		}

		if (gridName != null && gridName.length() > 0) {
			DssRecordSpec gridSpec = getGridDefinition(gridType, gridName);
			if (gridSpec != null) {
				String dssFileName = gridSpec.getFileName();
				String pathname = gridSpec.getPathname();
				DSSIdentifier dssId = new DSSIdentifier(dssFileName, pathname);
				dssId.setType(type);
				return dssId;
			}

			GridManager gridManager = getGridManager();
			Grid grid = gridManager.getGrid(gridName);
			if (grid != null) {
				DSSIdentifier dssId = new DSSIdentifier(grid.getFilename(), grid.getDssPath());
				dssId.setType(type);
				return dssId;
			}
		}

		return null;
	}

	public void setDssIdentifier(String type, DSSIdentifier dssId) {
		if (type == null || dssId == null)
			return;
		// Stores a new GridLocation built from the identifier's file name and path, so later
		// changes to dssId do not reach the map.
		_dssPaths.put(type, new GridLocation(dssId.getFileName(), dssId.getDSSPath()));
	}

	public String getDspmConfigFile() {
		return _dspmConfigFile;
	}

	public void setDspmConfigFile(String dspmConfigFile) {
		_dspmConfigFile = dspmConfigFile;
	}

	/**************************************************************************/
	/** Zone Temperatures **/
	/**************************************************************************/

	protected Map<String, ZoneTemperatureSpecifier> getZoneTemperatureTable() {
		return _zoneTempTable;
	}

	public Set<String> getZoneNameSet() {
		return _zoneTempTable.keySet();
	}

	@Deprecated
	protected Map<String, ZoneObsTemperatureSpecifier> getZoneObsTemperatureTable() {
		return _zoneObsTempTable;
	}

	@Deprecated
	public Set<String> getZoneObsNameSet() {
		return _zoneObsTempTable.keySet();
	}

	/**
	 * Creates and stores a default specifier for an unknown zone, so this getter never returns
	 * null and adds the zone to getZoneNameSet.
	 */
	protected ZoneTemperatureSpecifier getZoneTemperature(String zoneName) {
		Map<String, ZoneTemperatureSpecifier> tempTable = getZoneTemperatureTable();
		ZoneTemperatureSpecifier retval = tempTable.get(zoneName);
		if (retval == null) {
			retval = new ZoneTemperatureSpecifier(zoneName, getMfpAlternative());
			tempTable.put(zoneName, retval);
		}
		return retval;
	}

	@Deprecated
	protected ZoneObsTemperatureSpecifier getZoneObsTemperature(String zoneName) {
		Map<String, ZoneObsTemperatureSpecifier> tempTable = getZoneObsTemperatureTable();
		ZoneObsTemperatureSpecifier retval = tempTable.get(zoneName);
		if (retval == null) {
			retval = new ZoneObsTemperatureSpecifier(zoneName, getMfpAlternative());
			tempTable.put(zoneName, retval);
		}
		return retval;
	}

	public double getTempAdjustmentTerm() {
		return _tempAdjustmentTerm;
	}

	public void setTempAdjustmentTerm(double adjustment) {
		_tempAdjustmentTerm = adjustment;
	}

	/**
	 * A zone not yet in the table is added before the values are set, so this works for new zone
	 * names too.
	 */
	public void setTemperatureValues(String zoneName, TemperatureContainer container) {
		Map<String, ZoneTemperatureSpecifier> zoneTempTable = getZoneTemperatureTable();
		ZoneTemperatureSpecifier tempSpec = zoneTempTable.get(zoneName);
		if (tempSpec == null) {
			tempSpec = new ZoneTemperatureSpecifier(zoneName, getMfpAlternative());
			zoneTempTable.put(zoneName, tempSpec);
		}
		tempSpec.setTemperatureValues(container);
	}

	/**
	 * Unlike getZoneTemperature, this never adds a zone; an unknown zone yields null.
	 */
	public TemperatureContainer getTemperatureValues(String zoneName) {
		TemperatureContainer container = null;
		Map<String, ZoneTemperatureSpecifier> zoneTempTable = getZoneTemperatureTable();
		ZoneTemperatureSpecifier tempSpec = zoneTempTable.get(zoneName);
		if (tempSpec != null) {
			container = tempSpec.getTemperatureValues();
		}
		return container;
	}

	/**
	 * In min/max mode the values come from the zone's MinMaxTemperature for the given compute
	 * options and time step, and are null when the zone has none. Otherwise the zone's stored
	 * values are returned unchanged. An unknown zone yields null either way.
	 */
	public TemperatureContainer getTemperatureValues(String zoneName, ComputeOptions computeOptions, int timeStepMinutes) {
		TemperatureContainer container = null;

		Map<String, ZoneTemperatureSpecifier> zoneTempTable = getZoneTemperatureTable();
		ZoneTemperatureSpecifier tempSpec = zoneTempTable.get(zoneName);
		if (tempSpec != null) {
			if (useMinMaxTemperature()) {
				MinMaxTemperature minMaxTemp = tempSpec.getMinMaxTemperature();
				if (minMaxTemp != null) {
					container = minMaxTemp.getTemperatureValues(computeOptions, timeStepMinutes);
				}
			} else {
				container = tempSpec.getTemperatureValues();
			}
		}

		return container;
	}

	/**
	 * Does nothing unless min/max mode is on and the zone has a MinMaxTemperature.
	 */
	public void clearMinMaxTemperatureValues(String zoneName) {
		Map<String, ZoneTemperatureSpecifier> zoneTempTable = getZoneTemperatureTable();
		ZoneTemperatureSpecifier tempSpec = zoneTempTable.get(zoneName);
		if (tempSpec != null && useMinMaxTemperature()) {
			MinMaxTemperature minMaxTemp = tempSpec.getMinMaxTemperature();
			if (minMaxTemp != null) {
				minMaxTemp.clearTemperatureValues();
			}
		}
	}

	/**
	 * Collections.sort works on the alternative's own list, so calling this reorders the observed
	 * grid group in place. The pathname of the first entry in sort order is returned, or "" when
	 * the list is empty.
	 */
	protected String getTemperatureGridPathname() {
		String pathname = "";
		List<DataSourceSpec> gridList = getObservedTemperatureGridList();
		if (gridList.size() > 0) {
			Collections.sort(gridList);
			DataSourceSpec gridSpec = gridList.get(0);
			pathname = gridSpec.getPathname();
		}

		return pathname;
	}

	/**
	 * A grid is a duplicate only when its DSS file name matches exactly and its pathname matches
	 * ignoring case. For example, the same file with "/a/b/c/" and "/A/B/C/" is one entry, but
	 * "file.dss" and "FILE.dss" with the same path are two. New entries are marked as grids with
	 * the TEMP_PATH parameter.
	 */
	public void setObservedTemperatureGridPathname(String dssFileName, String dssPathname) {
		List<DataSourceSpec> gridList = getObservedTemperatureGridList();

		boolean found = false;
		for (DataSourceSpec gridSpec : gridList) {
			if (gridSpec.getDssFileName().equals(dssFileName) && gridSpec.getPathname().equalsIgnoreCase(dssPathname)) {
				found = true;
				break;
			}
		}

		if (!found) {
			DataSourceSpec gridSpec = new DataSourceSpec();
			gridSpec.setIsGrid(true);
			gridSpec.setDssFileName(dssFileName);
			gridSpec.setPathname(dssPathname);
			gridSpec.setParameter(TEMP_PATH);
			gridList.add(gridSpec);
		}
	}

	public DataSourceGroup getObservedAirTempGridGroup() {
		return getMfpAlternative().getDataSourceGroup(DataSourceGroupType.OBSERVED_AIRTEMP_GRID);
	}

	protected List<DataSourceSpec> getObservedTemperatureGridList() {
		return getObservedAirTempGridGroup().getDataSourceList();
	}

	/**
	 * The list belongs to the alternative's observed group, so the addition is visible through the
	 * alternative and is not checked for duplicates.
	 */
	public void addObservedTemperatureGrid(DataSourceSpec gridSpec) {
		List<DataSourceSpec> gridList = getObservedTemperatureGridList();
		gridList.add(gridSpec);
	}

	public void removeObservedTemperatureGrid(DataSourceSpec gridSpec) {
		List<DataSourceSpec> gridList = getObservedTemperatureGridList();
		// Only the first spec that equalTo matches is removed. The loop stops right after the
		// removal, so the iterator never advances over the changed list.
		for (DataSourceSpec spec : gridList) {
			if (spec.equalTo(gridSpec)) {
				gridList.remove(spec);
				break;
			}
		}
	}

	/**
	 * Only the first forecast grid is used, and there is no fallback to the other entries.
	 */
	public DSSIdentifier getFcstTempGridDSSIdentifier() {
		List<DataSourceSpec> gridList = getForecastTemperatureGridList();
		DataSourceSpec dataSource = gridList.isEmpty() ? null : gridList.get(0);
		if (dataSource == null)
			return null;

		DSSIdentifier dssId = new DSSIdentifier(dataSource.getDssFileName(), dataSource.getPathname());
		return dssId;
	}

	@Deprecated
	public void setForecastTempGridDSSIdentifier(DSSIdentifier dssId) {
		// Uses the same duplicate rule as setObservedTemperatureGridPathname: exact file name,
		// pathname ignoring case.
		List<DataSourceSpec> gridList = getForecastTemperatureGridList();

		boolean found = false;
		for (DataSourceSpec gridSpec : gridList) {
			if (gridSpec.getDssFileName().equals(dssId.getFileName())
					&& gridSpec.getPathname().equalsIgnoreCase(dssId.getDSSPath())) {
				found = true;
				break;
			}
		}

		if (!found) {
			DataSourceSpec gridSpec = new DataSourceSpec();
			gridSpec.setDssFileName(dssId.getFileName());
			gridSpec.setPathname(dssId.getDSSPath());
			gridSpec.setIsGrid(true);
			gridSpec.setParameter(TEMP_PATH);
			gridList.add(gridSpec);
		}
	}

	public DataSourceGroup getForecastAirTempGridGroup() {
		return getMfpAlternative().getDataSourceGroup(DataSourceGroupType.FORECAST_AIRTEMP_GRID);
	}

	protected List<DataSourceSpec> getForecastTemperatureGridList() {
		return getForecastAirTempGridGroup().getDataSourceList();
	}

	public void addForecastTemperatureGrid(DataSourceSpec gridSpec) {
		List<DataSourceSpec> gridList = getForecastTemperatureGridList();
		gridList.add(gridSpec);
	}

	public void removeForecastTimeSeries(DataSourceSpec gridSpec) {
		List<DataSourceSpec> gridList = getForecastTemperatureGridList();
		// Removes the first equalTo match from the forecast grid list and stops iterating at once
		// after the change.
		for (DataSourceSpec spec : gridList) {
			if (spec.equalTo(gridSpec)) {
				gridList.remove(spec);
				break;
			}
		}
	}

	/**************************************************************************/
	/** Grid Manager **/
	/**************************************************************************/

	public GridManager getGridManager() {
		if (_gridManager == null) {
			_gridManager = new GridManager();
		}
		return _gridManager;
	}

	/**
	 * The private overload only reuses a cached manager, and the cache is empty whenever this
	 * branch runs. So the first call builds a new manager named by this identifier, and later
	 * calls return the cached one.
	 */
	public TableDataManager getTableDataManager() {
		if (_tableDataManager == null) {
			Identifier id = new Identifier("mfp/tableData");
			id.setName("Table Data Manager");
			_tableDataManager = getTableDataManager(id);
		}
		return _tableDataManager;
	}

	/**
	 * Reuses the cached manager only if both name and path match the cached identifier, ignoring
	 * case; a null name or path always produces a new manager. The new manager is returned but not
	 * cached here; the caller stores it.
	 */
	private TableDataManager getTableDataManager(Identifier id) {
		String name = id.getName();
		String path = id.getPath();

		TableDataManager tdm = _tableDataManager;
		if (tdm != null) {
			Identifier oldId = tdm.getIdentifier();
			if (name != null && name.equalsIgnoreCase(oldId.getName()) && path != null
					&& path.equalsIgnoreCase(oldId.getPath()))
				return tdm;
		}

		// Create a new table data manager
		tdm = new TableDataManager();
		Identifier newId = tdm.getIdentifier();
		newId.setName(id.getName());
		newId.setPath(id.getPath());

		return tdm;
	}

	/**************************************************************************/
	/** Retrieve Snowmelt Grid Definition **/
	/**************************************************************************/

	private String getSnowGridName(String gridType) {
		MfpAlternative mfpAlt = getMfpAlternative();
		return mfpAlt.getSnowGridName(gridType);
	}

	private DssRecordSpec getGridDefinition(String gridType, String gridName) {
		MfpAlternative mfpAlt = getMfpAlternative();
		return mfpAlt.getGridDefintion(gridType, gridName);
	}

	/**************************************************************************/
	/** Forecast Transformation **/
	/**************************************************************************/

	public ForecastTransformationSet getDefaultTemperatureTransformationSet(int transformDurationDays) {
		if (_defaultTemperatureTransformationSet == null) {
			Set<Integer> durationSet = new HashSet<Integer>();

			ForecastTemperatureType type = getForecastTemperatureType();
			if (type.equals(ForecastTemperatureType.POINT_TS)) {
				for (int duration : TransformationPattern.DURATIONS) {
					durationSet.add(duration);
				}
			} else if (type.equals(ForecastTemperatureType.GRIDDED)) {
				List<DataSourceSpec> dataSourceList = getForecastTemperatureGridList();

				for (DataSourceSpec dataSource : dataSourceList) {
					durationSet.add(dataSource.getTimeInterval());
				}
			} else {
				return null;
			}

			int count = 0;
			int[] durations = new int[durationSet.size()];
			for (Integer duration : durationSet) {
				durations[count++] = duration;
			}

			_defaultTemperatureTransformationSet = new ForecastTransformationSet();
			_defaultTemperatureTransformationSet.createDefaultPatterns(durations, transformDurationDays);
		}

		return _defaultTemperatureTransformationSet;
	}

	/**************************************************************************/
	/** Save or Load Data from XML Element **/
	/**************************************************************************/

	protected void saveData(Element parent) {
		ForecastTemperatureType temperatureType = getForecastTemperatureType();
		Element typeElement = new Element("ForecastTemperatureType");
		switch (temperatureType) {
		case MANUAL_ENTRY:
			typeElement.addContent("Manual Entry");
			break;
		case POINT_TS:
			typeElement.addContent("Point Time Series");
			break;
		case GRIDDED:
			typeElement.addContent("Gridded");
			break;
		default:
			typeElement.addContent("Unknown");
			break;
		}
		parent.addContent(typeElement);

		boolean useMinMax = useMinMaxTemperature();
		XMLUtilities.addChildContent(parent, "UseMinMaxTemperature", useMinMax);
		XMLUtilities.addChildContent(parent, "MinimumTemperatureTimeOfDay", getMinimumTempTimeOfDay());
		XMLUtilities.addChildContent(parent, "MaximumTemperatureTimeOfDay", getMaximumTempTimeOfDay());

		Map<String, ZoneTemperatureSpecifier> temperatureTable = getZoneTemperatureTable();
		Element tableElement = new Element("ForecastTemperature");
		parent.addContent(tableElement);

		XMLUtilities.addChildContent(tableElement, "AdjustmentTerm", getTempAdjustmentTerm());

		Set<String> keySet = temperatureTable.keySet();
		for (String zoneName : keySet) {
			ZoneTemperatureSpecifier zoneTemp = temperatureTable.get(zoneName);
			// Each zone specifier writes its own child into tableElement; loadData reads these
			// back as TemperatureSpecifier elements.
			zoneTemp.saveData(tableElement);
		}

		if (useMinMax) {
			Element minElement;
			Element maxElement;

			DataSourceSpec dataSource = getMinimumTemperatureGrid();
			if (dataSource != null) {
				minElement = new Element("MinimumTemperatureGrid");
				parent.addContent(minElement);
				dataSource.saveData(minElement);
			}

			dataSource = getMaximumTemperatureGrid();
			if (dataSource != null) {
				maxElement = new Element("MaximumTemperatureGrid");
				parent.addContent(maxElement);
				dataSource.saveData(maxElement);
			}
		}
	}

	/**
	 * Each list or table is cleared and refilled only when its element is present, except the zone
	 * table, which is always cleared. A missing ForecastTemperatureType element leaves the
	 * alternative's type unchanged, and an unrecognised label becomes UNKNOWN. Missing min/max
	 * values fall back to false and the two default times.
	 */
	protected void loadData(Element parent) {
		Element tsElement;
		DataSourceSpec tsSpec;
		Element gridListElement = parent.getChild("ObservedTemperatureGridList");
		if (gridListElement != null) {
			List<DataSourceSpec> gridList = getObservedTemperatureGridList();
			// The existing observed grids are dropped first, so the loaded list replaces them
			// rather than merging with them.
			gridList.clear();
			@SuppressWarnings("unchecked")
			List<Element> elementList = gridListElement.getChildren("DataSourceSpec");
			for (Iterator<Element> iter = elementList.iterator(); iter.hasNext();) {
				tsElement = iter.next();
				tsSpec = new DataSourceSpec();
				tsSpec.loadData(tsElement);
				gridList.add(tsSpec);
			}
		}

		Element typeElement = parent.getChild("ForecastTemperatureType");
		if (typeElement != null) {
			String text = typeElement.getText();
			ForecastTemperatureType type = ForecastTemperatureType.UNKNOWN;
			if ("Manual Entry".equals(text)) {
				type = ForecastTemperatureType.MANUAL_ENTRY;
			} else if ("Point Time Series".equals(text)) {
				type = ForecastTemperatureType.POINT_TS;
			} else if ("Gridded".equals(text)) {
				type = ForecastTemperatureType.GRIDDED;
			}
			setForecastTemperatureType(type);
		}

		boolean useMinMax = XMLUtilities.getChildElementAsBoolean(parent, "UseMinMaxTemperature", false);
		setUseMinMaxTemperature(useMinMax);
		setMinimumTempTimeOfDay(
				XMLUtilities.getChildElementAsString(parent, "MinimumTemperatureTimeOfDay", DEFAULT_MINIMUM_TEMP_TIME_OF_DAY));
		setMaximumTempTimeOfDay(
				XMLUtilities.getChildElementAsString(parent, "MaximumTemperatureTimeOfDay", DEFAULT_MAXIMUM_TEMP_TIME_OF_DAY));

		Map<String, ZoneTemperatureSpecifier> temperatureTable = getZoneTemperatureTable();
		// The zone table is emptied before any ForecastTemperature check, so a document without
		// that element leaves no zones.
		temperatureTable.clear();

		MfpAlternative mfpAlt = getMfpAlternative();
		List<Element> specElementList;
		Element specElement;
		ZoneTemperatureSpecifier tempSpec;

		Element tableElement = parent.getChild("ForecastTemperature");
		if (tableElement != null) {
			double adjustment = XMLUtilities.getChildElementAsDouble(tableElement, "AdjustmentTerm", 0.0);
			setTempAdjustmentTerm(adjustment);

			@SuppressWarnings("unchecked")
			List<Element> tmpList = tableElement.getChildren("TemperatureSpecifier");
			specElementList = tmpList;
			for (Iterator<Element> it = specElementList.iterator(); it.hasNext();) {
				specElement = it.next();
				tempSpec = new ZoneTemperatureSpecifier(mfpAlt);
				tempSpec.loadData(specElement);
				// Zones are keyed by the name the specifier reads from its own element.
				temperatureTable.put(tempSpec.getZoneName(), tempSpec);
			}

			@SuppressWarnings("unchecked")
			List<Element> zoneList = tableElement.getChildren("Zone");
			List<Element> zoneElementList = zoneList;
			// Zone elements are read after TemperatureSpecifier elements, so a Zone with the same
			// name replaces the entry loaded above. Each one builds a TemperatureContainer from
			// its units, data type, time array and value array.
			for (Iterator<Element> it2 = zoneElementList.iterator(); it2.hasNext();) {
				Element zoneElement = it2.next();
				String zoneName = zoneElement.getChildText("Name");

				TemperatureContainer tc = new TemperatureContainer();
				String units = XMLUtilities.getChildElementAsString(zoneElement, "Units", "");
				tc.setUnits(units);
				String type = XMLUtilities.getChildElementAsString(zoneElement, "DataType", "");
				tc.setDataType(type);

				Element element = zoneElement.getChild("TimeArray");
				int[] times = XMLUtilities.getIntArrayElements(element);
				tc.setTimes(times);
				element = zoneElement.getChild("ValueArray");
				double[] values = XMLUtilities.getDoubleArrayElements(element);
				tc.setValues(values);
				element = zoneElement.getChild("TypeArray");
				if (element != null) {
					String[] types = XMLUtilities.getStringArrayElements(element);
					tc.setEntryType(types);
				} else {
					// Without a TypeArray every value gets entry type "un", one per value; for
					// example, three values give "un", "un", "un".
					String[] types = new String[values.length];
					for (int i = 0; i < types.length; ++i)
						types[i] = "un";
					tc.setEntryType(types);
				}

				tempSpec = new ZoneTemperatureSpecifier(zoneName, mfpAlt);
				tempSpec.setTemperatureValues(tc);
				temperatureTable.put(zoneName, tempSpec);
			}
		}

		gridListElement = parent.getChild("ForecastTemperatureGridList");
		if (gridListElement != null) {
			List<DataSourceSpec> gridList = getForecastTemperatureGridList();
			gridList.clear();
			@SuppressWarnings("unchecked")
			List<Element> elementList = gridListElement.getChildren("DataSourceSpec");
			for (Iterator<Element> iter = elementList.iterator(); iter.hasNext();) {
				tsElement = iter.next();
				tsSpec = new DataSourceSpec();
				tsSpec.loadData(tsElement);
				gridList.add(tsSpec);
			}
		}

		DataSourceSpec dataSource;
		Element element = parent.getChild("MinimumTemperatureGrid");
		// The grid spec is read from a child named DataSourceSpec inside the wrapper; a wrapper
		// without that child leaves the current grid as it is.
		if (element != null && element.getChild("DataSourceSpec") != null) {
			dataSource = new DataSourceSpec();
			dataSource.loadData(element.getChild("DataSourceSpec"));
			setMinimumTemperatureGrid(dataSource);
		}
		element = parent.getChild("MaximumTemperatureGrid");
		if (element != null && element.getChild("DataSourceSpec") != null) {
			dataSource = new DataSourceSpec();
			dataSource.loadData(element.getChild("DataSourceSpec"));
			setMaximumTemperatureGrid(dataSource);
		}
	}

	/**
	 * Pushes the alternative's current time interval in minutes to every zone specifier; zones
	 * added later do not get it until this is called again.
	 */
	public void updateTimeInterval() {
		for (ZoneTemperatureSpecifier zoneTemp : _zoneTempTable.values()) {
			zoneTemp.updateTimeInterval(_mfpAlt.getTimeIntervalMinutes());
		}
	}
}
