/*
 * Shows an alternative's observed lookback data per zone, in four stacked rows: an info table with
 * a pathname button, a one-row modifier table, the lookback data table and a one-row summary
 * table. Subclasses choose precipitation or temperature through isPrecip and supply the zones, the
 * series and the parameter id. fillPanel rebuilds everything: it makes one row per lookback step,
 * fills cells from the zone series by exact time match, and then loads each zone's factor into the
 * modifier table. Editing a factor fires calculateObsData, which pushes the factor into every
 * FactorParamDouble in that column and refreshes the summary. The modifier and summary tables
 * share the data table's horizontal scroll model and copy its column widths, so their columns stay
 * aligned.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.model.ParamDoubleTableModel;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import hec2.plugin.model.ComputeOptions;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPluginI18n;
import hec2.rts.plugins.standalone.impl.mfp.model.IZoneSpecifier;
import hec2.rts.plugins.standalone.impl.mfp.model.InformationTableModel;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaDateTimeRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This class acts as a parent Abstract class for all temp and precip panels.
 */
public abstract class AbstractObsPanel extends javax.swing.JPanel implements ActionListener {
    /**
     * The underlying parent MfpAlternativeEditor.
     */
    protected MfpAlternativeEditor _parent;
    /**
     * The table that displays all the average values for each zone.
     */
    protected RmaJTable _summaryTable;
    /**
     * The table that displays the factor or adjust basis for each zone.
     */
    protected RmaJTable _modifierTable;
    /**
     * The table with the lookback values for each zone.
     */
    protected RmaJTable _dataTable;
    /**
     * The table with the general information of the Observed data.
     */
    protected RmaJTable _infoTable;
    //Panels that hold the tables.
    private RmaJPanel _dataPanel;
    /**
     * Holds the modifier table. Its isVisible override also requires isPrecip, so on temperature
     * panels it stays hidden even after setVisible(true).
     */
    private RmaJPanel _factorPanel;
    protected RmaJPanel _summaryPanel;
    private JButton _buttonDSSPathname;
    /**
     * Alternative that this panel is editing.
     */
    protected MfpAlternative _mfpAlt;
    //flag that the panel is filled or not.
    private boolean _panelFilled;


    /**
     * System of units to which data will be converted to.
     */
    protected int _unitSystem = 1;

    protected TSDataSet _tsDataSet;


    /**
     * Shown in place of the tables when the alternative has no compute options. fillPanel sets
     * this same message again each time it hides the tables.
     */
    private RmaJTextArea _warningText = new RmaJTextArea("Unable to fill table during setup. This can only be viewed in the modeling tab.");

    private JPanel _infoTablePanel;
    /**
     * Maps zone name to that zone's series. fillPanel resets it to null and then reloads it, and
     * DataTableModel reads it on every cell access, so what it holds decides which values the data
     * table shows.
     */
    private Map<String, TimeSeriesContainer> _containers;


    /**
     * The parent is stored before buildControls runs, and it must be non-null: fillPanel sets its
     * cursor and updateSizeSummaryRow toggles its ignore-modified flag.
     */
    public AbstractObsPanel(MfpAlternativeEditor parent) {
        super(new GridBagLayout());
        _parent = parent;
        _panelFilled = false;
        buildControls();
    }


    //This initializes all controls and their locations. This is just the look and
    //feel, not the data.
    protected void buildControls() {
        // Main panel rows run top to bottom by gridy: info panel 0, factor panel 1, data panel 2,
        // summary panel 3, warning text 4.
        _infoTablePanel = new JPanel(new GridBagLayout());
        _infoTable = new RmaJTable(_infoTablePanel);
        _infoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Add the info table's scroll pane to the info panel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _infoTablePanel.add(_infoTable.getScrollPane(), gbc);
        //Add the DSS button to the table panel.
        gbc = new GridBagConstraints();
        // Clicks reach actionPerformed, which hands them to the subclass's
        // jButton_dssPathname_Action.
        _buttonDSSPathname = new JButton("Pathname...");
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = RmaInsets.insets(10, 10, 10, 10);
        _infoTablePanel.add(_buttonDSSPathname, gbc);

        //Add the info table to the main panel.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        add(_infoTablePanel, gbc);
        // The info panel's height is pinned at 65 pixels. Its width is the preferred width
        // measured here, before any data has been loaded.
        _infoTablePanel.setMaximumSize(new Dimension(_infoTablePanel.getPreferredSize().width, 65));
        _infoTablePanel.setMinimumSize(new Dimension(_infoTablePanel.getPreferredSize().width, 65));
        _buttonDSSPathname.addActionListener(this);

        // Create factor table, which is the same as summary table
        _modifierTable = new RmaJTable(this) {  // RmaJTable
            // Zone columns (col > 0) use the look-and-feel's plain table background, while the
            // label cell in column 0 keeps RmaJTable's own background.
            public Color getCellBackground(int row, int col) {
                if (col > 0)
                    return UIManager.getColor("Table.background");
                return super.getCellBackground(row, col);
            }

            // Forces the viewport to exactly one row tall, so the scroll pane shows the single
            // factor row and nothing more.
            public Dimension getPreferredScrollableViewportSize() {
                int rowHeight = _modifierTable.getRowHeight();
                Dimension dim = super.getPreferredScrollableViewportSize();
                dim.height = rowHeight;
                return dim;
            }
        };
        _modifierTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Both scroll bars are hidden. Horizontal position still follows the data table through
        // the shared model set below.
        _modifierTable.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        _modifierTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        _factorPanel = new RmaJPanel(new GridBagLayout()) {
            @Override
            public boolean isVisible() {
                // Visibility needs both the Swing flag and a precipitation panel, so every later
                // setVisible(true) call has no effect on temperature panels.
                return super.isVisible() && isPrecip();
            }
        };

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _factorPanel.add(_modifierTable.getScrollPane(), gbc);
        // Height is pinned to one table row, matching the viewport override above.
        _factorPanel.setMaximumSize(new Dimension(_factorPanel.getPreferredSize().width, _modifierTable.getRowHeight()));
        _factorPanel.setMinimumSize(new Dimension(_factorPanel.getPreferredSize().width, _modifierTable.getRowHeight()));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(0, 5, 0, 5);
        add(_factorPanel, gbc);

        //create the data lookback table:
        _dataTable = new RmaJTable(this) {
            @Override
            public boolean isCellEditable(int row, int col) {
                // Every cell is read-only, whatever the editable array passed to the model says.
                return false;
            }
        };
        _dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _dataTable.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        _dataTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        //add data table to the dataPanel
        _dataPanel = new RmaJPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _dataPanel.add(_dataTable.getScrollPane(), gbc);

        //add data panel to main panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 5, 0, 5);
        add(_dataPanel, gbc);

        //add summary info to bottom of the data table for summary information.
        _summaryPanel = new RmaJPanel(new GridBagLayout());

        // The height leaves room for one row, the horizontal scroll bar's current height and 25
        // extra pixels. This table's horizontal bar is the one visible bar that scrolls all three
        // tables.
        _summaryTable = new RmaJTable(this) {     // RmaJTable()
            public Dimension getPreferredScrollableViewportSize() {
                int rowHeight = _summaryTable.getRowHeight();
                Dimension dim = super.getPreferredScrollableViewportSize();
                dim.height = rowHeight + _summaryTable.getScrollPane().getHorizontalScrollBar().getHeight() + 25;
                return dim;
            }
        };

        _summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Uses the panel background so the summary row reads as a footer rather than as data.
        _summaryTable.setBackground(this.getBackground());
        _summaryTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _summaryPanel.add(_summaryTable.getScrollPane(), gbc);
        _summaryPanel.setMinimumSize(new Dimension(_summaryPanel.getPreferredSize().width, _summaryTable.getRowHeight() + 25));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(0, 5, 0, 5);
        add(_summaryPanel, gbc);

        // One BoundedRangeModel drives all three horizontal scroll bars. Scrolling any of them
        // moves the others, and because updateTablePanel copies column widths, zone columns stay
        // lined up.
        BoundedRangeModel model = _dataTable.getScrollPane().getHorizontalScrollBar().getModel();
        _modifierTable.getScrollPane().getHorizontalScrollBar().setModel(model);  // synchronize scrollbars
        _summaryTable.getScrollPane().getHorizontalScrollBar().setModel(model);

        // Whenever the data table or its header changes size, the modifier and summary column
        // widths are recomputed to match.
        _dataTable.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateSizeSummaryRow();
            }
        });
        _dataTable.getTableHeader().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateSizeSummaryRow();
            }
        });

        // Table model listener to calculate data when the factor changes.
        _modifierTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                // Structural changes report TableModelEvent.ALL_COLUMNS (-1), which
                // calculateObsData rejects. So only single-column edits recompute, including the
                // edits fillTable makes when it loads the factors.
                final int col = e.getColumn();
                calculateObsData(col);
            }
        });

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);
        // The warning is display-only. fillPanel's finally block decides whether it or the tables
        // are visible.
        _warningText.setEditable(false);
        add(_warningText, gbc);
    }

    /**
     * Fills the panel with the lookback data, factors and summary of the given alternative.
     */
    public void fillPanel(MfpAlternative mfpAlt, boolean redraw) {
        // The finally block always runs, so the cursor is restored and the warning/table
        // visibility is set from mfpAlt even when the fill throws partway through.
        try {
            _mfpAlt = mfpAlt;
            _parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            _dataTable.clearSelection();
            _modifierTable.clearSelection();
            _summaryTable.clearSelection();
            ZoneConfig zoneConfig = getZoneConfig();
            // Clearing the map first makes DataTableModel fall back to stored cells while the new
            // model is being built.
            _containers = null;
            TimeSeriesContainer tsc = null;
            String[] zoneLabels;
            if (zoneConfig != null) {
                zoneLabels = zoneConfig.getZoneNames();
                if (_mfpAlt.getComputeOptions() != null) {
                    _containers = getContainers();
                    if (_containers != null && !_containers.isEmpty()) {
                        // _unitSystem, later applied to the cells of every zone, is taken only
                        // from the units of the first zone's series.
                        tsc = _containers.get(zoneLabels[0]);
                        if (tsc != null) {
                            _unitSystem = Units.getUnitSystemForUnits(tsc.units);
                        }
                    } else {
                        Logger.getLogger(ObsPrecipPanel.class.getName()).log(Level.SEVERE, "Data for zones not properly computed. Unable to fill out data.");
                    }
                }
            } else {
                // With no zone configuration, the table gets only the time column.
                zoneLabels = new String[0];
            }
            //build the column headers: time column followed by one column per zone.
            TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
            // The newlines split the header into lines for the multi-line header renderer set
            // later. For example, a zone named Upper gets the header "Upper\n(%S)".
            String time = " \nTime\n" + displayTimeZone.getDisplayName();
            String[] headers = new String[zoneLabels.length + 1];
            headers[0] = time;
            for (int i = 0; i < zoneLabels.length; i++) {
                headers[i + 1] = zoneLabels[i] + "\n(%S)";
            }
            int nlabels = headers.length;
            // Column 0 gets parameter -1 because it holds times. Every other column uses the
            // subclass's parameter id, and all columns are non-editable.
            int[] colParams = new int[nlabels];
            boolean[] editable = new boolean[nlabels];
            colParams[0] = -1;
            editable[0] = false;
            for (int i = 1; i < colParams.length; i++) {
                colParams[i] = getParamId();
                editable[i] = false;
            }
            ParamDoubleTableModel newModel = new DataTableModel(headers, colParams, editable);
            newModel.setUnitSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
            _dataTable.setModel(newModel);
            _dataTable.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
            newModel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
            for (int c = 1; c < _dataTable.getColumnCount(); c++) {
                _dataTable.setDoubleCellEditor(c, false);
            }
            // Old rows are removed before one row per lookback step is appended, so a refill never
            // keeps stale rows.
            _dataTable.deleteCells();
            if (_mfpAlt.getComputeOptions() != null) {
                //one row per lookback step, initialized with missing values.
                RunTimeWindow rtw = getRunTimeWindow();
                int numberLookbackSteps = rtw.getNumLookbackSteps();
                _dataTable.appendRows(numberLookbackSteps);
                HecTime hectime = null;
                TimeZone tz = Project.getCurrentProject().getTimeZone();
                for (int row = 0; row < numberLookbackSteps; row++) {
                    hectime = rtw.getTimeAtStep(row);
                    // Each row's time is a new HecTime one time step after the window's step time.
                    // For example, with a 60-minute step, a step time of 06:00 is shown as 07:00.
                    hectime = new HecTime(hectime);
                    hectime.addMinutes(rtw.getTimeStepMinutes());
                    HecTimeArray timeArray = new HecTimeArray(1);
                    timeArray.setElementAt(hectime, 0);
                    timeArray.setTimeZone(tz);
                    hectime.setTimeGranularity(11);
                    hectime.showTimeAsBeginningOfDay(true);
                    _dataTable.setValueAt(timeArray, row, 0);
                    for (int c = 1; c < _dataTable.getColumnCount(); c++) {
                        // Every zone cell starts as a FactorParamDouble holding NEGATIVE_INFINITY
                        // with factor 1. Rows that no series time matches keep that value, and the
                        // renderer shows them as missing.
                        ParamDouble pd = new FactorParamDouble(Double.NEGATIVE_INFINITY, getParamId(), _unitSystem);
                        pd.setPrecision(3);
                        _dataTable.setValueAt(pd, row, c);
                    }
                }
                newModel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
                // Columns are filled only if the first zone's series was found. Zones missing from
                // the map pass null, and fillTableColumn skips null.
                if (tsc != null) {
                    try {
                        for (int i = 0; i < zoneLabels.length; i++) {
                            tsc = _containers.get(zoneLabels[i]);
                            if (tsc != null && tsc.times != null && tsc.times.length > 0) {
                                System.out.println("fillPanel:got " + tsc.numberValues + " back for zone "
                                        + zoneLabels[i] + " have " + _dataTable.getRowCount() + " rows");
                                System.out.println("fillPanel:first returned time=" + tsc.times[0]
                                        + " first table time="
                                        + ((HecTimeArray) _dataTable.getValueAt(0, 0)).element(0).value());
                            }
                            // Zone i goes in column i + 1, because column 0 holds the time.
                            fillTableColumn(i + 1, tsc);
                        }
                    } catch (Exception e) {
                        System.out.println("fillPanel:Exception occurred " + e);
                        e.printStackTrace(System.out);
                    }
                }
            }
            // The time column is fixed at 200 pixels. Each zone column is its label width plus 10,
            // but at least 55: a label 30 pixels wide gives 40, which is raised to 55.
            _dataTable.setColumnWidth(0, 200);
            FontMetrics fm = _dataTable.getTableHeader().getFontMetrics(_dataTable.getTableHeader().getFont());
            for (int i = 0; i < zoneLabels.length; i++) {
                int width = fm.stringWidth(zoneLabels[i]) + 10;
                width = width < 55 ? 55 : width;
                _dataTable.setColumnWidth(i + 1, width);
            }
            _dataTable.setMlHeaderRenderer();
            _dataTable.setUnitsHeaderRenderer();
            _dataTable.setTimeCellEditor(0);
            _summaryTable.clearAll();
            _summaryTable.setNumRows(1);
            // This sizing and the label below are temporary: fillTable later resets the summary
            // table to one column per zone plus the label column.
            _summaryTable.setNumColumns(nlabels + 1);
            _summaryTable.getScrollPane().getColumnHeader().setVisible(false);
            String str;
            if (isPrecip()) {
                str = "Average";
            } else {
                str = "Total";
            }
            _summaryTable.setValueAt(str + " Lookback " + getDataName(), 0, 0);
            _summaryTable.setRowEnabled(false, 0);
            _summaryTable.setHorizontalAlignment(SwingConstants.RIGHT);
            _modifierTable.setBackground(getBackground());
            _modifierTable.getScrollPane().getColumnHeader().setVisible(false);
            _summaryTable.setBackground(getBackground());
            RmaDateTimeRenderer renderer1 = new RmaDateTimeRenderer(2);
            renderer1.setHorizontalAlignment(SwingConstants.CENTER);
            _dataTable.getColumnModel().getColumn(0).setCellRenderer(renderer1);
            _panelFilled = true;
            updateSizeSummaryRow();
            _dataTable.setTimeZone(Project.getCurrentProject().getTimeZone());
            InformationTableModel model = new InformationTableModel(_mfpAlt, isPrecip());
            _infoTable.setModel(model);
            _infoTable.getColumnModel().getColumn(0).setMinWidth(80);
            _infoTable.getColumnModel().getColumn(0).setMaxWidth(160);
            for (int i = 1; i < _infoTable.getColumnCount(); i++) {
                _infoTable.getColumnModel().getColumn(i).setMinWidth(80);
            }
            _infoTable.setMlHeaderRenderer();
            _infoTable.setUnitsHeaderRenderer();
            _infoTable.getTableHeader().setResizingAllowed(true);
            _infoTable.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            ObsPrecipCellRenderer cellRenderer = new ObsPrecipCellRenderer();
            // Both tables use the same renderer, so data and summary values are unit-converted and
            // formatted with 3 decimals in the same way.
            for (int i = 1; i < _dataTable.getColumnCount(); i++) {
                _dataTable.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
                _summaryTable.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
            }
            // Temperature panels and gridded-precipitation alternatives get a 500-pixel second
            // info column.
            if (!isPrecip() || _mfpAlt.isGriddedPrecipMethod()) {
                _infoTable.getColumnModel().getColumn(1).setPreferredWidth(500);
                _infoTable.getColumnModel().getColumn(1).setWidth(500);
            }
            // This must come after the data rows exist. Loading factors into the modifier table
            // fires the model listener, which applies each factor to the already-filled
            // FactorParamDouble cells.
            fillTable(_factorPanel, _modifierTable);
            fillTable(_summaryPanel, _summaryTable);
            updateSummaryValues();
        } finally {
            // Deferred to the event queue so widths are copied after layout has given the data
            // table its real size. Until then getWidth can still be zero.
            SwingUtilities.invokeLater(this::updateSizeSummaryRow);
            _dataTable.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
            _parent.setCursor(Cursor.getDefaultCursor());
            //data can only be shown when compute options are available.
            if (mfpAlt.getComputeOptions() == null) {
                _warningText.setText("Unable to fill table during setup. This can only be viewed in the modeling tab.");
                _warningText.setVisible(true);
                _dataPanel.setVisible(false);
                _factorPanel.setVisible(false);
                _summaryPanel.setVisible(false);
                _dataPanel.setVisible(false);
            } else {
                _warningText.setVisible(false);
                _dataPanel.setVisible(true);
                _factorPanel.setVisible(true);
                _summaryPanel.setVisible(true);
                _dataPanel.setVisible(true);
            }
        }
    }

    /**
     * Returns if this panel is for precip obs. If false, this panel is
     * for temp obs.
     */
    protected abstract boolean isPrecip();

    protected abstract Map<String, TimeSeriesContainer> getContainers();

    protected abstract int getParamId();

    /**
     * Starts from a copy of the compute options' run window and swaps in the alternative's own
     * time interval and increment type. Compute options must be non-null; fillPanel checks this
     * before calling.
     */
    private RunTimeWindow getRunTimeWindow() {
        MfpAlternative mfpAlt = getAlternative();
        ComputeOptions computeOptions = mfpAlt.getComputeOptions();
        //  get forecast runTimeWindow fro compute options
        RunTimeWindow rtw = new RunTimeWindow(computeOptions.getRunTimeWindow());
        //  set time increment of observed record by user choices of
        //  time increment for this project
        int dt = mfpAlt.getTimeInterval();
        int inc = mfpAlt.getTimeIncrementType();
        rtw.setTimeStep(dt, inc);
        return rtw;
    }

    /**
     * This method fills out the data of a column.
     */
    protected void fillTableColumn(int col, TimeSeriesContainer tsc) {
        // A missing series, or one with no times or values, leaves the column at its initial
        // values.
        if (tsc == null || tsc.times == null || tsc.values == null) {
            return;
        }
        HecTime time2 = new HecTime();
        // Every series time is compared with every row time by exact equality of value(). Series
        // times that match no row are dropped, and if times repeat, the later value wins.
        for (int i = 0; i < tsc.times.length; i++) {
            for (int row = 0; row < _dataTable.getRowCount(); row++) {
                HecTimeArray timeArray = (HecTimeArray) _dataTable.getValueAt(row, 0);
                HecTime time = timeArray.element(0);
                time2.set(tsc.times[i]);
                if (time.value() == tsc.times[i]) {
                    // The existing cell object is updated rather than replaced, so a factor
                    // already stored on it is kept. Setting it back fires the table update.
                    ParamDouble pd = (ParamDouble) _dataTable.getValueAt(row, col);
                    pd.setUnitSystem(_unitSystem);
                    pd.setValue(tsc.values[i]);
                    pd.setPrecision(3);
                    _dataTable.setValueAt(pd, row, col);
                }
            }
        }
    }

    public abstract boolean savePanel();

    protected abstract ZoneConfig getZoneConfig();

    protected MfpAlternative getAlternative() {
        return _mfpAlt;
    }

    private void updateSizeSummaryRow() {
        // Suppress modified events while the factor and summary rows are resized.
        if (_summaryPanel == null) {
            return;
        }
        // The parent's ignore flag is set for the duration of both width updates and cleared
        // afterwards.
        _parent.setIgnoreModifiedEvents(true);

        updateTablePanel(_factorPanel, _modifierTable);
        updateTablePanel(_summaryPanel, _summaryTable);

        _parent.setIgnoreModifiedEvents(false);
    }

    /**
     * The panel is hidden first and stays hidden on every early return. updateTablePanel or
     * fillPanel's finally block shows it again.
     */
    private void fillTable(RmaJPanel panel, RmaJTable table) {
        panel.setVisible(false);
        MfpAlternative mfpAlt = getAlternative();
        if (mfpAlt == null) {
            return;
        }
        //Zone Configuration must be available to correctly display average/factor/adjust basis
        ZoneConfig zoneConfig = getZoneConfig();
        if (zoneConfig == null) {
            return;
        }
        String[] labels = zoneConfig.getZoneNames();
        if (labels == null || labels.length < 1) {
            return;
        }
        int nlabels = labels.length;
        table.clearAll();
        table.setNumRows(1);
        table.setNumColumns(nlabels + 1);
        String entry = null;
        // The two one-row tables are told apart by identity. The summary gets only a label, and
        // the modifier table gets a factor per zone.
        if (table == _summaryTable) {
            //The summary table headers.
            String str;
            if (!isPrecip()) {
                str = "Average";
            } else {
                str = "Total";
            }
            entry = str + " Lookback " + getDataName() + ":";
            // Make row non-selectable and uneditable
            table.setRowEnabled(false, 0);
        } else {
            // Factor/adjust description.
            entry = "Zone " + getModifierName() + ":";
            // Make cell non-selectable and uneditable
            table.setCellEnabled(false, 0, 0);
            //add the factors for each zone to the table.
            for (int i = 0; i < labels.length; i++) {
                // A zone without a specifier gets the factor 1.0.
                IZoneSpecifier zonePrecip = getZoneSpecifier(labels[i]);
                Double factor;
                if (zonePrecip != null) {
                    factor = new Double(zonePrecip.getAdjustmentFactor());
                } else {
                    //if the factor/adjust value hasnt been setup yet, set it to unity.
                    factor = new Double(1);
                }
                // Each setValueAt fires the modifier model listener, so that zone's data column
                // gets the new factor at once.
                table.setValueAt(factor, 0, i + 1);
            }
        }
        table.setValueAt(entry, 0, 0);
    }

    /**
     * Copies the data table's column widths onto a one-row table, so the label and zone cells sit
     * directly under the matching data columns.
     */
    private void updateTablePanel(RmaJPanel panel, RmaJTable table) {
        panel.setVisible(false);
        MfpAlternative mfpAlt = getAlternative();
        if (mfpAlt == null) {
            return;
        }
        //Zone Configuration must be available to correctly display average/factor/adjust basis
        ZoneConfig zoneConfig = getZoneConfig();
        if (zoneConfig == null) {
            return;
        }
        String[] labels = zoneConfig.getZoneNames();
        if (labels == null || labels.length < 1) {
            return;
        }
        TableColumnModel precipTcm = _dataTable.getColumnModel();
        int ncol = precipTcm.getColumnCount();
        int nlabels = labels.length;
        int width1 = 0;
        // Adds up the widths of the non-zone columns. With two zones and three columns, only
        // column 0 is counted, giving 200 pixels.
        for (int i = 0; i < ncol - nlabels; i++) {        // columns before the zone columns
            width1 += precipTcm.getColumn(i).getWidth();
        }
        _summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setHorizontalAlignment(SwingConstants.RIGHT);
        // Excess inset between columns on data panel set to 2 pixels, so need to account for it here.
        int availableWidth = _dataTable.getWidth() - ((nlabels + 1) * 2) - 5;
        if (width1 > availableWidth)
            width1 = availableWidth;
        // width1 - the amount of space required by data columns
        availableWidth = availableWidth - width1;     // Amount we have left now
        TableColumnModel sumtcm = table.getColumnModel();
        // Set min widths to zero so they can be set to what is desired (like a time column).
        for (int i = 0; i < sumtcm.getColumnCount(); i++) {
            sumtcm.getColumn(i).setMinWidth(0);
        }
        // Match the column widths of the data table.
        for (int i = 0; i < precipTcm.getColumnCount(); i++) {
            int width = precipTcm.getColumn(i).getWidth();
            int sumtcmCount = sumtcm.getColumnCount();
            if (sumtcmCount <= i) {
                break;
            }
            sumtcm.getColumn(i).setWidth(width);
            sumtcm.getColumn(i).setPreferredWidth(width);
            sumtcm.getColumn(i).setMaxWidth(width);
        }
        // The panel is shown only when compute options exist. For the factor panel, its isVisible
        // override still needs isPrecip.
        if (mfpAlt.getComputeOptions() != null)
            panel.setVisible(true);
    }

    protected abstract IZoneSpecifier getZoneSpecifier(String zoneName);

    protected abstract String getModifierName();

    public abstract void updateSummaryValues();

    //This calculates the Observed Data values based on "factor" or "adjust" location specified by col.
    public void calculateObsData(int col) {
        //invalid range, do nothing.
        if (col < 1 || col >= _dataTable.getColumnCount()) {
            return;
        }
        int rowCnt = _dataTable.getRowCount();
        // The factor is read back from the cell's string form, so both Double and text entries are
        // accepted.
        Object val = _modifierTable.getValueAt(0, col);
        if (val != null) {
            String factorStr = val.toString();
            double factor = RMAIO.parseDouble(factorStr);
            // adjust factor for reasonable values and modify cell if invalid.
            if (isPrecip() && factor < 0.0 || RMAConst.isUndefinedValue(factor)) {
                if (isPrecip()) {
                    factor = 1.0;
                } else {
                    factor = 0.0;
                }
                _modifierTable.setValueAt(new Double(factor), 0, col);
            }

            // Only each cell's factor changes. The raw value stays, and getValue applies the
            // factor each time it is read.
            for (int i = 0; i < rowCnt; i++) {
                Object obj = _dataTable.getValueAt(i, col);
                if (obj instanceof FactorParamDouble) {
                    FactorParamDouble pd = (FactorParamDouble) obj;
                    pd.setFactor(factor);
                }
            }
            _dataTable.repaint();
            // The summary is refreshed for just this column, in the panel's unit system, with 3
            // decimals.
            updateSummaryValues(_unitSystem, 3, col);
        }
    }

    public abstract void updateSummaryValues(int unitSystem, int precision, int col);

    public boolean isPanelFilled() {
        return false;
    }

    class HecTime7 extends HecTime {
        HecTime7(HecTime hecTime) {
            super(hecTime);
        }

        public String toString() {
            return this.toString(7);
        }
    }

    /**
     * This is a special ParamDouble that will extend the ParamDouble class
     * and provide a get function that will apply the factor/adjust value
     * to the precip/temp value and return the resulting value.
     */
    class FactorParamDouble extends ParamDouble {
        /**
         * Used as a multiplier on precipitation panels and as an addend on temperature panels. The
         * enclosing panel's isPrecip decides which, at every read.
         */
        private double _factor;

        FactorParamDouble(double value, int param, int unitSys) {
            super(value, param, unitSys);
            _factor = 1;
        }

        /**
         * Returns the Precip value multiplied by the Factor, or the Temp value
         * plus the Adjust basis.
         */
        public double getValue() {
            // Invalid values are returned untouched, so missing cells stay missing. For example,
            // precipitation 2.0 with factor 1.5 gives 3.0, and temperature 40 with adjustment -2
            // gives 38.
            double value = super.getValue();
            //if the value is not valid, return it.
            if (!RMAConst.isValidValue(value)) {
                return value;
            }
            if (isPrecip()) {
                return value * _factor;
            }
            return value + _factor;
        }

        /**
         * Gives the stored value before the factor or adjustment is applied.
         */
        public double getValueNoFactor() {
            return super.getValue();
        }

        public void setFactor(double factor) {
            _factor = factor;
        }
    }

    /**
     * Resets the filled variable to empty.
     */
    public void clearForm() {
        _panelFilled = false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        // Only the pathname button is handled here; other sources are ignored.
        if (obj == _buttonDSSPathname) {
            jButton_dssPathname_Action();
        }
    }

    protected abstract void jButton_dssPathname_Action();

    protected abstract void tsDataSetDialogClosing(TSDataSetDialog dlg);

    public abstract String getDataName();

    protected static class ObsPrecipCellRenderer extends RmaCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The base renderer runs first so that comp carries the usual selection and focus
            // styling before the text is replaced.
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof ParamDouble) {
                ParamDouble pd = (ParamDouble) value;
                // Invalid values, including the NEGATIVE_INFINITY initial cells, are shown as the
                // renderer's missing string.
                if (!RMAConst.isValidValue(pd.getValue())) {
                    this.value.setValue(_missingString);
                    return comp;
                }
                int pid = pd.getParameterId();
                String beforeUnitSystem;
                String afterUnitSystem;
                try {
                    // The unit strings of the cell's stored system and the display system are
                    // compared. A lookup failure shows !error! in the cell.
                    beforeUnitSystem = Parameter.getUnitsStringForSystem(pid, pd.getUnitSystem());
                    afterUnitSystem = Parameter.getUnitsStringForSystem(pid, ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
                } catch (final Exception e) {
                    if (hec.lang.Logger.canDebug("units")) {
                        System.out.println("Error rendering " + pd + " for (row,column) = (" + row + "," + column + ")");
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                    }
                    this.value.setValue("!error!");
                    return comp;
                }
                ParamDouble pd2 =  null;
                // Values are converted only when the two unit strings differ. Otherwise a new
                // ParamDouble is made from pd.getValue(), so it carries the factored value and
                // changing its precision leaves the table's cell alone.
                if (!beforeUnitSystem.equals(afterUnitSystem)) {
                    try {
                        pd2 = Units.convertUnits(pd, beforeUnitSystem, afterUnitSystem);
                    } catch (UnitsConversionException e) {
                        Logger.getLogger(AbstractObsPanel.class.getName()).log(Level.SEVERE, "Unable to convert units", e);
                        this.value.setValue("!error!");
                        return comp;
                    }
                } else {
                    pd2 = new ParamDouble(pd.getValue(),pd.getParameterId(),pd.getUnitSystem(),pd.getPrecision());
                }
                // Display always uses 3 decimals, whatever precision the cell stores.
                pd2.setPrecision(3);
                this.value.setValue(pd2.toString());
                ((JLabel) comp).setText(pd2.toString());
                ((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);
                return comp;
            }
            // Values that are not ParamDouble, such as labels in the summary row, are rendered by
            // the base renderer alone.
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Reads zone cells from _containers on every access, so each read shows the current series
     * value for that row's time.
     */
    private class DataTableModel extends ParamDoubleTableModel {
        public DataTableModel(String[] headers, int[] colParams, boolean[] editable) {
            super(headers, colParams, editable);
        }

        /**
         * Returns current displayed value
         */
        @Override
        public Object getValueAt(int row, int col) {
            // The time column, an empty map, no zone configuration, a column past the last zone or
            // a zone with no series all fall back to the stored cell.
            if (col <= 0 || _containers == null || _containers.isEmpty()) {
                return super.getValueAt(row, col);
            }
            ZoneConfig zoneConfig = getZoneConfig();
            if (zoneConfig == null) {
                return super.getValueAt(row, col);
            }
            String[] zoneLabels = zoneConfig.getZoneNames();
            if (zoneLabels.length <= col - 1) {
                return super.getValueAt(row, col);
            }
            TimeSeriesContainer tsc = _containers.get(zoneLabels[col - 1]);
            if (tsc == null || tsc.times == null) {
                return super.getValueAt(row, col);
            }
            // Looks for a series time equal to the row's time. If none matches, the stored cell is
            // returned unchanged.
            for (int i = 0; i < tsc.times.length; i++) {
                if (!(_dataTable.getValueAt(row, 0) instanceof HecTimeArray)) {
                    continue;
                }
                HecTimeArray timeArray = (HecTimeArray) _dataTable.getValueAt(row, 0);
                if (timeArray == null) {
                    return super.getValueAt(row, col);
                }
                HecTime time = timeArray.element(0);
                if (time.value() == tsc.times[i]) {
                    // The stored cell itself is updated with the series value and returned.
                    // Because it is the same FactorParamDouble, its factor still applies when the
                    // value is read.
                    ParamDouble pd = (ParamDouble) super.getValueAt(row, col);
                    pd.setValue(tsc.values[i]);
                    pd.setPrecision(3);
                    return pd;
                }
            }
            return super.getValueAt(row, col);
        }
    }

    /**
     * Compares the D and E parts of the record's pathname as times. A difference of zero, or one
     * equal to the alternative's interval in minutes, passes. Any other difference shows an error
     * dialog, logs a warning and returns false.
     */
    protected boolean checkGriddedDataTimeStep(TSRecord rec) {
        // A missing record or pathname counts as a failed check.
        if ((rec == null) || (rec.getDSSPathname() == null))
            return false;
        DSSPathname pathname = new DSSPathname(rec.getDSSPathname());
        // A pathname with no E part is accepted without comparing times.
        if (pathname.getEPart() != null && !pathname.getEPart().isEmpty()) {
            HecTime t1 = new HecTime(pathname.getDPart(), 11);
            HecTime t2 = new HecTime(pathname.getEPart(), 11);
            if ((t2.value() - t1.value() != 0) && (t2.value() - t1.value() != _mfpAlt.getTimeIntervalMinutes())) {
                JOptionPane.showMessageDialog(this, MfpPluginI18n.getI18n("Plugin.MFP.PathIntervalError").getText(), MfpPluginI18n.getI18n("Plugin.MFP.PathIntErrTitle").getText(), JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(ObsPrecipPanel.class.getName()).log(Level.WARNING, MfpPluginI18n.getI18n("Plugin.MFP.PathIntervalError").getText());
                return false;
            } else
                return true;
        } else {
            return true;
        }
    }
}
