/*
 * Builds a Swing table model that lists every destination DSS record written by model alternatives
 * in the current project's forecast runs, followed by user-entered ADHOC records. Rows 0 to n-1
 * are DataLocations gathered by a SwingWorker started from fillForm or fillFormEnsemble, and rows
 * n onward come from _adHocList, so every row-based method first tests the row against
 * _dataLocations.size(). As each location arrives, addToModel fills parallel per-row lists and
 * also maps keyed by DSS path and by program, alternative, location, parameter and ensemble flag;
 * lookups, the collapsed display and getDestIndex read those maps. After a load, setUsed walks
 * each DataExchangeSet's mappings and flags the rows already mapped, and the renderer and the
 * tooltip show those flags. ADHOC records are saved to destination.xml and loaded again from the
 * project's shared folder.
 */
package hec2.rts.editors.extract;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.services.ExecutorServiceProvider;
import com.rma.util.XMLUtilities;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.dataexchange.services.factories.MappingFactory;
import hec.dataexchange.services.factories.MappingSetFactory;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSDataAttributes;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DataLocationType;
import hec2.model.GridDataLocation;
import hec2.plugin.model.ModelAlternative;
import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.editors.modellinking.dataexchange.table.IMappedDataTableModel;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;

/**
 * The MasterListingTableModel class implements a table model for the Extract editor tables.
 */
public class MasterListingTableModel extends RmaTableModel implements IMappedDataTableModel
{

    /**
     * Declares the table's columns in display order, and each ordinal doubles as the model column
     * index. The _bOn visibility flag lives on the enum constants, which are shared singletons, so
     * showColumn changes visibility for every instance of this model at once; fillForm resets the
     * flags from preferences.
     */
    public enum COL
    {

        INDEX("Index", false),
        MODEL("Model", false),
        ALTERNATIVE("Alternative", false),
        DESTINATION_LOCATION("Location", false),
        DESTINATION_PARAMETER("Parameter", false),
        DESTINATION_TYPE("Type", false),
        /**
         * DESTINATION_RECORD is the only column visible by default and the only column
         * isCellEditable ever allows, and then only for ADHOC rows.
         */
        DESTINATION_RECORD("Destination", true);

        private final String _name;
        /**
         * Mutable even though enum constants are shared; it is written by showColumn and read by
         * isColumnVisible.
         */
        private boolean _bOn;

        COL(String name, boolean bVis)
        {
            _name = name;
            _bOn = bVis;
        }

        private String getColumnName()
        {
            return _name;
        }

        /**
         * returns the column number for this enum
         * @return the column number
         */
        public int getColumnNumber()
        {

            // Linear search through values(), which lists the constants in declaration order, so
            // the result always equals ordinal() and -1 is never returned for a real constant.
            COL[] values = COL.values();
            for(int ii=0; ii < values.length; ii++)
            {
                if(values[ii].equals(this))
                    return ii;
            }
            return -1;
        }
    }
    /**
     * Text shown in the _adhocCol column of every ADHOC row, so the user can tell ADHOC rows apart
     * from model rows.
     */
    private String _ADHOC = "ADHOC";
    /**
     * The one column that shows _ADHOC for ADHOC rows; every other non-record column of an ADHOC
     * row shows "".
     */
    private COL _adhocCol = COL.DESTINATION_LOCATION;
    /**
     * Created lazily by getFilter and kept, so that getValueAt can read its collapse flags through
     * hasCollapsedDupFilter.
     */
    private ExtractDuplicateFilter _duplicateFilter = null;
    /**
     * Sets whose mappings decide which rows count as used. It is assigned by fillForm,
     * fillFormEnsemble or setUsed(List), and updateUsed and addDataExchangeSet assume it is not
     * null.
     */
    private List<DataExchangeSet> _dataExchangeSetList;

    /**
     * Pairs a model row index with the destination DSS path of the location stored in that row; it
     * is the leaf value of _destRecordMap.
     */
    private class DestRec
    {

        DestRec(int index, String rec)
        {
            _index = index;
            _record = rec;
        }
        int _index;
        String _record;
    }
    /**
     * _usedList, _usersList, _ensembleList and _dataLocations are parallel lists indexed by model
     * row. addToModel appends to all four together and clearTableData clears all four, so their
     * sizes must stay equal.
     */
    private List<Boolean> _usedList = new ArrayList<>();
    /**
     * Per row, the ids of the DataExchangeSets whose mappings use that row; getToolTip reads it.
     */
    private List<Set<String>> _usersList = new ArrayList<>();
    private List<Boolean> _ensembleList = new ArrayList<>();
    private List<DataLocation> _dataLocations = new ArrayList<>();
    private Integer _intMap[] =
    {
        new Integer(1)
    };
    /**
     * Map of destination record strings to sets of indexes (first index for ensemble)
     */
    private LinkedHashMap<String, Set<Integer>>[] _indexMap = new LinkedHashMap[2];
    /**
     * Map of destination record strings to sets of data locations (first index for ensemble)
     */
    private Map<String, Set<DataLocation>>[] _destLocationMap;
    /**
     * Map of destination record strings to sets of ensemble flags
     */
    private Map<String, Set<Boolean>>[] _destEnsembleMap;
    /**
     * Map of destination record strings to sets of models
     */
    private Map<String, Set<String>>[] _destModelMap;
    /**
     * Map of destination record strings to sets of alternatives
     */
    private Map<String, Set<String>>[] _destAlternativeMap;
    /**
     * Map of program, alternative, location, parameter and ensemble flag to DestRec
     */
    private Map<String, Map<String, Map<String, Map<String, Map<Boolean, DestRec>>>>> _destRecordMap;
    /**
     * _adHocList, _usedAdHocList and _adHocType are parallel lists indexed by ADHOC position,
     * which is the table row minus _dataLocations.size(). For example, with 5 data locations,
     * table row 6 is ADHOC index 1.
     */
    private List<String> _adHocList;
    private List<Boolean> _usedAdHocList;
    /**
     * A null entry means the record's data type code matched neither the time-series codes nor the
     * grid code.
     */
    private List<DataLocationType> _adHocType;
    /**
     * Listener for model changes
     */
    private DataExchangeListener _dataExchangeListener;
    /**
     * True for the Extract editor. It decides the argument passed to the plugin query and hides
     * linked locations. It also groups rows that share a record in getValuesAt, enables the
     * hide-duplicate preference and keeps the Destination column header.
     */
    private boolean _bExtract;
    /**
     * Set to true by each worker's done() once rows are loaded; it is read only through
     * getAdjustMe.
     */
    private boolean _adjustMe;

    /**
     * Reports whether a load has completed since the flag was last cleared through setAdjustMe.
     */
    public boolean getAdjustMe()
    {
        return _adjustMe;
    }

    public void setAdjustMe(boolean adjust)
    {
        _adjustMe = adjust;
    }

    /**
     * Constructs the model in extract mode. Each map array holds two maps: index 0 for ensemble
     * rows and index 1 for standard rows.
     */
    public MasterListingTableModel()
    {
        _indexMap[0] = new LinkedHashMap<>();
        _indexMap[1] = new LinkedHashMap<>();
        _destLocationMap = new LinkedHashMap[2];
        _destLocationMap[0] = new LinkedHashMap<>();
        _destLocationMap[1] = new LinkedHashMap<>();
        _destEnsembleMap = new LinkedHashMap[2];
        _destEnsembleMap[0] = new LinkedHashMap<>();
        _destEnsembleMap[1] = new LinkedHashMap<>();
        _destModelMap = new LinkedHashMap[2];
        _destModelMap[0] = new LinkedHashMap<>();
        _destModelMap[1] = new LinkedHashMap<>();
        _destAlternativeMap = new LinkedHashMap[2];
        _destAlternativeMap[0] = new LinkedHashMap<>();
        _destAlternativeMap[1] = new LinkedHashMap<>();
        _destRecordMap = new HashMap<>();
        _adHocList = new ArrayList<>();
        _usedAdHocList = new ArrayList<>();
        _adHocType = new ArrayList<>();
        _dataExchangeListener = null;
        _bExtract = true;
        _adjustMe = false;
    }

    /**
     * Same setup as the no-argument constructor, except that the final assignment lets the caller
     * choose extract mode or model-output mode.
     */
    public MasterListingTableModel(boolean bExtract)
    {
        _indexMap[0] = new LinkedHashMap<>();
        _indexMap[1] = new LinkedHashMap<>();
        _destLocationMap = new LinkedHashMap[2];
        _destLocationMap[0] = new LinkedHashMap<>();
        _destLocationMap[1] = new LinkedHashMap<>();
        _destEnsembleMap = new LinkedHashMap[2];
        _destEnsembleMap[0] = new LinkedHashMap<>();
        _destEnsembleMap[1] = new LinkedHashMap<>();
        _destModelMap = new LinkedHashMap[2];
        _destModelMap[0] = new LinkedHashMap<>();
        _destModelMap[1] = new LinkedHashMap<>();
        _destAlternativeMap = new LinkedHashMap[2];
        _destAlternativeMap[0] = new LinkedHashMap<>();
        _destAlternativeMap[1] = new LinkedHashMap<>();
        _destRecordMap = new HashMap<>();
        _adHocList = new ArrayList<>();
        _usedAdHocList = new ArrayList<>();
        _adHocType = new ArrayList<>();
        _dataExchangeListener = null;
        _bExtract = true;
        _adjustMe = false;
        _bExtract = bExtract;
    }

    /**
     * Returns the hide duplicate preference settings
     *
     * @return true if in extract mode and the hide duplicate setting is true
     */
    protected boolean getHideDup()
    {
        // The preference is read only in extract mode, and outside it duplicates are never hidden.
        // An unset MasterHideDup preference counts as true.
        if (_bExtract)
        {
            BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
            Preferences prefNode = prefs.getNode("ExtractEditorSettings");
            boolean bHide = prefNode.getBoolean("MasterHideDup", true);
            return bHide;
        }
        return false;
    }

    /**
     * Returns the filter for this table. If it has not yet been created
     * a new filter will be created which will only hide duplicates
     * if the editor is for Extract and the preference is set.
     *
     * @return the filter
     */
    public ExtractDuplicateFilter getFilter()
    {
        // The hide flag is read once, when the filter is first built, so a later change to the
        // preference does not reach this filter.
        if (_duplicateFilter == null)
        {
            boolean bHide = getHideDup();
            _duplicateFilter = new ExtractDuplicateFilter(null, bHide);
        }
        return _duplicateFilter;
    }

    /**
     * Reads the filter's collapse-used flag; it is false until getFilter has built the filter.
     */
    public boolean hasCollapsedUsedFilter()
    {
        if (_duplicateFilter != null)
        {
            return _duplicateFilter._bCollapseUsed;
        }
        return false;
    }

    /**
     * When true, getValueAt shows one merged value per destination record in the INDEX, MODEL,
     * ALTERNATIVE, LOCATION and PARAMETER columns.
     */
    public boolean hasCollapsedDupFilter()
    {
        if (_duplicateFilter != null)
        {
            return _duplicateFilter._bCollapseDup;
        }
        return false;
    }

    /**
     * Like getFilter(), but also installs the given RowFilter, either into a new
     * ExtractDuplicateFilter or by replacing the one wrapped by the existing filter. The same
     * filter object is returned on every call.
     */
    public ExtractDuplicateFilter getFilter(RowFilter filter)
    {
        if (_duplicateFilter == null)
        {
            boolean bHide = getHideDup();
            _duplicateFilter = new ExtractDuplicateFilter(filter, bHide);
        }
        else
        {
            _duplicateFilter.setFilter(filter);
        }
        return _duplicateFilter;
    }

    /**
     * Returns the text shown in the Type column: the enum text for data rows, or the enum name or
     * "unknown" for ADHOC rows.
     */
    public Object getType(int iRow)
    {
        return getValueAt(iRow, COL.DESTINATION_TYPE.ordinal());
    }

    /**
     * colName must be a COL constant name such as "MODEL", not the displayed header; otherwise
     * valueOf throws IllegalArgumentException.
     */
    public int getColumnIndex(String colName)
    {
        COL column = COL.valueOf(colName);
        return column.getColumnNumber();
    }

    /**
     * Looks the column up by ordinal, so an index outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void showColumn(int index, boolean bVis)
    {
        COL column = COL.values()[index];
        column._bOn = bVis;
    }

    public void showColumn(String colName, boolean bVis)
    {
        COL column = COL.valueOf(colName);
        column._bOn = bVis;
    }

    public boolean isColumnVisible(String colName)
    {
        COL column = COL.valueOf(colName);
        return column._bOn;
    }

    public boolean isColumnVisible(int index)
    {
        COL column = COL.values()[index];
        return column._bOn;
    }

    /**
     * Does nothing until getFilter has created the filter.
     */
    public void initFilter()
    {
        if (_duplicateFilter != null)
        {
            _duplicateFilter.init();
        }
    }

    /**
     * Always seven, because hidden columns are still counted.
     */
    @Override
    public int getColumnCount()
    {
        COL[] values = COL.values();
        return values.length;
    }

    /**
     * Data location rows come first and ADHOC rows follow; for example, 5 locations and 2 ADHOC
     * records give 7 rows.
     */
    @Override
    public int getRowCount()
    {
        int iCount = _dataLocations.size() + _adHocList.size();
        return iCount;
    }

    public boolean isExtractMode()
    {
        return _bExtract;
    }

    @Override
    public void setValueAt(Object aValue, int iRow, int iCol)
    {
        // Converts the table row to an ADHOC index. A data row becomes negative, fails the range
        // test and is left unchanged, and the column is not consulted because only the record cell
        // of ADHOC rows is editable.
        iRow -= _dataLocations.size();
        if (iRow >= 0 && iRow < _adHocList.size())
        {
            // Rejects a value equal to any other ADHOC record. The row's own current value is
            // excluded, so re-entering the same text is allowed.
            for (int i = 0; i < _adHocList.size(); i++)
            {
                if (i != iRow && aValue.toString().equals(_adHocList.get(i)))
                {
                    JOptionPane.showMessageDialog(_dataExchangeListener.getComponent(), "ADHOC record " + aValue.toString() + " already exists!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            String strRecord = aValue.toString();
            // The DSS library's data type code for the pathname; this method treats 100 as time
            // series and 401 as grid.
            int recordType = HecDSSDataAttributes.pathnameDataType(strRecord);
            // A row with a known type must keep that type. A row whose type is null accepts any
            // record.
            if (_adHocType.get(iRow) != null)
            {
                if (_adHocType.get(iRow) == DataLocationType.TIME_SERIES && 100 != recordType && 110 != recordType)
                {
                    JOptionPane.showMessageDialog(_dataExchangeListener.getComponent(), "Changing record type not allowed!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (_adHocType.get(iRow) == DataLocationType.GRID && 401 != recordType)
                {
                    JOptionPane.showMessageDialog(_dataExchangeListener.getComponent(), "Changing record type not allowed!", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // The listener receives the old and new record before the list changes, so it can
            // still find entries under the old value.
            if (_dataExchangeListener != null)
            {
                _dataExchangeListener.dataValueChanged(_adHocList.get(iRow), aValue.toString());
            }
            _adHocList.set(iRow, aValue.toString());
           // Stores the new type. An unrecognised code leaves the type null, which displays as
           // unknown and lifts the type check on the next edit.
           switch (recordType)
            {
                case 100:
                case 110:
                    _adHocType.set(iRow, DataLocationType.TIME_SERIES);
                    break;
                case 401:
                    _adHocType.set(iRow, DataLocationType.GRID);
                    break;
                default:
                    _adHocType.set(iRow, null);
                    break;
            }
        }

    }

    /**
     * Valid only for data location rows; an ADHOC row index throws IndexOutOfBoundsException.
     */
    public DataLocationType getLocationType(int iRow)
    {
        DataLocationType locType = _dataLocations.get(iRow).getType();
        return locType;
    }

    @Override
    public Object getValueAt(int iRow, int iCol)
    {
        if (iCol >= 0 && iCol < COL.values().length)
        {
            COL colType = COL.values()[iCol];
            if (iRow < _dataLocations.size())
            {
                switch (colType)
                {
                    case INDEX:

                        // In collapsed mode each shown row stands for every row that writes the
                        // same DSS path with the same ensemble flag, so the cell lists all their
                        // indexes. The indexes come from a TreeSet and so are ascending: rows 3
                        // and 7 writing one record both show "3, 7".
                        if (hasCollapsedDupFilter())
                        {
                            String strRecord = _dataLocations.get(iRow).getDssPath().toString();
                            // Slot 0 holds ensemble rows and slot 1 standard rows, matching what
                            // addToModel stores.
                            Set<Integer> indexSet = _ensembleList.get(iRow) ? _indexMap[0].get(strRecord) : _indexMap[1].get(strRecord);
                            StringBuilder indexStr = new StringBuilder();
                            for (Integer index : indexSet)
                            {
                                if (indexStr.length() > 0)
                                {
                                    indexStr.append(", ");
                                }
                                indexStr.append(index.toString());
                            }
                            return indexStr.toString();
                        }
                        else
                        {
                            return iRow;
                        }

                    case MODEL:

                        if (hasCollapsedDupFilter())
                        {
                            String strRecord = _dataLocations.get(iRow).getDssPath().toString();
                            // Program names come from a HashSet, so each program appears once, but
                            // the joined order is not fixed.
                            Set<String> modelSet = _ensembleList.get(iRow) ? _destModelMap[0].get(strRecord) : _destModelMap[1].get(strRecord);
                            StringBuilder modelStr = new StringBuilder();
                            for (String model : modelSet)
                            {
                                if (modelStr.length() > 0)
                                {
                                    modelStr.append(", ");
                                }
                                modelStr.append(model);
                            }
                            return modelStr.toString();
                        }
                        else
                        {
                            return _dataLocations.get(iRow).getModelAlternative().getProgram();
                        }

                    case ALTERNATIVE:

                        // Built from the set of locations rather than from _destAlternativeMap, so
                        // an alternative appears once for each of its locations that writes the
                        // record.
                        if (hasCollapsedDupFilter())
                        {
                            String strRecord = _dataLocations.get(iRow).getDssPath().toString();
                            Set<DataLocation> dataLocationSet = _ensembleList.get(iRow) ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                            StringBuilder locationStr = new StringBuilder();
                            for (DataLocation location : dataLocationSet)
                            {
                                if (locationStr.length() > 0)
                                {
                                    locationStr.append(", ");
                                }
                                locationStr.append(location.getModelAlternative().toString());
                            }
                            return locationStr.toString();
                        }
                        else
                        {
                            return _dataLocations.get(iRow).getModelAlternative().toString();
                        }

                    case DESTINATION_LOCATION:

                        if (hasCollapsedDupFilter())
                        {
                            String strRecord = _dataLocations.get(iRow).getDssPath().toString();
                            Set<DataLocation> dataLocationSet = _ensembleList.get(iRow) ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                            StringBuilder locationStr = new StringBuilder();
                            for (DataLocation location : dataLocationSet)
                            {
                                if (locationStr.length() > 0)
                                {
                                    locationStr.append(", ");
                                }
                                locationStr.append(location.getName().toString());
                            }
                            return locationStr.toString();
                        }
                        else
                        {
                            return _dataLocations.get(iRow).getName().toString();
                        }

                    case DESTINATION_PARAMETER:

                        if (hasCollapsedDupFilter())
                        {
                            String strRecord = _dataLocations.get(iRow).getDssPath().toString();
                            Set<DataLocation> dataLocationSet = _ensembleList.get(iRow) ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                            StringBuilder locationStr = new StringBuilder();
                            for (DataLocation location : dataLocationSet)
                            {
                                if (locationStr.length() > 0)
                                {
                                    locationStr.append(", ");
                                }
                                locationStr.append(location.getParameter().toString());
                            }
                            return locationStr.toString();
                        }
                        else
                        {
                            return _dataLocations.get(iRow).getParameter().toString();
                        }
                    // Type is never merged, even in collapsed mode.
                    case DESTINATION_TYPE:
                    {
                       DataLocation location = _dataLocations.get(iRow);
                        return location.getType().toString();
                    }
                    case DESTINATION_RECORD:
                    {
                        String dssPath = _dataLocations.get(iRow).getDssPath();
                        // Rebuilds the path through DSSPathname so the cell shows the pathname in
                        // the form that class returns.
                        DSSPathname dssPathName = new DSSPathname(dssPath);
                        HecTime startTime = new HecTime();
                        return dssPathName.getPathname();
                    }
                    default:

                }
            }
            else
            {
                // ADHOC rows: INDEX shows the table row, Type shows the enum name or "unknown",
                // Destination shows the record, _adhocCol shows ADHOC, and the other columns fall
                // through to "".
                int iRow2 = iRow - _dataLocations.size();
                if (iRow2 < _adHocList.size())
                {
                    switch (colType)
                    {
                        case INDEX:
                            return iRow;
                        case DESTINATION_TYPE:
                            DataLocationType dataLocationType = _adHocType.get(iRow2);
       
                            if(dataLocationType == null)
                                return "unknown";
                            else
                                return dataLocationType.name();
                        case DESTINATION_RECORD:
                            return _adHocList.get(iRow2).toString();
                        default:

                            if (colType == _adhocCol)
                            {
                                return _ADHOC;
                            }
                            break;
                    }
                }
            }
        }

        // Reached for unknown columns, rows past the last ADHOC record, and ADHOC columns that
        // have no value.
        return "";
    }
    
    public boolean isAdhoc(int iRow)
    {
        return iRow >= _dataLocations.size();
    }

    /**
     * Returns null for indexes outside the COL range.
     */
    @Override
    public String getColumnName(int column)
    {
        if (column < 0)
        {
            return null;
        }

        COL[] values = COL.values();
        if (column >= values.length)
        {
            return null;
        }

        // In model-output mode (_bExtract false) the record column is labelled "Model Output";
        // every other header comes from COL.
        if (!_bExtract && values[column] == COL.DESTINATION_RECORD)
        {
            return "Model Output";
        }

        return values[column].getColumnName();
    }

    /**
     * Lets configData append its sets to a scratch list and keeps only the first one, adding it
     * unless an equal set is already present. _dataExchangeSetList must already be assigned by
     * fillForm, fillFormEnsemble or setUsed(List).
     */
    public void addDataExchangeSet(NodeExchangeConfigurationData configData)
    {
        List<DataExchangeSet> dataList = new ArrayList<>();
        configData.addToExchangeList(dataList);
        if (!dataList.isEmpty() && !_dataExchangeSetList.contains(dataList.get(0)))
        {
            _dataExchangeSetList.add(dataList.get(0));
        }
    }

    /**
     * Initialize the form. Builds the table model asynchronously from the forecast runs.
     * Catching exceptions and errors are left to clients of this method.
     */
    public Future<List<DataLocation>> fillForm(List<DataExchangeSet> dataExchangeSetList)
    {
        // Stored first, so the worker's done() and later updateUsed calls see the same list.
        _dataExchangeSetList = dataExchangeSetList;
        List<ForecastRun> foreCastRunList = Project.getCurrentProject().getManagerListForType(ForecastRun.class);
        List<EnsembleForecastRun> ensembleForeCastRunList = Project.getCurrentProject().getManagerListForType(EnsembleForecastRun.class);
        // Any EnsembleForecastRun in the ForecastRun list is removed, so this form loads standard
        // runs only; fillFormEnsemble keeps them.
        for (ForecastRun forecastRun : ensembleForeCastRunList)
        {
            foreCastRunList.remove(forecastRun);
        }
        // Starts the background load and returns at once. Rows appear only when the worker's
        // done() runs on the event thread.
        Future<List<DataLocation>> fut = setDataLocations(foreCastRunList, dataExchangeSetList);
        // ADHOC records are loaded now in fill mode, so no row-insert events fire. The worker's
        // clearTableData leaves the ADHOC lists alone, so these rows survive its completion.
        addAdhocs(true);
        //determine which columns are initially shown from user preferences
        BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
        Preferences prefNode = prefs.getNode("ExtractEditorSettings");
        // Each optional column takes its visibility from ExtractEditorSettings and is hidden when
        // the preference is unset. DESTINATION_RECORD is not read here and keeps its current flag.
        showColumn(COL.INDEX.name(), prefNode.getBoolean("MasterIndex", false));
        showColumn(COL.MODEL.name(), prefNode.getBoolean("MasterModel", false));
        showColumn(COL.ALTERNATIVE.name(), prefNode.getBoolean("MasterAlternative", false));
        showColumn(COL.DESTINATION_LOCATION.name(), prefNode.getBoolean("MasterLocation", false));
        showColumn(COL.DESTINATION_PARAMETER.name(), prefNode.getBoolean("MasterParameter", false));
        showColumn(COL.DESTINATION_TYPE.name(), prefNode.getBoolean("MasterType", false));
     
        return fut;
    }

    /**
     * Same as fillForm, but ensemble runs are kept. The worker loads standard and ensemble runs
     * separately and flags ensemble rows, so one DSS path can appear once under each flag.
     */
    public Future<List<DataLocation>[]> fillFormEnsemble(List<DataExchangeSet> dataExchangeSetList)
    {
        _dataExchangeSetList = dataExchangeSetList;
        List<ForecastRun> foreCastRunList = Project.getCurrentProject().getManagerListForType(ForecastRun.class);
   
        Future<List<DataLocation>[]> fut = setDataLocationsEnsemble(foreCastRunList, dataExchangeSetList);
        addAdhocs(true);
        //determine which columns are initially shown from user preferences
        BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
        Preferences prefNode = prefs.getNode("ExtractEditorSettings");
        showColumn(COL.INDEX.name(), prefNode.getBoolean("MasterIndex", false));
        showColumn(COL.MODEL.name(), prefNode.getBoolean("MasterModel", false));
        showColumn(COL.ALTERNATIVE.name(), prefNode.getBoolean("MasterAlternative", false));
        showColumn(COL.DESTINATION_LOCATION.name(), prefNode.getBoolean("MasterLocation", false));
        showColumn(COL.DESTINATION_PARAMETER.name(), prefNode.getBoolean("MasterParameter", false));
        showColumn(COL.DESTINATION_TYPE.name(), prefNode.getBoolean("MasterType", false));

        return fut;
    }

    /**
     * Empties rows of both kinds, whereas clearTableData alone keeps the ADHOC records.
     */
    @Override
    public void clearAll()
    {
        clearTableData();
        _adHocList.clear();
        _usedAdHocList.clear();
        _adHocType.clear();
    }

    /**
     * Clears the per-row lists, the nested _destRecordMap and the per-record maps (_indexMap and
     * the _dest*Map arrays).
     */
    protected void clearTableData()
    {
        _usedList.clear();
        _usersList.clear();
        _dataLocations.clear();
        _ensembleList.clear();
        _destRecordMap.clear();
        for (int i = 0; i < 2; i++)
        {
            _indexMap[i].clear();
            _destLocationMap[i].clear();
            _destEnsembleMap[i].clear();
            _destModelMap[i].clear();
            _destAlternativeMap[i].clear();
        }
    }

    /**
     * Builds one time-series MappedData per ADHOC record for save(), using the first
     * "dss-timeseries" factory among the ts-mapping factories and the forecast DSS data store.
     * Grid ADHOC records get the same time-series type, and a slot stays null if no such factory
     * exists.
     */
    private MappedData[] getAdhocValues()
    {
        MappedData[] mappedDatas = new MappedData[_adHocList.size()];

        Collection<MappedDataFactory> mappedDataFactorySet = new ArrayList<>();
        Collection<MappedDataFactory> mappedTSDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
        mappedDataFactorySet.addAll(mappedTSDataFactorySet);

        String strType;

        for (int i = 0; i < _adHocList.size(); i++)
        {
            for (MappedDataFactory mappedDataFactory : mappedDataFactorySet)
            {
                strType = mappedDataFactory.getInstanceType();
                if (strType.equals("dss-timeseries"))
                {
                    Idss_timeseries mappedData = (Idss_timeseries) mappedDataFactory.newInstance();
                    mappedData.setDataId(_adHocList.get(i));
                    mappedData.setDataStoreId(DxForecastUtil.getBaseDataForecastDssFileDataStoreId());
                    mappedDatas[i] = mappedData;
                    break;
                }
            }
        }

        return mappedDatas;
    }

    /**
     * Out-of-range rows, which include all ADHOC rows, report false.
     */
    public boolean isEnsemble(int row)
    {
        if (row >= 0 && row < _ensembleList.size())
        {
            return _ensembleList.get(row);
        }
        return false;
    }

    /**
     * Builds the model-plugin MappedData for a data row, choosing the grid or time-series factory
     * from the row's type. Returns null for ADHOC rows, for types other than grid or time series,
     * or when no factory of the wanted instance type is found.
     */
    public MappedData getValuesAt(int row)
    {
        ModelPluginMappedData mappedData = null;

        if (row < _dataLocations.size())
        {
            MappedDataFactory mappedDataFactory;
            Collection<MappedDataFactory> mappedGridDataFactorySet;
            Collection<MappedDataFactory> mappedTSDataFactorySet;

            String strType;

            // The row's path and ensemble flag form the grouping key used in extract mode below.
            String strDssPath = _dataLocations.get(row).getDssPath().toString();
            boolean bEnsemble = _ensembleList.get(row);

            if (_dataLocations.get(row).getType().equals(DataLocationType.GRID))
            {
                mappedGridDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("grid-mapping");
                for (MappedDataFactory mappedDataFactorySrc : mappedGridDataFactorySet)
                {
                    mappedDataFactory = mappedDataFactorySrc;
                    strType = mappedDataFactory.getInstanceType();
                    if (strType.equals("model-plugin-grids"))
                    {
                        mappedData = (ModelPluginMappedData) mappedDataFactory.newInstance();
                        break;
                    }
                }
            }
            else if (_dataLocations.get(row).getType().equals(DataLocationType.TIME_SERIES))
            {
                mappedTSDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
                for (MappedDataFactory mappedDataFactorySrc : mappedTSDataFactorySet)
                {
                    mappedDataFactory = mappedDataFactorySrc;
                    strType = mappedDataFactory.getInstanceType();
                    if (strType.equals("model-plugin-timeseries"))
                    {
                        mappedData = (ModelPluginMappedData) mappedDataFactory.newInstance();
                        break;
                    }
                }
            }
            if (mappedData == null)
            {
                return mappedData;
            }
            List<Integer> dataList = new ArrayList<>();
            // In extract mode every row with the same path and ensemble flag is gathered. For
            // example, if standard rows 2 and 9 both write path P, asking for either row gives [2,
            // 9], so one MappedData describes every model location that writes the record.
            if (_bExtract)
            {
                for (int i = 0; i < _dataLocations.size(); i++)
                {
                    if (_dataLocations.get(i).getDssPath().toString().equals(strDssPath) && bEnsemble == _ensembleList.get(i))
                    {
                        dataList.add(i);
                    }
                }
            }
            else
            {
                dataList.add(row);
            }

            String plugins[] = new String[dataList.size()];
            String alternatives[] = new String[dataList.size()];
            String locations[] = new String[dataList.size()];
            String parameters[] = new String[dataList.size()];
            Boolean ensemble[] = new Boolean[dataList.size()];
            // The four name arrays stay aligned by position, so entry i of each describes the same
            // gathered row.
            for (int i = 0; i < dataList.size(); i++)
            {
                int index = dataList.get(i);

                plugins[i] = _dataLocations.get(index).getModelAlternative().getProgram();
                alternatives[i] = _dataLocations.get(index).getModelAlternative().toString();
                locations[i] = _dataLocations.get(index).getName().toString();
                parameters[i] = _dataLocations.get(index).getParameter().toString();
                ensemble[i] = _ensembleList.get(index);
            }
            // The pathname is the shared destination record, and the data locations list every
            // gathered row under it.
            mappedData.setPathname(strDssPath);
            mappedData.setDataLocations(plugins, alternatives, locations, parameters);
            mappedData.setDataStoreId(DxForecastUtil.getBaseDataModelPluginDataStoreId());
        }

        return mappedData;
    }

    /**
     * Given this row return the Production mapped data
     *
     * @param row the row
     * @return mappedData for the row
     */
    public MappedData getValueAt(int row)
    {
        // Unlike getValuesAt, this describes a single row and always uses the time-series factory,
        // even for grid rows. ADHOC rows get a dss-timeseries MappedData on the forecast DSS data
        // store, and null is returned when no factory of the needed type exists.
        if (row < _dataLocations.size())
        {
            MappedDataFactory mappedDataFactory;

            Collection<MappedDataFactory> mappedDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
            String strType;
            for (MappedDataFactory mappedDataFactorySrc : mappedDataFactorySet)
            {
                mappedDataFactory = mappedDataFactorySrc;
                strType = mappedDataFactory.getInstanceType();
                if (strType.equals("model-plugin-timeseries"))
                {
                    ModelPluginMappedData mappedData = (ModelPluginMappedData) mappedDataFactory.newInstance();
                    // Uses the program, the alternative's toString, the location name and the
                    // parameter, the same keys addToModel uses for _destRecordMap.
                    mappedData.setModelPluginId(_dataLocations.get(row).getModelAlternative().getProgram());
                    mappedData.setModelAlternativeId(_dataLocations.get(row).getModelAlternative().toString());
                    mappedData.setLocationId(_dataLocations.get(row).getName().toString());
                    mappedData.setParameterId(_dataLocations.get(row).getParameter().toString());
                    mappedData.setDataStoreId(DxForecastUtil.getBaseDataModelPluginDataStoreId());
                    return mappedData;
                }
            }
        }
        else
        {
            row -= _dataLocations.size();
            MappedDataFactory mappedDataFactory;

            Collection<MappedDataFactory> mappedDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping("ts-mapping");
            String strType;
            for (MappedDataFactory mappedDataFactorySrc : mappedDataFactorySet)
            {
                mappedDataFactory = mappedDataFactorySrc;
                strType = mappedDataFactory.getInstanceType();
                if (strType.equals("dss-timeseries"))
                {
                    Idss_timeseries mappedData = (Idss_timeseries) mappedDataFactory.newInstance();
                    mappedData.setDataId(_adHocList.get(row));
                    mappedData.setDataStoreId(DxForecastUtil.getBaseDataForecastDssFileDataStoreId());
                    return mappedData;
                }
            }
        }
        return null;
    }

    /**
     * Walks _destRecordMap by program, then alternative, location, parameter and finally the
     * ensemble flag, returning null as soon as any level is missing. The alternative key must be
     * the ModelAlternative's toString(), as addToModel stores it.
     */
    public String getDestRecord(String pluginId, String alternativeId, String locationId, String parameterId, boolean bEnsemble)
    {
        String retVal = null;

        if (_destRecordMap != null)
        {
            Map<String, Map<String, Map<String, Map<Boolean, DestRec>>>> destProgramMap = _destRecordMap.get(pluginId);
            if (destProgramMap != null)
            {
                Map<String, Map<String, Map<Boolean, DestRec>>> destAlternativeMap = destProgramMap.get(alternativeId);
                if (destAlternativeMap != null)
                {
                    Map<String, Map<Boolean, DestRec>> destParameterMap = destAlternativeMap.get(locationId);
                    if (destParameterMap != null)
                    {
                        Map<Boolean, DestRec> destEnsemble = destParameterMap.get(parameterId);
                        if (destEnsemble != null)
                        {
                            DestRec destRec = destEnsemble.get(bEnsemble);
                            if (destRec != null)
                            {
                                return destRec._record;
                            }
                        }
                    }
                }
            }
        }
        return retVal;

    }

    /**
     * For model plugin data, looks the record up by the mapped data's own plugin, alternative,
     * location and parameter ids, using the entry stored under a false ensemble flag. Any other
     * MappedData returns its data id, which is the ADHOC record itself.
     */
    public String getDestRecord(MappedData mappedData)
    {
        String retVal = null;
        if (mappedData instanceof ModelPluginMappedData)
        {
            ModelPluginMappedData modelMappedData = (ModelPluginMappedData) mappedData;
            modelMappedData.getRunId();
            Map<String, Map<String, Map<String, Map<Boolean, DestRec>>>> destProgramMap = _destRecordMap.get(modelMappedData.getModelPluginId());
            if(destProgramMap != null)
            {
                Map<String, Map<String, Map<Boolean, DestRec>>> destAlternativeMap = destProgramMap.get(modelMappedData.getModelAlternativeId());
                if(destAlternativeMap != null)
                {
                    Map<String, Map<Boolean, DestRec>> destParameterMap = destAlternativeMap.get(modelMappedData.getLocationId());
                    if(destParameterMap != null)
                    {
                        Map<Boolean, DestRec> destEnsembleMap = destParameterMap.get(modelMappedData.getParameterId());
                        if(destEnsembleMap != null)
                        {
                            boolean bEnsemble = false;
                            List<String> pluginList = new ArrayList<>();
                            List<String> alternativeList = new ArrayList<>();
                            List<String> locationList = new ArrayList<>();
                            List<String> parameterList = new ArrayList<>();
                            modelMappedData.getDataLocations(pluginList, alternativeList, locationList, parameterList);
                           
                            DestRec destRec = destEnsembleMap.get(bEnsemble);
                            if(destRec != null)
                            {
                                return destRec._record;
                            }
                            
                        }
                    }
                   
                }
            }
        }
        else
        {
            return mappedData.getDataId();
        }
        return retVal;
    }

    /**
     * For model plugin data, returns model row indexes, one per listed location that is found,
     * with the ensemble flag taken from ModelDataLocationUtil. For any other MappedData it returns
     * ADHOC indexes counted from the first ADHOC row, not table rows: with 5 data rows, record X
     * at table row 6 gives [1].
     */
    public List<Integer> getDestIndex(MappedData mappedData)
    {
        List<Integer> indexList = new ArrayList<>();
        if (mappedData instanceof ModelPluginMappedData)
        {
            ModelPluginMappedData modelMappedData = (ModelPluginMappedData) mappedData;
            List<String> pluginList = new ArrayList<>();
            List<String> alternativeList = new ArrayList<>();
            List<String> locationList = new ArrayList<>();
            List<String> parameterList = new ArrayList<>();
            modelMappedData.getDataLocations(pluginList, alternativeList, locationList, parameterList);
            // The four lists filled by getDataLocations are parallel, so position i names one
            // location.
            for (int i = 0; i < pluginList.size(); i++)
            {
                Map<String, Map<String, Map<String, Map<Boolean, DestRec>>>> destProgramMap = _destRecordMap.get(pluginList.get(i));
                if (destProgramMap != null)
                {
                    Map<String, Map<String, Map<Boolean, DestRec>>> destAlternativeMap = destProgramMap.get(alternativeList.get(i));
                    if (destAlternativeMap != null)
                    {
                        Map<String, Map<Boolean, DestRec>> destParameterMap = destAlternativeMap.get(locationList.get(i));
                        if (destParameterMap != null)
                        {
                            Map<Boolean, DestRec> destEnsembleMap = destParameterMap.get(parameterList.get(i));
                            if (destEnsembleMap != null)
                            {

                                boolean bEnsemble = ModelDataLocationUtil.isEnsemble(mappedData);
                                DestRec destRec = destEnsembleMap.get(bEnsemble);
                                if (destRec != null)
                                {
                                    indexList.add(destRec._index);
                                }
                            }
                        }
                    }
                }
            }

        }
        else
        {
            // Matching is exact string equality. addAdHoc ignores duplicates and setValueAt
            // rejects them, so normally at most one ADHOC index matches.
            String strId = mappedData.getDataId();
            for (int i = 0; i < _adHocList.size(); i++)
            {
                String adHocName = _adHocList.get(i);
                if (strId.equals(adHocName))
                {
                    indexList.add(i);
                }
            }
        }
        return indexList;
    }

    /**
     * Adds the indicated DataLocation to the model. Skips locations that are neither time series nor grid.
     *
     * @param isEnsemble
     * @param dataLocation
     */
    private synchronized void addToModel(boolean isEnsemble, DataLocation dataLocation)
    {
        // The new row's index is the row count captured before any list grows; it is stored in the
        // DestRec and in the index sets.
        Integer index = _dataLocations.size();
        // When the DATALOCATIONTYPE_EPART system property is set to any value, the plugin's type
        // is overridden from the DSS E part. A non-negative interval from HecTimeSeriesBase means
        // time series; anything else means grid.
        if (System.getProperty("DATALOCATIONTYPE_EPART") != null)
        {
            DSSPathname dssPathName = new DSSPathname(dataLocation.getDssPath());
            int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
            if (interval >= 0)
            {
                dataLocation.setType(DataLocationType.TIME_SERIES);
            }
            else
            {
                dataLocation.setType(DataLocationType.GRID);
            }
        }
        // A rejected location leaves every list and map untouched, so row numbering stays
        // contiguous.
        if (dataLocation.getType() != DataLocationType.TIME_SERIES && dataLocation.getType() != DataLocationType.GRID)
        {
            return;
        }
        // The four parallel per-row lists grow together here, and each new row starts unused with
        // no users.
        _ensembleList.add(isEnsemble);
        _dataLocations.add(dataLocation);
        _usedList.add(false);
        _usersList.add(new HashSet<String>());

        // Nested lookup that creates each level on demand. A second location with the same
        // program, alternative, name, parameter and ensemble flag replaces the earlier DestRec, so
        // getDestRecord and getDestIndex see only the latest row.
        Map<String, Map<String, Map<String, Map<Boolean, DestRec>>>> destProgramMap = _destRecordMap.get(dataLocation.getModelAlternative().getProgram());
        if (destProgramMap == null)
        {
            destProgramMap = new HashMap<>();
            if (dataLocation.getModelAlternative() != null)
            {
                _destRecordMap.put(dataLocation.getModelAlternative().getProgram(), destProgramMap);
            }
            else
            {
                _destRecordMap.put("UNKNOWN", destProgramMap);
            }
        }

        Map<String, Map<String, Map<Boolean, DestRec>>> destAlternativeMap = destProgramMap.get(dataLocation.getModelAlternative().toString());
        if (destAlternativeMap == null)
        {
            destAlternativeMap = new HashMap<>();
            destProgramMap.put(dataLocation.getModelAlternative().toString(), destAlternativeMap);
        }

        Map<String, Map<Boolean, DestRec>> destParameterMap = destAlternativeMap.get(dataLocation.getName());
        if (destParameterMap == null)
        {
            destParameterMap = new HashMap<>();
            destAlternativeMap.put(dataLocation.getName(), destParameterMap);
        }

        Map<Boolean, DestRec> destEnsembleMap = destParameterMap.get(dataLocation.getParameter());
        if (destEnsembleMap == null)
        {
            destEnsembleMap = new HashMap<>();
            destParameterMap.put(dataLocation.getParameter(), destEnsembleMap);
        }

        destEnsembleMap.put(isEnsemble, new DestRec(index, dataLocation.getDssPath()));

        // The remaining maps group rows by destination path, in slot 0 for ensemble rows and slot
        // 1 for standard rows. They feed the collapsed display, getMappedDatas and updateModel.
        String destPath = dataLocation.getDssPath();
        Set<Integer> indexSet = isEnsemble ? _indexMap[0].get(destPath) : _indexMap[1].get(destPath);
        if (indexSet == null)
        {
            indexSet = new TreeSet<>();
            int i = isEnsemble ? 0 : 1;
            _indexMap[i].put(destPath, indexSet);
        }
        // The TreeSet keeps the indexes ascending for the INDEX column.
        indexSet.add(index);

        Set<DataLocation> dataLocationSet = isEnsemble ? _destLocationMap[0].get(destPath) : _destLocationMap[1].get(destPath);
        if (dataLocationSet == null)
        {
            dataLocationSet = new HashSet<>();
            if (isEnsemble)
            {
                _destLocationMap[0].put(destPath, dataLocationSet);
            }
            else
            {
                _destLocationMap[1].put(destPath, dataLocationSet);
            }
        }
        dataLocationSet.add(dataLocation);

        Set<String> modelSet = isEnsemble ? _destModelMap[0].get(destPath) : _destModelMap[1].get(destPath);
        if (modelSet == null)
        {
            modelSet = new HashSet<>();
            if (isEnsemble)
            {
                _destModelMap[0].put(destPath, modelSet);
            }
            else
            {
                _destModelMap[1].put(destPath, modelSet);
            }
        }
        modelSet.add(dataLocation.getModelAlternative().getProgram());

        Set<String> alternativeSet = isEnsemble ? _destAlternativeMap[0].get(destPath) : _destAlternativeMap[1].get(destPath);
        if (alternativeSet == null)
        {
            alternativeSet = new HashSet<>();
            if (isEnsemble)
            {
                _destAlternativeMap[0].put(destPath, alternativeSet);
            }
            else
            {
                _destAlternativeMap[1].put(destPath, alternativeSet);
            }
        }
        alternativeSet.add(dataLocation.getModelAlternative().toString());

        Set<Boolean> ensembleSet = isEnsemble ? _destEnsembleMap[0].get(destPath) : _destEnsembleMap[1].get(destPath);
        if (ensembleSet == null)
        {
            ensembleSet = new HashSet<>();
            if (isEnsemble)
            {
                _destEnsembleMap[0].put(destPath, ensembleSet);
            }
            else
            {
                _destEnsembleMap[1].put(destPath, ensembleSet);
            }
        }
        // Each slot's set can only ever hold that slot's own flag.
        ensembleSet.add(isEnsemble);
    }

    /**
     * Uses the standard-row slot.
     */
    public Set<Integer> getMappedDatas(String strRecord)
    {
        return getMappedDatas(strRecord, false);
    }

    /**
     * Returns the live set of row indexes that write the record, or null when no row of that
     * ensemble kind writes it.
     */
    public Set<Integer> getMappedDatas(String strRecord, boolean bEnsemble)
    {
        return bEnsemble ? _indexMap[0].get(strRecord) : _indexMap[1].get(strRecord);
    }

    /**
     * Runs getDataLocations on the ExecutorServiceProvider's executor through a SwingWorker and
     * rebuilds the rows in done(). The returned Future yields the raw location list, before any
     * filtering.
     */
    private Future<List<DataLocation>> setDataLocations(final List<ForecastRun> forecastRunList, final List<DataExchangeSet> dataExchangeSetList)
    {
        //build the table model asynchronously.
        SwingWorker<List<DataLocation>, Void> worker = new SwingWorker<List<DataLocation>, Void>()
        {
            @Override
            protected List<DataLocation> doInBackground() throws Exception
            {
                // Table state is not touched here; rows are built in done().
                List<DataLocation> dataLocations = getDataLocations(forecastRunList);

                return dataLocations;
            }

            @Override
            protected void done()
            {
                try
                {

                    // done() runs on the Swing event thread. Clearing first means a reload
                    // replaces rows instead of appending to them.
                    clearTableData();
                    List<DataLocation> locations = get();
                    if (locations != null)
                    {
                        for (DataLocation dl : locations)
                        {
                            //skip data linked from other models
                            boolean bLinked = dl.isLinkedToPreviousModel();
                            // In extract mode, locations linked from a previous model are not
                            // listed.
                            if (bLinked && _bExtract)
                            {
                                continue;
                            }

                            // Each skip path drops the location without adding a row. A missing
                            // DSS path is also reported in the frame's message area under "Edit
                            // Extract".
                            if (dl.getName() == null)
                            {
                                Logger logger = Logger.getLogger(getClass().getName());
                                logger.log(Level.WARNING, "Data Location with no name skipped.");
                            }
                            else if (dl.getModelAlternative() == null)
                            {
                                Logger logger = Logger.getLogger(getClass().getName());
                                logger.log(Level.WARNING, "Data Location with no model alternative skipped.");
                            }
                            else if (dl.getDssPath() == null)
                            {
                                RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();
                                StringBuilder strMess = new StringBuilder();
                                strMess.append(dl.getModelAlternative().getProgram());
                                strMess.append(" Alternative ");
                                strMess.append(dl.getModelAlternative().toString());
                                strMess.append(" has no dss record for location ");
                                strMess.append(dl.getName());
                                rtsframe.addMessage("Edit Extract", strMess.toString());
                                continue;
                            }
                            else
                            {
                                addToModel(false, dl);
                            }
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.WARNING, "Getting Data Locations interrupted.", e);
                }
                catch (ExecutionException e)
                {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.SEVERE, "Getting Data Locations failed.", e);
                }
                // Runs even after a failed load, so used flags are recomputed for whatever rows
                // were added. _dataExchangeListener must be set through setExtractListener before
                // this runs, because it is dereferenced directly.
                for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
                {
                    setUsed(dataExchangeSet, dataExchangeSet.getId());
                }
                // Tells getAdjustMe callers that a fresh load has completed.
                _adjustMe = true;
                _dataExchangeListener.dataValuesChanged();
                fireTableDataChanged();
            }

            private List<DataLocation> getDataLocations(List<ForecastRun> forecastRunList)
            {
                List<DataLocation> retval = new ArrayList<>();

                // A HashSet merges an alternative shared by several runs, so its plugin is queried
                // once. setVariantName is called on the shared object for each run, so the last
                // run wins: with runs R1 then R2 both using alternative A, A ends with R2's
                // program order name.
                Set<ModelAlternative> allModelAltSet = new HashSet<>();
                for (ForecastRun forecastRun : forecastRunList)
                {
                    List<ModelAlternative> modelAltList = forecastRun.getModelAlternatives();
                    for (int i = 0; i < modelAltList.size(); i++)
                    {
                        if (modelAltList.get(i) != null)
                        {
                            modelAltList.get(i).setVariantName(forecastRun.getProgramOrder().getName());
                        }
                    }
                    allModelAltSet.addAll(modelAltList);
                }
                for (ModelAlternative modelAlternative : allModelAltSet)
                {
                    if (modelAlternative == null)
                    {
                        continue;
                    }

                    // An alternative whose program has no registered plugin contributes no
                    // locations.
                    RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlternative.getProgram());
                    if (plugin != null)
                    {
                        // Compute options are cleared on the alternative before the plugin is
                        // queried.
                        modelAlternative.setComputeOptions(null);
                        List<DataLocation> locations = null;
                        try
                        {
                            // The plugin receives 0 in extract mode and 1 otherwise.
                            if (_bExtract)
                            {
                                locations = plugin.getDataLocations(modelAlternative, DataLocation.INPUT_LOCATIONS);
                            }
                            else
                            {
                                locations = plugin.getDataLocations(modelAlternative, DataLocation.OUTPUT_LOCATIONS);
                            }

                        }
                        catch (Exception ex)
                        {
                            // A failing plugin is logged and skipped, so the remaining
                            // alternatives still load.
                            Logger logger = Logger.getLogger(getClass().getName());
                            logger.log(Level.WARNING, "Getting Data Locations failed for plugin " + modelAlternative.getProgram(), ex);
                        }
                        if (locations != null)
                        {
                            for (DataLocation dataLocation : locations)
                            {
                                if (dataLocation instanceof GridDataLocation)
                                {
                                    GridDataLocation location = (GridDataLocation) dataLocation;
                                }
                                // Locations returned without an alternative are tied to the one
                                // queried, which the checks in done() and the nested maps need.
                                if (dataLocation.getModelAlternative() == null)
                                {
                                    dataLocation.setModelAlternative(modelAlternative);
                                }
                            }
                            retval.addAll(locations);
                        }
                    }
                }
                return retval;
            }
        };
        ExecutorServiceProvider.getInstance().execute(worker);
        return worker;
    }

    private Future<List<DataLocation>[]> setDataLocationsEnsemble(final List<ForecastRun> forecastRunList, final List<DataExchangeSet> dataExchangeSetList)
    {
        //build the table model asynchronously.
        SwingWorker<List<DataLocation>[], Void> worker = new SwingWorker<List<DataLocation>[], Void>()
        {
            @Override
            protected List<DataLocation>[] doInBackground() throws Exception
            {
                // Slot 0 receives standard runs and slot 1 ensemble runs, the reverse of the
                // _indexMap slot order.
                List<DataLocation> dataArray[] = new ArrayList[2];
              
                List<ForecastRun> foreCastStdRunList = new ArrayList<>();
                List<ForecastRun> foreCastEnsembleRunList = new ArrayList<>();

                for (ForecastRun forecastRun : forecastRunList)
                {
                    if (forecastRun instanceof EnsembleForecastRun)
                    {
                        foreCastEnsembleRunList.add(forecastRun);
                    }
                    else
                    {
                        foreCastStdRunList.add(forecastRun);
                    }
                }
                // Both groups load in the same background pass, and a plugin failure in one group
                // does not stop the other.
                List<DataLocation> dataLocations = getDataLocations(foreCastStdRunList);
                dataArray[0] = dataLocations;
                dataLocations = getDataLocations(foreCastEnsembleRunList);
                dataArray[1] = dataLocations;

                return dataArray;
            }

            @Override
            protected void done()
            {
                try
                {

                    clearTableData();
                    List<DataLocation>[]dataArray = get();
                    // The outer loop visits the standard list first and then the ensemble list.
                    for(int i=0; i < dataArray.length; i++)
                    {
                    List<DataLocation> locations = dataArray[i];
                    if (locations != null)
                    {
                        for (DataLocation dl : locations)
                        {
                            //skip data linked from other models
                            boolean bLinked = dl.isLinkedToPreviousModel();
                            if (bLinked && _bExtract)
                            {
                                continue;
                            }

                            if (dl.getName() == null)
                            {
                                Logger logger = Logger.getLogger(getClass().getName());
                                logger.log(Level.WARNING, "Data Location with no name skipped.");
                            }
                            else if (dl.getModelAlternative() == null)
                            {
                                Logger logger = Logger.getLogger(getClass().getName());
                                logger.log(Level.WARNING, "Data Location with no model alternative skipped.");
                            }
                            else if (dl.getDssPath() == null)
                            {
                                RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();
                                StringBuilder strMess = new StringBuilder();
                                strMess.append(dl.getModelAlternative().getProgram());
                                strMess.append(" Alternative ");
                                strMess.append(dl.getModelAlternative().toString());
                                strMess.append(" has no dss record for location ");
                                strMess.append(dl.getName());
                                rtsframe.addMessage("Edit Extract", strMess.toString());
                                continue;
                            }
                            else
                            {
                                // i == 1 marks the ensemble list, so those rows are added with the
                                // ensemble flag set.
                                addToModel((i==1), dl);
                            }
                        }
                    }
                    }
                }
                catch (InterruptedException e)
                {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.WARNING, "Getting Data Locations interrupted.", e);
                }
                catch (ExecutionException e)
                {
                    Logger logger = Logger.getLogger(getClass().getName());
                    logger.log(Level.SEVERE, "Getting Data Locations failed.", e);
                }
                // Used flags and notifications follow the same path as the standard load, whether
                // or not get() failed.
                for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
                {
                    setUsed(dataExchangeSet, dataExchangeSet.getId());
                }
                _adjustMe = true;
                _dataExchangeListener.dataValuesChanged();
                fireTableDataChanged();
            }

            private List<DataLocation> getDataLocations(List<ForecastRun> forecastRunList)
            {
                List<DataLocation> retval = new ArrayList<>();

                Set<ModelAlternative> allModelAltSet = new HashSet<>();
                for (ForecastRun forecastRun : forecastRunList)
                {
                    List<ModelAlternative> modelAltList = forecastRun.getModelAlternatives();
                    for (int i = 0; i < modelAltList.size(); i++)
                    {
                        if (modelAltList.get(i) != null)
                        {
                            modelAltList.get(i).setVariantName(forecastRun.getProgramOrder().getName());
                        }
                    }
                    allModelAltSet.addAll(modelAltList);
                }
                for (ModelAlternative modelAlternative : allModelAltSet)
                {
                    if (modelAlternative == null)
                    {
                        continue;
                    }

                    RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(modelAlternative.getProgram());
                    if (plugin != null)
                    {
                        modelAlternative.setComputeOptions(null);
                        List<DataLocation> locations = null;
                        try
                        {
                            if (_bExtract)
                            {
                                locations = plugin.getDataLocations(modelAlternative, DataLocation.INPUT_LOCATIONS);
                            }
                            else
                            {
                                locations = plugin.getDataLocations(modelAlternative, DataLocation.OUTPUT_LOCATIONS);
                            }

                        }
                        catch (Exception ex)
                        {
                            Logger logger = Logger.getLogger(getClass().getName());
                            logger.log(Level.WARNING, "Getting Data Locations failed for plugin " + modelAlternative.getProgram(), ex);
                        }
                        if (locations != null)
                        {
                           // Each DataLocationGroup is replaced by its member locations, one level
                           // deep; a group nested inside a group is added as it is.
                           List<DataLocation> complList = new ArrayList<>();
                            for (DataLocation dataLocation : locations)
                            {
                                if(dataLocation instanceof DataLocationGroup)
                                {
                                   complList.addAll(((DataLocationGroup)dataLocation).getDataLocations());
                                }
                                else
                                {
                                    complList.add(dataLocation);
                                }
                            }
                            
                            // Alternatives are filled in after flattening, so group members also
                            // get one.
                            for (DataLocation dataLocation : complList)
                            {
                                if (dataLocation.getModelAlternative() == null)
                                {
                                    dataLocation.setModelAlternative(modelAlternative);
                                }
                            }
                            retval.addAll(complList);
                        }
                    }
                }
                return retval;
            }
        };
        ExecutorServiceProvider.getInstance().execute(worker);
        return worker;
    }   
   
    /**
     * Only the Destination cell of an ADHOC row is editable; data rows never are.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        if (colIndex == COL.DESTINATION_RECORD.getColumnNumber() && rowIndex >= _dataLocations.size())
        {
            return true;
        }
        return false;
    }

    /**
     * Adds a user defined record to the table. The record may be either
     * time series or gridded. Editing in the table cell is enabled for this
     * record.
     *
     * @param bFill true if the table is being filled, suppressing the row insert event
     * @param strRecord the ADHOC record
     */
    public void addAdHoc(boolean bFill, String strRecord)
    {
        // Duplicate records are ignored, so the three ADHOC lists only ever grow together. Codes
        // 100 and 110 become time series, 401 becomes grid, and any other code becomes a null
        // type.
        if (!_adHocList.contains(strRecord))
        {   
            // prevCount is the index the new row takes; for example, with 7 rows the new ADHOC
            // record becomes row 7.
            int prevCount = getRowCount();
            _adHocList.add(strRecord);
            _usedAdHocList.add(false);
            int recordType = HecDSSDataAttributes.pathnameDataType(strRecord);
            switch (recordType)
            {
                case 100:
                case 110:
                    _adHocType.add(DataLocationType.TIME_SERIES);
                    break;
                case 401:
                    _adHocType.add(DataLocationType.GRID);
                    break;
                default:
                    _adHocType.add(null);
            }
            // bFill suppresses the insert event while a load is building the table.
            if (!bFill)
            {
                fireTableRowsInserted(prevCount, prevCount);
            }
        }
    }

    /**
     * Removes adhoc elements
     *
     * @param rows array of rows to be removed
     */
    public void removeAdHoc(int rows[])
    {
        // rows holds table row numbers and is rewritten in place, so the caller's array changes.
        // Rows are first shifted to ADHOC indexes, and rows that are not ADHOC become negative and
        // are ignored.
        int nRow = _dataLocations.size() + _adHocList.size();

        for (int i = 0; i < rows.length; i++)
        {
            rows[i] -= _dataLocations.size();
        }
        for (int i = 0; i < rows.length; i++)
        {
            if (rows[i] >= 0 && rows[i] < _adHocList.size())
            {
                String strAdhoc = _adHocList.get(rows[i]);
                // The listener hears of each removal before the record leaves the lists.
                _dataExchangeListener.dataValueRemoved(strAdhoc);
                _adHocList.remove(rows[i]);
                _usedAdHocList.remove(rows[i]);
                _adHocType.remove(rows[i]);
                // After a removal, later entries at or above the removed index shift down by one,
                // so they still name the same record. With 5 data rows and rows {5, 6}, the
                // indexes are {0, 1}; removing 0 turns them into {-1, 0}, and the second pass
                // removes the record that was index 1.
                for (int j = i; j < rows.length; j++)
                {
                    if (rows[j] >= rows[i])
                    {
                        rows[j]--;
                    }
                }
            }
        }
        // A single delete event covers the tail of the table, sized by how many rows were removed,
        // rather than the exact rows: removing 2 of 7 rows fires rows 5 to 6.
        int nRowNew = _dataLocations.size() + _adHocList.size();
        if (nRowNew < nRow)
        {
            fireTableRowsDeleted(nRowNew, nRow - 1);
        }
    }

    /**
     * Return the destination record string from the DataLocation or ADHOC destination. This is used
     * for display purposes.
     *
     * @param iRow the destination or ADHOC row number
     * @return the destination record or ""
     */
    public String getDestinationRecord(int iRow)
    {
        // Returns "" for rows past the last ADHOC record.
        if (iRow < _dataLocations.size())
        {
            return _dataLocations.get(iRow).getDssPath().toString();
        }
        else
        {
            iRow -= _dataLocations.size();
            if (iRow < _adHocList.size())
            {
                return _adHocList.get(iRow).toString();
            }
        }
        return "";
    }

    /**
     * ADHOC rows and out-of-range rows report false.
     */
    public Boolean getEnsemble(int iRow)
    {
        if (iRow < _ensembleList.size())
        {
            return _ensembleList.get(iRow);
        }
        return false;
    }

    /**
     * Installs the DSS cell editor and the used/unused renderer on the Destination column.
     * tcm.getColumn takes a view index, so this expects the column model to still be in COL order.
     */
    public void setColumnModel(TableColumnModel tcm)
    {
        DSSCellEditor srcEditor = new DSSCellEditor(new JTextField(), 2);
        TableColumn tc = tcm.getColumn(COL.DESTINATION_RECORD.getColumnNumber());
        tc.setCellEditor(srcEditor);
        tc.setCellRenderer(new FileChooserRenderer());
    }

    /**
     * A renderer for the receiving columns in the Edit Extract dialog. The color can
     * be set depending on whether the destination record is used or not.
     */
    class FileChooserRenderer extends RmaJTextField implements TableCellRenderer
    {

        /**
         * Two components serve different cells: the renderer itself draws editable ADHOC record
         * cells, and the non-editable _textField draws the rest.
         */
        JTextField _textField = new JTextField();
        Color backGround;

        public FileChooserRenderer()
        {
            setBorder(new EmptyBorder(1, 1, 1, 1));
            _textField.setBorder(new EmptyBorder(1, 1, 1, 1));
            _textField.setEditable(false);
            // Keeps the text field's default background.
            backGround = _textField.getBackground();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Colours are read from the ExtractEditorColor preferences on every paint, and each
            // one defaults to the table's own colour.
            BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
            Preferences prefNode = prefs.getNode("ExtractEditorColor");
            // Converts the view row to the model row, so sorting or filtering does not pair a cell
            // with the wrong entry in _dataLocations.
            row = table.convertRowIndexToModel(row);
            if (row < _dataLocations.size())
            {
                DataLocation dataLocation = _dataLocations.get(row);
                // Ensemble rows are drawn in italics in _textField; standard data rows are set
                // back to plain.
                if(_ensembleList.get(row))
                    _textField.setFont(_textField.getFont().deriveFont(Font.ITALIC));
                else
                    _textField.setFont(_textField.getFont().deriveFont(Font.PLAIN));
            }
            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
                _textField.setForeground(table.getSelectionForeground());
                _textField.setBackground(table.getSelectionBackground());
            }
            else
            {
                if (row <_dataLocations.size() )
                {
                    
                    // Data rows use the MappedModel or NotMappedModel colours according to
                    // _usedList, which setUsed maintains.
                    if (_usedList.get(row))
                    {
                        Color color;
                        color = new Color(prefNode.getInt("FMappedModel", table.getForeground().getRGB()));
                    
                        setForeground(color);
                        _textField.setForeground(color);
                        color = new Color(prefNode.getInt("BMappedModel", table.getBackground().getRGB()));
                        setBackground(color);
                        _textField.setBackground(color);

                    }
                    else
                    {
                        Color color = new Color(prefNode.getInt("FNotMappedModel", table.getForeground().getRGB()));
                        setForeground(color);
                        _textField.setForeground(color);
                        color = new Color(prefNode.getInt("BNotMappedModel", table.getBackground().getRGB()));
                        setBackground(color);
                        _textField.setBackground(color);
                    }
                }
                else
                {
                    // ADHOC rows use the MappedAdhoc or NotMappedAdhoc colours according to
                    // _usedAdHocList.
                    int adhocI = row - _dataLocations.size();
                    if (_usedAdHocList.get(adhocI))
                    {
                        Color color = new Color(prefNode.getInt("FMappedAdhoc", table.getForeground().getRGB()));
                        setForeground(color);
                        _textField.setForeground(color);
                        color = new Color(prefNode.getInt("BMappedAdhoc", table.getBackground().getRGB()));
                        setBackground(color);
                        _textField.setBackground(color);

                    }
                    else
                    {
                        Color color = new Color(prefNode.getInt("FNotMappedAdhoc", table.getForeground().getRGB()));
                        setForeground(color);
                        _textField.setForeground(color);
                        color = new Color(prefNode.getInt("BNotMappedAdhoc", table.getBackground().getRGB()));
                        setBackground(color);
                        _textField.setBackground(color);
                    }
                }
            }
            // Editable cells return the renderer itself. Other cells return _textField, which has
            // the selection background reapplied when the row is selected.
            if (isCellEditable(row, column))
            {
                super.setText(value.toString());
                return this;
            }
            else
            {
                super.setText(value.toString());
                _textField.setText(value.toString());
                if (isSelected)
                {
                    _textField.setBackground(table.getSelectionBackground());
                }
                return _textField;
            }
        }
    }

    @Override
    public String getSourceName(int iRow)
    {
        // Every row names the same source file.
        return "forecast.dss";
    }

    public boolean isNetwork(int iRow)
    {
        return false;
    }

    public boolean isAdHoc(int iRow)
    {
        // True for rows at or past the data location count, which are the ADHOC rows.
        return iRow >= _dataLocations.size();
    }

    /**
     * Replaces the set list and recomputes every used flag from it.
     */
    public void setUsed(List<DataExchangeSet> dataExchangeSetList)
    {
        _dataExchangeSetList = dataExchangeSetList;
        updateUsed();
    }

    /**
     * Resets each data row to unused with no users, marks rows again from every set in
     * _dataExchangeSetList, and repaints the whole table. The ADHOC used flags are not reset here.
     */
    public void updateUsed()
    {
        for (int i = 0; i < _usedList.size(); i++)
        {
            _usedList.set(i, false);
            _usersList.set(i, new HashSet<String>());
        }
        for (int i = 0; i < _dataExchangeSetList.size(); i++)
        {
            DataExchangeSet aDataExchangeSet = _dataExchangeSetList.get(i);
            setUsed(aDataExchangeSet, aDataExchangeSet.getId());
        }

        fireTableDataChanged();
    }

    /**
     * Applies setUsed(Mapping) to each mapping in the set, recording grpName as the user.
     */
    public void setUsed(DataExchangeSet dataExchangeSet, String grpName)
    {
        MappingSet mappingSet = dataExchangeSet.getMappingSet();
        int nMapping = mappingSet.size();
        for (int i = 0; i < nMapping; i++)
        {
            Mapping mapping = mappingSet.get(i);
            setUsed(mapping, grpName);
        }
    }

    /**
     * Marks all records used by the mapping as used by the group
     *
     * @param mapping
     * @param grpName the group using the records
     */
    public void setUsed(Mapping mapping, String grpName)
    {
        // Takes the model plugin side from A if A is one, otherwise from B, and a mapping with
        // neither changes nothing. A mapping counts as ensemble when getEnsemble() is non-null.
        try
        {
            ModelPluginMappedData mappedData = null;
            MappedData mappedDataA = mapping.getMappedDataA();
            MappedData mappedDataB = mapping.getMappedDataB();

            if (mappedDataA instanceof ModelPluginMappedData)
            {
                mappedData = (ModelPluginMappedData) mappedDataA;
            }
            else if (mappedDataB instanceof ModelPluginMappedData)
            {
                mappedData = (ModelPluginMappedData) mappedDataB;
            }

            if (mappedData != null)
            {
                boolean bEnsembleRec = mapping.getEnsemble() != null;
                String mapRecord = mappedData.getPathname();
                List<Integer> indexList = getDestIndex(mappedData);
                // getDestIndex proposes rows by location, and a row is marked only if its path
                // equals the mapped pathname and its ensemble flag matches the mapping's. For
                // example, a standard mapping to path P whose location resolves to row 4, which
                // writes P, marks row 4 and adds grpName to that row's users.
                for (Integer index : indexList)
                {
                    String dssPath = _dataLocations.get(index).getDssPath();
                    boolean bEnsemble = _ensembleList.get(index);
                    if (dssPath.equals(mapRecord) && (bEnsemble == bEnsembleRec))
                    {
                        _usedList.set(index, true);
                        _usersList.get(index).add(grpName);
                    }
                }
            }
        }
        catch (DataExchangeXmlException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for ADHOC rows and for any index past the data rows.
     */
    public boolean isAssigned(int index)
    {
        if (_usedList.size() > 0 && index < _usedList.size())
        {
            return _usedList.get(index);
        }
        return false;
    }

    /**
     * Returns the live list itself.
     */
    public List<DataExchangeSet> getUsedList()
    {
        return _dataExchangeSetList;
    }

    private void addAdhocs(boolean bFill)
    {
        // Reads <project dir>\shared\destination.xml with backslash separators, the file save()
        // writes when given the shared folder. When loadDocument returns null, nothing is added.
        String strPath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\destination.xml";
        RmaFile file = new RmaFile(strPath);
        Document doc = XMLUtilities.loadDocument(file);

        if (doc == null)
        {
            return;
        }
        Element root = doc.getRootElement();
        DataExchangeFactoryUtil<MappingSet, MappingSetFactory> factoryUtil = new DataExchangeFactoryUtil<>(MappingSet.class, MappingSetFactory.class);
        MappingSet mappingSet = (MappingSet) factoryUtil.buildInstance(root);

        // Each mapping's A side holds one ADHOC record, as save() writes it. A mapping whose data
        // cannot be read is printed and skipped.
        for (int i = 0; i < mappingSet.size(); i++)
        {
            Mapping mapping = mappingSet.get(i);
            try
            {
                MappedData mappedData = mapping.getMappedDataA();

                String record = mappedData.getDataId();
                addAdHoc(bFill, record);
            }

            catch (DataExchangeXmlException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void save(String path)
    {
        // Writes every ADHOC record as the A side of its own mapping into path +
        // "destination.xml". path must therefore end with a separator, and addAdhocs reads the
        // file back only from the project's shared folder.
        List<MappedData> mappedDataList = new ArrayList<>();
        MappedData[] mappedDatas = getAdhocValues();

        DataExchangeFactoryUtil<MappingSet, MappingSetFactory> factoryUtil = new DataExchangeFactoryUtil<>(MappingSet.class, MappingSetFactory.class);
        Collection<? extends MappingSetFactory> mappingSetFactorySet = factoryUtil.getFactories();

        MappingSet mappingSet = null;
        // Uses the first factory that produces a non-null MappingSet.
        for (MappingSetFactory mappingSetFactory : mappingSetFactorySet)
        {
            mappingSet = (MappingSet) mappingSetFactory.newInstance();
            if (mappingSet != null)
            {
                break;
            }
        }

        DataExchangeFactoryUtil<Mapping, MappingFactory> mappingFactoryUtil = new DataExchangeFactoryUtil<>(Mapping.class, MappingFactory.class);
        Collection<? extends MappingFactory> mappingFactorySet = mappingFactoryUtil.getFactories();

        for (MappedData mappedData : mappedDatas)
        {
            // The first MappingFactory creates every mapping, and with no factories no mappings
            // are added.
            Iterator iterator = mappingFactorySet.iterator();
            if (iterator.hasNext())
            {
                MappingFactory mappingFactory = (MappingFactory) iterator.next();
                Mapping mapping = (Mapping) mappingFactory.newInstance();
                try
                {
                    mapping.setMappedDataA(mappedData);
                    mappingSet.add(mapping);
                }
                catch (DataExchangeXmlException e)
                {
                    e.printStackTrace();
                }
            }
        }

        Document doc = new Document(mappingSet.getElement());

        String strPath = path + "destination.xml";
        File outFile = new File(strPath);
        try
        {
            // createNewFile only makes sure the file exists. Its failure is printed, and the write
            // is still attempted.
            outFile.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (doc != null)
        {
            // Write to a xml file
            try (FileOutputStream result = new FileOutputStream(outFile))
            {
                // Pretty-printed XML replaces any earlier content of the file.
                new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
            }
            catch (IOException ex)
            {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "Failed to write dataexchange configuration file.(" + this.getClass().getName() + ")", ex);
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Must be called before a load worker finishes, because done(), setValueAt and removeAdHoc
     * call the listener.
     */
    public void setExtractListener(DataExchangeListener listener)
    {
        _dataExchangeListener = listener;
    }

    public String getToolTip(int row, int column)
    {
        // Only the Destination column of data rows gets a tip. For example, users {G1, G2} give
        // "used by group:<BR>G1<BR>G2" in set order, and rows with no users and other cells get
        // "".
        if (column == COL.DESTINATION_RECORD.ordinal() && row < _usersList.size())
        {
            Set<String> users = _usersList.get(row);
            if (!users.isEmpty())
            {
                StringBuilder tip = new StringBuilder("used by group:");
                for (String user : users)
                {
                    tip.append("<BR>");
                    tip.append(user);
                }
                return tip.toString();
            }
        }
        return "";
    }

    /**
     * Based on the detection of a renamed record during load, update the model based on the new
     * record name(s) and replace the record in the ExchangConfiguration.
     *
     * @param configData the ExchangConfiguration
     * @param dataExchangeSet the dataExchangeSet
     * @return true if the model was modified
     */
    public boolean updateModel(NodeExchangeConfigurationData configData, DataExchangeSet dataExchangeSet)
    {
        // Goes through each mapping of the set, skipping those whose data cannot be read or that
        // have no model plugin side; the other side is kept as the source data.
        boolean bModified = false;


        MappingSet mappingSet = dataExchangeSet.getMappingSet();
        for (int i = 0; i < mappingSet.size(); i++)
        {
            Mapping mapping = mappingSet.get(i);

            MappedData mappedDataA;
            MappedData mappedDataB;
            try
            {
                mappedDataA = mapping.getMappedDataA();
                mappedDataB = mapping.getMappedDataB();
            }
            catch (DataExchangeXmlException e)
            {
                continue;
            }


            ModelPluginMappedData modelPluginMappedData = null;
            MappedData srcData = null;

            if (mappedDataA instanceof ModelPluginMappedData)
            {
                modelPluginMappedData = (ModelPluginMappedData) mappedDataA;
                srcData = mappedDataB;
            }
            else if (mappedDataB instanceof ModelPluginMappedData)
            {
                modelPluginMappedData = (ModelPluginMappedData) mappedDataB;
                srcData = mappedDataA;
            }

            if (modelPluginMappedData != null)
            {
                List<Set<ModelPluginMappedData>> arrayList = new ArrayList<>();
                List<String> pluginList = new ArrayList<>();
                List<String> alternativeList = new ArrayList<>();
                List<String> locationList = new ArrayList<>();
                List<String> parameterList = new ArrayList<>();
                modelPluginMappedData.getDataLocations(pluginList, alternativeList, locationList, parameterList);

                // The mapping counts as ensemble when it carries any ensemble value, and this
                // picks the slot of the per-record maps.
                boolean bEnsemble = mapping.getEnsemble() != null;

                // Extract mode finds every location that writes the mapping's record and adds to
                // configData those the mapping does not list yet.
                if (_bExtract)
                {
                    String strRecord = modelPluginMappedData.getDataId();  //normalized destination record

                    Set<DataLocation> locationSet = bEnsemble ? _destLocationMap[0].get(strRecord) : _destLocationMap[1].get(strRecord);
                    if (locationSet != null)
                    {
                        List<String> addPlugin = new ArrayList<>();
                        List<String> addAlternative = new ArrayList<>();
                        List<String> addLocation = new ArrayList<>();
                        List<String> addParameter = new ArrayList<>();
                        List<Boolean> addEnsemble = new ArrayList<>();

                        for (DataLocation location : locationSet)
                        {
                            String plugin = location.getModelAlternative().getProgram();
                            String alternative = location.getModelAlternative().getName();
                            String locationName = location.getName();

                            // Plugin, alternative and location are each tested against their own
                            // list, not as one tuple, and the alternative here is getName(). For
                            // example, if the mapping lists P1/A1/L1 and the record is also
                            // written by P1/A1/L2, only L2 is added.
                            if (pluginList.contains(plugin) && alternativeList.contains(alternative) && locationList.contains(locationName))
                            {
                                continue;
                            }
                            addPlugin.add(plugin);
                            addAlternative.add(alternative);
                            addLocation.add(locationName);
                            addParameter.add(location.getParameter());
                            addEnsemble.add(bEnsemble);
                        }
                        if (!addPlugin.isEmpty())
                        {
                            configData.addLocations(dataExchangeSet, mapping, srcData, addPlugin, addAlternative, addLocation, addParameter, addEnsemble);
                            bModified = true;
                        }
                    }
                    // In extract mode the method returns here, after the first mapping that has a
                    // model plugin side.
                    return bModified;
                }

                // Otherwise the first listed location's current destination record is compared
                // with the mapping's data id. If the model now writes a different record, the
                // change is reported, replaced in configData and written back into the mapped
                // data.
                if (!pluginList.isEmpty())
                {
                    Map<String, Map<String, Map<String, Map<Boolean, DestRec>>>> pluginMap = _destRecordMap.get(pluginList.get(0));
                    if (pluginMap != null)
                    {
                        Map<String, Map<String, Map<Boolean, DestRec>>> alternativeMap = pluginMap.get(alternativeList.get(0));
                        if (alternativeMap != null)
                        {
                            Map<String, Map<Boolean, DestRec>> parameterMap = alternativeMap.get(locationList.get(0));
                            if (parameterMap != null)
                            {
                                Map<Boolean, DestRec> ensembleMap = parameterMap.get(parameterList.get(0));

                                DestRec destRec = ensembleMap != null ? ensembleMap.get(bEnsemble) : null;
                                if (destRec != null && !destRec._record.equals(modelPluginMappedData.getDataId()))
                                {
                                    RtsFrame rtsframe = (RtsFrame) Browser.getBrowserFrame();
                                    StringBuilder strMess = new StringBuilder();
                                    strMess.append("Source ");
                                    strMess.append(modelPluginMappedData.getDataId());
                                    strMess.append(" updated to ");
                                    strMess.append(destRec._record);
                                    rtsframe.addMessage("Edit Extract", strMess.toString());
                                    boolean modelEnsemble = ModelDataLocationUtil.isEnsemble(modelPluginMappedData);
                                    // replaceRecord1 receives the old id with the mapped data's
                                    // own ensemble flag and the new record with the mapping's
                                    // flag.
                                    configData.replaceRecord1(modelPluginMappedData.getDataId(), modelEnsemble, destRec._record, bEnsemble);
                                    modelPluginMappedData.setDataId(destRec._record);
                                    
                                    bModified = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return bModified;
    }
}
