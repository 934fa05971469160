/*
 * A Swing panel for editing an alternative's forecast air temperatures in one of three modes,
 * chosen with radio buttons: manual entry per zone, point time series or gridded. In manual mode
 * each zone's values live in a per zone TemperatureContainer cache that ManualEntryTableModel
 * reads and writes. Interpolation fills that cache between daily highs and lows with a cosine
 * curve, and saveTable writes it back to the snow melt options. Point and gridded modes show read
 * only models whose rows come from blocks keyed by their first row, holding transformation ratios
 * and DSS loaded temperatures chosen through a data set dialog. fillForm clears the cache, reloads
 * it from the alternative and then calls fillTables, which rebuilds the table model and the
 * average summary row.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.model.Project;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.PairedValuesExt;
import hec.model.ParamDoubleTableModel;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import hec2.model.DataLocation;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroup;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroupType;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceSpec;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTemperatureType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.IZoneSpecifier;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpRun;
import hec2.rts.plugins.standalone.impl.mfp.model.MinMaxTemperature;
import hec2.rts.plugins.standalone.impl.mfp.model.QpfPrecip;
import hec2.rts.plugins.standalone.impl.mfp.model.SnowMeltOptions;
import hec2.rts.plugins.standalone.impl.mfp.model.TemperatureContainer;
import hec2.rts.plugins.standalone.impl.mfp.model.TemperatureContainer.EntryType;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationPattern;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneTemperatureSpecifier;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;

/**
 * Acts as its own action listener for the pathname button, the transformation controls and the
 * zone config choice, and as item listener for the three mode radio buttons. actionPerformed and
 * itemStateChanged dispatch on the event source.
 */
public class TemperaturePanel extends AbstractForecastPanel
    implements
    ActionListener,
    ItemListener,
    CellEditorListener,
    TableModelListener,
    TableChangeListener,
    TimeSeriesDataEditorListener
{

  /** Constant label for ending time of day in interpolation */
  private final static String END_OF_DAY = "24:00";
  /** Constant label for middle of day in interpolation */
  private final static String MIDDLE_OF_DAY = "12:00";

  /** Model for POINT_TS entry mode */
  private PointTsModel _tsTableModel = new PointTsModel();

  /** Model for GRIDDED entry mode */
  private GriddedModel _gridTableModel = new GriddedModel();

  /** hold the RunTime window */
  private RunTimeWindow _forecastRtw;

  /* Used to color code the manual data entry values. */
  private Color _editedColor = Color.GREEN.darker().darker();
  /**
   * Foreground colors keyed to a value's entry type: red for a day's high ("hi"), blue for its low
   * ("lo"), the dark green above for user edits ("ed") and black for system interpolated values.
   */
  private Color _highTempColor = Color.RED;
  private Color _lowTempColor = Color.BLUE;
  private Color _sysGenValueColor = Color.BLACK;
  /**
   * A light gray color held by the panel; the table setup methods below use Color.lightGray
   * directly for disabled columns.
   */
  private Color _lightGray = new Color(210, 210, 210);
  /**
   * Aliases of the enum constants, so mode checks against getType() can use == throughout the
   * class.
   */
  public static final ForecastTemperatureType MANUAL_ENTRY = ForecastTemperatureType.MANUAL_ENTRY;
  public static final ForecastTemperatureType POINT_TS = ForecastTemperatureType.POINT_TS;
  public static final ForecastTemperatureType GRIDDED = ForecastTemperatureType.GRIDDED;

  /**
   * Working copy of manual temperatures keyed by zone name. The manual table model reads and
   * writes it, interpolation fills it and saveTable copies it into the snow melt options. Keys
   * must match column labels, which are the heading text before its first newline.
   */
  private Map<String, TemperatureContainer> _cachedManualTable = new HashMap<String, TemperatureContainer>();
  /** Cached zone configuration */
  private Object _currentZC;
  /**
   * Zone configuration whose zone names define the table columns. It is set by fillDataFromAlt,
   * loadPointTemperature or a new zone config selection, and many methods return early while it is
   * null.
   */
  private ZoneConfig _zoneConfig;
  /**
   * Mode last applied by selectTemperatureMode. getDataAsTimeSeriesList checks this field rather
   * than the radio buttons.
   */
  private ForecastTemperatureType _currentType = ForecastTemperatureType.MANUAL_ENTRY;
  /**
   * Transformation patterns for point and gridded modes. When they are non-null they set block
   * sizes in buildTimeSeriesTimeDataBlocks, and getQpfDistribution builds them on demand when they
   * are null.
   */
  private List<TransformationPattern> _transformationPatterns = null;
  DecimalFormat _dataFormat;
  /**
   * Reused each time the data set dialog opens. Its record list is cleared first, then filled with
   * records for the current mode.
   */
  private TSDataSet _tsDataSet;
  SnowMeltOptions _snowMeltOptions;
  /**
   * Two digit zero padded formatter for the hour and minute parts of the setup tab's relative time
   * labels, so 7 is shown as "07".
   */
  private DecimalFormat _formatter = new DecimalFormat("00");

  /** Used for TS mode blocks */
  private NavigableMap<Integer, TimeDataTableBlock> _tsTimeDataBlocks = new TreeMap<Integer, TimeDataTableBlock>();
  /**
   * Row count of the point and gridded tables, including the pathname row.
   * buildTimeSeriesTimeDataBlocks sets it, and PointTsModel computes it once from the times array
   * while it is still null.
   */
  private Integer _numTsRows;

  /**
   * Interpolates only the selected column. The column selection listener enables it only for
   * columns after the time column.
   */
  private JButton _updateColumnButton;
  private AbstractButton calcButton;
  private AbstractButton plotButton;
  /**
   * Created anew by fillTables each time manual mode is shown and null until then.
   * hourOffsetChanged and forecastTimeBufferChanged fire updates through it.
   */
  private ParamDoubleTableModel _manualEntryTableModel = null;

  /**
   * Creates the temperature panel and selects the entry type stored in the alternative.
   */
  public TemperaturePanel(MfpAlternativeEditor parent)
  {
    // The radio buttons, transformation combo box and increment field used below are not declared
    // in this class, so they must exist once this base constructor returns.
    super(parent);

    // initialize the temperature entry type
    if (_mfpAlt != null)
    {
      // Exactly one radio button is selected for a known type. Any other type leaves the selection
      // as the base panel set it.
      ForecastTemperatureType type = _mfpAlt.getForecastTemperatureType();
      if (type == MANUAL_ENTRY)
      {
        _radioManual.setSelected(true);
      }
      else if (type == POINT_TS)
      {
        _radioPoint.setSelected(true);
      }
      else if (type == GRIDDED)
      {
        _radioGrid.setSelected(true);
      }

      _transformationSetComboBox.setSelectedItem(_mfpAlt.getTemperatureTransformationName());

    }

    // The increment is added to temperatures, not multiplied. PointTsModel adds this field's value
    // to every loaded point temperature it shows.
    _valueFactorIncrementField
        .setToolTipText("The Constant will be added to the Temperatre, positive values are increments, and negative values are decrements.");
    _dataMultiplierIncrementLbl
        .setToolTipText("The Constant will be added to the Temperatre, positive values are increments, and negative values are decrements.");

  } // TemperaturePanel

  /**
   * Supply the name to be used in labels for this panel
   */
  @Override
  protected String getLabelName()
  {
    // Text the base panel uses when composing labels for this panel's controls.
    return "Temp";
  }

  /**
   * Builds the panel holding the interpolate and plot buttons.
   */
  @Override
  protected void buildOtherItems()
  {
    // Three buttons in one row of their own GridBag panel: interpolate the selected column,
    // interpolate all columns and plot.
    _buttonPanel = new JPanel(new GridBagLayout());

    _updateColumnButton = new JButton("Interpolate Selected Column");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor     = GridBagConstraints.SOUTHWEST;
    gbc.fill       = GridBagConstraints.CENTER;
    gbc.insets     = RmaInsets.insets(0,0,0,5);
    _buttonPanel.add(_updateColumnButton, gbc);

    calcButton = new JButton("Interpolate Table");
    calcButton.setMnemonic('U');
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor     = GridBagConstraints.SOUTHWEST;
    gbc.fill       = GridBagConstraints.CENTER;
    gbc.insets     = RmaInsets.insets(0,0,0,5);
    _buttonPanel.add(calcButton,gbc);

    plotButton = new JButton("Plot Table");
    plotButton.setMnemonic('P');
    gbc = new GridBagConstraints();
    gbc.gridx = 2; gbc.gridy = 0;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor     = GridBagConstraints.SOUTHWEST;
    gbc.fill       = GridBagConstraints.CENTER;
    gbc.insets     = RmaInsets.insets(0,0,0,5);
    _buttonPanel.add(plotButton,gbc);

    // Reuses the last constraints object, overriding its position, span and fill to place the
    // button panel at grid row 4 of the outer panel across three columns.
    gbc.gridx      = 0; gbc.gridy = 4;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.gridwidth = 3;
    gbc.anchor     = GridBagConstraints.SOUTHWEST;
    gbc.fill       = GridBagConstraints.HORIZONTAL;
    gbc.insets     = RmaInsets.insets(5,5,5,5);
    _panel.add(_buttonPanel, gbc);

  } // buildOtherItems

  /**
   * Adds the listeners for the table buttons and the column selection.
   */
  @Override
  protected void addListeners()
  {

    // Interpolates only the selected column. A click with no selection (-1) or with an index
    // beyond the column count does nothing.
    _updateColumnButton.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        int col = _dataTable.getSelectedColumn();

        if (col < 0 || col >= _dataTable.getColumnCount())
          return;
        updateColumn(col);
      }
    });

    calcButton.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        updateTableAction();
      }
    });

    plotButton.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        plotTableAction();
      }
    });

    // Listens on the column model's selection so the single column button follows the selected
    // column. Column 0 holds the times and can't be interpolated, hence sel > 0.
    _dataTable.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {

      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        int sel = _dataTable.getSelectedColumn();
        _updateColumnButton.setEnabled(sel > 0);
      }

    });

  } // addListeners

  @Override
  protected RmaJTable getNewTable(AbstractForecastPanel panel, String[] colHeads)
  {
    // Table subclass with a header that can draw grouped columns; fillTables and
    // setTableColumnHeads cast the header to GroupableTableHeader and depend on this override.
    RmaJTable table = new RmaJTable(panel, colHeads)
    {
      @Override
      protected JTableHeader createDefaultTableHeader()
      {
        return new GroupableTableHeader(columnModel);
      }

      // Has no body, so calling clearCells on this table leaves its cells as they are.
      public void clearCells()
      {
      }

      @Override
      public String getToolTipText(MouseEvent e)
      {
        String tip = null;
        Point p = e.getPoint();
        rowAtPoint(p);
        int colIndex = columnAtPoint(p);

        try
        {
          // Outside manual mode, column 1 holds the transformation ratio. With min/max
          // temperatures it holds the cosine weight from getMinMaxInterpWeight, which runs from 0
          // at the day's low to 1 at its high. Exceptions while building the tip leave it null.
          if (colIndex == 1 && !_radioManual.isSelected())
          {
            tip =
                "0 is the minimum temperature for the day, and 1 is the maximum temperature for the day.";
          }
        }
        catch (RuntimeException e1)
        {}

        return tip;
      } // getToolTipText

    };
    // Pasting can't add rows, so row counts stay as the models report them.
    table.setPasteAddsRows(false);
    return table;
  } // getNewTable

  @Override
  protected String getMultIncLabel()
  {
    // Label for the increment field, since temperatures are shifted by a constant rather than
    // scaled.
    return "Inc./Dec. Const.";
  }

  @Override
  public void updateSizeSummaryRow()
  {
    // Lines up the one row summary table under the data table so each zone's average sits below
    // that zone's column, then refills the averages. Gridded mode hides it because it has no zone
    // columns, and a missing zone config or empty zone list leaves it as it is.
    if (_dataSummaryPanel == null)
    {
      return;
    }

    if (getType() == GRIDDED)
    {
      _dataSummaryPanel.setVisible(false);
      return;
    }
    _dataSummaryPanel.setVisible(true);

    if (_zoneConfig == null)
    {
      return;
    }

    String[] labels = _zoneConfig.getZoneNames();
    if (labels == null || labels.length < 1)
    {
      return;
    }

    TableColumnModel precipTcm = _dataTable.getColumnModel();
    int ncol = precipTcm.getColumnCount();
    int nlabels = labels.length;
    int numberTableRows = _dataSummaryTable.getNumRows(); 
    int numberTableCols = _dataSummaryTable.getColumnCount(); 
    
    
    // Rebuilds the summary table only when its shape is not one row with a caption column plus one
    // column per zone. For example, three zones need exactly four columns.
    if (numberTableRows != 1 ||
        numberTableCols != nlabels+1)
    {
      _dataSummaryTable.clearAll();
      _dataSummaryTable.setNumRows(1); 
      _dataSummaryTable.setNumColumns(nlabels+1);
    }
    _dataSummaryTable.setPrecision(3);
    _dataSummaryTable.setDoubleCellEditor(true);

    // remove colhead to free vertical space
    JViewport ch = _dataSummaryTable.getScrollPane().getColumnHeader();
    if (ch != null)
      ch.setVisible(false);

    // Column 0 holds the caption, and the row is disabled so the averages can't be edited.
    _dataSummaryTable.setValueAt("Average Future Temp: ", 0, 0);
    _dataSummaryTable.setRowEnabled(false, 0);
    _dataSummaryTable.setHorizontalAlignment(SwingConstants.RIGHT);

    TableColumnModel sumtcm = _dataSummaryTable.getColumnModel();

    // set minimum width of columns to zero
    for (int i = 0; i < sumtcm.getColumnCount(); i++)
    {
      // Zero minimum widths let summary columns shrink to match narrow data columns above them.
      sumtcm.getColumn(i).setMinWidth(0);
    }

    // sumCol is the first data table column whose width is copied, and startCol is the first
    // summary column that receives it.
    int i, sumCol = 0, startCol = 1;

    boolean useRefTime = _parent.isRadioReference();

    // In point mode the caption column spans the time and ratio columns. Without reference time it
    // also spans column 2, so copying starts at data column 3 instead of 2.
    if (getType() == POINT_TS)
    {
      int widthZone = precipTcm.getColumn(0).getWidth() + precipTcm.getColumn(1).getWidth();

      if (useRefTime)
      {
        sumCol = 2;
        startCol = 1;
      }
      else
      {
        sumCol = 3;
        startCol = 1;
        widthZone += precipTcm.getColumn(2).getWidth();
      }

      sumtcm.getColumn(0).setWidth(widthZone);
      sumtcm.getColumn(0).setPreferredWidth(widthZone);
      sumtcm.getColumn(0).setMaxWidth(widthZone);

    }
    else if (getType() == MANUAL_ENTRY && ncol > 1)
    {

      int widthZone = precipTcm.getColumn(0).getWidth() + precipTcm.getColumn(1).getWidth();

      sumtcm.getColumn(0).setWidth(widthZone);
      sumtcm.getColumn(0).setPreferredWidth(widthZone);
      sumtcm.getColumn(0).setMaxWidth(widthZone);

      // In manual mode with reference time, copying starts at column 0 of both tables, so each
      // summary column takes the width of the data column at the same index. Otherwise data column
      // 2 onward maps to summary column 1 onward.
      if (useRefTime)
      {
        sumCol = 0;
        startCol = 0;
      }
      else
      {
        sumCol = 2;
        startCol = 1;
      }
    }

    // Copies widths one for one until either table runs out of columns. The break keeps startCol
    // inside the summary table.
    for (i = sumCol; i < ncol; i++)
    {
      int widthZone = precipTcm.getColumn(i).getWidth();

      if (startCol >= sumtcm.getColumnCount())
        break;
      TableColumn tc = sumtcm.getColumn(startCol++);
      tc.setWidth(widthZone);
      tc.setMaxWidth(widthZone);
      tc.setPreferredWidth(widthZone);
    }
    _dataSummaryTable.setDoubleCellEditor(true);
    _dataSummaryPanel.setVisible(true);
    updateAvgTempValues();
  }

  /**
   * Averages each zone's column over its valid cells and writes each mean as a temperature
   * ParamDouble into row 0 of the summary table, one column per zone starting at column 1. Gridded
   * mode, a missing summary panel or a missing zone config leave the summary unchanged.
   */
  public void updateAvgTempValues()
  {
    // if summary table is not yet built
    if (_dataSummaryPanel == null)
    {
      return;
    }

    ForecastTemperatureType type = getType();
    if (type == GRIDDED)
    {
      return;
    }

    if (_zoneConfig == null)
    {
      return;
    }

    String zoneLabels[] = _zoneConfig.getZoneNames();
    if (zoneLabels == null || zoneLabels.length < 1)
    {
      return;
    }

    TableModel tableModel = _dataTable.getModel();
    int ncol = tableModel.getColumnCount();
    // Zone columns are taken to be the last ones in the model. For example, a five column point
    // table with three zones has its zones starting at column 2.
    int istartCol = ncol - zoneLabels.length;

    double sumValues[] = new double[zoneLabels.length];

    for (int i = 0; i < zoneLabels.length; i++)
    {
      double sum = 0.;
      int nrows = type == POINT_TS ? _dataTable.getNumRows() - 1 : _dataTable.getNumRows();
      int nvals = 0;
      for (int j = 0; j < nrows; j++)
      {
        // In point mode, model row 0 holds the pathnames, so data row j is read at j + 1. A row
        // whose first zone cell is invalid, blank or of another type is skipped for every zone and
        // not counted.
        if (type == POINT_TS)
        {
          Object qpfObj = _dataTable.getCell(j + 1, istartCol);

          if (qpfObj instanceof ParamDouble)
          {
            ParamDouble pd = (ParamDouble) qpfObj;
            if (!RMAConst.isValidValue(pd.getValue()))
            {
              continue;
            }
          }
          else if (qpfObj instanceof Double)
          {
            if (!RMAConst.isValidValue(((Double) qpfObj).doubleValue()))
            {
              continue;
            }
          }
          else if (qpfObj instanceof String)
          {
            String trimmed = ((String) qpfObj).trim();
            if (trimmed.length() < 1)
            {
              continue;
            }
          }
          else
          {
            // Any other cell type, including null, also skips the row.
            continue;
          }
        }

        Object obj = null;
        if (type == MANUAL_ENTRY)
        {
          // Manual tables have no pathname row, so row j maps directly to table row j.
          obj = _dataTable.getCell(j, i + istartCol);
        }
        else
        {
          obj = _dataTable.getCell(j + 1, i + istartCol);
        }
        // Only ParamDouble and Double cells count. Text and empty cells add nothing to either the
        // sum or the count.
        if (obj instanceof ParamDouble)
        {
          ParamDouble pd = (ParamDouble) obj;
          double val = pd.getValue();
          if (RMAConst.isValidValue(val))
          {
            sum += val;
            nvals++;
          }
        }
        else if (obj instanceof Double)
        {
          double val = (Double) obj;
          if (RMAConst.isValidValue(val))
          {
            sum += val;
            nvals++;
          }
        }
      }

      // A zone with no valid values shows 0 instead of dividing by zero. For example, values 10
      // and 14 with one blank cell give (10 + 14) / 2 = 12.
      if (nvals == 0)
        sumValues[i] = 0;
      else
        sumValues[i] = sum / nvals;
    }

    int wkspUnitSystem = _mfpAlt.getUnitSystem();
    // Point mode tags its averages with unit system 1; the other modes use the alternative's unit
    // system.
    int qpfUnitSystem = 1;

    int ePrecision = 3;
    int istart = 1;
    // Adds summary columns when there are not more than the caption plus one per zone.
    if (_dataSummaryTable.getColumnCount() <= istart + zoneLabels.length)
    {
      _dataSummaryTable.setNumColumns(istart + zoneLabels.length);
    }
    for (int i = 0; i < zoneLabels.length; i++)
    {
      ParamDouble pd;
      if (type == POINT_TS)
      {
        pd = new ParamDouble(sumValues[i], Parameter.PARAMID_TEMP, qpfUnitSystem, ePrecision);
      }
      else
      {
        pd = new ParamDouble(sumValues[i], Parameter.PARAMID_TEMP, wkspUnitSystem, ePrecision);

      }
      _dataSummaryTable.setValueAt(pd, 0, i + istart);
    }
    _dataTable.setPrecision(3);
    _dataSummaryTable.setPrecision(3);

    _dataSummaryTable.setDisplayUnitsSystem(wkspUnitSystem);
  }

  /**
   * Answer with the alternative for this panel
   */
  private MfpAlternative getMfpAlternative()

  {
    return _mfpAlt;
  }

  /**
   * Answer with the RTW to use for the forecast.
   *
   * @return RunTimeWindow
   */
  private RunTimeWindow getRunTimeWindow()
  {
    return _forecastRtw;
  }

  /**
   * Use this method to set the RTW to use for the forecast.
   *
   * @param rtw
   */
  public void setRunTimeWindow(RunTimeWindow rtw)
  {
    // Forecast Run Time Window
    _forecastRtw = new RunTimeWindow(rtw);
    _forecastRtw.setLookbackTime((HecTime) null);
  }

  /**
   * Retrieve the data from the storage to fill the panel.
   */
  public void fillForm()
  {
    _cachedManualTable.clear();
    fillDataFromAlt();
    fillTables();
  }

  private void fillDataFromAlt()
  {
    // Copies the alternative's state into the panel: the zone config choice, the increment, the
    // mode radio buttons, and then either the manual cache or the time blocks. With no parent
    // editor nothing happens.
    if (_parent == null)
    {
      return;
    }

    fillTransformationSetCombo();
    // fill the Zone Configuration Choice control
    ZoneConfig zc = _parent.getTempZoneConfig(false);
    if (zc == null)
    {
      // fall back to the precip zone configuration
      zc = _parent.getPrecipZoneConfig(true);
      if (zc != null) // assume it is the same
      {
        // temporarily remove listeners (this is just a convenience)
        _zoneConfigChoice.removeActionListener(this);
        _zoneConfigChoice.removeItemListener(_parent);
        // The listeners are detached while selecting, so actionPerformed doesn't reload the zone
        // config and rebuild tables in the middle of the fill, and the parent doesn't react to the
        // change.
        _zoneConfigChoice.setSelectedItem(zc.getName());
        _zoneConfigChoice.addItemListener(_parent);
        _zoneConfigChoice.addActionListener(this);
        _zoneConfig = zc;
        // The alternative is marked modified because its temperature zone config now comes from
        // the precipitation one, having had none of its own.
        _mfpAlt.setModified(true);
      }
    }
    else
    {
      // temporarily remove listeners (this is just a convenience)
      _zoneConfigChoice.removeActionListener(this);
      _zoneConfigChoice.removeItemListener(_parent);
      _zoneConfigChoice.setSelectedItem(zc.getName());
      _zoneConfigChoice.addItemListener(_parent);
      _zoneConfigChoice.addActionListener(this);
      _zoneConfig = zc;
    }

    // set the system generated temp value increment
    if (_mfpAlt != null)
    {
      _valueFactorIncrementField.setValue(_mfpAlt.getForecastTemperatureIncrement());
    } // if-set valueFactorIncrement

    // Mode specific setup runs only when snow melt options exist. Otherwise the radio buttons and
    // cached data stay as they were.
    if (_mfpAlt.getSnowMeltOptions() != null)
    {
      ForecastTemperatureType type = _mfpAlt.getForecastTemperatureType();
      if (type == MANUAL_ENTRY)
      {
        _radioManual.setSelected(true);
        if (_factPanel != null)
        {
          _factPanel.setVisible(false);
        }
        if (_numberOfForecastTimeStepsPanel != null)
        {
          // The time step count panel is shown only on the setup tab, where manual rows are
          // relative offsets instead of dated times.
          _numberOfForecastTimeStepsPanel.setVisible(isSetupTab());
        }
        _buttonDSSPathname.setEnabled(false);
      }
      else
      {
        if (_factPanel != null)
        {
          _factPanel.setVisible(true);
        }
        if (_numberOfForecastTimeStepsPanel != null)
        {
          _numberOfForecastTimeStepsPanel.setVisible(false);
        }
        // select the mode of entry
        if (type == POINT_TS)
        {
          _radioPoint.setSelected(true);
        }
        else if (type == GRIDDED)
        {
          _radioGrid.setSelected(true);
        }
        else // default to manual entry
        {
          _radioManual.setSelected(true);
          _factPanel.setVisible(false);
        }
      }

      // Manual mode fills the per zone cache. The other modes need the start time set before
      // buildTimeSeriesTimeDataBlocks lays out their rows from the parent's times.
      if (type == MANUAL_ENTRY)
      {
        fillManualTemperatureDataFromAlternative();
      }
      else
      {
        _forecastStartTime = _parent.getStartTime();
        buildTimeSeriesTimeDataBlocks();
      }
    }

  }

  /**
   * Retrieves manually entered temperature data from the alternative and fills local storage that
   * is used by the model.
   */
  private void fillManualTemperatureDataFromAlternative()
  {

    // Copies the manual temperatures of each zone of the zone configuration (of each stored zone
    // without one) into _cachedManualTable, substituting an all undefined container at the
    // parent's times when a zone has none. Missing alternatives or containers are reported to
    // standard output.
    MfpAlternative mfpAlt = getMfpAlternative();
    if (mfpAlt != null)
    {
      SnowMeltOptions smo = mfpAlt.getSnowMeltOptions();
      // an alternative whose zones hold no temperatures (and no times to default them to) shows
      // hour 0, not the offset of the alternative shown before
      _hourOffestField.setValue(0);
      for (String zone : _zoneConfig != null ? Arrays.asList(_zoneConfig.getZoneNames()) : smo.getZoneNameSet())
      {
        TemperatureContainer tc = smo.getTemperatureValues(zone);
        // if there are no values, create a default container
        if (tc == null && _parent.getTemperatureTimesArray() != null && _parent.getTemperatureTimesArray().length > 0)
        {
          tc = getDefaultContainer(_parent.getTemperatureTimesArray().length);
        }
        if (tc != null)
        {
          // The hour offset field takes each zone's stored offset in turn, so the last zone
          // processed sets the value shown.
          _hourOffestField.setValue(tc.getHourOffset());

          // A container with no times or values, or with an empty times array, is replaced by an
          // all undefined one in the alternative's units, sized to the parent's temperature times;
          // so is, outside the setup tab, one still at the base's times of day (under 1440 minutes).
          if (tc.getTimes() == null || tc.getValues() == null || tc.getTimes().length == 0
              || (!isSetupTab() && tc.getTimes()[0] < 1440))
          {
            tc = getDefaultContainer(_parent.getTemperatureTimesArray().length);
            tc.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, _mfpAlt.getUnitSystem()));
          }
          // a container kept without units (a zone's first, empty one) holds values typed in the
          // alternative's units
          if (tc.getUnits() == null || tc.getUnits().isEmpty())
          {
            tc.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, _mfpAlt.getUnitSystem()));
          }
          // The cache holds a new container built from tc. saveTable later writes the cached
          // containers back into the snow melt options.
          _cachedManualTable.put(zone, new TemperatureContainer(tc));
        }
        else
        {
          System.out.println("fillForm:failed to find Temperature values for " + zone);
        }

      } // for all zones
    }
    else
    {
      System.out.println("fillForm:failed to find Temperature data");
    }
  }

  /**
   * Rebuilds the data table for the selected temperature entry type.
   */
  @Override
  protected void fillTables()
  {
    // Sets the point model first so that the column count used for colParams and for the column
    // group below comes from it: two columns plus one per zone.
    _dataTable.setModel(_tsTableModel);
    // set up column headers
    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
    // Zone headings are built from the items of the zone config choice. These headings feed only
    // the manual model's constructor.
    String[] zoneLabels = new String[getZoneConfigChoice().getItemCount()];
    for (int i = 0; i < zoneLabels.length; i++)
      zoneLabels[i] = getZoneConfigChoice().getItemAt(i);

    int colCount = 1;
    if (zoneLabels != null)
      colCount += zoneLabels.length;

    String time = " \nTime\n" + displayTimeZone.getDisplayName();
    String colHeads[] = new String[colCount];
    colHeads[0] = time;
    if (zoneLabels != null)
    {
      for (int i = 0; i < zoneLabels.length; i++)
      {
        colHeads[i + 1] = zoneLabels[i] + "\n(deg %S)";
      }
    }

    // Column 0 holds times, with no parameter, and is not editable. Every other column is an
    // editable temperature.
    int colParams[] = new int[_dataTable.getColumnCount()];
    boolean[] editable = new boolean[_dataTable.getColumnCount()];
    colParams[0] = -1;
    editable[0] = false;
    for (int i = 1; i < colParams.length; i++)
    {
      colParams[i] = Parameter.PARAMID_TEMP;
      editable[i] = true;
    }

    TableColumnModel cm = _dataTable.getColumnModel();

    ColumnGroup g_name = new ColumnGroup(new UnitsHeaderRenderer(), "Zone");

    // Columns from index 2 onward are grouped under one "Zone" heading, matching the point model,
    // where zones start at column 2.
    for (int col = 2; col < _dataTable.getColumnCount(); col++)
    {
      g_name.add(cm.getColumn(col));
    }

    // replace default header with a GroupableTableHeader
    GroupableTableHeader header = (GroupableTableHeader) _dataTable.getTableHeader();

    // add column groups to header
    ForecastTemperatureType type = getType();
    // Gridded tables have no zone columns, so no group is added.
    if (type != GRIDDED)
    {
      header.addColumnGroup(g_name);
    }

    if (getType() == MANUAL_ENTRY)
    {
      // A new manual model is created on each call so that its headings, parameters and editable
      // flags match the current columns.
      _manualEntryTableModel = new ManualEntryTableModel(colHeads, colParams, editable);
      _dataTable.setModel(_manualEntryTableModel);
      _dataTable.deleteCells();

      _dataTable.setDoubleCellEditor(1, _dataTable.getColumnCount() - 1);
      _dataTable.setColumnParameters(colParams);

      _dataTable.setMlHeaderRenderer();
      _dataTable.setUnitsHeaderRenderer();
      _dataTable.setTimeCellEditor(0);
      _dataTable.setPrecision(3);
      _dataTable.setDoubleCellEditor(true);
      _manualEntryTableModel.setUnitSystem(getProjectUnitSystem());
      // add a renderer that colors the values by entry type
      ManualTemperatureRenderer renderer1 = new ManualTemperatureRenderer();
      for (int i = 0; i < _dataTable.getColumnCount(); i++)
      {
        _dataTable.getColumnModel().getColumn(i).setCellRenderer(renderer1);
      }
      _dataTable.getModel().addTableModelListener(this);

      _dataTable.setDisplayUnitsSystem(getProjectUnitSystem());

      _dataTable.getColumnModel().getColumn(0).setPreferredWidth(150);
    }
    else if (getType() == POINT_TS)
    {
      // refresh the structure of the point time series model before using it
      _tsTableModel.fireTableStructureChanged();
      // Point mode shows the time, the transformation ratio and one read only column per zone,
      // with the pathname row at the top.
      _dataTable.setModel(_tsTableModel);
      _dataTable.setDoubleCellEditor(1, _dataTable.getColumnCount() - 1);
      _dataTable.setColumnParameters(colParams);

      _dataTable.setMlHeaderRenderer();
      _dataTable.setUnitsHeaderRenderer();
      _dataTable.setTimeCellEditor(0);
      _dataTable.setDoubleCellEditor(true);
      // add a renderer for coloring read-only entries
      PathnameRowRenderer pathnameRenderer = new PathnameRowRenderer(3, _mfpAlt.getUnitSystem());
      for (int i = 0; i < _dataTable.getColumnCount(); i++)
      {
        _dataTable.getColumnModel().getColumn(i).setCellRenderer(pathnameRenderer);
      }
      if (_parent.isRadioSpecific())
      {
        _dataTable.setColumnWidth(0, 120);
      }
      else
      {
        _dataTable.setColumnWidth(0, 170);

      }
      _dataTable.setColumnWidth(1, 120);
      resetForegroundToBlack();
      _tsTableModel.fireTableDataChanged();
    }
    else
    {
      // Gridded mode shows only time and ratio columns under a grid pathname row. Its rows are
      // laid out by the same time blocks as point mode.
      _dataTable.setModel(_gridTableModel);
      _dataTable.setDoubleCellEditor(1, _dataTable.getColumnCount() - 1);
      _dataTable.setColumnParameters(colParams);

      _dataTable.setMlHeaderRenderer();
      _dataTable.setUnitsHeaderRenderer();
      _dataTable.setTimeCellEditor(0);
      _dataTable.setDoubleCellEditor(true);
      // add a renderer for coloring read-only entries
      PathnameRowRenderer pathnameRenderer = new PathnameRowRenderer(3, _mfpAlt.getUnitSystem());
      for (int i = 0; i < _dataTable.getColumnCount(); i++)
      {
        _dataTable.getColumnModel().getColumn(i).setCellRenderer(pathnameRenderer);
      }
      if (_parent.isRadioSpecific())
      {
        _dataTable.setColumnWidth(0, 120);
      }
      else
      {
        _dataTable.setColumnWidth(0, 170);

      }
      _dataTable.setColumnWidth(1, 120);
      resetForegroundToBlack();
      _gridTableModel.fireTableDataChanged();
    }
    // Rebuilt in every mode so that _numTsRows and the blocks match the current times array before
    // the models are asked for rows.
    buildTimeSeriesTimeDataBlocks();
    // On the setup tab each cached container is resized to the spinner's step count plus one, at
    // the alternative's interval. This matches ManualEntryTableModel's setup row count of duration
    // plus one.
    if (isSetupTab())
    {
      for (TemperatureContainer tc : _cachedManualTable.values())
      {
        tc.ensureProperLength(((Integer) _numberOfForecastTimeStepsSpinner.getValue()).intValue() + 1, 
            _mfpAlt.getTimeIntervalMinutes());
      }
    }
   // Averages are computed before the summary layout. updateSizeSummaryRow computes them again
   // once the column widths are set.
   updateAvgTempValues();
   updateSizeSummaryRow();
   _dataTable.setPrecision(3);
   _dataSummaryTable.setPrecision(3);
   ((RmaTableModel)_dataTable.getModel()).fireTableDataChanged();
  }

  /**
   * Refreshes the manual table if one has been created. The other modes are not touched.
   */
  public void forecastTimeBufferChanged()
  {
    if (_manualEntryTableModel != null)
    {
      _manualEntryTableModel.fireTableDataChanged();
    }
    
  }

  private void resetForegroundToBlack()
  {
    for (int row = 0; row < _dataTable.getRowCount(); row++)
      for (int col = 0; col < _dataTable.getColumnCount(); col++)
      {
        _dataTable.setCellForeground(row, col, Color.BLACK);
      }

  }

  /**
   * Answer with the temperature container for the zone.
   *
   * @param zone
   * @param smo
   */
  public TemperatureContainer getTemperatureContainer(String zone, SnowMeltOptions smo)
  {
    // Manual mode returns the stored container from the snow melt options. Point mode builds a new
    // container by sampling the zone's point temperature at each of the parent's times, all marked
    // interpolated and in the project's units. Point mode without a specifier or time array gives
    // an empty container, and gridded mode gives null.
    TemperatureContainer retval = null;
    if (getType().equals(MANUAL_ENTRY) && smo != null && zone != null)
    {
      retval = smo.getTemperatureValues(zone);
    }
    else if (getType().equals(POINT_TS))
    {
     // get it from the TS interface
      retval = new TemperatureContainer();
      ZoneTemperatureSpecifier zts = _mfpAlt.getZoneTemp(zone);
      
      HecTime[] timesArray = _parent.getTemperatureTimesArray();
      if (timesArray != null && zts != null)
      {
        int[] times  = new int[timesArray.length];
        double[] values = new double[timesArray.length];
        String[] entry = new String[timesArray.length];
        int timeStep = 0;
        // The step comes from the first two times, so times of 720 and 780 minutes give 60. With a
        // single time it stays 0.
        if (timesArray.length > 1)
        {
          timeStep = timesArray[1].value() - timesArray[0].value();
        }
        for (int i = 0; i < timesArray.length; i ++)
        {
          times[i] = timesArray[i].value();
          values[i] = zts.getPointTemperature(timesArray[i], 0, timeStep, getTransformationSet());
          entry[i] = EntryType.INTERP.getName();
        }
        retval.setTimes(times);
        retval.setValues(values);
        retval.setEntryType(entry);
        String units = Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, getProjectUnitSystem());
        retval.setUnits(units);
      }
    }
    
    return retval;
  }

  private int getProjectUnitSystem()
  {
    return _mfpAlt.getUnitSystem();
  }

  /**
   * Fill the edit table with the "Temperature Container" object
   * @param tc
   */
  private void fillTable(TemperatureContainer tc, int col)
  {
    // Only manual mode shows per zone containers. In the other modes the table is left alone.
    if (getType().equals(MANUAL_ENTRY))
    {
      _dataTable.setVisible(true);
      fillManualTable(tc, col);
    }
  }

  /**
   * @param tc
   */
  private void fillManualTable(TemperatureContainer tc, int col)
  {
    // Writes one column's values into the table's existing ParamDouble cells by matching each
    // row's time against the container's times, and colors each cell by its entry type.
    int rowsSet = 0;
    int temperatureTimes[] = tc.getTimes();
    double temperatureValues[];
    try
    {
      // Values are converted to the alternative's unit system. If the conversion fails, a warning
      // is logged and the raw values are shown.
      temperatureValues = tc.getValuesInUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP,
                                                                                _mfpAlt.getUnitSystem()));

    }
    catch (UnitsConversionException e)
    {
      Logger.getLogger(TemperaturePanel.class.getName()).log(Level.WARNING,
                                                             "unable to convert temperature data to display units.");
      temperatureValues = tc.getValues();
    }
    String entryType[] = tc.getEntryType();
    for (int row = 0; row < _dataTable.getRowCount(); row++)
    {
      String timeString = _dataTable.getValueAt(row, 0).toString();
      String trimmedString;
      // When the row label has more than one character after its last comma, the text after that
      // comma and the following space is parsed as the time of day.
      if (timeString.length() - timeString.lastIndexOf(",") > 2)
      {
        trimmedString = timeString.substring(timeString.lastIndexOf(",") + 2);
      }
      else
      {
        trimmedString = timeString;
      }
      HecTime time = new HecTime();
      time.setTime(trimmedString);
      time.setTimeGranularity(11);
      int theTime = time.value();
      // Linear search for the container time equal to the row's time. The first match sets the
      // cell and ends the search.
      for (int x = 0; x < temperatureTimes.length; x++)
      {
        if (temperatureTimes[x] == theTime)
        {
          ParamDouble pd = (ParamDouble) _dataTable.getValueAt(row, col);
          pd.setValue(temperatureValues[x]);
          pd.setPrecision(1);
          pd.setParameterId(Parameter.PARAMID_TEMP);
          pd.setUnitSystem(getProjectUnitSystem());
          Color entryColor = _sysGenValueColor;
          // Entry codes "lo", "hi" and "ed" select the low, high and edited colors. A null code or
          // any other code keeps the system color.
          if (entryType[x] != null)
          {
            switch (entryType[x])
            {
              case "lo":
          entryColor = _lowTempColor;
          break;
              case "hi":
          entryColor = _highTempColor;
          break;
              case "ed":
          entryColor = _editedColor;
          break;
              default:
          break;
            }
          }
         
          _dataTable.setCellForeground(row, col, entryColor);
          rowsSet++;
          break;
        }
      }
    }
    // Fewer rows set than the row count means some row times had no match, so those cells keep
    // their old values. This is only reported to standard output.
    if (rowsSet != _dataTable.getRowCount())
    {
      System.out.println("fillTable:only set " + rowsSet + " of " + _dataTable.getRowCount());
    }

  } // fillTable

  /**
   * @param colLabel
   */
  private int findColumnIndex(String colLabel, PairedValuesExt pve)
  {
    // Returns the index of the first curve label equal to colLabel, or -1 when none matches.
    String pveLabels[] = pve.getCurveLabels();
    for (int i = 0; i < pveLabels.length; i++)
    {
      if (pveLabels[i].equals(colLabel))
      {
        return i;
      }
    }
    return -1;
  } // findColumnIndex

  /**
   * Commits the temperature increment and the manual table to the alternative.
   */
  public boolean savePanel()
  {
    // The increment is written even when it is 0, so a reset to zero replaces the alternative's
    // stored increment and adjustment term.
    if (_mfpAlt != null)
    {
      _mfpAlt.setTempConstIncrement(_valueFactorIncrementField.getValue());
      if (_mfpAlt.getSnowMeltOptions() != null)
      {
        _mfpAlt.getSnowMeltOptions().setTempAdjustmentTerm(_valueFactorIncrementField.getValue());
      }
    }
    saveTable(); // save the currently selected temperature
    return true;
  } // savePanel

  /**
   * Save the manually entered temperatures of all zones to the snow melt options.
   */
  public void saveTable()
  {

    // Only snow melt alternatives carry temperature data. For any other alternative nothing is
    // saved.
    if (_mfpAlt == null || !_mfpAlt.isSnowMeltAlt())
    {
      return;
    }

    if (_zoneConfig != null)
    {
      // Only manual mode has values owned by the panel to write. The other modes store their
      // sources through the data set dialog.
      if (ForecastTemperatureType.MANUAL_ENTRY.equals(_mfpAlt.getForecastTemperatureType()))
      {
        boolean validValues = true;
        for (String zone : _zoneConfig.getZoneNames())
        {
          // The check runs only when compute options exist. It uses the first and last parent
          // times and the spacing of the first two, so the times array needs at least two entries
          // at this point.
          if (_mfpAlt.getComputeOptions() != null)
          {
            // check whether there are valid values in the time range
            validValues =
                validValues
                    && MfpRun.checkValues(_cachedManualTable.get(zone),
                                          _parent.getTemperatureTimesArray()[0],
                                          _parent.getTemperatureTimesArray()[_parent.getTemperatureTimesArray().length - 1],
                                          _parent.getTemperatureTimesArray()[1].value() - _parent.getTemperatureTimesArray()[0].value());
          }
          // Each zone's cached container is written even when the check fails; the dialog below
          // only warns. A zone missing from the cache writes null. The alternative gets a copy, so
          // the cache, which the next alternative's fill still resizes, is not the alternative's.
          TemperatureContainer cached = _cachedManualTable.get(zone);
          _mfpAlt.getSnowMeltOptions().setTemperatureValues(zone, cached == null ? null : new TemperatureContainer(cached));
        }
        if (!validValues)
        {
          JOptionPane.showMessageDialog(this,
                                        "Temperature table contains invalid values. Need valid data to compute properly.",
                                        "Manual Entry Error",
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
      return;
    }
  } // TemperaturePanel::saveTable

  /**
   * Returns the label that was placed on the column. This assumes that the label includes a
   * carriage return and any additional text beyond that point will not be a part of the label.
   *
   * @param col
   * @return the label string for the column, starting at position = 0
   */
  private String getColumnLabel(int col)
  {
    // (char) 10 is the newline, so a heading "Upper\n(deg F)" yields "Upper", the key used in
    // _cachedManualTable.
    String label = _dataTable.getColumnLabel(col);
    int idx = label.indexOf((char) 10);
    if (idx > -1)
    {
      label = label.substring(0, idx);
    }
    return label;
  } // TemperaturePanel::getColumnLabel

  @Override
  public void tableChanged(TableModelEvent e)
  {
  } // TemperaturePanel::tableChanged

  /**
   * Deletes the trailing rows of the data table that do not have an HecTime object as
   * reference.
   */
  private void checkLastTableRow()
  {
    // Walks up from the last row and deletes rows until one has an HecTime in column 0. Row 0 is
    // never deleted.
    int numRows = _dataTable.getRowCount();
    int row = 0;
    for (row = numRows - 1; row > 0; row--)
    {
      Object obj = _dataTable.getValueAt(row, 0);
      if (obj instanceof HecTime)
      {
        break;
      }
      _dataTable.deleteRow(row);
    }
  } // TemperaturePanel::checkLastTableRow

  /**
   * Go through and update All of the table values, and then update the average Temp row.
   *
   */
  public void updateTableAction()
  {
    int numCols = _dataTable.getColumnCount();
    // Assume column 0 is date/time so run columns 0 + 1 through the last column
    for (int col = 1; col < numCols; col++)
    {
      updateColumn(col);
    }

    // updateColumn already refreshes the averages for each column. This final call also covers a
    // table that has only the time column.
    updateAvgTempValues();
  }

  /**
   * Interpolates the temperatures of one column between the daily high and low values found in
   * each half day period.
   *
   */
  private void updateColumn(int col)
  {
    int numRows = _dataTable.getRowCount();
    int numColumns = _dataTable.getColumnCount();

    // Works in three phases. First it blanks unchanged interpolated values so they can't be taken
    // as highs or lows. Then it splits the rows into periods ending alternately at 24:00 and 12:00
    // and finds each period's high and low. Finally it extends the first and last periods and
    // fills every period into the cached container.
    List<Info> infoList = new ArrayList<Info>();
    int pos = 0;
    // Index 0 is the day's end and index 1 is midday. pos switches between them each time a period
    // with values is closed.
    String endConditions[] = {END_OF_DAY, MIDDLE_OF_DAY};
    // Commits any cell being edited so its value reaches the cached container before the column is
    // read.
    _dataTable.commitEdit(true);

    String label = getColumnLabel(col);

    // The container is found by the column label, so a column whose heading doesn't start with a
    // cached zone name stops here with no change.
    TemperatureContainer tc = _cachedManualTable.get(label);
    if (tc == null)
    {
      return;
    }

    double values[];
    try
    {
      values = tc.getValuesInUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP,
                                                                     _mfpAlt.getUnitSystem()));

    }
    catch (UnitsConversionException e)
    {
      // cannot proceed without conversion
      return;
    }
    String entryType[] = tc.getEntryType();
    for (int row = 0; row < numRows; row++)
    {
      // Rows beyond the container's values are blanked. So are rows whose shown value still equals
      // the stored one and whose entry is "int", so only values that are not interpolated can
      // become highs and lows in getHighLow.
      ParamDouble cellPd = (ParamDouble) _dataTable.getValueAt(row, col);
      if (row >= values.length)
      {
        _dataTable.setCell("", row, col);
        continue;
      }
      // isNear compares both values truncated to four decimals and treats two undefined values as
      // equal.
      if (isNear(cellPd.doubleValue(), values[row]) && "int".equals(entryType[row]))
      {
        _dataTable.setCell("", row, col);
      }
    }

    pos = 0;
    // If the first time is after 12:00 (hour above 12), the first period runs to the next 12:00
    // instead of to the coming 24:00. For example, starting at 18:00 the first period ends at
    // midday the next day.
    if (numRows > 0)
    {
      HecTime rowTime = new HecTime(tc.getTimes()[0], 11);
      if (rowTime.hour() > 12)
      {
        pos = 1;
      }
    }

    int start = 0;
    infoList.clear();
    for (int row = 0; row < numRows; row++)
    {
      HecTime rowTime = new HecTime(tc.getTimes()[row], 11);
      // A period closes at the current boundary time or at the last row, whichever comes first.
      if (rowTime.time().equals(endConditions[pos]) || row == numRows - 1)
      {
        String msg = "TemperaturePanel.updateTableAction: getting high/low temps at " + rowTime;
        hec.lang.Logger.debug("MFP", msg);
        Info info = getHighLow(col, start, row, tc);
        // The next period starts at the later of this period's high and low rows, so neighbouring
        // periods share that extreme row. For example, a low at row 5 and a high at row 14 start
        // the next search at row 14.
        start = Math.max(info.lowRow, info.highRow);
        // Both rows are -1 when the period had no valid values. The next search then starts at the
        // boundary row, no Info is stored and pos is not switched, so the same boundary time is
        // sought again.
        if (start < 0)
        {
          start = row;
        }
        else
        {
          infoList.add(info);
          // change from am to pm or vice versa
          if (pos == 0)
          {
            pos = 1;
          }
          else
          {
            pos = 0;
          }
        }
      } // if-row accepted
    } // for-row-numRows

    // extend the first and last periods when their temperatures are undefined
    int lastInfoIndex = infoList.size() - 1;
    // When the first cell is undefined, a copy of the first period covers the rows before its
    // first extreme. The later of its high and low is moved 1440 minutes earlier so that it comes
    // first, and rows 0 up to the earlier extreme's row are filled.
    ParamDouble cellPd = (ParamDouble) _dataTable.getValueAt(0, col);
    if (RMAConst.isUndefinedValue(cellPd.getValue()))
    {
      if (infoList.size() == 0)
      {
        return; // if no user defined Max or Min we may not have a value on the first row
      }
      Info info = infoList.get(0);
      // The period is cloned so the stored period keeps its own range for its own fill.
      info = (Info) info.clone();
      if (info.highRow < info.lowRow)
      {
        // now point back to previous day, 24Hrs earlier
        info.lowTempTime -= 60 * 24;
        info.lastEndRow = info.highRow;
      }
      else
      {
        // now point back to previous day, 24Hrs earlier
        info.hiTempTime -= 60 * 24;
        info.lastEndRow = info.lowRow;
      }
      info.lastStartRow = 0;
      infoList.add(info);
    } // first cell is undefined

    cellPd = (ParamDouble) _dataTable.getValueAt(_dataTable.getRowCount() - 1, col);
    // With at least two periods, a copy of the last one covers the rows from its later extreme to
    // the end of the table. If the last stored value is undefined, the earlier extreme is moved a
    // day later. Otherwise the last row becomes that extreme, with the last value.
    if (lastInfoIndex > 0 && infoList.get(lastInfoIndex).lastEndRow < numRows)
    {
      Info info = infoList.get((lastInfoIndex));
      info = (Info) info.clone();
      double lastValue = tc.getValues()[tc.getValues().length - 1];

      if (info.lowRow > info.highRow)
      {
        if (RMAConst.isUndefinedValue(lastValue))
        {
          // now point to next day, 24Hrs later
          info.hiTempTime += 60 * 24;
          info.lastStartRow = info.lowRow;
        }
        else
        {
          info.hiTempTime = tc.getTimes()[tc.getTimes().length - 1];
          info.highTemp = lastValue;
          info.lastStartRow = info.lowRow;
          info.highRow = tc.getTimes().length - 1;
        }
      }
      else
      {
        if (RMAConst.isUndefinedValue(lastValue))
        {
          // now point to next day, 24Hrs later
          info.lowTempTime += 60 * 24;
          info.lastStartRow = info.highRow;
        }
        else
        {
          info.lowTempTime = tc.getTimes()[tc.getTimes().length - 1];
          info.lowTemp = lastValue;
          info.lastStartRow = info.highRow;
          info.lowRow = tc.getTimes().length - 1;
        }
      }
      // Fills through the table's last row, since the fill range excludes lastEndRow.
      info.lastEndRow = _dataTable.getRowCount();
      infoList.add(info);
    } // last cell is undefined

    // Periods are filled in list order, and the extension copies were appended last.
    for (int i = 0; i < infoList.size(); i++)
    {
      Info info = infoList.get(i);
      fillTableTemps(info, label);
    } // for-infoList
    fireTableColumnChanged(col);
  } // TemperaturePanel::updateColumn

  /**
   * @param col
   */
  private void fireTableColumnChanged(int col)
  {
    // Sends a cell update for every row of the column, then refreshes the averages. The cast
    // requires the table to be showing a ParamDoubleTableModel, as in manual mode.
    for (int row = 0; row < _dataTable.getNumRows(); row++)
    {
      ((ParamDoubleTableModel) _dataTable.getModel()).fireTableCellUpdated(row, col);
    }

    updateAvgTempValues();
  }

  private boolean isNear(double first, double second)
  {
    // Both values are truncated to four decimal places before comparing. For example, 12.34567 and
    // 12.34569 both become 12.3456 and count as equal.
    double tol = 10000.;
    if (RMAConst.isUndefinedValue(first) && RMAConst.isUndefinedValue(second))
    {
      return true;
    }
    if (RMAConst.isUndefinedValue(first) || RMAConst.isUndefinedValue(second))
    {
      return false;
    }
    return (int) (first * tol) / tol == (int) (second * tol) / tol;
  }

  /**
   * Used internally to calculate the Higher and Lower temperatures for this time period.
   *
   * @param col
   */
  private Info getHighLow(int col, int startRow, int endRow, TemperatureContainer tc)
  {
    // Scans rows startRow through endRow inclusive for the lowest and highest valid values. The
    // first occurrence wins a tie. When no row is valid, the rows and times stay -1 and the
    // temperatures stay infinite.
    double cellValue;
    int hiRowTime = -1;
    int lowRowTime = -1;
    int lowRow = -1;
    int highRow = -1;
    double lowTemp = Double.POSITIVE_INFINITY;
    double highTemp = Double.NEGATIVE_INFINITY;
    // table includes rows after endCondition so just stay within period
    for (int row = startRow; row < endRow + 1; row++)
    {
      ParamDouble cellPd = (ParamDouble) _dataTable.getValueAt(row, col);
      cellValue = cellPd.getValue();
      if (RMAConst.isValidValue(cellValue) && cellValue < lowTemp)
      {
        lowRow = row;
        // Times come from the container at the same row index, so the container's rows must line
        // up with the table's rows.
        lowRowTime = tc.getTimes()[row];
        lowTemp = cellValue;
      }
      if (RMAConst.isValidValue(cellValue) && cellValue > highTemp)
      {
        highRow = row;
        hiRowTime = tc.getTimes()[row];
        highTemp = cellValue;
      }
    }

    Info info =
        new Info(startRow, endRow, highTemp, lowTemp, hiRowTime, lowRowTime, highRow, lowRow, col);
    String msg = "TemperaturePanel.getHighLow: \n" + info.toString();
    hec.lang.Logger.debug("MFP", msg);
    return info;
  } // TemperaturePanel::getHighLow

  /**
   * @param lastTimeCheck
   * @param timeNow
   * @param hasInvalidValues
   */
  private boolean passesTimeCheck(String lastTimeCheck, String timeNow, boolean hasInvalidValues)
  {
    // With no earlier boundary, a period ends at 24:00, or also at 12:00 when values are missing.
    // After a 24:00 boundary with missing values the next period ends at 12:00. Otherwise only
    // 24:00 ends a period.
    if (lastTimeCheck == null)
    {
      return (timeNow.equals(END_OF_DAY) || (hasInvalidValues && timeNow.equals(MIDDLE_OF_DAY)));
    }
    else if (END_OF_DAY.equals(lastTimeCheck) && hasInvalidValues)
    {
      return timeNow.equals(MIDDLE_OF_DAY);
    }
    return timeNow.equals(END_OF_DAY);
  } // passesTimeCheck

  /**
   * Fills the rows of the period with the high and low temperatures and cosine interpolated values
   * between them.
   *
   * @param info
   */
  private int fillTableTemps(Info info, String label)
  {
    // Writes rows from lastStartRow up to, but not including, lastEndRow into the zone's cached
    // container. The high and low rows keep their extremes and entry types, and every other row
    // gets a cosine interpolation between the high and the low at its time. Returns the row after
    // the last one filled.
    int unitSys = getProjectUnitSystem();
    String msg = "TemperaturePanel.fillTableTemps: \n" + info.toString();
    hec.lang.Logger.debug("MFP", msg);
    int row;
    for (row = info.lastStartRow; row < info.lastEndRow; row++)
    {
      TemperatureContainer tc = _cachedManualTable.get(label);
      if (row == info.highRow)
      {
        tc.setValue(row, info.highTemp, EntryType.HIGH_TEMP);
      }
      else if (row == info.lowRow)
      {
        tc.setValue(row, info.lowTemp, EntryType.LOW_TEMP);
      }
      else
      {
        double cellVal =
            MinMaxTemperature.cosineInterpolate(tc.getTimes()[row],
                                                info.highTemp,
                                                info.lowTemp,
                                                info.hiTempTime,
                                                info.lowTempTime);

        // Rows where the interpolation returns the undefined value keep their previous value and
        // entry type.
        if (!RMAConst.isUndefinedValue(cellVal))
        {
          ParamDouble cellPd = new ParamDouble(cellVal, Parameter.PARAMID_TEMP, unitSys);
          cellPd.setPrecision(3);
          tc.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, unitSys));

          tc.setValue(row, cellPd.getValue(), EntryType.INTERP);

        } // cosine calc worked
      } // row between min and max
    } // for row
    return row;
  } // TemperaturePanel::fillTableTemps

  /**
   * Shows the manual table's columns in a non-modal plot dialog. Outside manual mode, or with an
   * empty cache, nothing is shown.
   */
  public void plotTableAction()
  {
    List data = getDataAsTimeSeriesList();
    if (data == null)
    {
      return;
    }
    Vector v = new Vector<TimeSeriesContainer>(data.size());
    v.addAll(data);
    G2dDialog dialog = new G2dDialog(null, "Temperature Data", false, v);
    dialog.setVisible(true);
  }

  /**
   * Returns the table data for this panel as a list of Time Series Containers.
   */
  private List<TimeSeriesContainer> getDataAsTimeSeriesList()
  {
    // Uses _currentType, which selectTemperatureMode sets, so the result follows the mode last
    // applied rather than the current radio state.
    if (_currentType != MANUAL_ENTRY || _cachedManualTable.isEmpty() || getMfpAlternative() == null)
    {
      return null;
    }

    int rows = _dataTable.getRowCount();
    List<TimeSeriesContainer> tscList = null;
    tscList = new ArrayList<TimeSeriesContainer>(_dataTable.getColumnCount());
    String units = Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, getProjectUnitSystem());

    // The start time is the first time of whichever cached container the HashMap returns first. It
    // forms the D part of every column's pathname.
    TemperatureContainer tc = _cachedManualTable.values().iterator().next();
    HecTime startTime = new HecTime(tc.getTimes()[0], 11);
    for (int col = 1; col < _dataTable.getColumnCount(); col++)
    {
      DSSPathname pathname = new DSSPathname();
      TimeSeriesContainer tsc = new TimeSeriesContainer();
      tsc.times = new int[rows];
      tsc.values = new double[rows];
      tsc.numberValues = rows;
      tsc.interval = 2;
      tsc.units = units;
      tsc.type = "INST-VAL";
      tscList.add(tsc);
      MfpAlternative mfpAlt = getMfpAlternative();
      // Pathname parts: B is the alternative's name, C is "temp", D is the start date and F is the
      // zone label. The container's location, parameter and version copy B, C and F.
      pathname.setBPart(mfpAlt.getName());
      pathname.setCPart("temp");
      pathname.setDPart(startTime.dateAndTime(104));
      String label = getColumnLabel(col);
      pathname.setFPart(label);
      tsc.fullName = pathname.getPathname();
      tsc.location = pathname.getBPart();
      tsc.parameter = pathname.getCPart();
      tsc.version = pathname.getFPart();

      String[] entryType = new String[rows];
      for (int row = 0; row < rows; row++)
      {
        HecTime time = new HecTime(startTime);
        time.setTimeGranularity(11);
        time.addMinutes(row * _mfpAlt.getTimeIntervalMinutes());

        // Cells that are not ParamDouble, including null and blanked cells, are stored as negative
        // infinity.
        Object value = _dataTable.getValueAt(row, col);
        if (value != null)
        {
          if (value instanceof ParamDouble)
          {
            ParamDouble pd = (ParamDouble) _dataTable.getValueAt(row, col);
            tsc.times[row] = time.value();
            tsc.values[row] = pd.getValue();
          }
          else
          {
            tsc.times[row] = time.value();
            tsc.values[row] = Double.NEGATIVE_INFINITY;
          }
        }
        else
        {
          tsc.times[row] = time.value();
          tsc.values[row] = Double.NEGATIVE_INFINITY;
        }
      }
    }
    return tscList;
  }

  /**
   * An HecTime whose string form is only the time of day, without the date.
   */
  class TimeOnlyHecTime extends HecTime
  {
    @Override
    public String toString()
    {
      return time();
    }
  }

  /**
   * An object holding information needed to fill in the temperature table.
   *
   */
  class Info implements Cloneable
  {
    /** the last starting row to fill in */
    int lastStartRow;
    /** the last ending row to fill in */
    int lastEndRow;
    /** the high temperature or next high temperature */
    double highTemp;
    /** the low temperature or next low temperature */
    double lowTemp;
    /** the time for the next high temperature */
    int hiTempTime;
    /** the time for the next low temperature */
    int lowTempTime;
    /** the row number for the high temperature value */
    int highRow;
    /** the row number for the low temperature value */
    int lowRow;
    /** the column number for the values being interpolated. */
    int col;

    /**
     * @param startRow
     * @param endRow
     * @param highTemp
     * @param lowTemp
     * @param hiTempTime
     * @param lowTempTime
     * @param highRow
     * @param lowRow
     * @param column
     */
    Info(int startRow,
         int endRow,
         double highTemp,
         double lowTemp,
         int hiTempTime,
         int lowTempTime,
         int highRow,
         int lowRow,
         int column)
    {
      // startRow and endRow seed lastStartRow and lastEndRow, the fill range that updateColumn may
      // later widen or move on a clone.
      this.lastStartRow = startRow;
      this.lastEndRow = endRow;
      this.highTemp = highTemp;
      this.lowTemp = lowTemp;
      this.hiTempTime = hiTempTime;
      this.lowTempTime = lowTempTime;
      this.highRow = highRow;
      this.lowRow = lowRow;
      this.col = column;
    }

    @Override
    public String toString()
    {
      return "Info:col=" + col
             + " startRow="
             + lastStartRow
             + " endRow="
             + lastEndRow
             + "\n\thighTemp="
             + highTemp
             + " lowTemp="
             + lowTemp
             + "\n\thighTempTime="
             + hiTempTime
             + " lowTempTime="
             + lowTempTime
             + "\n\thighRow="
             + highRow
             + " lowRow="
             + lowRow;
    }

    @Override
    public Object clone()
    {
      try
      {
        // A shallow copy is enough because every field is a primitive. Since the class implements
        // Cloneable, super.clone() doesn't throw and the null branch is not taken.
        return super.clone();
      }
      catch (CloneNotSupportedException e)
      {
        return null;
      }
    }
  }

  /**
   * Opens the data set dialog with the temperature, maximum and minimum temperature records of the
   * point zones or of the grid.
   */
  private void jButton_dssPathname_Action()
  {
    // nothing to select in manual entry mode
    ForecastTemperatureType type = getType();
    // Manual mode has no data set to pick, so the dialog is not opened.
    if (type == MANUAL_ENTRY)
    {
      return;
    }

    if (_tsDataSet == null)
    {
      _tsDataSet = new TSDataSet();
    }
    // Records are rebuilt on every opening from the alternative's current sources, so changes in a
    // dialog closed without OK don't carry over.
    _tsDataSet.clearTSRecordList();

    if (type == ForecastTemperatureType.POINT_TS)
    {
      if (_zoneConfig == null)
      {
        return;
      }

      String[] labels = _zoneConfig.getZoneNames();
      if (labels == null)
      {
        return;
      }

      // For each zone with a specifier, three records are created: TEMP from its DSS identifier,
      // and TEMP-MAX and TEMP-MIN from its min/max specs. The max and min records get paths only
      // when the zone also has a DSS identifier.
      for (int i = 0; i < labels.length; i++)
      {
        String zoneName = labels[i];

        ZoneTemperatureSpecifier tSpec = _mfpAlt.getZoneTemp(zoneName);
        if (tSpec != null)
        {
          DSSIdentifier dssId = tSpec.getDSSIdentifier();
          _tsDataSet.createTSRecord(zoneName, "TEMP");
          TSRecord tsRec = _tsDataSet.getTSRecord(zoneName, "TEMP");
          if (dssId != null)
          {
            tsRec.setDSSPathname(dssId.getDSSPath());
            tsRec.setDSSFilename(dssId.getFileName());
          }

          _tsDataSet.createTSRecord(zoneName, "TEMP-MAX");
          tsRec = _tsDataSet.getTSRecord(zoneName, "TEMP-MAX");
          if (dssId != null
              && tSpec.getMinMaxTemperature() != null)
          {
            tsRec.setDSSPathname(tSpec.getMinMaxTemperature().getMaximumTemperatureSpec().getPathname());
            tsRec.setDSSFilename(tSpec.getMinMaxTemperature().getMaximumTemperatureSpec().getDssFileName());
          }

          _tsDataSet.createTSRecord(zoneName, "TEMP-MIN");
          tsRec = _tsDataSet.getTSRecord(zoneName, "TEMP-MIN");
          if (dssId != null && tSpec.getMinMaxTemperature() != null)
          {
            tsRec.setDSSPathname(tSpec.getMinMaxTemperature().getMinimumTemperatureSpec().getPathname());
            tsRec.setDSSFilename(tSpec.getMinMaxTemperature().getMinimumTemperatureSpec().getDssFileName());
          }

        }
      }
    }
    else if (type == GRIDDED)
    {

      // Gridded mode uses the single record name "Grid Temp" with the same three parameters, taken
      // from the alternative's grid identifier and from the snow melt minimum and maximum grids.
      DSSIdentifier dssId = _mfpAlt.getFcstTempGridDSSIdentifier();
      _tsDataSet.createTSRecord("Grid Temp", "TEMP");
      TSRecord tsRec = _tsDataSet.getTSRecord("Grid Temp", "TEMP");
      if (dssId != null)
      {
        tsRec.setDSSPathname(dssId.getDSSPath());
        tsRec.setDSSFilename(dssId.getFileName());
      }

      _tsDataSet.createTSRecord("Grid Temp", "TEMP-MAX");
      tsRec = _tsDataSet.getTSRecord("Grid Temp", "TEMP-MAX");
      if (dssId != null && _mfpAlt.getSnowMeltOptions().getMaximumTemperatureGrid() != null)
      {
        tsRec.setDSSPathname(_mfpAlt.getSnowMeltOptions().getMaximumTemperatureGrid().getPathname());
        tsRec.setDSSFilename(_mfpAlt.getSnowMeltOptions().getMaximumTemperatureGrid().getDssFileName());
      }

      _tsDataSet.createTSRecord("Grid Temp", "TEMP-MIN");
      tsRec = _tsDataSet.getTSRecord("Grid Temp", "TEMP-MIN");
      if (dssId != null && _mfpAlt.getSnowMeltOptions().getMinimumTemperatureGrid() != null)
      {
        tsRec.setDSSPathname(_mfpAlt.getSnowMeltOptions().getMinimumTemperatureGrid().getPathname());
        tsRec.setDSSFilename(_mfpAlt.getSnowMeltOptions().getMinimumTemperatureGrid().getDssFileName());
      }
    }

    // setVisible is overridden to catch the close. When the dialog is hidden after OK,
    // tsDataSetDialogClosing stores the chosen records.
    TSDataSetDialog dlg = new TSDataSetDialog(true)
    {
      @Override
      public void setVisible(boolean b)
      {
        super.setVisible(b);
        if (!b && isOk())
        {
          TemperaturePanel.this.tsDataSetDialogClosing(this);
        }
      }
    };

    if (_mfpAlt != null && _mfpAlt.getComputeOptions() != null)
    {
      dlg.setDefaultDir(_mfpAlt.getComputeOptions().getRunDirectory());
    }
    // The second argument passes the snow melt options' min/max setting to the dialog.
    // tsDataSetDialogClosing reads the choice back.
    dlg.setTSDataSet(_tsDataSet, _mfpAlt.getSnowMeltOptions().useMinMaxTemperature());
    dlg.setVisible(true);

  } // jButton_dssPathname_Action

  // ------------------------------------------------------
  // local classes
  // ------------------------------------------------------

  /**
   * Border drawing a line at the bottom edge, used to mark the end of a day.
   *
   */
  public class BottomEdgeBorder implements Border
  {

    /**
     * Reserves two pixels at the bottom. paintBorder draws a one pixel black line along the bottom
     * pixel row of the component.
     */
    private Insets insets = new Insets(0, 0, 2, 0);

    /**
     * Returns whether or not the border is opaque.
     */
    @Override
    public boolean isBorderOpaque()
    {
      return true;
    }

    /**
     * Returns the insets of this border.
     *
     * @param c
     *          the component for which this border insets value applies
     */
    @Override
    public Insets getBorderInsets(Component c)
    {
      return insets;
    }

    /**
     * Paints the border for the specified component with the specified position and size.
     *
     * @param c
     *          the component for which this border is being painted
     * @param g
     *          the paint graphics
     * @param x
     *          the x position of the painted border
     * @param y
     *          the y position of the painted border
     * @param width
     *          the width of the painted border
     * @param height
     *          the height of the painted border
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
      Color shadow = Color.BLACK;

      Color oldColor = g.getColor();
      g.setColor(shadow);

      g.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);

      g.setColor(oldColor);
    }

    /**
     * Restores the insets to two pixels at the bottom and zero elsewhere.
     */
    protected void recalcInsets()
    {
      insets.top = 0;
      insets.left = 0;
      insets.bottom = 2;
      insets.right = 0;
    }
  } // class BottomEdgeBorder

  /**
   * This is an object that has the responsibility of storing a single column of temperature values.
   *
   */
  private static class TemperatureColumn
  {
    /**
     * Parallel arrays indexed by row. setNumberRows replaces both arrays, dropping their old
     * contents.
     */
    private double[] _values;
    private char[] _entryType;

    void setNumberRows(int numberRows)
    {
      _values = new double[numberRows];
      _entryType = new char[numberRows];
    } // TemperaturePanel.TemperatureColumn::setNumberRows

    void setEntryType(int row, char type)
    {
      _entryType[row] = type;
    } // TemperaturePanel.TemperatureColumn::setEntryType
  } // class TemperatureColumn

  public JComboBox<String> getZoneConfigChoice()
  {
    return _zoneConfigChoice;
  }

  /**
   * Saves the panel when a zone has been set.
   */
  public void saveTempTable()
  {
    // Saving happens only after setZone has stored a zone, so nothing is written before a zone is
    // set.
    if (_currentZC == null)
    {
      return;
    }
    else
    {
      savePanel();
    }
  } // TemperaturePanel::saveTempTable()

  public void updateTempZoneLabels()
  {
    // Sets parameter ids and enabled flags for the table's time, ratio and zone columns. Zone
    // columns are editable only in manual mode. With no zone config only a message is printed.
    if (_zoneConfig == null)
    {
      System.out.println("ZoneConfig NULL in updateTempZoneLabels");
      return;
    }
    ForecastTemperatureType type = getType();

    String[] labels = _zoneConfig.getZoneNames();

    if (labels == null && type != GRIDDED)
    {
      return;
    }

    int nlabels = labels.length;
    // Gridded mode counts no zone columns, so only the time, optional date and ratio columns are
    // set up.
    if (type == GRIDDED)
    {
      nlabels = 0;
    }
    int numCols = 0;
    int start = 0;

    // Specific times add a separate date column, so zone columns start at 3 instead of 2.
    if (_parent.isRadioSpecific())
    {
      numCols = nlabels + 3;
    }
    else
    {
      numCols = nlabels + 2;
    }

    String[] colHeads2 = new String[numCols];
    int[] paramIds = new int[numCols];

    for (int i = 0; i < numCols; i++)
    {
      paramIds[i] = Parameter.PARAMID_TEMP;
    }

    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();

    if (_parent.isRadioSpecific())
    {
      colHeads2[0] = " \n Date";
      colHeads2[1] = " \n Time\n" + displayTimeZone.getDisplayName();
      colHeads2[2] = " Transformation \n Ratio ";
      start = 3;

    }
    else
    {
      colHeads2[0] = " \n Time\n" + displayTimeZone.getDisplayName();
      colHeads2[1] = " Transformation \n Ratio ";
      start = 2;
    }

    if (type != GRIDDED)
    {
      for (int i = start; i < numCols; i++)
      {
        colHeads2[i] = labels[i - start];
        paramIds[i] = Parameter.PARAMID_TEMP;
      }
    }

    TableModel tableModel = _dataTable.getModel();
    // The panel's model listener is detached while parameters and enabled flags change, and is
    // reattached at the end.
    tableModel.removeTableModelListener(this);

    _dataTable.setColumnParameters(paramIds);
    boolean colEnabled = false;

    // only manual entry is editable
    if (type == MANUAL_ENTRY)
    {
      colEnabled = true;
    }

    for (int i = start; i < numCols; i++)
    {
      _dataTable.setColumnEnabled(colEnabled, i);
    }
    tableModel.addTableModelListener(this);
  } // updateTempZoneLabels

  /**
   * Answer with the temperature type selected in the dialog
   */
  public ForecastTemperatureType getType()
  {
    // Derived from the radio buttons on every call. With neither point nor grid selected it
    // reports manual entry.
    ForecastTemperatureType type = MANUAL_ENTRY;
    if (_radioPoint.isSelected())
    {
      type = POINT_TS;
    }
    else if (_radioGrid.isSelected())
    {
      type = GRIDDED;
    }
    return type;
  }

  /**
   * Associate the zone string associated with the Table and the Temperature.
   *
   * @param zone
   */
  public void setZone(String zone)
  {
    // Any non-null value lets saveTempTable go ahead and save.
    _currentZC = zone;
  }

  /**
   * Changes to the temperature either manually entered, obtained through a timeSeries, or grided.
   *
   */
  public void selectTemperatureMode(boolean saveTable)
  {

    // Applies the mode chosen by the radio buttons. It shows or hides that mode's controls,
    // records the type in the snow melt options, loads point data or time blocks as needed, and
    // then rebuilds the table.
    ForecastTemperatureType type = getType();
    System.out.println("selectTemperatureMode:type=" + type);

    _currentType = type;

    if (type == MANUAL_ENTRY)
    {
      if (_factPanel != null)
      {
        _factPanel.setVisible(false);
      }
      if (_numberOfForecastTimeStepsPanel != null)
      {
        _numberOfForecastTimeStepsPanel.setVisible(isSetupTab());
      }
      _buttonPanel.setVisible(true);
      if (_buttonDSSPathname != null)
      {
        _buttonDSSPathname.setEnabled(false);
      }
      if (_mfpAlt != null)
      {
        _mfpAlt.getSnowMeltOptions().setForecastTemperatureType(MANUAL_ENTRY);
      }

      // Manual mode resets the step count spinner to the alternative's future duration, which also
      // sets the setup tab's row count.
      _numberOfForecastTimeStepsSpinner.setValue(_mfpAlt.getFutPrecipDuration());

    }
    else
    {
      if (_factPanel != null)
      {
        _factPanel.setVisible(true);
      }
      if (_numberOfForecastTimeStepsPanel != null)
      {
        _numberOfForecastTimeStepsPanel.setVisible(false);
      }
      _buttonPanel.setVisible(false);
      if (_buttonDSSPathname != null)
      {
        _buttonDSSPathname.setEnabled(true);
      }
      if (type == POINT_TS)
      {
        // Point mode sets up the parent's times before loading, since loadPointTemperature and the
        // time blocks read them.
        _parent.setupTimes();
        loadPointTemperature();
        _transformationPatterns = _parent.getTemperatureDistributionList();
        _mfpAlt.getSnowMeltOptions().setForecastTemperatureType(POINT_TS);
      }
      else if (type == GRIDDED)
      {
        _parent.setupTimes();
        _transformationPatterns = _parent.getTemperatureDistributionList();
        _mfpAlt.getSnowMeltOptions().setForecastTemperatureType(GRIDDED);
      }
      // The start time is taken only when none is set yet, and the blocks are then rebuilt from
      // it.
      if (_forecastStartTime == null  && _parent != null && _parent.getStartTime() != null)
      {
        _forecastStartTime = _parent.getStartTime();
        buildTimeSeriesTimeDataBlocks();
      }
    }

    // The radio item listeners are removed during fillTables so that any selection change it
    // causes doesn't call this method again.
    _radioManual.removeItemListener(this);
    _radioPoint.removeItemListener(this);
    _radioGrid.removeItemListener(this);
    fillTables();

    _radioManual.addItemListener(this);
    _radioPoint.addItemListener(this);
    _radioGrid.addItemListener(this);


  }

  /**
   * Loads the point temperatures of all zones and builds the transformation patterns.
   */
  private void loadPointTemperature()
  {
    // Reloads each zone's point temperatures starting at the forecast start shifted to UTC. It
    // takes the forecast times and intervals from the first zone with a specifier and rebuilds the
    // transformation patterns from the selected set, then rebuilds the row blocks. A missing zone
    // config, alternative or precipitation zone config name stops it early.
    _zoneConfig = _parent.getTempZoneConfig(true);
    if (_zoneConfig == null || _mfpAlt == null | _mfpAlt.getPrecipZoneConfigName() == null)
    {
      return;
    }
    
    TimeZone timeZone = Project.getCurrentProject().getTimeZone();
    // The raw offset in milliseconds divided by 60000 gives minutes, ignoring daylight saving. For
    // example, -8 hours is -28800000 ms, or -480 minutes, so adding 480 moves a local start to
    // UTC.
    int wkspMinutesOffset = timeZone.getRawOffset() / 60000;
    _forecastStartTime = _parent.getStartTime();
    HecTime startTimeUTC = new HecTime(_forecastStartTime);
    startTimeUTC.add(-wkspMinutesOffset);

    String[] zoneLabels = _zoneConfig.getZoneNames();
    if (zoneLabels == null)
    {
      return;
    }

    ZoneTemperatureSpecifier[] tempZones = new ZoneTemperatureSpecifier[zoneLabels.length];
    // When compute options exist their DSS file is used for every zone. Otherwise each zone's own
    // identifier supplies the file.
    String filename = "";
    if (_mfpAlt.getComputeOptions() != null)
    {
      filename = _mfpAlt.getComputeOptions().getDssFilename();
    }

    int numberForecastPrecip = 0;
    int k = 0;
    for (String zoneName : zoneLabels)
    {
      ZoneTemperatureSpecifier tempSpec = _mfpAlt.getZoneTemp(zoneName);
      if (tempSpec != null)
      {
        if (_mfpAlt.getComputeOptions() == null)
        {
          filename = tempSpec.getDSSIdentifier().getFileName();
        }
        boolean success = tempSpec.loadPointTemperature(filename, startTimeUTC, null, wkspMinutesOffset);
        tempZones[k] = tempSpec;
        if (success)
        {
          numberForecastPrecip += tempSpec.getPointTemperatureList().size();
        }
        k++;
      }
    }

    // Forecast times and intervals come from the first zone that has a specifier, whether or not
    // its load succeeded.
    for (ZoneTemperatureSpecifier tempZone : tempZones)
    {
      if (tempZone != null)
      {
        _forecastTimes = tempZone.getTemperatureTimes();
        _forecastIntervals = tempZone.getTemperatureIntervals();
        break;
      }
    }

    int iselect = _transformationSetComboBox.getSelectedIndex();
    if (iselect < 0)
    {
      return;
    }

    ForecastTransformationSet qpfSettmp;
    // The "None" entry stands for a new empty transformation set, whose index is then looked up in
    // the manager.
    if (_transformationSetComboBox.getSelectedItem().toString().equals("None"))
    {
      qpfSettmp = new ForecastTransformationSet();
    }
    else
    {
      qpfSettmp = (ForecastTransformationSet) _transformationSetComboBox.getSelectedItem();
    }
    if (qpfSettmp == null)
    {
      return;
    }

    TransformationSetManager qpfMgr = getTransformationSetManager();
    ForecastTransformationSet qpfSet = qpfMgr.getQpfSet(qpfSettmp.getIndex());
    // When the manager has no set for that index, the earlier patterns are kept.
    if (qpfSet != null)
    {
      _transformationPatterns = qpfSet.createTransformationSet(_forecastTimes,
                                                               _forecastIntervals,
                                                               startTimeUTC,
                                                               true);
    }
    buildTimeSeriesTimeDataBlocks();
  }

  @Override
  public void itemStateChanged(ItemEvent ie)
  {
    // avoid duplicate actions for deselected items

    if (ie.getStateChange() == ItemEvent.DESELECTED)
      return;

    Object obj = ie.getSource();

    // Each radio change fires a deselect and a select event. Only the select gets through, so the
    // mode is applied once per change.
    if (obj == _radioManual || obj == _radioPoint || obj == _radioGrid)
    {
      selectTemperatureMode(true);
    }
  } // itemStateChanged

  @Override
  protected boolean isUseTimeOfDay()
  {
    return true;
  }

  @Override
  protected void setTransformationName(String name)
  {
    // Besides the name, the set's maximum and minimum times of day are copied into the snow melt
    // options, where getMinMaxInterpWeight reads them.
    _mfpAlt.setTemperatureTransformationName(name);
    if (getTransformationSet() != null && _mfpAlt.getSnowMeltOptions() != null)
    {
      if (getTransformationSet().getMaxTime() != null)
      {
        _mfpAlt.getSnowMeltOptions().setMaximumTempTimeOfDay(getTransformationSet().getMaxTime());
      }
      if (getTransformationSet().getMinTime() != null)
      {
        _mfpAlt.getSnowMeltOptions().setMinimumTempTimeOfDay(getTransformationSet().getMinTime());

      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {

    Object obj = ae.getSource();

    // ------------------------------------
    if (obj == _buttonDSSPathname)
    {
      jButton_dssPathname_Action();
    }
    // ------------------------------------------
    // Transformation Ratio Set Editer Button
    // ------------------------------------------
    else if (obj == _buttonTransformationEdit)
    {
      jButton_transformSetEdit_Action();
    }
    // ----------------------------------------------
    // when State Has Changed on Transformation Set (ie set selected)
    // ----------------------------------------------
    else if (obj == _transformationSetComboBox)
    {
      transformSet_StateChange();
    }
    // ----------------------------------------------
    // when a new zone configuration is selected
    // ----------------------------------------------
    else if (obj == _zoneConfigChoice && _zoneConfigChoice.getSelectedItem() != null
             && _zoneConfigChoice.getSelectedItem() instanceof String)
    {
      // A new zone configuration changes the set of columns, so the tables are rebuilt. The cached
      // manual values keep their zone name keys.
      _zoneConfig =
          _mfpAlt.getZoneConfig((String) _zoneConfigChoice.getSelectedItem());
      fillTables();
    }
  } // actionPerformed

  @Override
  protected TransformationSetManager.ForecastTransformType getTransformType()
  {
    return TransformationSetManager.ForecastTransformType.TEMP;
  }

  private ForecastTransformationSet getTransformationSet()
  {
    // Returns null with no selection, a new empty set for "None", and otherwise the selected set
    // itself.
    if (_transformationSetComboBox.getSelectedItem() == null)
    {
      return null;
    }
    if (_transformationSetComboBox.getSelectedItem().toString().equals("None"))
    {
      return new ForecastTransformationSet();
    }
    ForecastTransformationSet qpfSet =
        (ForecastTransformationSet) _transformationSetComboBox.getSelectedItem();
    return qpfSet;
  }

  private List<TransformationPattern> getQpfDistribution()
  {
    // Built once on demand and kept in _transformationPatterns until selectTemperatureMode or
    // loadPointTemperature replaces it. The start time is shifted from local time to UTC by the
    // raw zone offset, as in loadPointTemperature.
    if (_transformationPatterns == null)
    {
      ForecastTransformationSet qpfSet = getTransformationSet();
      if (qpfSet != null)
      {
        int wkspOffset = Project.getCurrentProject().getTimeZone().getRawOffset();
        int wkspMinutesOffset = wkspOffset / 60000;
        HecTime startTimeUTC = new HecTime(_forecastStartTime);
        startTimeUTC.addMinutes(-wkspMinutesOffset);
        _transformationPatterns =
            qpfSet.createTransformationSet(_forecastTimes,
                                           _forecastIntervals,
                                           startTimeUTC,
                                           true);
      }
    }
    return _transformationPatterns;
  }

  public void plot(List data)
  {

  }

  public boolean save(Serializable data)
  {
    return false;
  }

  public boolean saveAs(Serializable data)
  {
    return false;
  }

  public void tabulate(List data)
  {

  }

  public int deleteValues(Map values)
  {
    return 0;
  }

  public void tableDataChanged(TableUpdateEvent event)
  {

  }

  /**
   * @param e
   */
  @Override
  public void editingStopped(ChangeEvent e)
  {
    // A finished cell edit marks the panel modified and refreshes the averages. A cancelled edit
    // leaves the modified flag as it is.
    setModified(true);
    updateAvgTempValues();
  }

  /**
   * @param e
   */
  @Override
  public void editingCanceled(ChangeEvent e)
  {
    // a cancelled edit changes no value, so the modified flag stays as it is
  }

  /**
   * Called when the data set dialog is closed with OK. Stores the selected temperature, maximum
   * and minimum temperature records in the zone specifiers or in the grid settings and refills the
   * panel.
   *
   * @param tsDataSetDialog the dialog that was closed
   */
  void tsDataSetDialogClosing(TSDataSetDialog tsDataSetDialog)
  {
    Vector<TSRecord> tsvec = _tsDataSet.getTSRecords();
    int nlen = tsvec.size();
    // Stores the dialog's min/max choice in the snow melt options before any record is read.
    _mfpAlt.getSnowMeltOptions().setUseMinMaxTemperature(tsDataSetDialog.isUseMinMax());
    ForecastTemperatureType type = getType();
    if (type == POINT_TS)
    {
      if (_zoneConfig == null)
      {
        return;
      }
      for (int i = 0; i < nlen; i++)
      {
        // Each record names a zone and a parameter. Parameter names containing MIN or MAX update
        // that zone's min/max specs. Any other parameter replaces the zone's DSS identifier and
        // becomes the zone's forecast list, with this spec as its only entry.
        TSRecord rec = tsvec.elementAt(i);

        String zoneName = rec.getName();
        ZoneTemperatureSpecifier pSpec = _mfpAlt.getZoneTemp(zoneName);

        DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());

        if (pSpec != null)
        {
          DataSourceSpec currentSpec = null;
          if (rec.getParamName().contains("MIN"))
          {
            currentSpec = pSpec.getMinMaxTemperature().getMinimumTemperatureSpec();
          }
          else if (rec.getParamName().contains("MAX"))
          {
            currentSpec = pSpec.getMinMaxTemperature().getMaximumTemperatureSpec();
          }
          else
          {
            List<DataSourceSpec> list = pSpec.getTempTimeSeriesList();
            if (list != null && !list.isEmpty())
            {
              // The first existing forecast spec is reused and updated in place. A new spec is
              // created only when none exists.
              currentSpec = list.get(0);
            }
          }

          if (currentSpec == null)
          {
            currentSpec = new DataSourceSpec();
          }
          currentSpec.setDssFileName(tsvec.get(i).getDSSFilename());
          currentSpec.setPathname(tsvec.get(i).getDSSPathname());

          DSSPathname path = new DSSPathname(tsvec.get(i).getDSSPathname());
          // The time interval is read from the pathname's E part.
          currentSpec.setTimeInterval(HecTimeSeries.getIntervalFromEPart(path.ePart()));
          currentSpec.setLocationName(pSpec.getZoneName());

          if (rec.getParamName().contains("MIN"))
          {
            pSpec.getMinMaxTemperature().setMinimumTemperatureSpec(currentSpec);
          }
          else if (rec.getParamName().contains("MAX"))
          {
            pSpec.getMinMaxTemperature().setMaximumTemperatureSpec(currentSpec);
          }
          else
          {
            pSpec.setDSSIdentifier(dssId);
            pSpec.setForecastTimeSeriesList(Collections.singletonList(currentSpec));
          }
        }
      }
      // Point data is reloaded so the table shows the newly chosen series.
      loadPointTemperature();
      _tsTableModel.fireTableDataChanged();
    }
    else if (type == GRIDDED)
    {
      // The first record must be the "Grid Temp" record; otherwise nothing is stored.
      TSRecord rec = tsvec.elementAt(0);
      if (!rec.getName().equalsIgnoreCase("Grid Temp"))
      {
        return;
      }
      setDataSource(true, rec, DataSourceGroupType.FORECAST_AIRTEMP_GRID, "Grid Temp", getMfpAlternative());

      List<DataSourceSpec> grids = _mfpAlt.getForecastTempGridList();
      if (grids != null && !grids.isEmpty())
      {
        DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
        _mfpAlt.setForecastTempGridDSSIdentifier(dssId);
        grids.get(0).setPathname(rec.getDSSPathname());
      }
      else
      {
        DSSIdentifier dssId = new DSSIdentifier(rec.getDSSFilename(), rec.getDSSPathname());
        _mfpAlt.setForecastTempGridDSSIdentifier(dssId);
      }
      // The remaining records hold the minimum and maximum grids. Each is stored as a grid spec
      // with a 1440 minute (daily) interval.
      for (int i = 1; i < tsvec.size(); i++)
      {
        rec = tsvec.elementAt(i);
        if (rec != null)
        {
          if (rec.getParamName().contains("MIN"))
          {
            DataSourceSpec grid = _mfpAlt.getSnowMeltOptions().getMinimumTemperatureGrid();
            if (grid == null)
            {
              grid = new DataSourceSpec();
            }

            grid.setDssFileName(rec.getDSSFilename());
            grid.setPathname(rec.getDSSPathname());
            grid.setIsGrid(true);
            grid.setParameter("Air Temperature");
            grid.setTimeInterval(1440);
            grid.setLocationName("Grid Temp - Min");
            _mfpAlt.getSnowMeltOptions().setMinimumTemperatureGrid(grid);
          }
          else if (rec.getParamName().contains("MAX"))
          {
            DataSourceSpec grid = _mfpAlt.getSnowMeltOptions().getMaximumTemperatureGrid();
            if (grid == null)
            {
              grid = new DataSourceSpec();
            }
            grid.setDssFileName(rec.getDSSFilename());
            grid.setPathname(rec.getDSSPathname());
            grid.setIsGrid(true);
            grid.setParameter("Air Temperature");
            grid.setTimeInterval(1440);
            grid.setLocationName("Grid Temp - Max");
            _mfpAlt.getSnowMeltOptions().setMaximumTemperatureGrid(grid);
          }
        }
      }
      setModified(true);
    }
    // Refills from the alternative, which also clears the manual cache and rebuilds the table.
    fillForm(); // will handle all details
  } // TemperaturePanel::tsDataSetDialogClosing

  /**
   * @param isGrid
   * @param rec
   */
  private void setDataSource(boolean isGrid, TSRecord rec)
  {
    DataSourceGroup dsg = getMfpAlternative().getDataSourceGroup(DataSourceGroupType.FORECAST_AIRTEMP_GRID);
    if (isGrid)
    {
      dsg = getMfpAlternative().getDataSourceGroup(DataSourceGroupType.FORECAST_AIRTEMP_GRID);

    }
    else
    {
      dsg = getMfpAlternative().getDataSourceGroup(DataSourceGroupType.FORECAST_AIRTEMP_GRID);
    }

    if (dsg != null)
    {
      if (dsg.getDataSourceList().isEmpty() && dsg.getDataSource(0) != null)
      {
        // change the existing data source
        DataSourceSpec ds = dsg.getDataSource(0);
        ds.setDssFileName(rec.getDSSFilename());
        ds.setPathname(rec.getDSSPathname());
      }
      else
      {
        DataSourceSpec ds = new DataSourceSpec();
        try
        {
          ds.setDataLocation(new DataLocation(getMfpAlternative().getModelAlt(),
                                              "Grid Temp",
                                              Parameter.getParameter(Parameter.PARAMID_TEMP).getParameter()));
        }
        catch (DataSetIllegalArgumentException e)
        {
          Logger.getLogger(TemperaturePanel.class.getName()).log(Level.SEVERE,
                                                                 "Unable to create data location for temperature grid",
                                                                 e);
        }

        ds.setIsGrid(true);
        ds.setDssFileName(rec.getDSSFilename());
        ds.setPathname(rec.getDSSPathname());
        ds.setPriority(0);
        DSSPathname p = new DSSPathname(rec.getDSSPathname());
        int timeInterval;
        // With an E part, the interval is the E part's time value minus the D part's.
        if (p.getEPart() != null && !p.getEPart().isEmpty())
        {
          timeInterval = new HecTime(p.getEPart()).value() - new HecTime(p.getDPart()).value();
        }
        else
        {
          timeInterval = 60; // time interval is in minutes, so 60 minutes
        }
        ds.setTimeInterval(timeInterval);

      }

    }

  }

  public void setTableColumnHeads(String[] colHeads, boolean isRadioSpecific)
  {
    // Resets the data table to the given headings and lays out its columns. Time, date and ratio
    // columns are disabled, with gray backgrounds for the time column and, in specific mode,
    // column 1. Zone columns are grouped except in gridded mode, and data columns are sized to
    // their heading text.
    int colHdLength = colHeads.length;
    _dataTable.clearAll();

    _dataTable.setNumColumns(colHdLength);
    _dataTable.setColumnLabels(colHeads);

    _dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    _dataTable.setAllColumnsEnabled(true);
    _dataTable.resetRowEnabled();

    _dataTable.setPrecision(3);
    _dataSummaryTable.setPrecision(3);
    
    _dataTable.addTableChangeListener(this);

    _dataTable.setUnitsHeaderRenderer();

    TableColumnModel cm = _dataTable.getColumnModel();

    ColumnGroup g_name = new ColumnGroup(new UnitsHeaderRenderer(), "Zone");

    // Create Header for Zones
    int startCol;
    // With specific times, a separate date column pushes the zone columns from index 2 to index 3.
    if (isRadioSpecific)
    {
      startCol = 3;
    }
    else
    {
      startCol = 2;
    }

    for (int col = startCol; col < colHdLength; col++)
    {
      g_name.add(cm.getColumn(col));
    }

    // replace default header with a GroupableTableHeader
    GroupableTableHeader header = (GroupableTableHeader) _dataTable.getTableHeader();

    // add column groups to header
    ForecastTemperatureType type = getType();
    if (type != GRIDDED)
    {
      header.addColumnGroup(g_name);
    }
    
    int c = 0;
    int firstData = 2;
    int dataWidth = 200;
    int rowHeaderWidth = 120;
    int relativeTimeWidth = 170;
    int tableWidth = _dataTable.getWidth();

    if (isRadioSpecific)
    {
      // Date, Time data, Transformation, Zone 1, Zone2 etc.
      _dataTable.setColumnEnabled(false, 1);
      _dataTable.setColumnEnabled(false, 2);
      _dataTable.setColumnBackground(1, Color.lightGray);
      _dataTable.setColumnWidth(0, rowHeaderWidth);
      _dataTable.setColumnWidth(1, rowHeaderWidth);
      firstData = 3;
      if (type != GRIDDED)
      {
        _dataTable.setColumnWidth(2, rowHeaderWidth);
        dataWidth = (tableWidth - rowHeaderWidth * 3) / (colHdLength - 3);
      }
      else
      {
        _dataTable.setColumnWidth(2, rowHeaderWidth * 3);
      }

    }
    else
    {
      // Relative Time data, Transformation, Zone 1, ... Zone n
      _dataTable.setColumnEnabled(false, 1);
      _dataTable.setColumnWidth(0, relativeTimeWidth);
      _dataTable.setColumnWidth(1, rowHeaderWidth);
      if (type != GRIDDED)
      {
      }

    } // relative time of day
    // Trying to provide maximum space for display of data.
    FontMetrics fm = _dataTable.getTableHeader().getFontMetrics(_dataTable.getTableHeader().getFont());
    // Each data column's width is its heading's text width plus 10, with a minimum of 80. For
    // example, a heading 45 pixels wide gets 80 and one 100 pixels wide gets 110.
    for (c = firstData; c < colHdLength; c++)
    {
      String colHead = colHeads[c];
      int width = fm.stringWidth(colHead) + 10;
      width = width < 80 ? 80 : width;
      _dataTable.setColumnWidth(c, width);
    }

    // disallow editting of time headers
    _dataTable.setColumnEnabled(false, 0); // disallow user edit of value in this time cell field
    _dataTable.setColumnBackground(0, Color.lightGray);

    _dataTable.setUnitsHeaderRenderer();
    _dataTable.setHorizontalAlignment(SwingConstants.RIGHT);
    _dataTable.setDoubleCellEditor(true);
    _dataTable.setDoubleCellEditor(firstData - 1, true);
    _dataTable.setPrecision(3);
  } // setTableColumnHeads

  /**
   * Updates the forecast times and intervals from the forecast input of the alternative.
   */
  @Override
   void updateInputForecastInformation()
  {
    // Point mode takes times and intervals from the first zone specifier. Otherwise, when
    // precipitation is gridded, they come from scanning the gridded QPF file over the run time
    // window, one start time and duration per QPF record.
    if (ForecastTemperatureType.POINT_TS.equals(_mfpAlt.getForecastTemperatureType()))
    {
      List<IZoneSpecifier> zoneList = _mfpAlt.getZoneTempList();
      if (zoneList == null || zoneList.isEmpty())
      {
        return;
      }
      _forecastTimes = ((ZoneTemperatureSpecifier) zoneList.get(0)).getTemperatureTimes();
      _forecastIntervals = ((ZoneTemperatureSpecifier) zoneList.get(0)).getTemperatureIntervals();
    }
    else if (ForecastPrecipType.GRID_QPF.equals(_mfpAlt.getForecastPrecipType()))
    {

      DSSIdentifier dssId = _mfpAlt.getForecastPrecipGridDSSIdentifier();
      List<QpfPrecip> qpfList =
          _mfpAlt.scanGriddedQpf(dssId.getFileName(), _mfpAlt.getRunTimeWindow()
                                                              .getStartTime(), _mfpAlt.getRunTimeWindow()
                                                                                      .getEndTime());
      int nsiz = 0;
      if (qpfList != null)
      {
        nsiz = qpfList.size();
      }
      _forecastTimes = new int[nsiz];
      _forecastIntervals = new int[nsiz];
      for (int i = 0; i < nsiz; i++)
      {
        QpfPrecip qpfPrecip = qpfList.get(i);
        _forecastTimes[i] = qpfPrecip.startTime.value();
        _forecastIntervals[i] = qpfPrecip.getDuration();
      }
    }
  }

  /**
   * Find the ratio that the 'tim' value falls under.
   *
   * @param tim
   *          HecTime
   * @return TransformationPattern
   */
  TransformationPattern findTransformationPattern(HecTime tim)
  {
    // Returns the first pattern whose span includes tim, with no hour offset, or null when none
    // does or when there are no patterns.
    int hoursOffset = 0;
    List<TransformationPattern> qpfDistribution = getQpfDistribution();
    if (qpfDistribution == null || qpfDistribution.size() < 1)
    {
      return null;
    }

    TransformationPattern qpfDist = null;
    int nlen = qpfDistribution.size();
    for (int i = 0; i < nlen; i++)
    {
      qpfDist = qpfDistribution.get(i);
      if (qpfDist.includesTime(tim, hoursOffset))
      {
        return qpfDist;
      }
    }

    return null;
  } // findTransformationPattern


  /**
   * Table model backed by _cachedManualTable. Column 0 shows times and each other column shows one
   * zone of the current zone config, read and written through that zone's TemperatureContainer.
   */
  private class ManualEntryTableModel extends ParamDoubleTableModel
  {
    /**
     * The display time zone and unit system are read once, when the model is created.
     */
    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
    int displayUnitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

    
    /**
     * @param headers
     * @param colParams
     * @param editable
     */
    public ManualEntryTableModel(String headers[], int colParams[], boolean editable[])
    {
      super(headers, colParams, editable);
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
      // Every zone column is editable; the time column never is.
      return (col > 0);
    }

    @Override
    public int getColumnCount()
    {
      // One time column plus one column per zone of the current config.
      int retval = 1;
      if (_zoneConfig != null)
      {
        retval += _zoneConfig.getNumberOfZones();
      }
      return retval;
    }

    @Override
    public String getColumnName(int col)
    {
      String retval = "";
      if (col == 0)
      {
        if (_parent.isRadioSpecific())
        {
          retval = " \n Date \n Time\n" + displayTimeZone.getDisplayName();
        }
        else
        {
          retval = " \n Time\n" + displayTimeZone.getDisplayName();
        }
      }
      else if (_zoneConfig != null && col >= 0 && _zoneConfig.getZoneNames().length > col - 1)
      {
        // Zone columns are offset by one for the time column. Their headings show the units of the
        // display unit system.
        retval = _zoneConfig.getZoneNames()[col - 1] + "\n(" + Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, displayUnitSystem) + ")";
      }
      return retval;
    }

    @Override
    public int getRowCount()
    {
      HecTime[] timeArray = _parent.getTemperatureTimesArray();
      // On the setup tab the row count is the future duration plus one. Otherwise the first zone's
      // cached container sets it, falling back to the parent's times array or to 0.
      if (isSetupTab())
      {
        return _mfpAlt.getFutPrecipDuration() + 1;
      }
      else if (!_cachedManualTable.isEmpty() && _cachedManualTable.containsKey(getZoneNameForColumn(1)))
      {
        String zoneName = getZoneNameForColumn(1);
        TemperatureContainer tc = _cachedManualTable.get(zoneName);
        return tc.getTimes().length;
      }
      else if (timeArray == null)
      {
        return 0;
      }
      else
      {
        return timeArray.length;
      }
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      if (col == 0)
      {
        // Outside the setup tab, the time comes from the first zone's container at this row, so
        // all zones are shown against that zone's times.
        if (!isSetupTab())
        {
          String zoneName = getZoneNameForColumn(1);
          if (zoneName != null && _cachedManualTable != null && _cachedManualTable.containsKey(zoneName))
          {
            TemperatureContainer tc = _cachedManualTable.get(zoneName);
            // the times are kept at UTC and shown in the display time zone the heading names
            HecTime shown = new HecTime(tc.getTimes()[row], 11);
            shown.addMinutes(ServiceLookup.getTimeZoneDisplayService().getTimeZone().getRawOffset() / 60000);
            return shown;
          }
          else
          {
            return null;
          }
        }
        else
        {
          // Setup tab rows show relative offsets: the hour offset times 60 plus the row times the
          // step, split into a day and hhmm. For example, offset 6, step 60 and row 20 give 1560
          // minutes, which is day 2 and 120 minutes, shown as "Day 2: 0200".
          int timeStepInMinutes = _mfpAlt.getTimeIntervalMinutes();
          int timeInMinutes = ((Integer) _hourOffestField.getValue()).intValue() * 60 + (row * timeStepInMinutes);
          int day = (timeInMinutes / 1440) + 1;
          int minuteOffset = timeInMinutes % 1440;
          int hourOffset = minuteOffset / 60;
          return "Day " + day + ": " + _formatter.format(hourOffset) + _formatter.format(minuteOffset % 60);
        }
      }

      if (_parent == null)
      {
        return null;
      }

      if (_cachedManualTable == null || _cachedManualTable.isEmpty() || _zoneConfig == null)
      {
        return null;
      }

      String zoneName = getZoneNameForColumn(col);
      TemperatureContainer tc = _cachedManualTable.get(zoneName);
      String units = Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, _mfpAlt.getUnitSystem());
      if (tc != null)
      {
        ParamDouble pd = new ParamDouble( );
        // A row beyond the container's values shows 0.
        double value = 0;
        // just in case, we are lacking data for every row
        if (tc.getValues().length > row)
        {
          value = tc.getValues()[row];
        }
        try
        {
          // Converted from the container's units to the alternative's. If the conversion fails,
          // the unconverted number is shown and a warning is logged.
          value = Units.convertUnits(value, tc.getUnits(), units);
        }
        catch (UnitsConversionException e)
        {
          Logger.getLogger(TemperatureContainer.class.getName()).log(Level.WARNING, "Unable to convert units", e);
        }
        pd.setValue(value);
        pd.setPrecision(1);
        pd.setParameterId(Parameter.PARAMID_TEMP);
        pd.setUnitSystem(getProjectUnitSystem());
        return pd;
      }

      return null;
    }

    /**
     * @param col
     */
    private String getZoneNameForColumn(int col)
    {
      // Column 1 maps to the first zone name. Columns past the last zone give null.
      String retval = null;
      String[] zoneLabels = _zoneConfig.getZoneNames();
      // subtract 1 for date column offset
      if ((col - 1) < zoneLabels.length)
      {
        retval = zoneLabels[col - 1];
      }
      return retval;
    } // TemperaturePanel.ManualEntryTableModel::getZoneNameForColumn

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
      if (columnIndex == 0)
      {
        return; // cannot edit the time
      }

      // Null or an empty string becomes an undefined (negative infinity) ParamDouble, which is
      // then stored below like any other value.
      if (value == null || "".equals(value))
      {
        value = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_TEMP);
      }
      else if (!(value instanceof ParamDouble))
      {
        // Text input is parsed and stored right away as a user edit, creating a default container
        // for a zone not yet cached. Text that doesn't parse is logged and dropped.
        try
        {
          Double v = Double.valueOf(value.toString());
          String zoneName = getZoneNameForColumn(columnIndex);
          TemperatureContainer tc = _cachedManualTable.get(zoneName);
          if (tc == null)
          {
            tc = getDefaultContainer(getRowCount());
            _cachedManualTable.put(zoneName, tc);
          }
          tc.setValue(rowIndex, v, EntryType.USER_EDIT);
        }
        catch (NumberFormatException e)
        {
          Logger.getLogger(TemperaturePanel.class.getName()).log(Level.WARNING,
                                                                 "Unable to format temperature inputs",
                                                                 e);
          return;
        }
      }

      if (rowIndex < this.getRowCount())
      {

        if (_parent == null)
        {
          return;
        }

        String zoneName = getZoneNameForColumn(columnIndex);
        TemperatureContainer tc = _cachedManualTable.get(zoneName);
        if (tc == null)
        {
          tc = getDefaultContainer(getRowCount());
          _cachedManualTable.put(zoneName, tc);
        }

        if (value instanceof ParamDouble)
        {

          // A ParamDouble in another unit system is converted to the container's units before it
          // is stored. A unit system of Integer.MIN_VALUE is treated as unset and stored without
          // conversion.
          if (Integer.MIN_VALUE != ((ParamDouble) value).getUnitSystem()
              && !(Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, ((ParamDouble) value).getUnitSystem()).equals(tc.getUnits())))
          {
            // put into proper units
            try
            {
              ((ParamDouble) value).setValue(Units.convertUnits(((ParamDouble) value).getValue(),
                                                                Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP,
                                                                                                  ((ParamDouble) value).getUnitSystem()),
                                                                tc.getUnits()));
            }
            catch (UnitsConversionException e)
            {
              Logger.getLogger(TemperaturePanel.class.getName()).log(Level.WARNING,
                                                                     "Unable to convert units",
                                                                     e);
            }

          }
          // Every stored value is marked USER_EDIT, which the renderer shows in the edited color.
          tc.setValue(rowIndex, ((ParamDouble) value).getValue(),
                      EntryType.USER_EDIT);
        }
        else
        {
          tc.setValue(rowIndex, Double.parseDouble(value.toString()),
                      EntryType.USER_EDIT);
        }

        fireTableCellUpdated(rowIndex, columnIndex);
        // The averages are refreshed after every edit.
        updateAvgTempValues();
      }

    } // ManualEntryTableModel::setValueAt
  } // class ManualEntryTableModel

  /**
   * @param length
   */
  private TemperatureContainer getDefaultContainer(int length)
  {
    // Builds a container of the given length, all undefined and marked interpolated, in the
    // project's units. Times come from the parent's times array, which must then hold at least
    // that many entries. When that array is empty, times come from the interval and hour offset
    // instead; for example, interval 60 and offset 6 give 360, 420, 480. With no parent an empty
    // container is returned.
    TemperatureContainer retval = new TemperatureContainer();
    if (_parent != null)
    {
      int[] times = new int[length];
      double[] values = new double[length];
      String[] type = new String[length];
      for (int i = 0; i < times.length; i++)
      {
        if (_parent.getTemperatureTimesArray().length == 0)
        {
          times[i] = (i * _parent.getTimeIntervalMinutes()) + (((Integer) _hourOffestField.getValue())
                                                                                               .intValue() * 60);
        }
        else
        {
          times[i] = _parent.getTemperatureTimesArray()[i].value();
        }
        values[i] = Double.NEGATIVE_INFINITY;
        type[i] = TemperatureContainer.EntryType.INTERP.getName();
      }
      retval.setTimes(times);
      retval.setValues(values);
      retval.setEntryType(type);
      retval.setUnits(Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, getProjectUnitSystem()));
    }

    return retval;
  }

  /**
   * @param zoneName
   */
  private TemperatureContainer getTemperatureContainer(String zoneName)
  {
    return getTemperatureContainer(zoneName, _mfpAlt.getSnowMeltOptions());
  }

  /**
   * Read only model for point mode. Row 0 shows each zone's DSS pathname. Then come blocks from
   * _tsTimeDataBlocks, each an interval header row followed by one row per time step showing the
   * date and time, the transformation or min/max weight, and each zone's temperature.
   */
  private class PointTsModel extends RmaTableModel
  {
    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();

    @Override
    public boolean isCellEditable(int row, int col)
    {
      return (false);
    } // isCellEditable

    @Override
    public int getColumnCount()
    {
      // Time and ratio columns plus one column per zone.
      int retval = 2;
      if (_zoneConfig != null)
      {
        retval += _zoneConfig.getNumberOfZones();
      }
      return retval;
    } // PointTsModel

    @Override
    public String getColumnName(int col)
    {
      String retval = "";
      if (col == 0)
      {
        if (_parent.isRadioSpecific())
        {
          retval = " \n Date \n Time\n" + displayTimeZone.getDisplayName();
        }
        else
        {
          retval = " \n Time\n" + displayTimeZone.getDisplayName();
        }
      }
      else if (col == 1)
      {
        retval = " Transformation \n Ratio ";
      }
      else if (_zoneConfig != null && col >= 2 && _zoneConfig.getZoneNames().length > col - 2)
      {
        int displayUnitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();

        retval = _zoneConfig.getZoneNames()[col - 2] + "\n(" + Parameter.getUnitsStringForSystem(Parameter.PARAMID_TEMP, displayUnitSystem) + ")";
      }
      return retval;
    }

    @Override
    public int getRowCount()
    {
      // Rows are the pathname row plus one per time unless buildTimeSeriesTimeDataBlocks has set
      // _numTsRows. Once set, the count is kept until the blocks are rebuilt.
      HecTime[] timeArray = _parent.getTemperatureTimesArray();
      if (timeArray == null)
      {
        return 1;
      }
      if (null == _numTsRows)
      {
        _numTsRows = timeArray.length + 1;
      }
      return _numTsRows;
    } // PointTsModel::getRowCount

    @Override
    public Object getValueAt(int row, int col)
    {
      Object retval = "";
      if (row == 0)
      {
        if (col == 0)
        {
          retval = "TS ID:";
        }
        else if (col > 1 && _zoneConfig != null && _zoneConfig.getZoneNames().length > col - 2)
        {
          ZoneTemperatureSpecifier zts = _mfpAlt.getZoneTemp(_zoneConfig.getZoneNames()[col - 2]);
          if (zts != null && zts.getDSSIdentifier() != null)
          {
            retval = zts.getDSSIdentifier().getDSSPath();
          }
        }
      }
      else
      {
        // floorKey finds the block whose start row is at or before this row. A block's first row
        // is its interval header, and later rows count time steps from it.
        Integer index = _tsTimeDataBlocks.floorKey(row);
        if (index == null)
          return null;
        TimeDataTableBlock block = _tsTimeDataBlocks.get(index);
        if (col == 0)
        {
          if (row == index.intValue())
          {
            retval = block.getTimeIntervalString();
          }
          else
          {
            retval = block.getDateTimeString(row - index.intValue());
          }
        }
        else if (col == 1)
        {
          if (row == index.intValue())
          {
            retval = null;
          }
          else
          {
            HecTime time = block.getTimeForIndex(row - index.intValue());
            TransformationPattern transformationPattern = findTransformationPattern(time);
            if (transformationPattern != null)
            {
              retval = transformationPattern.getPatternWeight(time,
                                                              0,
                                                              _parent.getTimeIntervalMinutes(),
                                                              DssDataType.INST_VAL);
            }
            // When min/max temperatures are used, the cosine weight between the day's low and high
            // replaces the pattern weight. A negative weight, including the -Float.MAX_VALUE
            // returned when there is no data, keeps the pattern weight.
            if (_mfpAlt != null && _mfpAlt.getSnowMeltOptions() != null
                && _mfpAlt.getSnowMeltOptions().useMinMaxTemperature())
            {
              double weight = getMinMaxInterpWeight(getValueAt(row, 0));
              if (weight >= 0)
              {
                retval = Double.valueOf(weight);
              }
            }
          }
        }
        else
        {
          ZoneTemperatureSpecifier zts = _mfpAlt.getZoneTemp(_zoneConfig.getZoneNames()[col - 2]);
          if (zts != null)
          {
            HecTime time = block.getTimeForIndex((row - index.intValue()));
            retval = zts.getPointTemperature(time, 0,
                                             _parent.getTimeIntervalMinutes(),
                                             getTransformationSet());
            if (retval instanceof Double)
            {
              // -Float.MAX_VALUE marks a missing point temperature and shows a blank cell. Any
              // other value has the increment field added, so 10.0 with an increment of -2 shows
              // 8.0.
              if (((Double) retval).doubleValue() == -Float.MAX_VALUE)
              {
                retval = "";
              }
              else
              {
                retval = (Double) retval + _valueFactorIncrementField.getValue();
              }
            }
          }
        }
      }
      return retval;
    } // PointTsModel::getValueAt
  } // class PointTsModel

  /**
   * Like PointTsModel but with only the time and ratio columns; row 0 shows the grid's DSS
   * pathname.
   */
  private class GriddedModel extends RmaTableModel
  {
    TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();

    @Override
    public boolean isCellEditable(int row, int col)
    {
      return (false);
    } // isCellEditable

    @Override
    public int getColumnCount()
    {
      int retval = 2;
      return retval;
    } // GriddedModel

    @Override
    public String getColumnName(int col)
    {
      String retval = "";
      if (col == 0)
      {
        if (_parent.isRadioSpecific())
        {
          retval = " \n Date \n Time\n" + displayTimeZone.getDisplayName();
        }
        else
        {
          retval = " \n Time\n" + displayTimeZone.getDisplayName();
        }
      }
      else if (col == 1)
      {
        retval = " Transformation \n Ratio ";
      }

      return retval;
    } // GriddedModel::getColumnName

    @Override
    public int getRowCount()
    {
      HecTime[] timeArray = _parent.getTemperatureTimesArray();
      // Falls back to the pathname row plus one per time when _numTsRows is unset or 0.
      if (_numTsRows == null || _numTsRows.intValue() == 0)
      {
        if (timeArray == null)
        {
          return 1;
        }
        return timeArray.length + 1;
      }
      else
      {
        return _numTsRows;
      }
    } // GriddedModel::getRowCount

    @Override
    public Object getValueAt(int row, int col)
    {
      Object retval = "";
      if (row == 0)
      {
        if (col == 0)
        {
          retval = "Grid Pathname:";
        }
        else
        {
          DSSIdentifier gridDSSId = _mfpAlt.getFcstTempGridDSSIdentifier();
          if (gridDSSId != null)
          {
            retval = gridDSSId.getDSSPath();
          }
        }
      }
      else
      {
        Integer index = _tsTimeDataBlocks.floorKey(row);
        if (null == index)
        {
          return retval;
        }
        TimeDataTableBlock block = _tsTimeDataBlocks.get(index);
        if (col == 0)
        {
          if (row == index.intValue())
          {
            retval = block.getTimeIntervalString();
          }
          else
          {
            retval = block.getDateTimeString(row - index.intValue());
          }
        }
        else if (col == 1)
        {
          if (row == index.intValue())
          {
            retval = null;
          } // row is beginning of a new interval so don't calculate transformation
          else if (_mfpAlt != null && _mfpAlt.getSnowMeltOptions() != null
                   && _mfpAlt.getSnowMeltOptions().useMinMaxTemperature())
          {
            double weight = getMinMaxInterpWeight(getValueAt(row, 0));
            if (weight >= 0)
            {
              retval = Double.valueOf(weight);
            }
          } // if-col 1
        }
      }
      return retval;
    } // GriddedModel::getValueAt
  } // class GriddedModel

  /**
   * Answer with the cosine weight between the minimum (0) and maximum (1) temperature time of day
   * for the given date string.
   *
   * @param dateString
   */
  private double getMinMaxInterpWeight(Object dateString)
  {
    // Parses the row's date and time string, then sets the same day's low and high times from the
    // snow melt time of day strings. One of them is shifted by a day so that the current time lies
    // between them, and the result is the cosine interpolation with a weight of 1 at the high and
    // 0 at the low. Input that isn't a String, or any of the three times being 0, gives
    // -Float.MAX_VALUE.
    double retval = -Float.MAX_VALUE;
    int currentTime = 0, lowTime = 0, highTime = 0;

    if (dateString != null && dateString instanceof String)
    {
      HecTime time = new HecTime((String) dateString);
      currentTime = time.value();

      time.setTime(_mfpAlt.getSnowMeltOptions().getMinimumTempTimeOfDay());
      lowTime = time.value();
      time.setTime(_mfpAlt.getSnowMeltOptions().getMaximumTempTimeOfDay());
      highTime = time.value();
    }

    if (currentTime != 0 && lowTime != 0 && highTime != 0)
    {
      // When the low comes before the high within a day, a time before the low moves the high back
      // a day, and a time after the high moves the low a day later. For example, with the low at
      // 06:00 and the high at 15:00, a time of 20:00 moves the low to 06:00 the next day.
      if (lowTime < highTime)
      {
        if (currentTime < lowTime)
        {
          highTime -= 60 * 24; // times are in minutes
        }
        else
        {
          if (currentTime > highTime)
          {
            lowTime += 60 * 24;
          }
        }
      }
      else // high time < low time
      {
        // When the high comes before the low, a time after the low moves the high a day later, and
        // a time before the high moves the low a day earlier.
        if (currentTime > lowTime)
        {
          highTime += 60 * 24;
        }
        else if (currentTime < highTime)
        {
          lowTime -= 60 * 24;
        }
      }
      retval = MinMaxTemperature.cosineInterpolate(currentTime, 1, 0, highTime, lowTime);
    }
    return retval;
  }

  /**
   * A block of table rows for one forecast interval.
   */
  private class TimeDataTableBlock
  {

    /**
     * Number of time steps in the block, 1 by default; _index is the block number shown in its
     * header row.
     */
    int _numTimes = 1;
    int _index;

    /**
     * The block starts one interval before its forecast time, so step 1 lands on that time.
     */
    HecTime _startDate;
    /**
     * One HecTime is reused by getTimeForIndex, so a returned time changes on the next call.
     * Callers read it before calling again.
     */
    HecTime _currTime = new HecTime();

    private TimeDataTableBlock(int index, HecTime startDate)
    {
      _startDate = startDate;
      _index = index;
    }

    private void setNumTimes(int numTimes)
    {
      _numTimes = numTimes;
    }

    private String getTimeIntervalString()
    {
      // For example, block 0 shows "0-1" and block 3 shows "3-4".
      return _index + "-" + (_index + 1);
    }

    private String getDateTimeString(int index)
    {
      getTimeForIndex(index);
      // The date and the time, each passed through the parent's filter, are joined by a comma and
      // a space. fillManualTable and the renderer split row labels at this comma.
      return _parent.filter(_currTime.date(7)) + ", "
             + _parent.filter(_currTime.time());
    }

    private HecTime getTimeForIndex(int index)
    {
      _currTime.set(_startDate);
      _currTime.add(_parent.getTimeIntervalMinutes() * index);
      return _currTime;
    }
  }

  private void buildTimeSeriesTimeDataBlocks()
  {
    // Maps each block's header row to a block that starts one interval before its forecast time.
    // Forecast times and intervals are reset to zero filled arrays sized to the parent's times.
    _tsTimeDataBlocks.clear();

    int blockIndex = 0;
    // Row 0 is the pathname row, so the first block's header is row 1.
    Integer row = 1;

    _forecastTimes = new int[_parent.getTemperatureTimesArray().length];
    _forecastIntervals = new int[_parent.getTemperatureTimesArray().length];
    for (int i = 0; i < _parent.getTemperatureTimesArray().length; i++)
    {
      HecTime startTime = new HecTime(_parent.getTemperatureTimesArray()[i]);
      startTime.subtract(_parent.getTimeIntervalMinutes());
      _tsTimeDataBlocks.put(row, new TimeDataTableBlock(blockIndex, startTime));

      // With patterns, a block spans the pattern's duration in steps. For example, 360 minutes at
      // 60 minute steps gives a header plus 6 rows, and i skips the 5 further times the block
      // covers. Without patterns, each time gets a header and one row.
      if (_transformationPatterns != null && _transformationPatterns.size() > i)
      {
        TransformationPattern transformationPattern = findTransformationPattern(_parent.getTemperatureTimesArray()[i]);
        int numberOfValues = transformationPattern.getDurationMinutes() / _parent.getTimeIntervalMinutes();
        i += (numberOfValues - 1);
        _tsTimeDataBlocks.get(row).setNumTimes(numberOfValues);
        row += (numberOfValues + 1);
      }
      else
      {
        row += 2;
      }
      blockIndex++;
    }

    // The next free row after the last block, which the point and gridded models use as their row
    // count.
    _numTsRows = row;

  } // TemperaturePanel::buildTimeSeriesTimeDataBlocks

  /**
   * Colors the manual entries by entry type and marks the end of each day with a bottom border.
   *
   */
  private class ManualTemperatureRenderer extends RmaCellRenderer
  {
    /**
     * One border instance is shared by every day end cell.
     */
    private BottomEdgeBorder _border = new BottomEdgeBorder();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int col)
    {
      Component comp = super.getTableCellRendererComponent(table,
                                                           value,
                                                           isSelected,
                                                           hasFocus,
                                                           row,
                                                           col);

      // The color comes from the cached container's entry type for the row, found by the column's
      // heading label. Rows without a listed code, interpolated ones and every other type get the
      // system generated color.
      comp.setForeground(_sysGenValueColor);
      if (getType().equals(ForecastTemperatureType.MANUAL_ENTRY))
      {
        String zoneName = getColumnLabel(col);
        TemperatureContainer tc = _cachedManualTable.get(zoneName);

        if (tc != null && tc.getEntryType().length > row)
        {
          String entry = tc.getEntryType()[row];
          if (EntryType.HIGH_TEMP.getName().equals(entry))
          {
            comp.setForeground(_highTempColor);
          }
          else if (EntryType.LOW_TEMP.getName().equals(entry))
          {
            comp.setForeground(_lowTempColor);
          }
          else if (EntryType.USER_EDIT.getName().equals(entry))
          {
            comp.setForeground(_editedColor);
          }
        }
      }
      // Time cells whose text contains 24:00 get the bottom line that marks a day's end.
      if (col == 0)
      {
        JLabel label = (JLabel) comp;
        label.setHorizontalAlignment(SwingConstants.CENTER);
        if (label.getText().indexOf(END_OF_DAY) > -1)
        {
          label.setBorder(_border);
        }
      }
      else
      {
        JLabel label = (JLabel) comp;
        // Value cells parse the time after the row label's comma and get the same line at 24:00.
        // Focused cells skip this.
        if (!hasFocus && _dataTable.getValueAt(row, 0) != null)
        {
          try
          {
            String timeString = _dataTable.getValueAt(row, 0).toString();
            String trimmedString;
            if (timeString.length() - timeString.lastIndexOf(",") > 2)
            {
              trimmedString = timeString.substring(timeString.lastIndexOf(",") + 2);
            }
            else
            {
              trimmedString = timeString;
            }
            HecTime time = new HecTime();
            time.setTime(trimmedString);
            if (time.toString().indexOf(END_OF_DAY) > -1)
            {
              label.setBorder(_border);
            }
          }
          catch (ClassCastException cce)
          {
            cce.printStackTrace();
          }
        }
        label.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      return comp;

    } // TemperaturePanel.ManualTemperatureRenderer::getTableCellRendererComponent
  } // class ManualTemperatureRenderer

  @Override
  void hourOffsetChanged(int hourOffset)
  {
    // Applies the new offset to every cached zone container, then refreshes the manual table,
    // whose setup tab labels depend on the hour offset. The manual model must already exist, so
    // fillTables must have run in manual mode first.
    if (_cachedManualTable != null && !_cachedManualTable.isEmpty() && _zoneConfig != null)
    {
      for (String zoneName : _zoneConfig.getZoneNames())
      {
        if (_cachedManualTable.containsKey(zoneName))
        {
          _cachedManualTable.get(zoneName).setHourOffset(hourOffset);
        }
      }
    }
    _manualEntryTableModel.fireTableDataChanged();
    setModified(true);
  }

} // end TemperaturePanel Class
