/*
 * Holds settings gathered for one MFP-HMS run so that later steps can read them without parsing
 * again. These are the precipitation method and its DSS spec, the snow method and grid name, zone
 * configuration names and objects, grid definitions, met-model subbasin names, the grid cell file
 * name, snow parameters and gage information. Scalars and lists sit in plain fields that are
 * stored and returned as given, while zone configurations, grid definitions and snow parameters
 * sit in maps that return null for a key never added. The class fills in nothing itself, so each
 * plain getter returns null until its setter has been called.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains the collection of MFP-HMS settings which are extracted
 * and cached.  It is constructed from the DSS and the HMS *.basin file and other
 * "extended" property information.
 *
 */
public class HmsSettingsCache {

    // This is the meteorological generation method.  Could be
    // either 'Meteorological Model' or else some explicit 'SWE', 'Cold Content' etc grids.
    // String will be equal to:
    //      'Meteorological Model' if Meteorological Model approach requested.
    //      '<grid type>' if grids are available and should be used (e.g. 'SWE')
    private String _precipMethod = null;

    // This is the DssRecordSpec containing name and hec-dss pathname for gridded precip data;
    // contained within the Basin's MetManager or projectMeteorologicModels child.
    private DssRecordSpec _precipGridSpecs = null;

    // This is the name of the snow grid definition from the HMS RunConfiguration.
    private String _snowGridName = null;

    // This is the names of the zone configurations that come from the Zonal precipitation,
    // indexed by 'subbasin' key.  TODO: Use the zone configuration that is TELESCOPED if multiple (?)
    private String[] _zoneConfigNames = null;

    // This is a map of zone configurations indexed by zone config name (i.e. 'BASIN', SUBBASIN-*').
    private Map<String, ZoneConfig> _zoneConfig = new HashMap<>();

    // This is a cache of the snow grid-specific DssRecordSpecs along
    //   with a grid name for hydrologic grids in the MFP-HMS Run.
    //   Uses <type> + '_' + <grid-name> as the key.
    private Map<String, DssRecordSpec> _gridDefs = new HashMap<>();

    // The snow method.
    private String _snowMethod = null;

    // The list of subbasin names for MetModel configuration.
    private List<String> _metModelSubbasinNames = null;

    // The grid cell file name from the meteorologic model.
    private String _gridCellFileName = null;

    // A cache of the snow parameters used by ECHO templates.
    private Map<String, Double> _snowParameter = new HashMap<>();


    /**
     * Holds the list passed to setPrecipGageInfo by reference, and is null until then.
     */
    private List<MfpGageInfo> _gageInfo;

    ///// ACCESSOR METHODS /////
    public void setPrecipMethod(String method) {
        // Stores only the method string; the overload taking a DssRecordSpec sets the spec that
        // getPrecipGridSpecs returns instead.
        this._precipMethod = method;
    }

    public String getPrecipMethod() {
        return this._precipMethod;
    }

    /**
     * Retrieve the DssRecordSpec object describing the precipitation data.
     *
     * @return
     */
    public DssRecordSpec getPrecipGridSpecs() {
        return _precipGridSpecs;
    }

    /**
     * Set the DssRecordSpec of the precipitation for this run.
     *
     * @param specs
     */
    public void setPrecipMethod(DssRecordSpec specs) {
        // This overload sets only the precipitation grid spec and leaves the method string
        // returned by getPrecipMethod untouched.
        _precipGridSpecs = specs;
    }

    /**
     * Returns the name of the snow grid Configuration as specified in the HMS RunConfiguration.
     *
     * @return String
     */
    public String getSnowGridName() {
        return _snowGridName;
    }

    /**
     * Sets the name of the snow grid configuration from the HMS RunConfiguration.
     *
     * @param snowGridName
     */
    public void setSnowGridName(String snowGridName) {
        this._snowGridName = snowGridName;
    }

    /**
     * Retrieve the zone configuration name returned indexed by the subbasin key.
     *
     * @return String
     */
    public String[] getZoneConfigurationNames() {
        // The array itself is returned, so changes made by one caller are seen by later callers.
        return _zoneConfigNames;
    }

    /**
     * Sets the zone configuration names.
     *
     * @param zoneConfigNames
     */
    public void setZoneConfigurationNames(String[] zoneConfigNames) {
        this._zoneConfigNames = zoneConfigNames;
    }

    /**
     * Returns a specific zone configuration indexed by the name (i.e. BASIN
     * or SUBBASIN-*).
     *
     * @param name
     * @return
     */
    public ZoneConfig getZoneConfiguration(String name) {
        return _zoneConfig.get(name);
    }

    /**
     * Adds the specific zone configuration indexed by the name (i.e. BASIN
     * or SUBBASIN-*).
     */
    public void addZoneConfiguration(String name, ZoneConfig zoneConfig) {
        // Adding under an existing name replaces the earlier configuration.
        _zoneConfig.put(name, zoneConfig);
    }

    /**
     * Returns the parameters of the DSS grid that was used by MFP-HMS run or null if not defined.
     *
     * @param gridType
     * @return
     */
    public DssRecordSpec getGridDefinition(String gridType, String gridName) {
        // Looks up by the combined key from getGridDefKey, so type and name must match what was
        // added exactly, including case.
        return _gridDefs.get(getGridDefKey(gridType, gridName));
    }

    /**
     * Adds the specified grid definition to the cache
     *
     * @param gridType
     * @param gridName
     * @param spec
     */
    public void addGridDefinition(String gridType, String gridName, DssRecordSpec spec) {
        // A later spec for the same type and name replaces the earlier one.
        _gridDefs.put(getGridDefKey(gridType, gridName), spec);
    }

    /**
     * Creates a key to be uses for getting and saving definitions.
     * @param type
     * @param name
     * @return
     */
    private static String getGridDefKey(String type, String name) {
        // Joins type and name with an underscore: "SWE" and "Grid1" give "SWE_Grid1". A null part
        // appears as "null", and pairs such as ("A_B", "C") and ("A", "B_C") give the same key.
        return type + '_' + name;
    }

    /**
     * Returns the name of the snow method used in the HMS MFP Run.  The snow methods is defined
     * in the RunConfigurations object in the HMS *.run file.
     * @return snowMethod
     */
	public String getSnowMethod() {
		return _snowMethod;
	}
    /**
     * Sets the name of the snow method used in the HMS MFP Run.  The snow methods is defined
     * in the RunConfigurations object in the HMS *.run file.
     * @param snowMethod
     */
	public void setSnowMethod(final String snowMethod) {
		_snowMethod = snowMethod;
	}

	/**
	 * Returns the cached list of metModel subbasin names.
	 * @return
	 */
	public List<String> getMetSubbasinNameList() {
		return _metModelSubbasinNames;
	}

	/**
	 * Sets the list of metModel subbasin names used in the MetModel.
	 * @param retval
	 */
	public void setMetSubbasinNameList(final List<String> retval) {
		// The list is kept as passed, not copied, so later changes to it by the caller show up
		// here.
		_metModelSubbasinNames = retval;
	}

	/**
	 * Returns the name of the most recently used grid cell data file used in the metModel.
	 * @return
	 */
	public String getGridCellFileName() {
		return _gridCellFileName;
	}

	/**
	 * Sets the name of the grid cell file used in the metModel.
	 * @param retval
	 */
	public void setGridCellFileName(final String retval) {
		_gridCellFileName = retval;
	}

	/**
	 * Returns a specific snow parameter value indexed by parameter name.
	 * @param parameterName
	 * @return
	 */
	public Double getSnowParameter(String parameterName) {
		// Returns null for a name never set, so unboxing the result into a double needs a check
		// first.
		return _snowParameter.get(parameterName);
	}

	/**
	 * Sets the value of a named snow parameter for this HMS MFP run.
	 * Used to store MFP parameters used when generating ECHO templates.
	 * @param parameterName
	 * @param retval
	 */
	public void setSnowParameter(String parameterName, Double retval) {
		// A null value may be stored, and a repeated name replaces the earlier value.
		_snowParameter.put(parameterName, retval);
	}

	/**
	 * Returns list of precipitation gaged data info. Each mfpGageInfo hold information
	 *  on a gage. Gage data is used for convective storm event generation.
	 * @return list of MfpGageInfo.
	 */
	public List<MfpGageInfo> getPrecipGageInfo() {
		// Returns the list held by reference, or null if none was set.
		return _gageInfo;
	}

	/**
	 * sets list of precipitation gaged data info. Each mfpGageInfo hold information
	 *  on a gage. Gage data is used for convective storm event generation.
	 * @param retval
	 */
	public void setPrecipGageInfo(List<MfpGageInfo> retval) {
		this._gageInfo = retval;
	}
}
