/*
 * Backs a four-column Swing table that links each upstream data location to a model alternative of
 * the current forecast run and to one of that model's output locations. Rows are DataLocation
 * objects supplied through setData or insertDataLocation. getValueAt works out the model and
 * location cells as they are read, and at times fills in a downstream location on the row while
 * doing so. setValueAt writes edits back onto the row objects. A forecast run must be set through
 * setCurrentForecastRun before model cells are read, and each plugin's output locations are cached
 * until the forecast, the run or the cache is reset.
 */
package hec2.rts.editors.modellinking;

import hec.heclib.dss.DSSPathname;

import client.RtsI18n;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Row order follows _data. Each column constant below indexes _headers and the switch statements
 * in getValueAt, setValueAt and isCellEditable.
 */
public class ModelLinkingModel extends AbstractRmaTableModel
{

    //	 columns
    public static final int NAME_COL = 0;
    public static final int PARAMETER_COL = 1;
    public static final int MODEL_COL = 2;
    public static final int LOC_PARAM_COL = 3;

    /**
     * Cache of plugin output locations, keyed as pluginName:alternativeName.
     * getOutputDataLocations fills it, and it is cleared whenever the forecast or the run changes.
     */
    private Map<String, List<DataLocation>> _outputDataLocations = new HashMap<String,
            List<DataLocation>>();
    /**
     * Row objects in display order. setData copies entries into this list rather than keeping the
     * caller's list.
     */
    private List<DataLocation> _data = new ArrayList<DataLocation>();
    private String _fpart;
    /**
     * Alternatives of the current run. A row's previous-model index is one-based into this list,
     * and the same zero-based position also addresses the run's program order items.
     */
    private List<ModelAlternative> _modelAlts;
    private Forecast _currentForecast;
    private ForecastRun _currentForecastRun;
    /**
     * When true, isCellEditable refuses edits in every column.
     */
    private boolean _hasDynamicLinkages;
    /**
     * Scratch pathname shared by several methods. Each use sets a full pathname before reading its
     * F part.
     */
    private DSSPathname _tempPathname = new DSSPathname();

    /**
     * Header text in column-constant order, looked up from the localisation bundle once, when the
     * class loads.
     */
    static public final String _headers[] =
    {
        RtsI18n.getI18n("ModelLinkingEditor.Header.Location").getText(),
        RtsI18n.getI18n("ModelLinkingEditor.Header.Parameter").getText(),
        RtsI18n.getI18n("ModelLinkingEditor.Header.ModelToLink").getText(),
        RtsI18n.getI18n("ModelLinkingEditor.Header.LocationParameter").getText()
    };

    ModelLinkingModel()
    {
        super();
        m_columnNames = _headers;
    }

    public String getColumnName(int col)
    {
        return m_columnNames[col];
    }

    /**
     * Replaces all rows with the entries of data, and a null list just empties the table. A full
     * data-changed event fires in both cases.
     */
    public void setData(List<DataLocation> data)
    {
        _data.clear();
        if(data != null)
        {
            _data.addAll(data);
        }
        fireTableDataChanged();
    }

    /**
     * Returns null instead of throwing for an out-of-range row, and setDownstreamLocation relies
     * on this.
     */
    public DataLocation getDataLocationAt(int row)
    {
        DataLocation loc = null;
        if(row >= 0 && row < _data.size())
        {
            loc = _data.get(row);
        }
        return loc;
    }

    public int getRowCount()
    {
        return _data.size();
    }

    /**
     * Out-of-range cells yield null. The model cell yields a MatchedProgramOrderItem or
     * EXTRACT_LIST_OPTION. The location cell yields the downstream DataLocation, a DSS path string
     * or plain text.
     */
    public Object getValueAt(int row, int col)
    {
        Object rVal = null;
        if(row >= 0 && col >= 0 && row < _data.size() && col < m_columnNames.length)
        {
            DataLocation loc = _data.get(row);
            DataLocation downLoc = loc.getDownStreamLocation();
            int indx = -100;
            ModelAlternative alt = null;
            switch(col)
            {
                case(NAME_COL):
                    rVal = loc;
                    break;
                case (PARAMETER_COL):
                    rVal = loc.getParameter();
                    break;
                case(MODEL_COL):
                    // A stored index of -99 or less means no index was saved, so the alternative
                    // is found by its link name instead.
                    indx = loc.getPrevModelIndex();
                    if(indx <= -99)
                    {
                        String name = loc.getModelToLinkTo();
                        if(name == null)
                        {
                            rVal = ModelLinkingEditor.EXTRACT_LIST_OPTION;
                            break;
                        }

                        int len = _modelAlts.size();

						// Link names take the form program-alternative and are compared
						// case-insensitively. For example, program P with alternative Base matches
						// "p-base", and the alternative's list position becomes the index.
						indx = -1;
                        for(int k = 0; k < len; k++)
                        {
                            ModelAlternative ma = _modelAlts.get(k);
                            if(null != ma && name.equalsIgnoreCase(ma.getProgram().concat(
                                    "-").concat(ma.getName())))
                            {
                                alt = ma;
                                indx = k;
                                break;
                            }
                        }

                        // With no name match, the index comes from the downstream DSS path's F
                        // part: half its length minus one. A six-character F part gives 2, which
                        // is kept only if it falls inside the alternatives list.
                        if(indx == -1 && downLoc != null)
                        {
                            _tempPathname.setPathname(downLoc.getDssPath());
                            String fpart = _tempPathname.getFPart();
                            if(fpart != null && !fpart.isEmpty())
                            {
                                indx = fpart.length() / 2;
                                indx--;
                                if(indx < 0 || indx >= _modelAlts.size())
                                {
                                    indx = -1;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Stored indexes are one-based, so 3 means position 2. Values 0 and -1
                        // become negative here and show the extract option.
                        indx--;
                        if(indx < 0)
                        {
                            rVal = ModelLinkingEditor.EXTRACT_LIST_OPTION;
                            break;
                        }
                        // An index past the alternatives list leaves alt null, but the index can
                        // still address a program order item below.
                        if(indx < _modelAlts.size())
                        {
                            alt = _modelAlts.get(indx);
                        }
                    }
                    //downstream reverse engineer
                    if(downLoc == null && alt != null)
                    {
                        // When a row has a resolved alternative but no downstream location, it
                        // gets an empty one bound to that alternative during this read, and a
                        // cell-update event announces the change.
                        DataLocation createdDownLoc = new DataLocation(alt, null, null);
                        loc.setDownstreamLocation(createdDownLoc);
                        this.fireTableCellUpdated(row, col);
                    }


                    // The same position indexes the run's program order list. Outside that list
                    // the cell falls back to the extract option.
                    if(indx >= 0 && indx < _currentForecastRun.getProgramOrder()
                            .getProgramOrderItemList().size())
                    {
                        ProgramOrderItem poi = _currentForecastRun.getProgramOrder()
                                .getProgramOrderItemList().get(indx);
                        rVal = new MatchedProgramOrderItem(poi, alt);
                    }
                    else
                    {
                        rVal = ModelLinkingEditor.EXTRACT_LIST_OPTION;
                    }

                    break;
                case(LOC_PARAM_COL):

                    // Without a downstream location, the row's own DSS path string is shown.
                    if(null == downLoc)
                    {
                        rVal = loc.getDssPath();
                        break;//downloc is not set yet
                    }

                    // DSS-backed downstream locations, and those that already carry a path, are
                    // shown as they are.
                    if(downLoc instanceof DssDataLocation)
                    {
                        rVal = downLoc;
                        break;
                    }

                    if (null != downLoc && null != downLoc.getDssPath()) {
                        rVal = downLoc;
                        break;
                    }

                    String previousDSSPath = loc.getDssPath();
                    _tempPathname.setPathname(previousDSSPath);
                    String fpart = _tempPathname.getFPart();
                    // Otherwise the stored one-based index picks the alternative, and
                    // resolveLinkedAlternative is the fallback when the index is out of range. An
                    // index of zero or below skips the lookup and returns the downstream location
                    // unchanged.
                    indx = loc.getPrevModelIndex();
                    indx--;
                    if (indx > -1) {
                        alt = (indx < _modelAlts.size()) ? _modelAlts.get(indx) : null;
                        if (null == alt) {
                            alt = resolveLinkedAlternative(loc);
                        }

                        if (null == alt) {
                            rVal = downLoc.toString();
                            break;
                        }
                        else {
                            RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(alt.getProgram());
                            if (plugin != null) {
                                List<DataLocation> pathNames = this.getOutputDataLocations(plugin, alt);
                                // The output location whose DSS path matches the row's path apart
                                // from the F part is copied into the downstream location. Later
                                // reads then take the path-present branch above.
                                DataLocation foundLoc = getDataLocation(pathNames,loc);
                                if (foundLoc != null) {
                                    downLoc.setName(foundLoc.getName());
                                    downLoc.setParameter(foundLoc.getParameter());
                                    downLoc.setDssPath(foundLoc.getDssPath());

                                }
                            }
                        }
                    }

                    rVal = downLoc;
                    break;
            }
        }
        return rVal;
    }

    private ModelAlternative findAlternativeByFPart(String dssPath, int indx)
    {
        if (_modelAlts == null) {
            return null;
        }

        ModelAlternative modelAlt = null;
        if(indx >= _modelAlts.size() || indx <= -1)
            return modelAlt;

        _tempPathname.setPathname(dssPath);
        String fpart = _tempPathname.getFPart();
        if(fpart == null)
            return modelAlt;

        modelAlt = _modelAlts.get(indx);
        String altFpart = _currentForecastRun.getFPart(modelAlt);
        if(fpart.equalsIgnoreCase(altFpart))
            return modelAlt;

        int len = _modelAlts.size();
        for(int k = 0; k < len; k++)
        {
            modelAlt = _modelAlts.get(k);
            altFpart = _currentForecastRun.getFPart(modelAlt);
            if(fpart.equalsIgnoreCase(altFpart))
                return modelAlt;
        }

        modelAlt = null;
        return modelAlt;



    }

    /**
     * Returns the plugin's output locations for the alternative, with each DSS path's F part
     * replaced by the run's F part for that alternative. Compute options are built from the
     * current forecast only when the alternative has none, and are cleared when no forecast is
     * set. A null answer from the plugin is not cached, so the plugin is asked again on the next
     * call.
     */
    public List<DataLocation> getOutputDataLocations(RtsPlugin plugin,
                                                    ModelAlternative modelAlt)
    {
        if (modelAlt.getComputeOptions() == null && _currentForecast != null) {
            //set the compute options the first time output locations are requested
            ComputeOptions options = new hec2.rts.model.ComputeOptions();
            options.setSimulationName(_currentForecast.getName());
            options.setRunDirectory(_currentForecast.getForecastDirectory());
            options.setDssFilename(_currentForecast.getForecastDSSFilename());
            options.setFpart(_currentForecastRun.getFPart(modelAlt));
            modelAlt.setComputeOptions(options);
        }
        else if (_currentForecast == null) {
            modelAlt.setComputeOptions(null);
        }

        // Key example: plugin P and alternative Base give "P:Base".
        String planeName = plugin.getName() + ":" + modelAlt.getName();
      List<DataLocation> dataLocations = _outputDataLocations.get(planeName);
      if (null == dataLocations) {
          dataLocations = plugin.getDataLocations(modelAlt, DataLocation.OUTPUT_LOCATIONS);
          updateDssPaths(dataLocations, modelAlt);
          if (null != dataLocations) {
              _outputDataLocations.put(planeName, dataLocations);
          }
      }

      return dataLocations;
    }

    /**
     * Rewrites each location's DSS path in place. getFPart loads the scratch pathname before
     * setFPart runs, so the rebuilt path keeps every other part of that location's own path.
     * Locations without a path are left alone, because buildNewFPart then returns null.
     */
    private void updateDssPaths(List<DataLocation> dataLocations, ModelAlternative modelAlt){
        if (dataLocations != null) {
        DSSPathname dssPath = new DSSPathname();
        for (DataLocation dataLocation : dataLocations) {

            String dssPathValue = dataLocation.getDssPath();
            String fpartStr = getFPart(dssPath, dssPathValue);
            String newFpartStr = buildNewFPart(modelAlt, fpartStr,
                                               dssPathValue);
            if(newFpartStr!=null) {
                dssPath.setFPart(newFpartStr);
                dataLocation.setDssPath(dssPath.getPathname());
            }
        }
      }
    }

  /**
   * As a side effect, loads dssPathValue into dssPath, then returns its F part. Returns null when
   * either argument is null.
   */
  protected String getFPart(DSSPathname dssPath, String dssPathValue) {
    String fpartStr = null;
    if (dssPathValue != null && dssPath != null) {
        dssPath.setPathname(dssPathValue);
          fpartStr = dssPath.getFPart();
        }
        return fpartStr;
    }

    /**
     * Ignores the old F part. The result is the run's F part for the alternative, or null when
     * there is no path.
     */
    protected String buildNewFPart(ModelAlternative modelAlt, String fpartStr,
                                   String dssPathValue) {
      String newFpartStr = null;
        if (dssPathValue != null) {
        newFpartStr = _currentForecastRun.getFPart(modelAlt);
        }
        return newFpartStr;
    }

    /**
     * Used when a row's stored index is out of range. Takes the first alternative of the program
     * named before the dash in the link name, gives it compute options if it has none and sets the
     * run's F part, then binds it to the row's downstream location. If the program has no
     * alternatives, returns whatever alternative the downstream location already held.
     */
    private ModelAlternative resolveLinkedAlternative(DataLocation loc){
        ModelAlternative modelAlt = null;
    String modelKey = loc.getModelToLinkTo();
    if(null == modelKey)
        return null; //nothing set, the model not set, cannot resolve that which is not resolvable

        List<ModelAlternative> alternatives = getModelAlternatives(getProgramName(modelKey));
        DataLocation downLoc = loc.getDownStreamLocation();
        if(alternatives.size()>0)
        {
            modelAlt = alternatives.get(0);
            if(modelAlt.getComputeOptions()==null)
            {
                modelAlt.setComputeOptions(new ComputeOptions());
            }
            modelAlt.setFpart(_currentForecastRun.getFPart(modelAlt));
            downLoc.setModelAlternative(modelAlt);
        }
        modelAlt = downLoc.getModelAlternative();
        return modelAlt;
    }

    /**
     * Returns the text before the first dash, so "P-Base" gives "P". With no dash it prints a
     * message and returns the empty string.
     */
    private String getProgramName(String key)
    {
        String rVal = "";
        int chPos = key.indexOf('-');
        if(chPos < 0)
        {
            // didn't find
            System.out.println("- not found in:" + key);
        }
        else
        {
            rVal = key.substring(0,chPos);
        }
        return rVal;
    }

    /**
     * Changing the forecast invalidates cached output locations, since their compute options and
     * paths depend on it.
     */
    public void setCurrentForecast(Forecast currentForecast)
    {
        this._currentForecast = currentForecast;
        this._outputDataLocations.clear();

    }

    /**
     * Also reloads the alternatives list. A null run leaves that list null.
     */
    public void setCurrentForecastRun(ForecastRun currentForecastRun)
    {
        this._currentForecastRun = currentForecastRun;
        this._outputDataLocations.clear();

        if(null != this._currentForecastRun)
            setModelAlternative(this._currentForecastRun.getModelAlternatives());
        else
          setModelAlternative(null);
    }

  protected List<ModelAlternative> getModelAlternatives(String planeName) {
    return _currentForecastRun.getModelAlternatives(planeName);
  }

	/**
	 * Null values are treated as the empty string, so a null location value clears the downstream
	 * link. Name and parameter cells ignore edits.
	 */
	public void setValueAt(Object val, int row, int col)
    {
        if(row < 0 || col < 0 || row >= _data.size()|| col >= m_columnNames.length)
            return;
        if(val == null)
            val = "";

        DataLocation loc =_data.get(row);
        switch(col)
        {
            case(NAME_COL):
                break;
            case(PARAMETER_COL):
                 break;
            case(MODEL_COL):
                // A chosen program order item stores three things: its text as the link name, a
                // one-based index into the alternatives, and a new downstream location bound to
                // that alternative. The index is 0 when the alternative is not in the list, and 0
                // reads back as the extract option.
                if(val instanceof MatchedProgramOrderItem)
                {
                    MatchedProgramOrderItem poipoi = (MatchedProgramOrderItem)val;
                    loc.setModelToLinkTo(poipoi.toString());
                    ModelAlternative mymod = poipoi.mAlt;
                    int indx = _modelAlts.indexOf(mymod);
                    loc.setPrevModelIndex(indx + 1);
                    DataLocation dloc = new DataLocation(poipoi.mAlt, null, null);
                    loc.setDownstreamLocation(dloc);
                }
                else
                {
                    // Any other value, such as the extract option, stores its text and -1.
                    // getValueAt decrements -1 to -2 and shows the extract option.
                    loc.setModelToLinkTo(val.toString());
                    loc.setPrevModelIndex(-1);
                }
                fireTableCellUpdated(row, MODEL_COL);
                break;
            case(LOC_PARAM_COL):
                // A non-empty string that is not a DataLocation leaves the row unchanged, but the
                // update event still fires.
                if(val instanceof DataLocation)
                {
                    loc.setDownstreamLocation((DataLocation)val);
                }
                else if(val == null || "".equals(val))
                {
                    loc.setDownstreamLocation(null);
                }
                fireTableCellUpdated(row, LOC_PARAM_COL);
                break;
        }
    }

    /**
     * The location cell is editable only when a model is chosen and one of two conditions holds:
     * the linked alternative offers at least one output location, or an existing downstream
     * location has an alternative.
     */
    public boolean isCellEditable(int row, int col)
    {
			boolean editable = false;
            //don't allow editing for dynamic model linkages
            if(_hasDynamicLinkages)
                return false;
			switch(col)
			{
				case (NAME_COL):
					editable = false;
					break;
				case (PARAMETER_COL):
					editable = false;
					break;
				case (MODEL_COL):
					editable = true;
					break;
				case (LOC_PARAM_COL):
                    Object obj = getValueAt(row, MODEL_COL);
                    if(ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(obj))
                    {
                        editable = false;
                        break;
                    }

                   DataLocation dataLocation = _data.get(row);
                   DataLocation dstream = dataLocation.getDownStreamLocation();
                   if(dstream == null && !"".equals(dataLocation.getModelToLinkTo()))
                   {
                      //check the linkedTo model
                      ModelAlternative linkedToModel = this.getAltFromLinkToName(dataLocation);
                      if(linkedToModel == null)
                      {
                          System.out.println("getAltFromLinkToName(" + dataLocation.getModelToLinkTo() + ") returned null.");
                      }
                      else
                      {
                        List<DataLocation> list =    getDataLocations(linkedToModel, dataLocation);
                        // getDataLocations appends a null entry, so more than one element means at
                        // least one real output location.
                        editable = list.size() > 1;
                        break;
                      }
                    }
                    else if(dstream != null && dataLocation.getModelAlternative()!=null){
                        editable = true;
                    }

					break;
				default:
					editable = false;
			}

		return editable;
    }

    /**
     * Finds the run alternative whose program is the text before the first dash of the link name
     * and whose name, compared case-sensitively, is the text after it. Returns null when no name
     * is set or nothing matches.
     */
    protected ModelAlternative getAltFromLinkToName(DataLocation dataLocation)
    {
        ModelAlternative alt = null;
        String name = dataLocation.getModelToLinkTo();
        if(name != null)
        {
            List<ModelAlternative> alternatives = getModelAlternatives(getProgramName(name));
            String altName = getAlternativeName(name);
            for(ModelAlternative modAlt : alternatives)
            {
                if(modAlt.getName().equals(altName))
                {
                    alt = modAlt;
                    break;
                }
            }
        }
        return alt;
    }

    /**
     * Returns the text after the first dash, so "P-Base-2" gives "Base-2". With no dash it returns
     * the empty string.
     */
    private String getAlternativeName(String linkValue)
    {
        String rVal = "";
        int chPos = linkValue.indexOf('-');
        if(chPos < 0)
        {
            // didn't find
            System.out.println("- not found in" + linkValue);
        }
        else
        {
            rVal = linkValue.substring(chPos + 1);
        }
        return rVal;
    }

    /**
     * Keeps locations whose parameter contains param case-insensitively, so "flow" matches
     * "FLOW-OUT". If none match, all locations are returned instead, and the result is sorted. A
     * null or empty param returns every location unsorted.
     */
    protected Vector<DataLocation> getDataLocationsByParam(List<DataLocation> loc, String param)
    {
        Vector<DataLocation> rval;
        int len = 0;
        if(loc != null)
        {
            len = loc.size();
            rval = new Vector<DataLocation>(len);
        }
        else
        {
            rval = new Vector<DataLocation>();
        }

        if(param == null || param.isEmpty())
        {
            if(loc != null)
                rval.addAll(loc);
            System.out.println("getDataLocationsByParam:no Parameter");
            return rval;
        }

        param = param.toUpperCase();
        for(int k = 0; k < len; k++)
        {
            DataLocation dloc = loc.get(k);
            if(dloc == null)
                continue;

            String dparam = dloc.getParameter();
            if(dparam != null && dparam.toUpperCase().indexOf(param) > -1)
                rval.add(dloc);
        }

        if(rval.size() == 0 && loc != null)
            rval.addAll(loc);

        Collections.sort(rval);

        return rval;
    }

    /**
     * Matches by DSS path, with the F part blanked on both sides and compared case-insensitively,
     * and returns the first match. A null list, location or path gives null.
     */
    protected DataLocation getDataLocation(List<DataLocation> dataLocations, DataLocation dataLocation)
    {
        if(dataLocations == null)
		{
            return null;
		}

        if(dataLocation == null)
        {
            return null;
        }

        DataLocation retval = null;
        int len = dataLocations.size();
        String dataLocationFpart = dataLocation.getDssPath();
        if(dataLocationFpart == null)
        {
            return retval;
        }

        DSSPathname pathname = new DSSPathname();
        for(int k = 0; k < len; k++)
        {
            DataLocation testDloc = dataLocations.get(k);
            if(testDloc == null)
                continue;

            pathname.setPathname(testDloc.getDssPath());
            pathname.setFPart("");
            String testLocationFpart = pathname.getPathname();
            pathname.setPathname(dataLocationFpart);
            pathname.setFPart("");
            // The row path is blanked again on each pass. After the first pass its F part is
            // already empty, so the result does not change.
            dataLocationFpart = pathname.getPathname();
            if(testLocationFpart.equalsIgnoreCase(dataLocationFpart))
            {
                retval = testDloc;
                break;
            }
        }
        return retval;
    }

  public void clearAll() {
    _data.clear();
    fireTableDataChanged();


  }

  /**
   * Applies modelObj to a row only in three cases: the row or the new value is the extract option,
   * or the row's location cell is null or an empty string. Rows with a chosen output location keep
   * their model.
   */
  private void overrideDssEntry(Object modelObj, int row) {
    Object existingModelObj = getValueAt(row, MODEL_COL);

    boolean override = false;
    if (ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(existingModelObj) ||
        ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(modelObj)) {
      override = true;
    }
    else {
      // we could require that the new model actually have an output parameter
      Object existingLocObj = getValueAt(row, LOC_PARAM_COL);
      if (existingLocObj == null) {
        override = true;
      }
      else if (existingLocObj instanceof String) {
        if(((String) existingLocObj).isEmpty()){
           override = true;
        }
      }
    }
    if (override) {
      setValueAt(modelObj, row, MODEL_COL);
    }
  }

  /**
   * Out-of-range row indexes have no effect, since getValueAt and setValueAt both reject them.
   */
  public void overrideSelectedDSSEntries(Object modelObj, int[] rows) {
    int rowCount = this.getRowCount();
    for (int i = 0; i < rows.length; ++i) {
      this.overrideDssEntry(modelObj, rows[i]);
    }
  }
  public void overrideAllDSSEntries(Object modelObj) {
    int rowCount = this.getRowCount();
    for (int i = 0; i < rowCount; ++i) {
      this.overrideDssEntry(modelObj, i);
    }
  }

  public void clearOutputDataLocations() {
    this._outputDataLocations.clear();
  }

  /**
   * Rows outside the table are ignored, because getDataLocationAt returns null for them.
   */
  public void setDownstreamLocation(int row, DataLocation newDownLocation) {
    DataLocation dLocation = this.getDataLocationAt(row);
    if (dLocation != null) {
    dLocation.setDownstreamLocation(newDownLocation);
    this.fireTableCellUpdated(row, LOC_PARAM_COL);
    }
  }

  protected Vector<DataLocation> getDataLocations(ModelAlternative modelAlternative,
                                                  DataLocation dataLocation) {
    return this.getDataLocations(modelAlternative, dataLocation, true);
  }
  /**
   * Returns the output locations of the alternative's plugin, filtered by the row's parameter when
   * filterByParameter is set, with a null appended at the end. A null alternative or an unknown
   * plugin gives an empty vector without that null.
   */
  public Vector<DataLocation> getDataLocations(ModelAlternative modelAlternative,
                                                  DataLocation dataLocation,
                                                  boolean filterByParameter) {
      if (modelAlternative == null) {
          return new Vector<DataLocation>(0);
      }

      RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(modelAlternative.
              getProgram());
      if (plugin == null) {
          return new Vector<DataLocation>(0);
      }
      List<DataLocation> outputList = this.getOutputDataLocations(plugin, modelAlternative);

      String param = "";
      if (dataLocation != null) {
          param = (filterByParameter) ? dataLocation.getParameter() : "";
      }
      Vector<DataLocation> outputData = getDataLocationsByParam(outputList, param);
      outputData.add(null);
          return outputData;
  }

  /**
   * Only isCellEditable reads this flag.
   */
  public void setHasDynamicLinkages(boolean hasDynamicLinkages) {
      _hasDynamicLinkages = hasDynamicLinkages;
  }

  public boolean hasDynamicLinkages() {
      return _hasDynamicLinkages;
  }

    /**
     * Null locations and negative indexes are ignored. Indexes past the end append the row, so
     * index 10 on a 3-row table inserts at 3.
     */
    public void insertDataLocation(FileDataLocation dataLoc, int index)
    {
        if(dataLoc != null && index >= 0)
        {
            if(index >= this.getRowCount())
            {
                index = this.getRowCount();
            }
            _data.add(index, dataLoc);
            fireTableRowsInserted(index , index);
        }
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through in the table.
     */
    public void setModelAlternative(List<ModelAlternative> modelAlternatives)
    {
        this._modelAlts = modelAlternatives;
    }
}
