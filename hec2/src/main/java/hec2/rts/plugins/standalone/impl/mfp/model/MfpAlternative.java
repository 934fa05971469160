/*
 * Holds the settings of one forecast-processing alternative and saves and loads them as an XML
 * document. The settings cover which DSS records feed observed and forecast precipitation and air
 * temperature, how basin zones map to precipitation specifiers, time-interval choices,
 * transformation set names and snowmelt options. Many getters ask the MfpPlugin for values from
 * the hydrologic model side, such as the precip method, gages, grid specs and zone configurations,
 * and cache the answers in transient fields. Data sources live in a list of DataSourceGroup
 * objects found by type and name. Those specs are converted to and from DataLocation objects whose
 * names encode the group. setMfp must run before any method that calls mfp(), including loading.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.lang.DSSPathString;
import hec.lang.TimeStep;
import hec.model.RunTimeWindow;
import hec.util.XMLUtilities;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.services.units.UnitsDisplayService;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Keeps the data sources in _dataSourceGroupList and the per-zone precipitation specifiers in two
 * maps keyed by zone name. Values it cannot know alone, such as the precip method, snow method,
 * gages and zone names, are fetched from the plugin on first use and cached.
 */
public class MfpAlternative extends SelfContainedPluginAlt 
{
	public static final String  FILE_EXTENSION = "mfpalt";
	public static final String ZONE_PRECIP_LIST_CHANGED = "ZONE_PRECIP_LIST_CHANGED";

  /**
   * Default count paired with DEFAULT_TIME_INCREMENT. Increment type 2 is written to XML as
   * "HOUR", so a fresh alternative saves its interval as number="1" increment="HOUR".
   */
  private static final int DEFAULT_TIME_STEP = 1;
  /**
   * Increment type code: saveData writes 1 as "MINUTE" and any other value as "HOUR", and
   * loadDocument maps "MINUTE" back to 1 and everything else to 2.
   */
  private static final int DEFAULT_TIME_INCREMENT = 2;
	/**
	 * XML child element under the root that holds _bufferTemperature.
	 */
	private static final String BUFFER_TEMPERATURE = "BufferTemperature";
  
  public static final String MISSING_DATA_MANAGERS = "MissingDataManagers";
  public static final String FCST_PRECIP_MANAGER = "FcstPrecipMissingDataManager";
  public static final String FCST_TEMP_MANAGER = "FcstTempMissingDataManager";
  public static final String OBS_PRECIP_MANAGER = "ObsPrecipMissingDataManager";
  public static final String OBS_TEMP_MANAGER = "ObsTempMissingDataManager";

	/**
	 * XML element names for the zone configuration names. When PRECIP_ZONE_CONFIG is absent,
	 * loadDocument falls back to an element named "ZoneConfigurationName".
	 */
	public static final String PRECIP_ZONE_CONFIG = "PrecipZoneConfigurationName";
	public static final String TEMP_ZONE_CONFIG = "TemperatureZoneConfigurationName";

	/**
	 * Child element names used inside the ForecastPrecipGrid, ObservedPrecipGrid and
	 * ObservedTempGrid elements to carry one DSS file name and pathname.
	 */
	public static final String DSS_FILE_NAME = "DssFileName";
  public static final String DSS_PATH_NAME = "DssPathname";
    
	/**
	 * Returned by dataModelVersion and changed only through setDataModelVersion or
	 * updateDataModelVersion.
	 */
	private String _dataModelVersion = "2.0";

	/**
	 * Plugin that answers every model-side query made through mfp(). While it is unset, those
	 * calls fail with a NullPointerException.
	 */
	private MfpPlugin	_mfp;
	/**
	 * Supplies the compute options and key. getComputeOptions returns null while this is unset,
	 * and getKey throws.
	 */
	private ModelAlternative _modelAlternative;
	
	private String 	_basinModelName = "";
	private String 	_precipZoneConfigName = "";
	private String 	_temperatureZoneConfigName="";
			
	private HecTime _startTime = null;
	boolean	 		_isRelativeTime = true;
	
	/**
	 * Seeded by both constructors with an observed precip grid group and a forecast precip grid
	 * group. Groups are looked up by type and, optionally, by name. addDataSourceGroup refuses a
	 * second group with the same type and name.
	 */
	private	List<DataSourceGroup> 							_dataSourceGroupList;
  /**
   * Forecast precipitation specifiers keyed by zone name. The key is looked up case-insensitively
   * in getZonePrecip but exactly in updateZonePrecipList. The table is rebuilt from the zone
   * configuration whenever it is found empty.
   */
  private Map<String, ZonePrecipSpecifier>     _zonePrecipTable = new HashMap<String, ZonePrecipSpecifier>();
  private Map<String, ZoneObsPrecipSpecifier>     _zoneObsPrecipTable = new HashMap<String, ZoneObsPrecipSpecifier>();
  /**
   * Future precipitation duration count and its increment type, using the same 1 = minute,
   * otherwise hour coding as the time interval.
   */
  private int					 												_futurePrecip = DEFAULT_TIME_STEP;
  private int					 												_futurePrecipTimeIncrement = DEFAULT_TIME_INCREMENT;
  /**
   * Time interval count and increment type. They are converted to minutes by
   * getTimeIntervalMinutes, which also sets the step of the grid locations built in
   * getInputDataLocations.
   */
  private int					 												_timeInterval = DEFAULT_TIME_STEP;
  private int					 												_timeIncrement = DEFAULT_TIME_INCREMENT;
  /**
   * Filled from the plugin the first time getGridCellFile finds it null or empty.
   */
  private String															_gridCellFile;
  private	String															_metModelName;
  
  /**
   * Cached plugin answer. It is queried again on every call while it stays null or empty.
   */
  private transient String                          _precipMethod;

  /**
   * Held only in memory and not written by saveData. clone gives the copy its own identifiers for
   * the first two.
   */
  transient DSSIdentifier		_gridQpfDSSId = null;
  transient DSSIdentifier		_obsPrecipGridDSSId = null;
  transient DSSIdentifier		_obsTempGridDSSId = null;
  transient DSSIdentifier		_fcstTempGridDSSId = null;

  /**
   * Forecast precipitation multiplier written as ForecastMultiplier. It defaults to 1 so that a
   * missing element leaves values unchanged.
   */
  private	double	_qpfMultFactor = 1.;
  private ForecastTemperatureType _forecastTempType = ForecastTemperatureType.MANUAL_ENTRY;
  private ForecastPrecipType _forecastPrecipType = ForecastPrecipType.MANUAL_ENTRY;

  /**
   * Legacy numeric set id. Integer.MIN_VALUE means no set, and getQpfDistributionSet then returns
   * null without asking the manager.
   */
  @Deprecated
  private int 		 _qpfSetId = Integer.MIN_VALUE;
  /**
   * Built lazily by getDefaultQpfDistributionSet with default patterns. clone gives the copy its
   * own clone of it.
   */
  transient ForecastTransformationSet _defaultQpfSet;
  
  /**
   * Empty until isSnowMeltAlt fetches the snow method from the plugin. It is then kept for later
   * calls.
   */
  private transient String 				_snowMethod = "";
  
  /**
   * Created on first use by getSnowMeltOptions. The snowmelt data is saved and loaded only when
   * isSnowMeltAlt is true.
   */
  private SnowMeltOptions _snowmeltOpts;
  /**
   * When non-null, replaces the directory of the alternative's file in getBaseDirectory, and
   * therefore in getDssFilePath.
   */
  private transient String _baseDirectory;
  /**
   * When non-null, replaces the default DSS file name derived from the alternative's file name in
   * getDssFilePath.
   */
  private transient String _tableDataDssFileName;
  
  private static final String 	PRECIP_TRANSFORM_SET_NAME = "PrecipitationTransformationSetName";
  private static final String 	TEMP_TRANSFORM_SET_NAME = "TemperatureTransformationSetName";
  
  /**
   * Text forms of the group types. setDataLocations uses them as name prefixes to decide which
   * group an incoming DataLocation belongs to.
   */
  private static final String 	OBSERVED_AIRTEMP_GRID = DataSourceGroupType.OBSERVED_AIRTEMP_GRID.toString();
  private static final String 	FORECAST_AIRTEMP_GRID = DataSourceGroupType.FORECAST_AIRTEMP_GRID.toString();
  private static final String   OBSERVED_PRECIP_GAGE = DataSourceGroupType.OBSERVED_PRECIP_GAGE.toString();
  private static final String   OBSERVED_PRECIP_GRID = DataSourceGroupType.OBSERVED_PRECIP_GRID.toString();
  private static final String   FORECAST_PRECIP_GRID = DataSourceGroupType.FORECAST_PRECIP_GRID.toString();

  /**
   * Fixed location names for min/max temperature. The gage forms are written as prefix + " - " +
   * zone name and parsed back by skipping the prefix length plus 3.
   */
  private static final String 	FORECAST_PRECIPITATION_GAGE = "Forecast Precip Gage";
  private static final String   MINIMUM_AIRTEMP_GRID = "Minimum Air Temp Grid";
  private static final String   MAXIMUM_AIRTEMP_GRID = "Maximum Air Temp Grid";
  private static final String   MINIMUM_AIRTEMP_GAGE = "Minimum Air Temp Gage";
  private static final String   MAXIMUM_AIRTEMP_GAGE = "Maximum Air Temp Gage";


  /**
   * Default names for both transformation sets. The setters check a name against the manager only
   * when it differs from TransformationSetManager.NONE.
   */
  private String 								_precipTransformationSetName = "None"; 
  private String                _airTempTransformationSetName = "None";
  /**
   * Minutes copied into the run time window's time step by setComputationInterval.
   */
  private int										_computationIntervalMins = 0;
	/**
	 * Created on first call to getPrecipGageList. With syncing, it is reconciled against the gages
	 * the plugin reports.
	 */
	private List<PrecipGage>	 		_precipGageList;
  /**
   * Built by setDefaultTimeWindow in both constructors. setComputationInterval dereferences it, so
   * it must not be replaced with null.
   */
  private RunTimeWindow					_runTimeWindow = null;
  /**
   * Saved and loaded as LastComputeTime, and otherwise only stored and returned.
   */
  private long									_lastComputeTime;
  private double               _forecastTemperatureIncrement;
  /**
   * Written with save and read with read inside the same root element as everything else.
   */
  private DataFillingOptions    	_dataFillingOptions = new DataFillingOptions();
  /**
   * Saved as the BUFFER_TEMPERATURE child element, defaulting to false when that element is
   * missing on load.
   */
  private boolean               _bufferTemperature = false;
  
  //--------------------------------------------------
  // Constructor
  //--------------------------------------------------
	
	public MfpAlternative()
	{
		// The window is created first so that _runTimeWindow is never null once construction
		// finishes.
		setDefaultTimeWindow();
		
		// Every new alternative starts with an empty observed precip grid group and a forecast
		// grid group holding five interval slots. getDataSourceGroup can later fill the observed
		// group from the plugin.
		_dataSourceGroupList = new ArrayList<DataSourceGroup>();
    DataSourceGroup gridGroup = new DataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GRID, "");
    _dataSourceGroupList.add(gridGroup);
    
    // The forecast group is prefilled with specs that have no pathname, so
    // setForecastPrecipGridDSSIdentifier later only updates existing slots.
    gridGroup = createDefaultForecastPrecipGridGroup();
    _dataSourceGroupList.add(gridGroup);
	}
	
	public MfpAlternative(String altName)
	{
		// Same seeding as the no-argument constructor, with the name passed to the superclass.
		super(altName);
		setDefaultTimeWindow();
		
		_dataSourceGroupList = new ArrayList<DataSourceGroup>();
    DataSourceGroup gridGroup = new DataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GRID, "");
    _dataSourceGroupList.add(gridGroup);
    
    gridGroup = createDefaultForecastPrecipGridGroup();
    _dataSourceGroupList.add(gridGroup);
	}
	
  /**
   * Builds the default forecast precip grid group: five grid specs at 15, 60, 180, 360 and 1440
   * minutes with priorities 0 to 4, so the shortest interval gets the lowest priority number. No
   * file or pathname is set.
   */
  private DataSourceGroup createDefaultForecastPrecipGridGroup()
  {
    DataSourceGroup gridGroup = new DataSourceGroup(DataSourceGroupType.FORECAST_PRECIP_GRID, "");
    
    // Interval values are minutes. getSourceRecords compares them against record durations
    // computed from HecTime values.
    DataSourceSpec source = new DataSourceSpec();
    source.setTimeInterval(15);
    source.setIsGrid(true);
    source.setPriority(0);
    gridGroup.addDataSource(source);
    
    source = new DataSourceSpec();
    source.setTimeInterval(60);
    source.setIsGrid(true);
    source.setPriority(1);
    gridGroup.addDataSource(source);
    
    source = new DataSourceSpec();
    source.setTimeInterval(180);
    source.setIsGrid(true);
    source.setPriority(2);
    gridGroup.addDataSource(source);
    
    source = new DataSourceSpec();
    source.setTimeInterval(360);
    source.setIsGrid(true);
    source.setPriority(3);
    gridGroup.addDataSource(source);
    
    source = new DataSourceSpec();
    source.setTimeInterval(1440);
    source.setIsGrid(true);
    source.setPriority(4);
    gridGroup.addDataSource(source);
    
    return gridGroup;
  }
  
  /**
   * Copies the alternative for a new run. super.clone gives a field-by-field copy, and this method
   * then replaces the mutable members that the two objects must not share, so edits to the copy do
   * not reach this alternative.
   */
  public MfpAlternative clone(boolean toForecast, ComputeOptions co) throws CloneNotSupportedException
  {
    // Everything not reassigned below keeps pointing at the same objects as this alternative.
    MfpAlternative alt = (MfpAlternative)super.clone();
    
    // The default set is cloned only when it was already created. Otherwise the copy builds its
    // own on demand.
    if (_defaultQpfSet != null)
    {
      alt._defaultQpfSet = (ForecastTransformationSet)_defaultQpfSet.clone();
    }

    alt._gridQpfDSSId = new DSSIdentifier(_gridQpfDSSId);
    alt._obsPrecipGridDSSId = new DSSIdentifier(_obsPrecipGridDSSId);
    
    // The zone tables are rebuilt rather than shared. Each specifier is copied with the new
    // alternative as its owner, so it reports to the copy.
    alt._zonePrecipTable = new HashMap<String, ZonePrecipSpecifier>();
    alt._zoneObsPrecipTable = new HashMap<String, ZoneObsPrecipSpecifier>();
    
    Set<String> keySetPrecip = _zonePrecipTable.keySet();
    Set<String> keySetObsPrecip = _zoneObsPrecipTable.keySet();
    
    // Null values are skipped, so the copy's table may have fewer keys than this one if a key
    // mapped to null.
    for (String key : keySetPrecip)
    {
      ZonePrecipSpecifier precipSpecifier = _zonePrecipTable.get(key);
      if (precipSpecifier != null)
      {
        ZonePrecipSpecifier precipSpecifierCopy = new ZonePrecipSpecifier(precipSpecifier, alt);
        alt._zonePrecipTable.put(key, precipSpecifierCopy);
      }
    }
    
    for (String key : keySetObsPrecip)
    {
      ZoneObsPrecipSpecifier obsPrecipSpecifier = _zoneObsPrecipTable.get(key);
      if (obsPrecipSpecifier != null)
      {
        ZoneObsPrecipSpecifier obsPrecipSpecifierCopy = new ZoneObsPrecipSpecifier(obsPrecipSpecifier, alt);
        alt._zoneObsPrecipTable.put(key, obsPrecipSpecifierCopy);
      }
    }

    // The copy gets a freshly constructed RunTimeWindow, not a copy of this alternative's window.
    alt._runTimeWindow = new RunTimeWindow();
    
    // Snowmelt options are copied only if present. toForecast and co are passed on for that copy
    // to use.
    if (_snowmeltOpts != null)
    {
      alt._snowmeltOpts = new SnowMeltOptions(_snowmeltOpts, alt, toForecast, co);
    }
    
    // Each group is copied through its copy constructor, so list edits on the copy do not touch
    // this alternative's groups.
    alt._dataSourceGroupList = new ArrayList<DataSourceGroup>();
    for (DataSourceGroup group : _dataSourceGroupList)
    {
      alt._dataSourceGroupList.add(new DataSourceGroup(group));
    }
    // Marked modified so that the copy is treated as unsaved.
    alt.setModified(true);
    alt._bufferTemperature = _bufferTemperature;
    return alt;
  }

  public void setMfp(MfpPlugin mfp)
	{
		_mfp = mfp;
	}

	public MfpPlugin mfp()
	{
		return _mfp;
	}
  
  public ModelAlternative getModelAlternative()
	{
    return _modelAlternative;
  }
  
  public void setModelAlternative(ModelAlternative alt)
	{
    _modelAlternative = alt;
  }
  
  /**
   * Returns null when no model alternative is attached. That null is then passed into every plugin
   * query that asks for compute options.
   */
  public ComputeOptions getComputeOptions()
	{
    ModelAlternative modelAlt = getModelAlternative();
    if (modelAlt == null)
      return null;
    
    return modelAlt.getComputeOptions();
  }
  
  /**
   * Requires a model alternative. Without one, this call throws. An alternative not yet given its
   * key (as a forecast's alternative before its run computes) has the one the watershed's model
   * keys give it; one they give no key is "--", as it stands in a forecast run's key.
   */
  public String getKey()
  {
    String key = getModelAlternative().getKey();
    if (key == null && Project.getCurrentProject() instanceof Watershed)
    {
      key = ((Watershed) Project.getCurrentProject()).getKey(getModelAlternative());
    }
    return key != null ? key : "--";
  }
  
  public String getMetModelName()
  {
    return _metModelName;
  }
  
  public void setMetModelName(String metName)
  {
    _metModelName = metName;
  }
  
  /**
   * True when the precip method name starts with "grid" in any letter case. Example: "Gridded..."
   * gives true.
   */
  public boolean isGriddedPrecipMethod()
  {
    return getPrecipMethod().toLowerCase().startsWith("grid");
  }
    
  /**
   * Lazily asks the plugin for the precip method of this alternative's met model. An empty answer
   * is not cached, so the plugin is asked again on the next call.
   */
  public String getPrecipMethod()
  {
    if (_precipMethod == null || _precipMethod.isEmpty())
    {
      _precipMethod = mfp().getPrecipMethod(getName(), getMetModelName(), getComputeOptions());
    }
    return _precipMethod;
    
  } 

  /**
   * Returns the live gage list, creating it on first use. With syncWithHms, the list is reconciled
   * against the plugin's gages by name. Callers such as loadDocument clear and refill the returned
   * list directly.
   */
  public List<PrecipGage> getPrecipGageList(boolean syncWithHms)
	{
    // Created once and then reused, so later edits to the returned list persist.
    if (_precipGageList == null)
    {
      _precipGageList = new ArrayList<PrecipGage>();
    }

		// Pass one adds gages the plugin reports that are missing locally. Pass two drops local
		// gages the plugin no longer reports. Example: local [A, B] and plugin [B, C] become [A,
		// B, C], then [B, C].
		if (syncWithHms)
		{
      // The plugin result is iterated without a null check, so the plugin must return a list.
      List<MfpGageInfo> precipGageInfoList = mfp().getPrecipGageList(getName(), getMetModelName(), getComputeOptions());
      for (MfpGageInfo gageInfo : precipGageInfoList)
      {
        boolean found = false;
        for (PrecipGage gage : _precipGageList)
        {
          // Names are matched exactly, with case-sensitive equals.
          if (gageInfo.getName().equals(gage.getName()))
          {
            String gagePathname = gage.getDataSource().getPathname();
            // A pathname already stored on a gage is kept. The plugin's pathname fills it in only
            // when it is null or empty.
            if (gagePathname == null || gagePathname.isEmpty())
            {
              gage.setPathname(gageInfo.getPathname());
            }
            found = true;
            break;
          }
        }
        // A new gage takes both its name and its pathname from the plugin.
        if (!found)
        {
          PrecipGage gage = new PrecipGage();
          gage.setName(gageInfo.getName());
          gage.setPathname(gageInfo.getPathname());
          _precipGageList.add(gage);
        }
      }
      
      // An explicit Iterator is used so that gages can be removed during the scan without a
      // ConcurrentModificationException.
      for (Iterator<PrecipGage> gageIterator = _precipGageList.iterator(); gageIterator.hasNext();)
      {
        PrecipGage gage = gageIterator.next();
        boolean found = false;
        for (MfpGageInfo gageInfo : precipGageInfoList)
        {
          if (gageInfo.getName().equals(gage.getName()))
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          gageIterator.remove();
        }
      }
		}
		return _precipGageList;
	}
  
  public String getBasinModelName()
	{
		return _basinModelName;
	}
	
	public void setBasinModelName(String basinName)
	{
		_basinModelName = basinName;
	}

  /**
   * Returns the pathname of the first observed grid spec after sorting by DataSourceSpec's natural
   * order. It returns "" for non-gridded methods or when no spec exists.
   */
  public String getObservedPrecipGridPathname()
  {
    String pathname = "";
    List<DataSourceSpec> gridList = getObservedPrecipGridList();
    if (gridList.size() > 0)
    {
      // Sorts the group's live list in place, so the stored order changes as a side effect of this
      // getter.
      Collections.sort(gridList);
      DataSourceSpec gridSpec = gridList.get(0);
      pathname = gridSpec.getPathname();
    }
    return pathname;
  }
  
  /**
   * Adds a precipitation grid spec unless one with the same file name and pathname is already
   * listed. The alternative is marked modified only when a spec is actually added.
   */
  public void setObservedPrecipGridPathname(String dssFileName, String dssPathname)
  {
    List<DataSourceSpec> gridList = getObservedPrecipGridList();
    boolean found = false;
    for (DataSourceSpec gridSpec : gridList)
    {
      // File names are compared case-sensitively and pathnames case-insensitively, so pathnames
      // that differ only in case count as duplicates.
      if (gridSpec.getDssFileName().equals(dssFileName) && gridSpec.getPathname().equalsIgnoreCase(dssPathname))
      {
        found = true;
        break;
      }
    }
    // For a non-gridded method, getObservedPrecipGridList returns a new list not attached to any
    // group, so an addition there is not stored.
    if (!found)
    {
      DataSourceSpec gridSpec = new DataSourceSpec();
      gridSpec.setIsGrid(true);
      gridSpec.setDssFileName(dssFileName);
      gridSpec.setPathname(dssPathname);
      gridSpec.setParameter("Precipitation");
      gridList.add(gridSpec);
      setModified(true);
    }
  }

  /**
   * Returns null unless the precip method is gridded. Otherwise it goes through
   * getDataSourceGroup, which may fill the group from the plugin.
   */
  public DataSourceGroup getObservedPrecipGridGroup()
  {
    DataSourceGroup group = null;
    if (isGriddedPrecipMethod())
    {
      group = getDataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GRID);
    }
    return group;
  }
  
  /**
   * Never returns null: when no observed air-temperature group exists, an empty one is created and
   * appended to the group list.
   */
  public DataSourceGroup getObservedAirTempGridGroup()
  {
    return getOrAddDataSourceGroup(DataSourceGroupType.OBSERVED_AIRTEMP_GRID);
  }

  /**
   * The group of the type; an empty one is created and appended to the group list when none
   * exists.
   */
  private DataSourceGroup getOrAddDataSourceGroup(DataSourceGroupType type)
  {
    DataSourceGroup group = getDataSourceGroup(type);
    if (group == null)
    {
      group = new DataSourceGroup(type, "");
      _dataSourceGroupList.add(group);
    }
    
    return group;
  }
  
  /**
   * Unlike the observed air-temperature getter, this one does not create the group, so it returns
   * null when the list has none.
   */
  public DataSourceGroup getForecastAirTempGridGroup()
  {
    DataSourceGroup group = getDataSourceGroup(DataSourceGroupType.FORECAST_AIRTEMP_GRID);
    return group;
  }
  
  public List<DataSourceGroup> getDataSourceGroupList()
  {
    return _dataSourceGroupList;
  }
  
  /**
   * Returns a new list of all groups of the given type. Removing from it does not change the
   * stored groups.
   */
  public List<DataSourceGroup> getDataSourceGroupList(DataSourceGroupType type)
  {
    List<DataSourceGroup> groupList = getDataSourceGroupList();
    List<DataSourceGroup> list = new ArrayList<DataSourceGroup>();
    for (DataSourceGroup group : groupList)
    {
      if (group.getType().equals(type))
      {
        list.add(group);
      }
    }
    return list;
  }

  public DataSourceGroup getDataSourceGroup(DataSourceGroupType type)
  {
    return getDataSourceGroup(type, "");
  }

  /**
   * Finds the first group of the given type. An empty name matches any name, and otherwise the
   * name must match exactly. The name must not be null. For observed precip and air-temperature
   * grid groups, the lookup may also fill a blank group from the plugin.
   */
  public DataSourceGroup getDataSourceGroup(DataSourceGroupType type, String name)
  {
    DataSourceGroup group = null;
    
    List<DataSourceGroup> groupList = getDataSourceGroupList();
    for (DataSourceGroup aGroup : groupList)
    {
      // Groups of other types are skipped before the name is examined.
      if (! aGroup.getType().equals(type))
        continue;
      // An empty name takes the first group of the type. getDataSourceGroup(type) relies on this.
      if (name.isEmpty())
      {
        group = aGroup;
        break;
      }
      else if (name.equals(aGroup.getName()))
      {
        group = aGroup;
        break;
      }
    }

    // Auto-fill: once the alternative is loaded, a group with no specs, or whose first spec has an
    // empty pathname, is given the plugin's current grid pathname. A read can therefore add a spec
    // and mark the alternative modified.
    if (group != null)
    {
      if (group.getType().equals(DataSourceGroupType.OBSERVED_PRECIP_GRID))
      {
        // isLoaded is set only at the end of loadDocument, so lookups made while loading do not
        // pull plugin defaults into groups that the file is about to fill.
        if (isLoaded() && (group.getSize() == 0 || group.getDataSource(0).isEmptyPathname()))
        {
          // Asks the plugin's hms() for the precipitation grid record used by this alternative's
          // met model.
          DssRecordSpec hmsGridSpec = mfp().hms().getPrecipGridSpecs(getName(), getMetModelName(), getComputeOptions());

          String pathname = hmsGridSpec.getPathname();
          if (pathname != null && pathname.length() > 0)
          {
            DataSourceSpec gridSpec = new DataSourceSpec();
            gridSpec.setIsGrid(true);
            gridSpec.setDssFileName(hmsGridSpec.getFileName());
            gridSpec.setPathname(hmsGridSpec.getPathname());
            // A blank placeholder at index 0 is dropped before the new spec is appended. With a
            // single placeholder, the filled spec ends up at index 0.
            if (group.getSize() > 0 && group.getDataSource(0).isEmptyPathname())
            {
              group.getDataSourceList().remove(0);
            }
            group.addDataSource(gridSpec);
            setModified(true);
          }
        }
      }
      else if (group != null && group.getType().equals(DataSourceGroupType.OBSERVED_AIRTEMP_GRID))
      {
        // Same auto-fill rule as for precipitation, but the pathname comes through a two-step
        // lookup by grid name.
        if (isLoaded() && (group.getSize() == 0 || group.getDataSource(0).isEmptyPathname()))
        {
          String metModelName = getMetModelName();
          ComputeOptions  computeOptions = getComputeOptions();
          // First asks for the name of the "AirTemperature" snow grid, then resolves that name as
          // a "Temperature" grid definition to get the file and pathname.
          String snowGridType = "AirTemperature";
          String gridName = mfp().hms().getSnowGridName(getName(), metModelName, snowGridType, computeOptions);
          String hmsGridType = "Temperature";
          DssRecordSpec hmsGridSpec = getGridDefintion(hmsGridType, gridName);

          String pathname = hmsGridSpec.getPathname();
          if (pathname != null && pathname.length() > 0)
          {
            DataSourceSpec gridSpec = new DataSourceSpec();
            gridSpec.setIsGrid(true);
            gridSpec.setDssFileName(hmsGridSpec.getFileName());
            gridSpec.setPathname(hmsGridSpec.getPathname());
            if (group.getSize() > 0 && group.getDataSource(0).isEmptyPathname())
            {
              group.getDataSourceList().remove(0);
            }
            group.addDataSource(gridSpec);
            setModified(true);
          }
        }
      }
    }

    return group;
  }
  
  private DataSourceGroup createDataSourceGroup(DataSourceGroupType type, String name)
  {
    DataSourceGroup group = new DataSourceGroup(type, name);
    return group;
  }
   
  /**
   * Appends the group unless one with the same type and name already exists. It returns false for
   * such a duplicate and leaves the list unchanged.
   */
  public boolean addDataSourceGroup(DataSourceGroup newGroup)
  {
    List<DataSourceGroup> groupList = getDataSourceGroupList();
    for (DataSourceGroup group : groupList)
    {
      if (group.getType().equals(newGroup.getType()) && group.getName().equals(newGroup.getName()))
        return false;
    }
    groupList.add(newGroup);
    return true;
  }
  
  /**
   * For a gridded method, returns the observed group's live spec list. Otherwise it returns a new
   * empty list, and changes to that list are not kept.
   */
  public List<DataSourceSpec> getObservedPrecipGridList()
  {
    if (isGriddedPrecipMethod())
    {
      return getObservedPrecipGridGroup().getDataSourceList();
    }
    return new ArrayList<DataSourceSpec>();
  }
  
  /**
   * Delegates to the snowmelt options, creating them if needed.
   */
  public List<DataSourceSpec> getObservedTempGridList()
  {
    return getSnowMeltOptions().getObservedTemperatureGridList();
  }
  
  public void addObservedPrecipGrid(DataSourceSpec grid)
  {
    getObservedPrecipGridGroup().addDataSource(grid);
  }
  
  /**
   * Removes the first spec that equalTo reports as matching. The loop stops right after the
   * removal because continuing a for-each over a list just modified would throw
   * ConcurrentModificationException.
   */
  public void removeObservedPrecipGrid(DataSourceSpec grid)
  {
    List<DataSourceSpec> gridList = getObservedPrecipGridList();
    for (DataSourceSpec spec : gridList)
    {
      if (spec.equalTo(grid))
      {
        gridList.remove(spec);
        break;
      }
    }
  }
 
  /**
   * May trigger no auto-fill, because only the observed types are filled in getDataSourceGroup.
   */
  public DataSourceGroup getForecastPrecipGridGroup()
  {
    return getDataSourceGroup(DataSourceGroupType.FORECAST_PRECIP_GRID);
  }
  
  public List<DataSourceSpec> getForecastPrecipGridList()
  {
    return getForecastPrecipGridGroup().getDataSourceList();
  }
  
  public List<DataSourceSpec> getForecastTempGridList()
  {
    return getSnowMeltOptions().getForecastTemperatureGridList();
  }
  
  public void addForecastPrecipGrid(DataSourceSpec tsSpec)
  {
    List<DataSourceSpec> gridList = getForecastPrecipGridList();
    gridList.add(tsSpec);
  }
  
  public void removeForecastPrecipGrid(DataSourceSpec tsSpec)
  {
    List<DataSourceSpec> gridList = getForecastPrecipGridList();
    for (DataSourceSpec spec : gridList)
    {
      if (spec.equalTo(tsSpec))
      {
        gridList.remove(spec);
        break;
      }
    }
  }

	public String getPrecipZoneConfigName()
  {
    return _precipZoneConfigName;
  }
  
  /**
   * Null is stored as "". A name equal to the current one ignoring case is treated as no change
   * and does not mark the alternative modified. Example: current "Main", new "MAIN" leaves
   * everything as is.
   */
  public void setPrecipZoneConfigName(String name)
  {
    // The null check comes first, so a null name always falls through and marks the alternative
    // modified, even when the stored name is already "".
    if (name != null && name.equalsIgnoreCase(_precipZoneConfigName))
      return;
    
    if (name == null)
      _precipZoneConfigName = "";
    else
      _precipZoneConfigName = name;
    setModified(true);
  }
  
  public String getTemperatureZoneConfigName()
  {
    return _temperatureZoneConfigName;
  }
  
  public void setTemperatureZoneConfigName(String name)
  {
    if (name != null && name.equalsIgnoreCase(_temperatureZoneConfigName))
      return;
    
    if (name == null)
      _temperatureZoneConfigName = "";
    else
      _temperatureZoneConfigName = name;
    setModified(true);
  }
  
  /**
   * Lazily asks the plugin for the grid cell file of this alternative's basin model. It is
   * refetched while the answer stays null or empty.
   */
  public String getGridCellFile()
  {
  	if (_gridCellFile == null || _gridCellFile.length() == 0)
  	{
      _gridCellFile = mfp().getGridCellFileName(getName(), getBasinModelName(), getComputeOptions());
    }
  	return _gridCellFile;
  }

  public void setStartTime(HecTime startTime)
  {
    _startTime = startTime;
  }
  
  public HecTime getStartTime()
  {
    return _startTime;
  }
  
  public boolean isRelativeTime()
  {
    return _isRelativeTime;
  }
  
  public void	setIsRelativeTime(boolean isRelative)
  {
    _isRelativeTime = isRelative;
  }
  
  /**
   * incrementType follows the save format: 1 means minutes, and any other value is written as
   * hours.
   */
  public void setFutPrecipDuration(int futPrecipDuration, int incrementType)
  {
    _futurePrecip = futPrecipDuration;
    _futurePrecipTimeIncrement = incrementType;
  }
 
  public int getFutPrecipDuration()
  {
    return _futurePrecip;
  }
  
  public int getFutPrecipIncrementType()
  {
    return _futurePrecipTimeIncrement;
  }

  /**
   * Both values are saved under TimeSpecification/TimeInterval by saveData.
   */
  public void setTimeInterval(int timeInterval, int incrementType)
  {
    _timeInterval = timeInterval;
    _timeIncrement = incrementType;
  }
 
  /**
   * Resets the increment type to DEFAULT_TIME_INCREMENT, discarding any minute setting made
   * earlier.
   */
  public void setTimeInterval(int timeInterval)
  {
    _timeInterval = timeInterval;
    _timeIncrement = DEFAULT_TIME_INCREMENT;
  }
  
  public int getTimeInterval()
  {
    return _timeInterval;
  }
  
  public int getTimeIncrementType()
  {
  	return _timeIncrement;
  }
  
  /**
   * Converts the stored count and increment type to minutes through TimeStep.
   * getInputDataLocations uses the result to size observed grid periods.
   */
  public int getTimeIntervalMinutes()
  {
    return TimeStep.getTimeStepMinutes(_timeInterval, _timeIncrement);
  }
  
  public int getFuturePrecipDurationMinutes()
  {
    return TimeStep.getTimeStepMinutes(_futurePrecip, _futurePrecipTimeIncrement);
  }

  /**
   * Prefers the display-units service. Without it, the project's unit system is used, and 0 is
   * returned when neither exists. getDefaultUnits treats 2 as the metric case.
   */
  public int getUnitSystem()
  {
	  int unitSystem = 0;
	  UnitsDisplayService service = ServiceLookup.getUnitsDisplayService();
	  if (service != null)
	  {
		  unitSystem = service.getDisplayUnitsSystem();
	  }
	  else
	  {
	    Project project = getProject();
	    if (project != null)
	    {
        unitSystem = project.getUnitSystem();
      }
    }
    return unitSystem;
  }
  
  public void setForecastPrecipType(ForecastPrecipType typ)
  {
    _forecastPrecipType = typ;
  }
  
  public ForecastPrecipType getForecastPrecipType()
  {
    return _forecastPrecipType;
  }

  public double getQpfMultFactor()
  {
    return _qpfMultFactor;
  }
  
  public void	setQpfMultFactor(double fact)
  {
    _qpfMultFactor = fact;
  }
  
  public double getForecastTemperatureIncrement()
  {
    return _forecastTemperatureIncrement;
  }
  
  public void setTempConstIncrement(double fact)
  {
    _forecastTemperatureIncrement = fact;
  }
  
  public ForecastTransformationSet getPrecipitationTransformationSet()
  {
    return getTransformationManager().getQpfSet(getPrecipTransformationName());
  }

  public String getPrecipTransformationName()
  {
    return _precipTransformationSetName;
  }

  /**
   * Keeps the previous name and only logs a warning when the name is not NONE, the forecast precip
   * type is not manual entry and the manager has no set with that name. Any other name is stored.
   */
  public void setPrecipTransformationName(String name)
  {
    // The check uses the forecast precip type at call time. loadDocument therefore reads
    // ForecastPrecipType before the transformation set name.
    if (!TransformationSetManager.NONE.equals(name)
        && !ForecastPrecipType.MANUAL_ENTRY.equals(getForecastPrecipType())
        && getTransformationManager().getQpfSet(name) == null)
    {
      Logger.getLogger(MfpAlternative.class.getName())
      .log(Level.WARNING, "Precipitation transformation set "+name+" is referenced in alternative: "+
          getName()+", but does not exist in the transformation file. This transformation set needs to be created, or"
          + " the alternative needs to be edited.");
    }
    else
    {
      _precipTransformationSetName = name;
    }
  }

  public ForecastTransformationSet getTemperatureTransformationSet()
  {
    return getTransformationManager().getTemperatureSet(getTemperatureTransformationName());
  }
  
  /**
   * Any type other than PRECIP, including null, yields the temperature set.
   */
  public ForecastTransformationSet getTransformationSet(TransformationSetManager.ForecastTransformType type)
  {
    if (TransformationSetManager.ForecastTransformType.PRECIP.equals(type))
    {
      return getPrecipitationTransformationSet();
    }
    else
    {
      return getTemperatureTransformationSet();
    }
  }

  public String getTemperatureTransformationName()
  {
    return _airTempTransformationSetName;
  }

  /**
   * Same rule as the precipitation setter, checked against the forecast temperature type and the
   * manager's temperature sets.
   */
  public void setTemperatureTransformationName(String name)
  {
    if (!TransformationSetManager.NONE.equals(name)
        && !ForecastTemperatureType.MANUAL_ENTRY.equals(getForecastTemperatureType())
        && getTransformationManager().getTemperatureSet(name) == null)
    {
      Logger.getLogger(MfpAlternative.class.getName())
      .log(Level.WARNING, "Temperature transformation set "+name+" is referenced in alternative: "+
          getName()+", but does not exist in the transformation file. This transformation set needs to be created, or"
          + " the alternative needs to be edited.");
    }
    else
    {
      _airTempTransformationSetName = name;
    }
  }
  
  @Deprecated
  public int getQpfDistributionSetId()
  {
    return _qpfSetId;
  }
  
  /**
   * Stores the legacy id, then copies the resolved set's name into the precipitation
   * transformation name. That copy goes through the same existence check.
   */
  @Deprecated
  public void	setQpfDistributionSetId(int id)
  {
    _qpfSetId = id;
    ForecastTransformationSet set = getQpfDistributionSet();
    if (set != null)
    {
      setPrecipTransformationName(set.getName());
    }
  }
  
  @Deprecated
  public ForecastTransformationSet getQpfDistributionSet()
  {
    // The sentinel avoids asking the manager for an id that was never set.
    if (_qpfSetId == Integer.MIN_VALUE)
      return null;
      
    TransformationSetManager qpfMgr = getTransformationManager();
    return qpfMgr.getQpfSet(_qpfSetId);
  }

  /**
   * The manager is fetched from the plugin on every call and is not cached here.
   */
  protected TransformationSetManager getTransformationManager()
  {
    return mfp().getTransformationManager(this);
  }

  /**
   * When the forecast air-temperature group already has specs, every spec gets the given file and
   * pathname. Otherwise five specs at 15, 60, 180, 360 and 1440 minutes are created, all pointing
   * at that one record.
   */
  public void setForecastTempGridDSSIdentifier(DSSIdentifier dssId)
  {
    DataSourceGroup group = getOrAddDataSourceGroup(DataSourceGroupType.FORECAST_AIRTEMP_GRID);
    List<DataSourceSpec> gridList = group.getDataSourceList();
    if (gridList.size() > 0)
    {
      for (DataSourceSpec gridSpec : gridList)
      {
        gridSpec.setDssFileName(dssId.getFileName());
        gridSpec.setPathname(dssId.getDSSPath());
        gridSpec.setIsGrid(true);
      }
    }
    else
    {
      // Unlike the precipitation variant, these new specs get no priority.
      DataSourceSpec gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Air Temperature");
      gridSpec.setTimeInterval(15);
      gridList.add(gridSpec);
      
      gridSpec= new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Air Temperature");
      gridSpec.setTimeInterval(60);
      gridList.add(gridSpec);
      
      gridSpec= new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Air Temperature");
      gridSpec.setTimeInterval(180);
      gridList.add(gridSpec);
      
      gridSpec= new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Air Temperature");
      gridSpec.setTimeInterval(360);
      gridList.add(gridSpec);
      
      gridSpec= new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Air Temperature");
      gridSpec.setTimeInterval(1440);
      gridList.add(gridSpec);
    }
  }
  
  /**
   * Same pattern as the temperature variant, but the five new specs also get priorities 0 to 4.
   * When specs exist, all of them are overwritten, not only the first.
   */
  public void setForecastPrecipGridDSSIdentifier(DSSIdentifier dssId)
  {
    List<DataSourceSpec> gridList = getForecastPrecipGridList();
    if (gridList.size() > 0)
    {
      for (DataSourceSpec gridSpec : gridList)
      {
        gridSpec.setDssFileName(dssId.getFileName());
        gridSpec.setPathname(dssId.getDSSPath());
        gridSpec.setIsGrid(true);
      }
    }
    else
    {
      DataSourceSpec gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Precipitation");
      gridSpec.setTimeInterval(15);
      gridSpec.setPriority(0);
      gridList.add(gridSpec);
      
      gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Precipitation");
      gridSpec.setTimeInterval(60);
      gridSpec.setPriority(1);
      gridList.add(gridSpec);
      
     gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Precipitation");
      gridSpec.setTimeInterval(180);
      gridSpec.setPriority(2);
      gridList.add(gridSpec);
      
      gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Precipitation");
      gridSpec.setTimeInterval(360);
      gridSpec.setPriority(3);
      gridList.add(gridSpec);
      
      gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Precipitation");
      gridSpec.setTimeInterval(1440);
      gridSpec.setPriority(4);
      gridList.add(gridSpec);
    }
  }

  /**
   * Only the first observed precipitation spec is changed. When the list is empty, a single
   * precipitation grid spec is created. For a non-gridded method, the list is detached and nothing
   * is kept.
   */
  public void setObservedPrecipGridDSSIdentifier(DSSIdentifier dssId)
  {
    List<DataSourceSpec> gridList = getObservedPrecipGridList();
    if (gridList.size() > 0)
    {
      DataSourceSpec gridSpec = gridList.get(0);
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
    }
    else
    {
      DataSourceSpec gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Precipitation");
      gridList.add(gridSpec);
    }
  }
  
  /**
   * Uses the observed air-temperature group, which getObservedAirTempGridGroup creates when
   * missing, so the first spec is always set or created.
   */
  public void setObservedTempGridDSSIdentifier(DSSIdentifier dssId)
  {
    List<DataSourceSpec> gridList = getObservedAirTempGridGroup().getDataSourceList();
    if (gridList.size() > 0)
    {
      DataSourceSpec gridSpec = gridList.get(0);
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
    }
    else
    {
      DataSourceSpec gridSpec = new DataSourceSpec();
      gridSpec.setDssFileName(dssId.getFileName());
      gridSpec.setPathname(dssId.getDSSPath());
      gridSpec.setIsGrid(true);
      gridSpec.setParameter("Air Temperature");
      gridList.add(gridSpec);
    }
  }
 
  /**
   * Builds an identifier from the first forecast spec only. It returns null when the group yields
   * no spec at index 0.
   */
  public DSSIdentifier getForecastPrecipGridDSSIdentifier()
  {
    DataSourceGroup precipGridGroup = getForecastPrecipGridGroup();
    DataSourceSpec dataSource = precipGridGroup.getDataSource(0);
    DSSIdentifier dssId = null;
    if (dataSource != null)
    {
      dssId = new DSSIdentifier(dataSource.getDssFileName(), dataSource.getPathname());
    }

    return dssId;
  }
  
  /**
   * Also returns null for non-gridded methods, because the observed group getter returns null
   * then.
   */
  public DSSIdentifier getObsGridDSSIdentifier()
  {
    DataSourceGroup precipGridGroup = getObservedPrecipGridGroup();
    DataSourceSpec dataSource = null;
    if (precipGridGroup != null)
    {
      dataSource = precipGridGroup.getDataSource(0);
    }
    DSSIdentifier dssId = null;
    if (dataSource != null)
    {
      dssId = new DSSIdentifier(dataSource.getDssFileName(), dataSource.getPathname());
    }
    
    return dssId;
   }
  
  public DSSIdentifier getObsTempGridDSSIdentifier()
  {
    DataSourceGroup airTempGridGroup = getObservedAirTempGridGroup();
    DataSourceSpec dataSource = airTempGridGroup.getDataSource(0);
    DSSIdentifier dssId = null;
    if (dataSource != null)
    {
      dssId = new DSSIdentifier(dataSource.getDssFileName(), dataSource.getPathname());
    }

    return dssId;
  }
  
  public DSSIdentifier getFcstTempGridDSSIdentifier()
  {
    DataSourceGroup airTempGridGroup = getForecastAirTempGridGroup();
    DataSourceSpec dataSource = airTempGridGroup == null ? null : airTempGridGroup.getDataSource(0);
    DSSIdentifier dssId = null;
    if (dataSource != null)
    {
      dssId = new DSSIdentifier(dataSource.getDssFileName(), dataSource.getPathname());
    }

    return dssId;
  }

  /**
   * Returns "" when the forecast group is empty. scanGriddedQpf treats that as nothing to scan.
   */
  public String getGridQpfDssPathname()
  {
    DataSourceGroup gridGroup = getForecastPrecipGridGroup();
    if (gridGroup.getSize() > 0)
    {
      return gridGroup.getDataSource(0).getPathname();
    }
    return "";
  }
  
  /**
   * Lists gridded QPF records in a DSS file and chooses a non-overlapping sequence: all 1-hour
   * records, then 6-hour records after them, then 24-hour records after those. It returns null
   * when the pathname is blank or no record is found.
   */
  public Vector<QpfPrecip> scanGriddedQpf(String filename, HecTime startTime, HecTime endTime)
  {
    String precipGridPathname = getGridQpfDssPathname();
    if (precipGridPathname.length() < 1)
      return null;
    
    HecTime	endtime   = new HecTime(startTime);
    HecTime begtime   = new HecTime(startTime);
    begtime.subtractMinutes(24*60);
    endtime.addMinutes(4*24*60);
    
    StringBuffer message = new StringBuffer("");
    
    // The A, B, C and F parts of the first forecast spec's pathname form the search key. D and E
    // are passed empty so that all time windows match.
    DSSPathString	pathstr = new DSSPathString(precipGridPathname);
  	List<String> pathVec = null;
    try
		{
    	DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
      DSSIdentifier dssId = new DSSIdentifier(filename);
			// A failed search is only printed, which leaves pathVec null and leads to the "No
			// gridded records found" branch.
			pathVec = dssManager.searchDSSPaths(dssId, pathstr.getAPart(), pathstr.getBPart(), pathstr.getCPart(),
          "", "", pathstr.getFPart());
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
  	
		// At least one path is needed because keyArray[0] is later used as the reference start.
		if (pathVec != null && pathVec.size() >= 1)
    {
  		int n = pathVec.size();
      QpfPrecip	qpfInfoArray[] = new QpfPrecip[n];
      int[] keyArray = new int[n];
      // icnt counts successfully parsed records and is used as the slot index, while i walks all
      // paths.
      int icnt = 0;
      for (int i = 0; i < n; ++i)
      {
        String dssPath = pathVec.get(i);
        String sa[] = DSSPathString.parsePathname(dssPath);
        String dPart = sa[3];
        String ePart = sa[4];

        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(filename);
        dssId.setDSSPath(dssPath);

        // The D part holds "date:time" of the start. The E part holds either "date:time" of the
        // end or text without a colon.
        if (dPart != null && ePart != null)
        {
          try
					{
            String s = dPart;
            String sDate = s.substring(0,s.indexOf(":"));
            String sTime = s.substring(s.indexOf(":")+1);
            s = ePart;
            HecTime begtim = new HecTime(sDate,sTime,1);
            begtim.showTimeAsBeginningOfDay(true);
            HecTime endtim;
            // Without a colon in the E part, the end is built from the start date alone and then
            // moved on by 60.
            if (s.contains(":"))
            {
              String eDate = s.substring(0,s.indexOf(":"));
              String eTime = s.substring(s.indexOf(":")+1);
              endtim = new HecTime(eDate,eTime,1);
            }
            else
            {
              endtim = new HecTime(sDate);
              endtim.add(60);
            }

            // Duration is end minus start in HecTime units. It is compared below with 60, 6*60 and
            // 24*60, so the record is classified by minutes.
            int duration = endtim.value() - begtim.value();

            QpfPrecip	qpfInfo = new QpfPrecip(begtim, endtim, 0.0);
            qpfInfo.duration	= duration;

            qpfInfoArray[icnt] = qpfInfo;
            keyArray[icnt] = begtim.value();

            ++icnt;
          }
          catch (Exception e)
          {
            System.out.println("scanGriddedQpf:Exception " + e);
          }
        }
      }

      if (icnt < n)
      {
        qpfInfoArray = Arrays.copyOf(qpfInfoArray, icnt);
        keyArray = Arrays.copyOf(keyArray, icnt);
        n = icnt;
      }
      if (n == 0)
      {
        return null;
      }
      // Sorts keys and records together by start time, ascending, so index 0 is the earliest
      // record.
      RMASort.quickSort(keyArray, qpfInfoArray, true);
      Vector<QpfPrecip>	qpfInfoList = new Vector<QpfPrecip>();
      //
      // Find QPF with 1-hour duration
      //
      int	starttim = keyArray[0];
      // relativeTime is measured from this earliest start. end1hr tracks the latest end among the
      // 1-hour records kept.
      int	end1hr = starttim;
      for (int i = 0; i < n; ++i)
      {
        if (qpfInfoArray[i].duration == 60)
        {
          int relativeTime = keyArray[i] - starttim;
          qpfInfoArray[i].relativeTime = relativeTime;
          qpfInfoList.add(qpfInfoArray[i]);
          if (end1hr < qpfInfoArray[i].endTime.value())
            end1hr = qpfInfoArray[i].endTime.value();
        }
      }
      //
      // Find QPF with 6-hour duration
      //
      int	end6hr = end1hr;
      // A 6-hour record is kept only if it starts at or after the last 1-hour end. Example: 1-hour
      // records covering T to T+360 give end1hr = T+360, so a 6-hour record at T+360 is kept with
      // relativeTime 360, and one at T is not.
      for (int i = 0; i < n; ++i)
      {
        if (qpfInfoArray[i].duration == 6*60 && keyArray[i] >= end1hr)
        {
          int relativeTime = keyArray[i] - starttim;
          qpfInfoArray[i].relativeTime = relativeTime;
          qpfInfoList.add(qpfInfoArray[i]);
          if (end6hr < qpfInfoArray[i].endTime.value())
            end6hr = qpfInfoArray[i].endTime.value();
        }

      }
      //
      // Find QPF with 24-hour duration
      //
      for (int i = 0; i < n; ++i)
      {
        // 24-hour records are kept only from the last 6-hour end onward, so the three tiers follow
        // one another in time.
        if (qpfInfoArray[i].duration == 24*60 && keyArray[i] >= end6hr)
        {
          int relativeTime = keyArray[i] - starttim;
          qpfInfoArray[i].relativeTime = relativeTime;
          qpfInfoList.add(qpfInfoArray[i]);
        }
      }

      return qpfInfoList;
    }
  	else
  	{
    	// Reached when the search found nothing or failed.
    	message.append("No gridded records found");
    	System.out.println(message.toString());
		}
		return null;
  }

  /**
   * For each spec, searches the DSS file for records matching its A, B, C and F parts. It parses
   * each record's D and E parts into a RecordInfo and stores the list on the spec, sorted by
   * start.
   */
  public void populateDataSourceSpecs(List<DataSourceSpec> dataSourceList, String dssFileName, HecTime startTime, HecTime endTime)
  {
    HecTime begtime = new HecTime(startTime);
    HecTime endtime = new HecTime(endTime);
    begtime.subtractMinutes(24*60);
    endtime.addMinutes(24*60);
    List<String> pathList = null;

    // Each spec gets its own search. A failed search gives that spec an empty path list.
    for (DataSourceSpec dataSource : dataSourceList)
    {
      DSSPathname pathname = new DSSPathname(dataSource.getPathname());
      try
      {
        DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
        DSSIdentifier dssId = new DSSIdentifier(dssFileName);
        pathList = dssManager.searchDSSPaths(dssId, pathname.getAPart(), pathname.getBPart(), pathname.getCPart(),
            "", "", pathname.getFPart());
      }
      catch (Exception e)
      {
        System.out.println(e);
        pathList = new ArrayList<String>();
      }
      // A new list per spec replaces whatever record list the spec held before.
      List<RecordInfo> recordList = new ArrayList<RecordInfo>();
      for (String path : pathList)
      {
        pathname = new DSSPathname(path);
        String dPart = pathname.getDPart();
        String ePart = pathname.getEPart();
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(dssFileName);
        dssId.setDSSPath(path);

        if (dPart != null && ePart != null)
        {
          try
          {
            String sDate = dPart.substring(0, dPart.indexOf(":"));
            String sTime = dPart.substring(dPart.indexOf(":") + 1);

            HecTime begPeriod = new HecTime(sDate, sTime, 1);
            begPeriod.showTimeAsBeginningOfDay(true);
            int duration = 0;
            HecTime endPeriod;
            // An empty E part means an instantaneous record. It gets duration 0 and a default
            // HecTime as its end.
            if (ePart.length() > 0)
            {
              String eDate = ePart.substring(0, ePart.indexOf(":"));
              String eTime = ePart.substring(ePart.indexOf(":") + 1);
              endPeriod = new HecTime(eDate, eTime, 1);
              duration = endPeriod.value() - begPeriod.value();
            }
            else
            {
              endPeriod = new HecTime();
            }

            RecordInfo recordInfo = new RecordInfo(path, begPeriod, endPeriod);
            recordInfo.setDuration(duration);
            recordList.add(recordInfo);
          }
          catch (Exception e)
          {
            System.out.println("MfpAlternative.scanSourcePathnames: " + e);
          }
        }
      }
      // Sorting by start time lets later readers walk the records in time order.
      Collections.sort(recordList, new RecordInfo.StartTimeComparator());

      dataSource.setRecordList(recordList);
    }
  }

  /**
   * Builds one time-ordered list of the records to read between startTime and endTime. It first
   * gives each spec a record list from the DSS file, filtered to its interval, then steps through
   * time taking the first record from the earliest spec in the list that covers each time.
   */
  public List<RecordInfo> getSourceRecords(List<DataSourceSpec> dataSourceList, String dssFileName, HecTime startTime, HecTime endTime, int timeStep)
  {
    HecTime begtime = new HecTime(startTime);
    HecTime endtime = new HecTime(endTime);
    begtime.subtractMinutes(24*60);
    endtime.addMinutes(24*60);
    List<String> pathList = null;
    
    for (DataSourceSpec dataSource : dataSourceList)
    {
      DSSPathname pathname = new DSSPathname(dataSource.getPathname());
      // Specs whose pathname has empty A, B, C and F parts are skipped. A search with all parts
      // empty would match unrelated records.
      if (pathname.getAPart().isEmpty() && pathname.getBPart().isEmpty() && pathname.getCPart().isEmpty() &&
          pathname.getFPart().isEmpty())
      {
        continue;
      }
      try
			{
				DssFileManager dssManager = DssFileManagerImpl.getDssFileManager();
        DSSIdentifier dssId = new DSSIdentifier(dssFileName);
        pathList = dssManager.searchDSSPaths(dssId, pathname.getAPart(), pathname.getBPart(), pathname.getCPart(),
            "", "", pathname.getFPart());
			}
			catch (Exception e)
			{
				System.out.println(e);
				pathList = null;
			}
      List<RecordInfo> recordList = new ArrayList<RecordInfo>();
      // A spec's record list is replaced only when the search returned paths. Otherwise it keeps
      // the list it had.
      if (null != pathList && !pathList.isEmpty())
      {
        // Period records are kept only when their duration equals the spec's interval. Example: a
        // 360-minute spec drops 60-minute records found under the same pathname parts.
        int sourceInterval = dataSource.getTimeInterval();
        for (String path : pathList)
        {
          pathname = new DSSPathname(path);
          String dPart = pathname.getDPart();
          String ePart = pathname.getEPart();
          DSSIdentifier dssId = new DSSIdentifier();
          dssId.setFileName(dssFileName);
          dssId.setDSSPath(path);

          // The D part must contain a colon before it is split into date and time.
          if (dPart != null && dPart.contains(":") && ePart != null)
          {
            try
            {
              String sDate = dPart.substring(0, dPart.indexOf(":"));
              String sTime = dPart.substring(dPart.indexOf(":") + 1);
              
              HecTime begPeriod = new HecTime(sDate, sTime, 1);
              int duration = 0;
              HecTime endPeriod;
              // A non-empty E part marks a period record whose duration is end minus start.
              if (ePart.length() > 0)
              {
                String eDate = ePart.substring(0, ePart.indexOf(":"));
                String eTime = ePart.substring(ePart.indexOf(":") + 1);
                endPeriod = new HecTime(eDate, eTime, 1);
                duration = endPeriod.value() - begPeriod.value();
                // continue skips to the next path inside the try, so mismatched records are simply
                // left out.
                if (duration != sourceInterval)
                {
                  continue;
                }
              }
              else
              {
                // Seeing an instantaneous record sets sourceInterval to 0 for the rest of this
                // spec. The spacing is then taken from the records themselves instead of from the
                // spec.
                sourceInterval = 0;
                endPeriod = new HecTime();
              }
              RecordInfo recordInfo = new RecordInfo(path, begPeriod, endPeriod);
              recordInfo.setDuration(duration);
              recordList.add(recordInfo);
            }
            catch (Exception e)
            {
              System.out.println("MfpAlternative.getSourceRecords: " + e);
            }
          }
        }

        // Records are sorted by start before the pairwise spacing check, because that check
        // compares neighbours.
        Collections.sort(recordList, new RecordInfo.StartTimeComparator());
        int numberRecords = recordList.size();
        // Walks backwards so that remove(index) only shifts entries already visited. For an
        // instantaneous later record, both neighbours get the gap between their starts as the
        // instance interval. Example: starts at 0, 60 and 120 give interval 60 for each.
        for (int index = numberRecords - 1; index > 0; index--)
        {
          RecordInfo record1 = recordList.get(index - 1);
          RecordInfo record2 = recordList.get(index);

          // Only pairs whose later member is instantaneous are examined. Period records already
          // carry their own duration.
          if (record2.getDuration() == 0)
          {
            int time2 = record2.getStartTime().value();
            int time1 = record1.getStartTime().value();

            // With sourceInterval 0, the observed gap is accepted. Otherwise the later record is
            // dropped when the gap differs from the spec's interval.
            if (sourceInterval == 0)
            {
              record1.setInstanceInterval(time2 - time1);
              record2.setInstanceInterval(time2 - time1);
            }
            else
            {
              if (time2 - time1 != sourceInterval)
              {
                recordList.remove(index);
              }
              else
              {
                record1.setInstanceInterval(sourceInterval);
                record2.setInstanceInterval(sourceInterval);
              }
            }
          }
        }
        // A lone instantaneous record has no neighbour to give it an interval, so it is discarded.
        if (recordList.size() == 1 && recordList.get(0).getDuration() == 0)
        {
          recordList.clear();
        }
        
        dataSource.setRecordList(recordList);
      }
    }
    // Assembly pass: time starts at startTime and moves forward until it passes endTime. Each step
    // either adds a record and jumps past it, or moves on by timeStep.
    List<RecordInfo> sourceRecordList = new ArrayList<RecordInfo>();
    HecTime time = new HecTime(startTime);
    
    boolean found = false;
    // The inclusive test means a record starting exactly at endTime can still be taken.
    while (time.lessThanEqualTo(endTime))
    {
      found = false;
      // Specs are tried in list order, so an earlier spec wins whenever several cover the same
      // time.
      for (DataSourceSpec dataSource : dataSourceList)
      {
        List<RecordInfo> recordList = dataSource.getRecordList();
        for (RecordInfo record : recordList)
        {
          // Records starting after the current time cannot cover it. continue moves on to the next
          // record.
          if (record.getStartTime().greaterThan(time))
          {
            continue;
          }
          // A period record matches when the time lies from its start, inclusive, to its end,
          // exclusive. Time then advances by the record's duration. Example: a 360-minute record
          // matched at 00:00 moves time to 06:00.
          if (record.getDuration() > 0)
          {
            if (record.getStartTime().lessThanEqualTo(time) && time.lessThan(record.getEndTime()))
            {
              sourceRecordList.add(record);
              time.addMinutes(record.getDuration());
              found = true;
            }
            else
            {
              continue;
            }
          }
          else
          {
            // An instantaneous record matches only at its exact start. Time then advances by
            // timeStep.
            if (record.getStartTime().equalTo(time))
            {
              sourceRecordList.add(record);
              time.addMinutes(timeStep);
              found = true;
            }
            else
            {
              continue;
            }
          }
          break;
        }
        if (found)
        {
          break;
        }
      }
      // When no spec has a record for this time, time still advances by timeStep, so the loop
      // always ends.
      if (!found)
      {
        time.addMinutes(timeStep);
      }
    }
    
    return sourceRecordList;
  }
    
  /**
   * Reads grid information for one pathname, with the file name resolved against the current
   * project's directory.
   */
  public GridInfo readGridInfo(String filename, String pathname)
  {
    // Requires a current project. Relative file names are made absolute here.
    String fullpath = Project.getCurrentProject().getAbsolutePath(filename);
    
    GridInfo gridInfo = new GridInfo();
    GridData gridData = new GridData();
    GriddedData gd = new GriddedData();
    gd.setDSSFileName(fullpath);
    
    String pathStr = pathname;
    gd.setPathname(pathStr);

    int[] stat = new int[1];
    gridInfo = gd.retrieveGriddedData(false, gridData, stat);
    // done() is called right after the single read, so the GriddedData object is used for this one
    // read only.
    gd.done();
    return gridInfo;
  }

  /**
   * Created on first request with default patterns and then reused.
   */
  public ForecastTransformationSet getDefaultQpfDistributionSet()
  {
    if (_defaultQpfSet ==  null)
    {
      _defaultQpfSet = new ForecastTransformationSet();
      _defaultQpfSet.createDefaultPatterns();
    }
    return _defaultQpfSet;
  }
  
  /**
   * Fetches the snow method from the plugin once while the cache is empty. The alternative counts
   * as snowmelt when the method text is non-empty and does not contain "none" in any letter case.
   */
  public boolean isSnowMeltAlt()
  {
    if (_snowMethod.length() <= 0)
    {
      _snowMethod = mfp().getSnowMethod(getName(), getMetModelName(), getComputeOptions());
    }

    String snowMethod = _snowMethod.toLowerCase();
    // Example: "None" gives false. Any other non-empty text without "none" reaches the true branch
    // below.
    if (snowMethod.length() == 0 || snowMethod.contains("none"))
      return false;

    if (snowMethod.length() != 0)
      return true;
    
    return false;
  }
  
  /**
   * Never returns null. Options are created bound to this alternative on first use.
   */
  public SnowMeltOptions getSnowMeltOptions()
  {
    if (_snowmeltOpts == null)
    {
      _snowmeltOpts = new SnowMeltOptions(this);
    }
    return _snowmeltOpts;
  }
  
  public void setSnowMeltOptions(SnowMeltOptions smo)
  {
    _snowmeltOpts = smo;
  }
  
  /**
   * Fills the table from the zone configuration when it is empty, then matches the name ignoring
   * case. An unknown name gets a new specifier, stored under the exact given name, and the
   * alternative is marked modified. Example: a table with "Upper" returns that entry for "UPPER".
   */
  public ZonePrecipSpecifier getZonePrecip(String name)
  {
    if (_zonePrecipTable.size() < 1)
    {
      updateZonePrecipList();
    }
    
    // A linear scan is needed because the map's own lookup is case-sensitive.
    Set<String> keys = _zonePrecipTable.keySet();
    Iterator<String> iter = keys.iterator();
    while (iter.hasNext())
    {
      String key = iter.next();
      if (key.equalsIgnoreCase(name))
      {
        return (_zonePrecipTable.get(key));
      }
    }
    // Create a new zone precip specifier without a DSSIdentifier
    ZonePrecipSpecifier	zps = new ZonePrecipSpecifier(name, this);
    // Stored under the name exactly as given, so later exact-key lookups, such as in
    // updateZonePrecipList, must use that spelling.
    _zonePrecipTable.put(name, zps);
    setModified(true);
    return zps;

  }
  
  /**
   * Same lookup rules as getZonePrecip, applied to the observed precipitation table.
   */
  public ZoneObsPrecipSpecifier getZoneObsPrecip(String name)
  {
    if (_zoneObsPrecipTable.size() < 1)
    {
      updateZoneObsPrecipList();
    }
    
    Set<String> keys = _zoneObsPrecipTable.keySet();
    Iterator<String> iter = keys.iterator();
    while (iter.hasNext())
    {
      String key = iter.next();
      if (key.equalsIgnoreCase(name))
      {
        return (_zoneObsPrecipTable.get(key));
      }
    }

    // Create a new zone obs precip specifier without a DSSIdentifier
    ZoneObsPrecipSpecifier zps = new ZoneObsPrecipSpecifier(name, this);
    _zoneObsPrecipTable.put(name, zps);
    setModified(true);
    return zps;
  }
  
  /**
   * getSnowMeltOptions creates the options when missing, so the lookup is always delegated.
   */
  public ZoneTemperatureSpecifier getZoneTemp(String name)
  {
    SnowMeltOptions snowmeltOptions = getSnowMeltOptions();
    if (snowmeltOptions != null)
    {
      return snowmeltOptions.getZoneTemperature(name);
    }
    else
      return null;
  }
  
  @Deprecated
  public ZoneObsTemperatureSpecifier getZoneObsTemp(String name)
  {
    SnowMeltOptions snowmeltOptions = getSnowMeltOptions();
    if (snowmeltOptions != null)
    {
      return snowmeltOptions.getZoneObsTemperature(name);
    }
    else
      return null;
  }

  /**
   * Returns a new list of the specifiers in the map's iteration order, which HashMap does not
   * define. The table is first filled from the zone configuration when it is empty.
   */
  public List<IZoneSpecifier> getZonePrecipList()
  {
    if (_zonePrecipTable.size() < 1)
    {
      updateZonePrecipList();
    }
    List<IZoneSpecifier> zonePrecipList = new ArrayList<IZoneSpecifier>();
    for (Iterator<String> iter = _zonePrecipTable.keySet().iterator(); iter.hasNext();)
    {
      Object key = iter.next();
      IZoneSpecifier precipSpec = _zonePrecipTable.get(key);
      zonePrecipList.add(precipSpec);
    }
    return zonePrecipList;
  }
  
  public List<IZoneSpecifier> getZoneObsPrecipList()
  {
    if (_zoneObsPrecipTable.size() < 1)
    {
      updateZoneObsPrecipList();
    }
    List<IZoneSpecifier> zoneObsPrecipList = new ArrayList<IZoneSpecifier>();
    for (Iterator<String> iter = _zoneObsPrecipTable.keySet().iterator(); iter.hasNext();)
    {
      Object key = iter.next();
      ZonePrecipSpecifier precipSpec = _zoneObsPrecipTable.get(key);
      zoneObsPrecipList.add(precipSpec);
    }
    return zoneObsPrecipList;
  }
  
  /**
   * Wraps each gage, synced with the plugin first, in a specifier holding only its DSS identifier
   * and name.
   */
  public List<IZoneSpecifier> getPrecipGagesAsZoneSpec()
  {
    // This is a temporary list. Only storing the dss ID and name. The gages' records are read
    // from the compute's record file, as the Missing Data Editor reads them.
    List<PrecipGage> gages = getPrecipGageList(true);
    List<IZoneSpecifier> zoneObsPrecipList = new ArrayList<IZoneSpecifier>();
    for(PrecipGage gage: gages)
    {
      DSSIdentifier dssId = new DSSIdentifier(getComputeOptions().getDssFilename(),
          gage.getDataSource().getPathname());
      IZoneSpecifier precipSpec = new MissingDataCalculator.IZoneSpecifierImpl(dssId,  gage.getName());
      zoneObsPrecipList.add(precipSpec);
    }
    return zoneObsPrecipList;
  }
  
  @Deprecated
  public List<IZoneSpecifier> getZoneObsTempList()
  {
    List<IZoneSpecifier> retval = new ArrayList<IZoneSpecifier>();
    if (getSnowMeltOptions() != null)
    {
      retval.addAll(getSnowMeltOptions().getZoneObsTemperatureTable().values());
    }
    return retval;
  }
  
  public List<IZoneSpecifier> getZoneTempList()
  {
    List<IZoneSpecifier> retval = new ArrayList<IZoneSpecifier>();
    if (getSnowMeltOptions() != null)
    {
      retval.addAll(getSnowMeltOptions().getZoneTemperatureTable().values());
    }
    return retval;
  }
  
  /**
   * Asks the plugin for the named precipitation zone configuration of the basin model. Without a
   * basin name, it writes two error messages and returns null.
   */
  public ZoneConfig getPrecipZoneConfig()
  {
  	String zoneConfigName = getPrecipZoneConfigName();
  	String basinModelName = getBasinModelName();
    if (basinModelName.length() > 0)
		{
			return mfp().getZoneConfig(getName(), getComputeOptions(), basinModelName, zoneConfigName);
		}
  	
  	// Reached only when the basin model name is empty, so the zone configuration cannot be looked
  	// up.
  	String message = "Basin name is not set for MFP alternative \"" + getName() + "\".";
  	mfp().writeErrorMessage(message);
  	message = "Cannot find zone configuration \"" + zoneConfigName + "\".";
  	mfp().writeErrorMessage(message);
  	
  	return null;
  }
  
  public ZoneConfig getZoneConfig(String name)
  {
    String basinModelName = getBasinModelName();
    if (basinModelName.length() > 0)
    {
      return mfp().getZoneConfig(getName(), getComputeOptions(), basinModelName, name);
    }

    String message = "Basin name is not set for MFP alternative \"" + getName() + "\".";
    mfp().writeErrorMessage(message);
    message = "Cannot find zone configuration \"" + name + "\".";
    mfp().writeErrorMessage(message);

    return null;
  }


  /**
   * Reconciles the forecast precipitation table with the zone configuration. A missing
   * configuration empties the table. Otherwise, missing zones are added and zones no longer
   * configured are removed. Observers are notified only when something changed.
   */
  private void updateZonePrecipList()
  {
    // A null result, for example with no basin name, clears every specifier and marks the
    // alternative modified.
    ZoneConfig precipZoneConfig = getPrecipZoneConfig();
    if (precipZoneConfig == null)
    {
    	_zonePrecipTable.clear();
    	setModified(true);
    }
    else
    {
    	String[] zoneList = precipZoneConfig.getZoneNames();
      boolean changed = false;
    	
      ZonePrecipSpecifier adj;
      String name;
      // Each configured zone gets a specifier. Existing ones keep their settings and have their
      // zone name refreshed.
      for (int i = 0; i < zoneList.length; i++)
      {
      	name = zoneList[i];
      	adj = _zonePrecipTable.get(name);
      	if (adj == null)
        {
          adj = new ZonePrecipSpecifier(name, this);
      		_zonePrecipTable.put(name, adj);
          changed = true;
        }
        adj.setZoneName(name);
      }
    	// After the loop, every configured name is a key, so the table is larger than the zone
    	// count exactly when stale keys exist. Example: zones [A, B] and table {A, C} grow to {A,
    	// B, C}, size 3, and C is removed.
    	if (_zonePrecipTable.size() > zoneList.length)
      {
      	Iterator<String> keyIterator = _zonePrecipTable.keySet().iterator();
      	while (keyIterator.hasNext())
        {
          if (precipZoneConfig.getZone(keyIterator.next()) == null)
          {
          	keyIterator.remove();
            changed = true;
      		}
      	}
      }
      // ZONE_PRECIP_LIST_CHANGED lets observers refresh their zone list after additions or
      // removals.
      if (changed)
      {
      	setModified(true);
        notifyObservers(ZONE_PRECIP_LIST_CHANGED);
      }
    }
  }
  
  private void updateZoneObsPrecipList()
  {
    // Observed zones use the same precipitation zone configuration, so both tables follow the same
    // zone names.
    ZoneConfig obsPrecipZoneConfig = getPrecipZoneConfig();  // The configuration between observed precip zones is the same as for forecast precip zones
    if (obsPrecipZoneConfig == null)
    {
      _zoneObsPrecipTable.clear();
      setModified(true);
    }
    else
    {
      String[] zoneList = obsPrecipZoneConfig.getZoneNames();
      boolean changed = false;

      ZoneObsPrecipSpecifier adj;
      for (int i = 0; i < zoneList.length; i++)
      {
        String name = zoneList[i];
        adj = _zoneObsPrecipTable.get(name);
        if (adj == null)
        {
          adj = new ZoneObsPrecipSpecifier(name, this);
          _zoneObsPrecipTable.put(name, adj);
          changed = true;
        }
        adj.setZoneName(name);
      }
      if (_zoneObsPrecipTable.size() > zoneList.length)
      {
        Iterator<String> keyIterator = _zoneObsPrecipTable.keySet().iterator();
        while (keyIterator.hasNext())
        {
          if (obsPrecipZoneConfig.getZone(keyIterator.next()) == null)
          {
            keyIterator.remove();
            changed = true;
          }
        }
      }
      if (changed)
      {
        setModified(true);
        notifyObservers(ZONE_PRECIP_LIST_CHANGED);
      }
    }
  }

  /**
   * Builds the table-data DSS path in the base directory. By default it is the alternative's file
   * name with its extension replaced by ".dss". Example: ".../alt1.mfpalt" gives
   * "<base>/alt1.dss".
   */
  public String getDssFilePath()
  {
    String fileName = RMAIO.getFileFromPath(getIdentifier().getPath());
    if (_tableDataDssFileName == null)
      return getBaseDirectory() + "/" + RMAIO.removeFileExtension(fileName) + ".dss";
		else
			return getBaseDirectory() + "/" + _tableDataDssFileName;
  }
  
  /**
   * The override directory wins. Otherwise the directory of the alternative's own file is used.
   */
  public String getBaseDirectory()
  {
    if (_baseDirectory != null)
      return _baseDirectory;
    return RMAIO.getDirectoryFromPath(getIdentifier().getPath());
  }

  /**
   * Fixed answers: this alternative runs no compute of its own, so cancel and compute report
   * false, it has no log file and no models, and it is not computable.
   */
  public boolean cancelCompute()
	{
  	return false;
	}

  public boolean compute()
	{
  	return false;
  }

	public String getLogFile()
	{
		return null;
	}

	public int getModelCount()
	{
		return 0;
	}

	public boolean isComputable()
	{
		return false;
	}

  /**
   * Adds nothing to the superclass result.
   */
  @Override
  public boolean isModified()
	{
  	if (super.isModified())
      return true;
    
    return false;
  }
  
	public String dataModelVersion()
  {
    return _dataModelVersion;
  }

  public void setDataModelVersion(String version)
  {
    _dataModelVersion = version;
  }
  
  private void updateDataModelVersion()
  {
    _dataModelVersion = "2.1";
  }
  
	/**
	 * Also sets the run time window's step to the same minutes and marks the alternative modified.
	 */
	public void setComputationInterval(int computationIntervalMins)
	{
  	_computationIntervalMins  = computationIntervalMins;
  	// Depends on _runTimeWindow being non-null, which the constructors ensure.
  	_runTimeWindow.setTimeStep(_computationIntervalMins, 1);
		setModified(true);
	}
	
	public int getComputationInterval()
	{
		return _computationIntervalMins;
	}
	
	public RunTimeWindow getRunTimeWindow()
	{
		return _runTimeWindow;
	}

	/**
	 * set the default time window, which spans 24 hours starting now,
	 * with an hourly time step
	 */
	public void setDefaultTimeWindow()
	{
		// create an instance of the default time window
		RunTimeWindow runTimeWindow = new RunTimeWindow();

		// set the time step to hourly
		runTimeWindow.setTimeStep(60, 1);
		// No lookback steps, so the window starts exactly at the current time.
		runTimeWindow.setNumLookbackSteps(0);

		// get the current date/time
		HecTime startTime = new HecTime();
		startTime.setCurrent();

		// set the start time
		runTimeWindow.setStartTime(startTime);

		// copy current time
		HecTime endTime = new HecTime(startTime);

		// advance end time by one day
		endTime.addDays(1);

		// set end time
		runTimeWindow.setEndTime(endTime);

		// The field is assigned only after the window is fully set up.
		_runTimeWindow = runTimeWindow;
	}
	
  public void setRunTimeWindow(RunTimeWindow runTimeWindow)
	{
  	_runTimeWindow  = runTimeWindow;
		setModified(true);
	}

	
	@Override
	public long getLastModifiedTime()
	{
		long lastModifiedTime = super.getLastModifiedTime();
		return lastModifiedTime;
	}
	
	public long getLastComputeTime()
	{
		return _lastComputeTime;
	}
	
	public void setLastComputeTime(long time)
	{
		_lastComputeTime = time;
	}
  
  /**
   * Saves to the alternative's own file.
   */
  public boolean saveData()
  {
    RmaFile file = getFile();
      
  	return saveData(file);
  }

  /**
   * Writes every setting under a root "MfpAlternative" element and creates the parent directory if
   * needed. Element names must match those read in loadDocument. Saving can call the plugin,
   * because the precip method, zone lists, gages and snow method are resolved on demand.
   */
  public boolean saveData(RmaFile file)
  {
    Element root = new Element("MfpAlternative");
    Document doc = new Document(root);

    // The named-type data, such as name and description, is written by XMLUtilities onto the root
    // before the other elements.
    XMLUtilities.saveNamedType(root, this);
    
    Element element = new Element("Version");
    element.addContent(MfpVersion.getVersion());
    root.addContent(element);

		element = new Element("LastModifiedTime");
		element.addContent(Long.toString(getLastModifiedTime()));
		root.addContent(element);

		element = new Element("LastComputeTime");
		element.addContent(Long.toString(getLastComputeTime()));
		root.addContent(element);
    
    XMLUtilities.saveChildElement(root, BUFFER_TEMPERATURE, _bufferTemperature);

		element = new Element("BasinModelName");
    element.addContent(getBasinModelName());
    root.addContent(element);
    
    element = new Element("MetModelName");
    element.addContent(getMetModelName());
    root.addContent(element);
    
    element = new Element(PRECIP_ZONE_CONFIG);
    element.addContent(getPrecipZoneConfigName());
    root.addContent(element);
    
    element = new Element(TEMP_ZONE_CONFIG);
    element.addContent(getTemperatureZoneConfigName());
    root.addContent(element);

		Element timeSpec = new Element("TimeSpecification");
    root.addContent(timeSpec);
    
    element = new Element("IsRelativeTime");
    element.addContent(Boolean.toString(isRelativeTime()));
    timeSpec.addContent(element);
    
    // StartTime is written only for absolute timing. loadDocument reads it back only when
    // IsRelativeTime is false.
    if (!isRelativeTime())
    {
      element = new Element("StartTime");
      element.addContent(getStartTime().toString());
      timeSpec.addContent(element);
    }

    element = new Element("TimeInterval");
    element.setAttribute("number", Integer.toString(getTimeInterval()));
    String increment;
    // Increment type 1 becomes "MINUTE" and any other value becomes "HOUR", the two strings
    // loadDocument recognises.
    switch(getTimeIncrementType())
    {
    case 1:
      increment = "MINUTE";
      break;
    default:
      increment = "HOUR";
      break;
    }
    element.setAttribute("increment", increment);
    timeSpec.addContent(element);
    
    element = new Element("FuturePrecipitationDuration");
    element.setAttribute("number", Integer.toString(getFutPrecipDuration()));
    switch(getFutPrecipIncrementType())
    {
    case 1:
      increment = "MINUTE";
      break;
    default:
      increment = "HOUR";
      break;
    }
    element.setAttribute("increment", increment);
    timeSpec.addContent(element);
		    
    element = new Element("ForecastPrecipType");
    element.addContent(getForecastPrecipType().toString());
    root.addContent(element);

    {
      // Only the first forecast spec's file and pathname are written here. The full group, with
      // all specs, is written again by the DataSourceGroup loop below.
      DSSIdentifier dssId = getForecastPrecipGridDSSIdentifier();
      if (dssId != null)
      {
        Element gridElement = new Element("ForecastPrecipGrid");
        root.addContent(gridElement);
        element = new Element(DSS_FILE_NAME);
        element.addContent(dssId.getFileName());
        gridElement.addContent(element);

        element = new Element(DSS_PATH_NAME);
        element.addContent(dssId.getDSSPath());
        gridElement.addContent(element);
      }
    }
    
    Element multiplierElement = new Element("ForecastMultiplier");
    multiplierElement.addContent(Double.toString(getQpfMultFactor()));
    root.addContent(multiplierElement);
    
    Element incrementElement = new Element("ForecastIncrement");
    incrementElement.addContent(Double.toString(getForecastTemperatureIncrement()));
    root.addContent(incrementElement);

    element = new Element(PRECIP_TRANSFORM_SET_NAME);
    element.addContent(getPrecipTransformationName());
    root.addContent(element);

    element = new Element(TEMP_TRANSFORM_SET_NAME);
    element.addContent(getTemperatureTransformationName());
    root.addContent(element);
    
    List<DataSourceGroup> groupList = getDataSourceGroupList();
    for (DataSourceGroup group : groupList)
    {
      group.saveData(root);
    }
    
    // May rebuild the zone table from the zone configuration before writing, if it is empty.
    List<IZoneSpecifier> zonePrecipList = getZonePrecipList();
    for (IZoneSpecifier precipSpecifier : zonePrecipList)
    {
      precipSpecifier.saveData(root);
    }
    
    // Gage elements are written only for non-gridded methods. The observed grid element is written
    // only for gridded ones, matching how loadDocument reads them.
    if (! isGriddedPrecipMethod())
    {
      List<PrecipGage> gageList = getPrecipGageList(false);
      for (PrecipGage gageData : gageList)
      {
        element = new Element("PrecipitationGage");
        DataSourceSpec src = gageData.getDataSource();
        if (src != null)
        {
          // A data location without a name is named after its gage before saving.
          if ((src.getDataLocation().getName() == null) || src.getDataLocation().getName().isEmpty())
          {
            src.getDataLocation().setName(gageData.getName());
          }
          src.saveData(element);
        }
        element.setAttribute("name", gageData.getName());
        root.addContent(element);
      }
    }
    else
    {
      // The ObservedPrecipGrid element is always added for gridded methods. Its children appear
      // only when an identifier exists.
      Element obsGridElement = new Element("ObservedPrecipGrid");
      root.addContent(obsGridElement);
      DSSIdentifier dssIdObs = getObsGridDSSIdentifier();
      if (dssIdObs != null)
      {
        element = new Element(DSS_FILE_NAME);
        element.addContent(dssIdObs.getFileName());
        obsGridElement.addContent(element);
        
        element = new Element(DSS_PATH_NAME);
        element.addContent(dssIdObs.getDSSPath());
        obsGridElement.addContent(element);
      }
    }

    List<IZoneSpecifier> zoneObsPrecipList = getZoneObsPrecipList();
    for (IZoneSpecifier precipSpecifier : zoneObsPrecipList)
    {
      precipSpecifier.saveData(root);
    }

    // Data filling options are written into the same root element as the rest.
    _dataFillingOptions.save(root);
    
    // Snowmelt settings are written only when the snow method is active, which may ask the plugin
    // for it.
    if (isSnowMeltAlt())
    {
      getSnowMeltOptions().saveData(root);
    }
    
    // The directory is created first so that writing a new alternative into a missing folder
    // succeeds.
    File path = file.getParentFile();
		if (!path.exists())
			path.mkdirs();
    return writeXMLFile(doc, file);
  }
  
  /**
   * Rebuilds the alternative from a saved document. Modified events are suppressed while the
   * setters run. Any RuntimeException, such as a bad enum value or number, is logged and rethrown.
   * isGriddedPrecipMethod and isSnowMeltAlt are called during loading, so the plugin must already
   * be set.
   */
  protected boolean loadDocument(Document doc)
  {
    try
    {
      // Suppressing modified events keeps the setters below from flagging the freshly loaded
      // alternative as changed.
      setIgnoreModifiedEvents(true);
      
      Element root = doc.getRootElement();
      
      // The description is cleared first so that a document without one does not keep the previous
      // text.
      setDescription("");
      
      XMLUtilities.loadNamedType(root, this);
      
      // The stored modification time is read now but applied at the very end, after all setters
      // have run.
      long modifiedTime = XMLUtilities.getChildElementAsLong(root, "LastModifiedTime", 0L);
      long computeTime = XMLUtilities.getChildElementAsLong(root, "LastComputeTime", 0L);
      setLastComputeTime(computeTime);

      _bufferTemperature = XMLUtilities.getChildElementAsBoolean(root, BUFFER_TEMPERATURE, false);

      String basinName = root.getChildText("BasinModelName");
      setBasinModelName(basinName);

      String metName = root.getChildText("MetModelName");
      setMetModelName(metName);
			
    	// Falls back to the element name "ZoneConfigurationName" when PRECIP_ZONE_CONFIG is
    	// absent.
    	String zoneConfigName = root.getChildText(PRECIP_ZONE_CONFIG);
      if (zoneConfigName == null)
			{
        zoneConfigName = root.getChildText("ZoneConfigurationName");
      }
      setPrecipZoneConfigName(zoneConfigName);

			zoneConfigName = root.getChildText(TEMP_ZONE_CONFIG);
    	setTemperatureZoneConfigName(zoneConfigName);

    	// Without a TimeSpecification element, the interval settings keep their defaults.
    	Element timeSpec = root.getChild("TimeSpecification");
      if (timeSpec != null)
      {
        boolean isRelative = XMLUtilities.getChildElementAsBoolean(timeSpec, "IsRelativeTime", true);
        setIsRelativeTime(isRelative);

        if (!isRelativeTime())
        {
          String timeString = timeSpec.getChildText("StartTime");
          HecTime startTime = new HecTime(timeString);
          setStartTime(startTime);
        }
        
        // The interval count defaults to 1. The increment is minutes only for "MINUTE" in any
        // letter case, and otherwise hours (type 2).
        Element element = timeSpec.getChild("TimeInterval");
        int interval = XMLUtilities.getAttributeValueAsInt(element, "number", 1);
        String incrementString = element.getAttributeValue("increment");
        int incrementType = 2;
        if (incrementString.equalsIgnoreCase("MINUTE"))
        {
          incrementType = 1;
        }
        setTimeInterval(interval, incrementType);
        
        element = timeSpec.getChild("FuturePrecipitationDuration");
        interval = XMLUtilities.getAttributeValueAsInt(element, "number", 1);
        incrementString = element.getAttributeValue("increment");
        incrementType = 2;
        if (incrementString.equalsIgnoreCase("MINUTE"))
        {
          incrementType = 1;
        }
        setFutPrecipDuration(interval, incrementType);
      }
      
      // Read before the transformation set names, because setPrecipTransformationName validates
      // against this type.
      String typeString = root.getChildText("ForecastPrecipType");
      if (typeString != null)
      {
        // valueOf throws for text that is not a constant name. The catch below logs and rethrows
        // that exception.
        setForecastPrecipType(ForecastPrecipType.valueOf(typeString));
      }

      {
        // A ForecastPrecipitationGridList element replaces the forecast group's specs with the
        // ones listed.
        Element gridListElement = root.getChild("ForecastPrecipitationGridList");
        if (gridListElement != null)
        {
          List<DataSourceSpec> gridList = getForecastPrecipGridList();
          gridList.clear();
          List<Element> elementList = gridListElement.getChildren("DataSourceSpec");
          for (Element tsElement : elementList)
          {
            DataSourceSpec tsSpec = new DataSourceSpec();
            tsSpec.loadData(tsElement);
            gridList.add(tsSpec);
          }
        }
      }
          
      // Applies the single forecast file and pathname to every existing forecast spec.
      // DataSourceGroup elements are loaded afterwards into the same group objects.
      Element forecastGrid = root.getChild("ForecastPrecipGrid");
      if (forecastGrid != null)
      {
        Element element = forecastGrid.getChild(DSS_FILE_NAME);
        if (element != null)
        {
          String dssFileName = element.getText();
          element = forecastGrid.getChild(DSS_PATH_NAME);
          if (element != null)
          {
            String dssPathname = element.getText();
            DSSIdentifier dssId = new DSSIdentifier(dssFileName, dssPathname);
            setForecastPrecipGridDSSIdentifier(dssId);
          }
        }
      }
      
      // Double.parseDouble throws on malformed text, which ends the load through the rethrow
      // below.
      Element multiplierElement = root.getChild("ForecastMultiplier");
      if (multiplierElement != null)
      {
        double multiplier = Double.parseDouble(multiplierElement.getText());
        setQpfMultFactor(multiplier);
      }

      Element incrementElement = root.getChild("ForecastIncrement");
      if (incrementElement != null)
      {
        double increment = Double.parseDouble(incrementElement.getText());
        setTempConstIncrement(increment);
      }

      // The named set is preferred. The numeric "DisaggregationSetId" is consulted only when no
      // name element exists.
      Element element = root.getChild(PRECIP_TRANSFORM_SET_NAME);
      if (element != null)
      {
        setPrecipTransformationName(element.getText());
      }
      else
      {
        element = root.getChild("DisaggregationSetId"); // deprecated
        if (element != null)
        {
          int setId = Integer.parseInt(element.getText());
          setQpfDistributionSetId(setId);
        }
      }

      element = root.getChild(TEMP_TRANSFORM_SET_NAME);
      if (element != null)
      {
        setTemperatureTransformationName(element.getText());
      }
      
      // Each group element is matched to an existing group by type and name, or a new group is
      // created and added. The element's data is then loaded into that group.
      List<Element> groupElementList = root.getChildren("DataSourceGroup");
      for (Element groupElement : groupElementList)
      {
        String type = groupElement.getAttributeValue("type");
        if (type != null)
        {
          DataSourceGroupType groupType = DataSourceGroupType.fromString(type);
          String groupName = groupElement.getAttributeValue("name");
          // Groups are matched by the element's name attribute. The loaded flag is still false
          // here, so this lookup does not trigger the plugin auto-fill.
          DataSourceGroup group = getDataSourceGroup(groupType, groupName);
          if (group == null)
          {
            group = createDataSourceGroup(groupType, groupName);
            addDataSourceGroup(group);
          }
          group.loadData(groupElement);
        }
      }
      
      // Each specifier is keyed by the zone name it loaded, and replaces any earlier entry with
      // the same key.
      List<Element> precipSpecList = root.getChildren("PrecipSpecifier");
      for (Element precipSpecElement : precipSpecList)
      {
        ZonePrecipSpecifier precipSpec = new ZonePrecipSpecifier(this);
        precipSpec.loadData(precipSpecElement);
        _zonePrecipTable.put(precipSpec.getZoneName(), precipSpec);
      }
      
      // For non-gridded methods, the gage list is first synced with the plugin. If the document
      // lists gages, that list is replaced entirely by the document's gages.
      if (! isGriddedPrecipMethod())
      {
        List<PrecipGage> gageList = getPrecipGageList(true);
        List<Element> gageElementList = root.getChildren("PrecipitationGage");

        // When the document has no gage elements, the plugin-synced list is kept as it is.
        if (gageElementList != null && !gageElementList.isEmpty())
        {
          gageList.clear();
          for (Element gageElement : gageElementList)
          {
            PrecipGage gage = new PrecipGage();
            String name = gageElement.getAttributeValue("name");
            gage.setName(name);
            element = gageElement.getChild("DataSourceSpec");
            if (element != null)
              gage.getDataSource().loadData(element);
            gageList.add(gage);
          }
        }
      }
      
      {
        // Replaces the observed grid specs when the list element is present. For a non-gridded
        // method, the list is detached and the entries are dropped.
        Element gridListElement = root.getChild("ObservedPrecipitationGridList");
        if (gridListElement != null)
        {
          List<DataSourceSpec> gridList = getObservedPrecipGridList();
          gridList.clear();
          List<Element> elementList = gridListElement.getChildren("DataSourceSpec");
          for (Element sourceElement : elementList)
          {
            DataSourceSpec dataSource = new DataSourceSpec();
            dataSource.loadData(sourceElement);
            gridList.add(dataSource);
          }
        }
      }
      
      // Applies the single observed file and pathname to the first observed spec, creating it if
      // needed.
      Element observedGrid = root.getChild("ObservedPrecipGrid");
      if (observedGrid != null)
      {
        Element ele = observedGrid.getChild(DSS_FILE_NAME);
        if (null != ele)
        {
          String dssFileName = ele.getText();
          ele = observedGrid.getChild(DSS_PATH_NAME);
          if (null != ele)
          {
            String dssPathname = ele.getText();
            DSSIdentifier dssId = new DSSIdentifier(dssFileName, dssPathname);
            setObservedPrecipGridDSSIdentifier(dssId);
          }
        }
      }
      
    	// Observed specifiers are keyed by their loaded zone name, like the forecast ones.
    	List<Element> obsPrecipSpecList = root.getChildren("ObsPrecipSpecifier");
      for (Element precipSpecElement : obsPrecipSpecList)
      {
        ZoneObsPrecipSpecifier precipSpec = new ZoneObsPrecipSpecifier(this);
        precipSpec.loadData(precipSpecElement);
        _zoneObsPrecipTable.put(precipSpec.getZoneName(), precipSpec);
      }
      
      // Read when present. saveData does not write this element.
      Element observedTempGrid = root.getChild("ObservedTempGrid");
      if (observedTempGrid != null)
      {
        Element ele = observedTempGrid.getChild(DSS_FILE_NAME);
        if (null != ele)
        {
          String dssFileName = ele.getText();
          ele = observedTempGrid.getChild(DSS_PATH_NAME);
          if (null != ele)
          {
            String dssPathname = ele.getText();
            DSSIdentifier dssId = new DSSIdentifier(dssFileName, dssPathname);
            setObservedTempGridDSSIdentifier(dssId);
          }
        }
      }

      // Data filling options are read from the same root element that save wrote them to.
      _dataFillingOptions.read(root);
      
      // Snowmelt data is loaded only when the plugin reports an active snow method.
      if (isSnowMeltAlt())
      {
        getSnowMeltOptions().loadData(root);
      }

      // Only now does getDataSourceGroup start filling blank observed groups from the plugin.
      setLoaded(true);
      
      // Applied last so that the timestamp from the file is the one that remains.
      setLastModifiedTime(modifiedTime);
    
      setIgnoreModifiedEvents(false);
      return true;      
    }
    catch (RuntimeException e)
    {
      Logger.getLogger(MfpPlugin.class.getName()).log(Level.SEVERE, "Unable to load alternative", e);
      setIgnoreModifiedEvents(false);
      throw e;
    }
  }
  
  /**
   * Reads only the root's "Name" attribute. It returns "" when the document cannot be loaded or
   * has no such attribute.
   */
  public static String getAlternativeName(RmaFile file)
  {
    String name = "";
    Document doc = XMLUtilities.loadDocument(file);
    if (doc != null)
    {
      Element root = doc.getRootElement();
      name = root.getAttributeValue("Name", "");
    }
    return name;
  }

  @Deprecated
  protected double getSnowParameter(String parameterName, ComputeOptions computeOptions)
  {    
    return mfp().getSnowParameter(getName(), getMetModelName(), parameterName, computeOptions);
  }
  
  protected String getSnowGridName(String gridType)
  {
    return mfp().getSnowGridName(getName(), getMetModelName(), gridType, getComputeOptions());
  }
  
  protected DssRecordSpec getGridDefintion(String gridType, String gridName)
  {
    return mfp().getGridDefinition(getName(), gridType, gridName, getComputeOptions());
  }

  /**
   * Builds the DataLocation list of every input the alternative reads. It covers observed
   * precipitation (grid or gages), forecast precipitation by type and, for snowmelt, observed and
   * forecast air temperature. Grid locations get D and E parts for the current day, and names come
   * from the specs so that setDataLocations can map them back.
   */
  public List<DataLocation> getInputDataLocations(ModelAlternative modelAlt)
  {
    List<DataLocation> locationList = new ArrayList<DataLocation>();
    
    // Precip
    if (isGriddedPrecipMethod())
    {
      // The precip method is gridded here, so this group getter does not return null.
      DataSourceGroup gridGroup = getObservedPrecipGridGroup();
      DataSourceSpec gridSource = gridGroup.getDataSource(0);
      if (null != gridSource)
      {
        DataLocation dl = (DataLocation)gridSource.getDataLocation().clone();
        // The group name is set on the spec before buildLocationName runs.
        gridSource.setGroupName(gridGroup.getFullName());
        dl.setName(gridSource.buildLocationName());
        dl.setModelAlternative(modelAlt);
        DSSPathname pathname = new DSSPathname(gridSource.getPathname());

        // The period length is the alternative's time interval in minutes.
        int timeStep = getTimeIntervalMinutes();
        HecTime time = new HecTime(11);
        time.setCurrent();
        time.setTime("0000");
        // The D part is today at 0000, shown as start of day. The E part is that time plus the
        // step, shown with the opposite flag. Example: a 60-minute step gives today 0000 to today
        // 0100.
        time.showTimeAsBeginningOfDay(true);
        pathname.setDPart(time.date(4) + ":" + time.getTime(false));
        time.addMinutes(timeStep);
        time.showTimeAsBeginningOfDay(false);
        pathname.setEPart(time.date(4) + ":" + time.getTime(false));
        
        dl.setDssPath(pathname.pathname());
        locationList.add(dl);
      }
    }
    else
    {
      // One location per gage, after syncing the gage list with the plugin. Each clones the gage's
      // own data location.
      List<PrecipGage> precipGageList = getPrecipGageList(true);
      for (PrecipGage gage : precipGageList)
      {
        DataLocation dl = (DataLocation)gage.getDataSource().getDataLocation().clone();
        
        // Gage groups are found by gage name. A group created here when missing is not added to
        // the alternative's group list.
        DataSourceGroup gageGroup = getDataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GAGE, gage.getName());
        if (gageGroup == null)
        {
          gageGroup = new DataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GAGE, gage.getName());
          DataSourceSpec dataSource = new DataSourceSpec();
          gageGroup.addDataSource(dataSource);
        }
        // Ensures the group has a spec at index 0 to take the location.
        if (gageGroup.getSize() == 0)
        {
          DataSourceSpec dataSource = new DataSourceSpec();
          gageGroup.addDataSource(dataSource);
        }
        DataSourceSpec gageSource = gageGroup.getDataSource(0);
        if (gageSource != null)
        {
          gageSource.setGroupName(gageGroup.getFullName());
          // The spec now holds the cloned location, which is then named from the spec and tied to
          // this alternative and model alternative.
          gageSource.setDataLocation(dl);
          dl.setName(gageSource.buildLocationName());
          
          dl.setAlternativeName(getName());
          dl.setModelAlternative(modelAlt);
          
        }
        locationList.add(dl);
      }
    }
    // Forecast inputs depend on the precip type. Manual entry adds nothing.
    switch (getForecastPrecipType())
    {
    case GRID_QPF:
    {
      // Each forecast grid spec becomes its own location, using its own interval for the E part.
      DataSourceGroup gridGroup = getForecastPrecipGridGroup();
      for (DataSourceSpec gridSource : gridGroup)
      {
        DataLocation dl = (DataLocation)gridSource.getDataLocation().clone();
        gridSource.setGroupName(gridGroup.getFullName());
        dl.setName(gridSource.buildLocationName());
        dl.setModelAlternative(modelAlt);
        DSSPathname pathname = new DSSPathname(gridSource.getPathname());
        // Specs whose pathname has empty A, B, C and F parts are skipped, such as the unset
        // default slots.
        if (pathname.aPart().isEmpty() && pathname.bPart().isEmpty() && pathname.cPart().isEmpty() &&
            pathname.fPart().isEmpty())
        {
          continue;
        }
        int timeStep = gridSource.getTimeInterval();
        HecTime time = new HecTime(11);
        time.setCurrent();
        time.setTime("0000");
        time.showTimeAsBeginningOfDay(true);
        pathname.setDPart(time.date(4) + ":" + time.getTime(false));
        time.addMinutes(timeStep);
        time.showTimeAsBeginningOfDay(false);
        pathname.setEPart(time.date(4) + ":" + time.getTime(false));
        
        dl.setDssPath(pathname.pathname());
        locationList.add(dl);
      }
    }
      break;
    case MANUAL_ENTRY:
    {
    }
      break;
    case POINT_QPF:
    {
    	// One time-series location per zone, named after the zone and using the DSS path of the
    	// zone's specifier. This may first rebuild the zone table.
    	List<IZoneSpecifier> zonePrecipList = getZonePrecipList();
      for (IZoneSpecifier zps : zonePrecipList)
      {
      	DataLocation dl = new DataLocation();
      	dl.setModelAlternative(modelAlt);
        dl.setName(zps.getZoneName());
        dl.setParameter("Precipitation");
      	dl.setType(DataLocationType.TIME_SERIES);
      	DSSIdentifier id = zps.getDSSIdentifier();
     		dl.setDssPath(id.getDSSPath());
      	locationList.add(dl);
      }
    }
      break;
    default:
      // An unknown forecast precip type is detected
      System.out.println("Program Error: Unknown forecast precipitation type in MfpAlternative.getInputDataLocations()");
      break;
    }
    // Temperature inputs are added only for snowmelt alternatives and come from the snowmelt
    // options' groups, not the alternative's own groups.
    if (isSnowMeltAlt())
    {
      SnowMeltOptions smo = getSnowMeltOptions();
      
      // Observed Temp
      DataSourceGroup gridGroup = smo.getObservedAirTempGridGroup();
      // Only the first observed temperature spec is used.
      DataSourceSpec gridSource = gridGroup.getDataSource(0);
      if (null != gridSource)
      {
        DataLocation dl = (DataLocation)gridSource.getDataLocation().clone();
        gridSource.setGroupName(gridGroup.getFullName());
        dl.setName(gridSource.buildLocationName());
        dl.setModelAlternative(modelAlt);
        DSSPathname pathname = new DSSPathname(gridSource.getPathname());

        HecTime time = new HecTime(11);
        time.setCurrent();
        time.setTime("0000");
        // Observed temperature is treated as instantaneous: the D part is today 0000 and the E
        // part is a blank.
        time.showTimeAsBeginningOfDay(false);
        pathname.setDPart(time.date(4) + ":" + time.getTime(false));
        pathname.setEPart(" ");
        
        dl.setDssPath(pathname.pathname());
        locationList.add(dl);
      }
      
      // Forecast temperature inputs follow the snowmelt options' type. Manual entry adds nothing.
      switch (smo.getForecastTemperatureType())
      {
      case GRIDDED:
      {
        // With min/max temperature, exactly two grid locations are added under the fixed names.
        // setDataLocations maps them back by those prefixes.
        if (smo.useMinMaxTemperature())
        {
          DataSourceSpec dataSource = smo.getMinimumTemperatureGrid();
          DataLocation dl = new DataLocation();
          dl.setModelAlternative(modelAlt);
          dl.setName(MINIMUM_AIRTEMP_GRID);
          dl.setParameter("Air Temperature");
          dl.setType(DataLocationType.GRID);
          dl.setDssPath(dataSource.getPathname());
          locationList.add(dl);
          
          dataSource = smo.getMaximumTemperatureGrid();
          dl = new DataLocation();
          dl.setModelAlternative(modelAlt);
          dl.setName(MAXIMUM_AIRTEMP_GRID);
          dl.setParameter("Air Temperature");
          dl.setType(DataLocationType.GRID);
          dl.setDssPath(dataSource.getPathname());
          locationList.add(dl);
        }
        else
        {
          // Otherwise each forecast temperature spec becomes a grid location named from its spec.
          DataSourceGroup airTempGroup = smo.getForecastAirTempGridGroup();
          List<DataSourceSpec> airTempridList = airTempGroup.getDataSourceList();
          for (DataSourceSpec dataSource : airTempridList)
          {
            dataSource.setGroupName(airTempGroup.getFullName());
            DataLocation dl = new DataLocation();
            dl.setModelAlternative(modelAlt);
            dl.setName(dataSource.buildLocationName());
            dl.setParameter("Air Temperature");
            dl.setType(DataLocationType.GRID);

            int timeInterval = dataSource.getTimeInterval();
            // Intervals over 60 minutes are treated as period data with an E part. 60 minutes or
            // less is instantaneous. Example: 15 gives a blank E part, and 360 gives an E part 360
            // minutes after today 0000.
            boolean isPeriodData = timeInterval > 60;
            DSSPathname pathname = new DSSPathname(dataSource.getPathname());
            
            HecTime time = new HecTime(11);
            time.setCurrent();
            time.setTime("0000");
            time.showTimeAsBeginningOfDay(isPeriodData);
            pathname.setDPart(time.date(4) + ":" + time.getTime(false));
            if (isPeriodData)
            {
              time.addMinutes(timeInterval);
              time.showTimeAsBeginningOfDay(false);
              pathname.setEPart(time.date(4) + ":" + time.getTime(false));
            }
            else
            {
              pathname.setEPart(" ");
            }
            dl.setDssPath(pathname.pathname());
            locationList.add(dl);
          }
        }
      }
        break;
      case MANUAL_ENTRY:
      {
      }
        break;
      // Point time series: per zone, either two min/max locations named prefix + " - " + zone, or
      // one location per time series named after the zone.
      case POINT_TS:
      {
        Map<String, ZoneTemperatureSpecifier> zoneTemperatureTable = smo.getZoneTemperatureTable();
        Set<String> zoneNameSet = zoneTemperatureTable.keySet();
        boolean useMinMaxTemp = smo.useMinMaxTemperature();
        for (String zoneName : zoneNameSet)
        {
          ZoneTemperatureSpecifier temperatureSpec = zoneTemperatureTable.get(zoneName);
          // The key set comes from the snowmelt options' table, so zones missing there produce no
          // locations.
          if (useMinMaxTemp)
          {
            MinMaxTemperature minMaxTemp = temperatureSpec.getMinMaxTemperature();
            DataSourceSpec dataSource = minMaxTemp.getMinimumTemperatureSpec();
            DataLocation dl = new DataLocation();
            dl.setModelAlternative(modelAlt);
            dl.setName(MINIMUM_AIRTEMP_GAGE + " - " + zoneName);
            dl.setParameter("Air Temperature");
            dl.setType(DataLocationType.TIME_SERIES);
            dl.setDssPath(dataSource.getPathname());
            locationList.add(dl);
            
            dataSource = minMaxTemp.getMaximumTemperatureSpec();
            dl = new DataLocation();
            dl.setModelAlternative(modelAlt);
            dl.setName(MAXIMUM_AIRTEMP_GAGE + " - " + zoneName);
            dl.setParameter("Air Temperature");
            dl.setType(DataLocationType.TIME_SERIES);
            dl.setDssPath(dataSource.getPathname());
            locationList.add(dl);
          }
          else
          {
            List<DataSourceSpec> tsList = temperatureSpec.getTempTimeSeriesList();
            for (DataSourceSpec dataSource : tsList)
            {
              DataLocation dl = new DataLocation();
              dl.setModelAlternative(modelAlt);
              dl.setName(zoneName);
              dl.setParameter("Air Temperature");
              dl.setType(DataLocationType.TIME_SERIES);
              dl.setDssPath(dataSource.getPathname());
              locationList.add(dl);
            }
          }
        }
      }
        break;
      default:
        // An unknown forecast temperature type is detected
        System.out.println("Program Error: Unknown forecast precipitation type in MfpAlternative.getInputDataLocations()");
        break;
      }
    }
    return locationList;
  }
  
  /**
   * Maps incoming locations back onto specs by parameter and name prefix, replacing each matching
   * spec's location. It returns false at the first unrecognised name, and locations already
   * handled stay applied. Parameters other than precipitation and air temperature are ignored.
   */
  public boolean setDataLocations(List<DataLocation> dataLocationList)
  {
    for (DataLocation dataLocation : dataLocationList)
    {
      // getParameter must not return null.
      if (dataLocation.getParameter().equals("Precipitation"))
      {
        String dataLocationName = dataLocation.getName(); 
        // The observed grid check comes first. Each later prefix is tested only when the earlier
        // ones fail.
        if (dataLocationName.startsWith(OBSERVED_PRECIP_GRID))
        {
          DataSourceGroup gridGroup = getObservedPrecipGridGroup();
          for (DataSourceSpec dataSource : gridGroup)
          {
            if (dataSource.buildLocationName().equals(dataLocationName))
            {
              dataSource.setDataLocation(dataLocation);
            }
          }
        }
        else if (dataLocationName.startsWith(FORECAST_PRECIP_GRID))
        {
          DataSourceGroup gridGroup = getForecastPrecipGridGroup();
          for (DataSourceSpec dataSource : gridGroup)
          {
            if (dataSource.buildLocationName().equals(dataLocationName))
            {
              dataSource.setDataLocation(dataLocation);
              break;
            }
          }
        }
        else if (dataLocationName.startsWith(OBSERVED_PRECIP_GAGE))
        {
          // The gage name is the text after the prefix, cut before the first "(" when one appears
          // after position 0, then trimmed. Example: " North (x)" gives "North". Without a "(" the
          // text is not trimmed.
          String name = dataLocationName.substring(OBSERVED_PRECIP_GAGE.length());
          // An index of 0 or -1 leaves the name as it is.
          int index = name.indexOf("(");
          if (index > 0)
          {
            name = name.substring(0, index).trim();
          }
          DataSourceGroup gageGroup = getDataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GAGE, name);
          if (gageGroup != null)
          {
            for (DataSourceSpec dataSource : gageGroup)
            {
              if (dataSource.buildLocationName().equals(dataLocationName))
              {
                dataSource.setDataLocation(dataLocation);
                break;
              }
            }
          }
          else
          {
            // An unknown gage gets a new group holding a single spec with this location, added to
            // the alternative's group list.
            gageGroup = new DataSourceGroup(DataSourceGroupType.OBSERVED_PRECIP_GAGE, name);
            DataSourceSpec dataSource = new DataSourceSpec();
            dataSource.setDataLocation(dataLocation);
            gageGroup.addDataSource(dataSource);
            addDataSourceGroup(gageGroup);
          }
        }
        else
        {
          mfp().writeErrorMessage("Unknown Precipitation Data Location Name in MfpAlternative.setDataLocations: " + dataLocationName);
          return false;
        }
      }
      else if (dataLocation.getParameter().equals("Air Temperature"))
      {
        // Temperature locations always work on the snowmelt options, creating them if needed.
        SnowMeltOptions smo = getSnowMeltOptions();
        String dataLocationName = dataLocation.getName(); 
        if (dataLocationName.startsWith(OBSERVED_AIRTEMP_GRID))
        {
          DataSourceGroup gridGroup = smo.getObservedAirTempGridGroup();
          for (DataSourceSpec dataSource : gridGroup)
          {
            if (dataSource.buildLocationName().equals(dataLocationName))
            {
              dataSource.setDataLocation(dataLocation);
            }
          }
        }
        else if (dataLocationName.startsWith(FORECAST_AIRTEMP_GRID))
        {
          DataSourceGroup gridGroup = smo.getForecastAirTempGridGroup();
          for (DataSourceSpec dataSource : gridGroup)
          {
            if (dataSource.buildLocationName().equals(dataLocationName))
            {
              dataSource.setDataLocation(dataLocation);
            }
          }
        }
        else if (dataLocationName.startsWith(MINIMUM_AIRTEMP_GRID))
        {
          DataSourceSpec dataSource = smo.getMinimumTemperatureGrid();
          dataSource.setDataLocation(dataLocation);
        }
        else if (dataLocationName.startsWith(MAXIMUM_AIRTEMP_GRID))
        {
          DataSourceSpec dataSource = smo.getMaximumTemperatureGrid();
          dataSource.setDataLocation(dataLocation);
        }
        else if (dataLocationName.startsWith(MINIMUM_AIRTEMP_GAGE))
        {
          // The zone name follows the prefix and the 3-character " - " separator. Example:
          // "Minimum Air Temp Gage - Upper" starts the zone at 21 + 3 = 24, giving "Upper".
          int startIndex = MINIMUM_AIRTEMP_GAGE.length() + 3;
          String zoneName = dataLocationName.substring(startIndex);
          ZoneTemperatureSpecifier tempSpecifier = smo.getZoneTemperature(zoneName);
          if (tempSpecifier != null)
          {
            DataSourceSpec dataSource = tempSpecifier.getMinMaxTemperature().getMinimumTemperatureSpec();
            dataSource.setDataLocation(dataLocation);
          }
        }
        else if (dataLocationName.startsWith(MAXIMUM_AIRTEMP_GAGE))
        {
          int startIndex = MAXIMUM_AIRTEMP_GAGE.length() + 3;
          String zoneName = dataLocationName.substring(startIndex);
          ZoneTemperatureSpecifier tempSpecifier = smo.getZoneTemperature(zoneName);
          if (tempSpecifier != null)
          {
            DataSourceSpec dataSource = tempSpecifier.getMinMaxTemperature().getMaximumTemperatureSpec();
            dataSource.setDataLocation(dataLocation);
          }
        }
        else
        {
          mfp().writeErrorMessage("Unknown Air Temperature Data Location Name in MfpAlternative.setDataLocations: " + dataLocationName);
          return false;
        }
      }
    }
    return true;
  }
  
  public void setForecastTemperatureType(ForecastTemperatureType tempType)
  {
    _forecastTempType = tempType;
  }
  
  public ForecastTemperatureType getForecastTemperatureType()
  {
    return _forecastTempType;
  }
  
  /**
   * Picks default units for the four names "Fcst Precip", "Obs Precip", "Fcst Temp" and "Obs
   * Temp". Unit system 2 gets millimetres and degrees Celsius, and any other system gets inches
   * and degrees Fahrenheit. Other names give null.
   */
  public String getDefaultUnits(String name)
  {
    // 2 is the metric case. Every other value from getUnitSystem, including the fallback 0, takes
    // the English branch.
    if (getUnitSystem() == 2)
    {
      if ("Fcst Precip".equals(name) || "Obs Precip".equals(name))
        return Units.getBestMatch("mm");
      else if ("Fcst Temp".equals(name) || "Obs Temp".equals(name))
        return Units.getBestMatch("degc");
    }
    else
    {
    	if ("Fcst Precip".equals(name) || "Obs Precip".equals(name))
        return Units.getBestMatch("inches");
      else if ("Fcst Temp".equals(name) || "Obs Temp".equals(name))
        return Units.getBestMatch("degf");
    }
    return null;
  } 

  public DataFillingOptions getDataFillingOptions()
  {
    return _dataFillingOptions;
  }
  
	public void setBufferTemperature(boolean selected)
	{
    _bufferTemperature = selected;
  }
  
	public boolean getBufferTemperature()
	{
    return _bufferTemperature;
  }
}
