/*
 * Builds the shared layout and behaviour of a forecast editing panel, and leaves the data-specific
 * parts to subclasses. The top row holds a zone combo, three mutually exclusive source radio
 * buttons (Manual, Time Series, Gridded) and a pathname button. Below it are a time-step spinner,
 * an hour-offset spinner, a transformation-set combo with its edit button, a multiplier/increment
 * field, a data table and a one-row summary table. The constructor builds the controls and then
 * calls the subclass's addListeners. The panel is itself registered as the change, item and action
 * listener of its controls, so user edits come back into stateChanged, transformSet_StateChange
 * and the abstract fillTables. Those handlers write into the MfpAlternative given by
 * setMfpAlternative and rebuild the tables, using the transformation patterns computed from the
 * forecast times and intervals that the subclass supplies.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.model.TSRecord;

import hec2.model.DataLocation;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroup;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceGroupType;
import hec2.rts.plugins.standalone.impl.mfp.model.DataSourceSpec;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationPattern;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.DecimalCellRenderer;

/**
 * Contains common properties and methods for the forecast panels,
 * such as the zone combo and the transformation set.
 */
public abstract class AbstractForecastPanel
        extends DefaultJPanel implements ChangeListener, ActionListener, ItemListener {

    /**
     * Alternative being edited; null until setMfpAlternative is called. stateChanged and
     * fillTransformationSetCombo check for null, but isSetupTab dereferences it directly, so that
     * method needs an alternative first.
     */
    protected MfpAlternative _mfpAlt;

    /**
     * Created by the subclass's getNewTable. Its horizontal scroll bar model is also given to the
     * summary table, so the two tables scroll sideways together.
     */
    public RmaJTable _dataTable;
    /**
     * Anonymous subclass below limits its viewport height so only one row plus the scroll bar is
     * shown.
     */
    protected RmaJTable _dataSummaryTable;


    protected JPanel _zoneConfigPanel;
    protected JPanel _panel;
    protected JPanel _factPanel;
    protected JPanel _numberOfForecastTimeStepsPanel;
    protected JPanel _dataSummaryPanel;


    protected JPanel _buttonPanel;

    protected JLabel zoneConfigLbl = new JLabel("Zone Configuration:");

    /**
     * Groups the three radio buttons so that selecting one clears the others; Manual starts
     * selected.
     */
    protected ButtonGroup _mfpTypeGroup;

    protected RmaJRadioButton _radioManual;
    protected RmaJRadioButton _radioPoint;
    protected RmaJRadioButton _radioGrid;

    protected JButton _buttonDSSPathname;
    protected JButton _buttonTransformationEdit;

    public RmaJDecimalField _valueFactorIncrementField;
    public RmaJComboBox _transformationSetComboBox;

    protected RmaJComboBox _zoneConfigChoice;

    protected JLabel _transformSetLbl;
    protected JLabel _dataMultiplierIncrementLbl;
    protected JLabel _numberOfForecastTimeStepsLabel;
    /**
     * Built from JSpinner's default number model with its minimum raised to 0 and no maximum. Its
     * changes arrive in this panel's stateChanged.
     */
    protected JSpinner _numberOfForecastTimeStepsSpinner;

    protected JLabel _hourOffsetLabel = new JLabel("Hour Offset:");
    /**
     * Hour offset spinner restricted to 0..23 in steps of 1; every change is passed as an int to
     * hourOffsetChanged.
     */
    protected JSpinner _hourOffestField;

    /**
     * Editor that owns this panel; it supplies the transformation set manager and the start time,
     * and it is passed as the first argument of the edit dialog.
     */
    protected MfpAlternativeEditor _parent;

    /**
     * Built by transformSet_StateChange from the selected set; stays null until a set other than
     * None is handled there.
     */
    protected List<TransformationPattern> _transformationPatterns = null;

    /**
     * Forecast times and intervals that the subclass's updateInputForecastInformation must fill
     * before createTransformationSet reads them.
     */
    protected int[] _forecastTimes = null;
    protected int[] _forecastIntervals = null;
    protected HecTime _forecastStartTime = null;

    /**
     * constructor for this class.
     *
     * @param parent MfpAlternativeEditor object
     */
    public AbstractForecastPanel(MfpAlternativeEditor parent) {
        // Controls must exist before addListeners runs, because subclasses attach listeners to
        // them. Note that buildControls calls subclass overrides before any subclass constructor
        // body or field initializer has run, so those overrides must not rely on subclass fields.
        this._parent = parent;
        buildControls();
        addListeners();
    }

    /**
     * Lets another panel follow this spinner: that panel's stateChanged receives this spinner as
     * the event source and copies its value into its own spinner.
     */
    protected void addForecastDurationListener(AbstractForecastPanel panel) {
        _numberOfForecastTimeStepsSpinner.addChangeListener(panel);
    }

    protected abstract void addListeners();

    /**
     * assemble components and setup all the properties, data for components.
     */
    private void buildControls() {

        this.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        _zoneConfigPanel = new JPanel(new GridBagLayout());
        // Zone row columns are: label 0, combo 1 (weightx 1 so it takes spare width), radio
        // buttons 2 to 4, pathname button 5.
        _zoneConfigPanel.add(zoneConfigLbl,
                new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
                        GridBagConstraints.NORTH, GridBagConstraints.NONE,
                        RmaInsets.insets(5, 5, 0, 5), 0, 4));

        _zoneConfigChoice = new RmaJComboBox();
        _zoneConfigPanel.add(_zoneConfigChoice,
                new RmaGridBagConstraints(1, 0, 1, 1, 1, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        RmaInsets.insets(5, 0, 0, 10), 0, 4));

        gbc = new GridBagConstraints();
        _radioManual = new RmaJRadioButton("Manual");
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 50, 5, 0);
        _zoneConfigPanel.add(_radioManual, gbc);
        gbc = new GridBagConstraints();
        _radioPoint = new RmaJRadioButton("Time Series");
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 20, 5, 0);
        _zoneConfigPanel.add(_radioPoint, gbc);

        gbc = new GridBagConstraints();
        _radioGrid = new RmaJRadioButton("Gridded");
        gbc.gridx = 4;
        gbc.gridy = 0;
        // Giving Gridded the only other nonzero weightx makes its cell absorb leftover width, so
        // the radio buttons stay packed together.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 20, 5, 0);
        _zoneConfigPanel.add(_radioGrid, gbc);

        _mfpTypeGroup = new ButtonGroup();
        _mfpTypeGroup.add(_radioManual);
        _mfpTypeGroup.add(_radioPoint);
        _mfpTypeGroup.add(_radioGrid);
        // Selected before any item listener is attached (these are registered near the end of
        // buildControls), so this initial choice fires no handler.
        _radioManual.setSelected(true);

        gbc = new GridBagConstraints();
        _buttonDSSPathname = new JButton("Pathname...");
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0, 10, 0, 10);
        _zoneConfigPanel.add(_buttonDSSPathname, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        // Zone row sits in row 0 of this panel; _panel is added in row 1 with weighty 1, so all
        // extra height goes to the tables.
        this.add(_zoneConfigPanel, gbc);

        _panel = new JPanel(new GridBagLayout());
        _factPanel = new JPanel(new GridBagLayout());
        _numberOfForecastTimeStepsPanel = new JPanel(new GridBagLayout());
        _numberOfForecastTimeStepsLabel
                = new JLabel("Number of Forecast Time Steps:");

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 5, 5);
        _numberOfForecastTimeStepsPanel.add(
                _numberOfForecastTimeStepsLabel, gbc);

        _numberOfForecastTimeStepsSpinner = new JSpinner();
        Component mySpinnerEditor = _numberOfForecastTimeStepsSpinner.getEditor();
        JFormattedTextField jftf =
                ((JSpinner.DefaultEditor) mySpinnerEditor).getTextField();

        // Adjust width of JFormattedTextField.
        jftf.setColumns(5);
        ((SpinnerNumberModel) _numberOfForecastTimeStepsSpinner.getModel()).
                setMinimum(0);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 5, 5);
        _numberOfForecastTimeStepsPanel.add(
                _numberOfForecastTimeStepsSpinner, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 5, 5);
        _numberOfForecastTimeStepsPanel.add(
                _hourOffsetLabel, gbc);
        // Arguments are initial value 0, minimum 0, maximum 23, step 1. This keeps
        // hourOffsetChanged within 0..23.
        SpinnerModel sm =
                new SpinnerNumberModel(0, 0, 23, 1);
        this._hourOffestField =
                new JSpinner(sm);
        mySpinnerEditor = this._hourOffestField.getEditor();
        jftf =
                ((JSpinner.DefaultEditor) mySpinnerEditor).getTextField();

        // Adjust width of JFormattedTextField.
        jftf.setColumns(5);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 5, 5);
        _numberOfForecastTimeStepsPanel.add(
                _hourOffestField, gbc);

        // getLabelName is a subclass override called during construction; its text prefixes the
        // label, for example a name "X" gives "X Transformation Set: ".
        _transformSetLbl =
                new JLabel(getLabelName() + " Transformation Set: ");

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 30, 0, 5);
        _factPanel.add(_transformSetLbl, gbc);

        // Overrides the tooltip only while the None entry is selected, to explain what None does
        // to the time step. Any other entry falls back to the normal tooltip.
        _transformationSetComboBox = new RmaJComboBox() {
            public String getToolTipText() {
                if (getSelectedItem() != null &&
                        TransformationSetManager.
                                NONE.equals(getSelectedItem().toString())) {
                    return "None option will apply uniform/linear "
                            + "disaggregation if input time step is greater than "
                            + "output time step.";
                } else {
                    return super.getToolTipText();
                }
            }
        };
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 0, 0, 5);

        _factPanel.add(_transformationSetComboBox, gbc);
        // Programmatic refills of this combo remove this listener first (see replaceTransformSet
        // and fillTransformationSetCombo), so that rebuilding the list does not reach the handler.
        _transformationSetComboBox.addActionListener(this);

        _buttonTransformationEdit = new JButton("Edit ...");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(3, 30, 0, 5);
        _factPanel.add(_buttonTransformationEdit, gbc);

        _dataMultiplierIncrementLbl = new JLabel(getMultIncLabel());
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(10, 30, 0, 5);
        _factPanel.add(_dataMultiplierIncrementLbl, gbc);

        _valueFactorIncrementField = new RmaJDecimalField();
        // Two decimal places and eight columns. Leaving the field (the focus listener below)
        // refills the tables so the new value takes effect.
        _valueFactorIncrementField.setPrecision(2);
        _valueFactorIncrementField.setColumns(8);
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 0, 0, 20);
        _factPanel.add(_valueFactorIncrementField, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _panel.add(_numberOfForecastTimeStepsPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _panel.add(_factPanel, gbc);

        String[] PlaceHolderColHeads = {"S", "1"};
        _dataTable = getNewTable(this, PlaceHolderColHeads);
        _dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The data table never shows its own horizontal bar; the summary table's bar shares this
        // bar's model and scrolls both tables.
        _dataTable.getScrollPane().setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _panel.add(_dataTable.getScrollPane(), gbc);
        _panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        _dataTable.setAddRemoveEnabled(false);

        _dataSummaryPanel = new JPanel(new GridBagLayout());
        // The summary table is sized to show a single row plus its
        // horizontal scroll bar.
        _dataSummaryTable = new RmaJTable(this) {
            // Height is row height plus scroll bar height plus 25; for example, a 16-pixel row and
            // a 17-pixel bar give 58. Before the bar has been laid out its height is 0, so the
            // first result can be smaller.
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                int rowHeight = _dataSummaryTable.getRowHeight();
                Dimension dim = super.getPreferredScrollableViewportSize();
                dim.height = rowHeight + _dataSummaryTable.
                        getScrollPane().getHorizontalScrollBar().getHeight() + 25;
                return dim;
            }
        };
        _dataSummaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        // A small weighty next to the data table's 1.0 gives almost all extra vertical space to
        // the data table.
        gbc.weighty = 0.09;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _dataSummaryPanel.add(_dataSummaryTable.getScrollPane(), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0.09;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        _panel.add(_dataSummaryPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 5, 5, 5);

        this.add(_panel, gbc);


        // Share the horizontal scrolling between the data table and the summary table.
        BoundedRangeModel model = _dataTable.getScrollPane().getHorizontalScrollBar().getModel();
        // Both scroll bars now read and write one BoundedRangeModel, so dragging the summary bar
        // moves the data table's view as well.
        _dataSummaryTable.getScrollPane().getHorizontalScrollBar().setModel(model);

        // Subclass hook; it runs after the shared layout exists and before the shared listeners
        // are attached.
        buildOtherItems();

        // Listeners are registered only after every component is built and initialised, so the
        // setup above triggers no handlers.
        _radioManual.addItemListener(this);
        _radioPoint.addItemListener(this);
        _radioGrid.addItemListener(this);
        _buttonDSSPathname.addActionListener(this);
        _buttonTransformationEdit.addActionListener(this);

        _valueFactorIncrementField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                fillTables();
            }
        });

        // Both _panel and the data table resizing recompute the summary row size, so the summary
        // columns can follow the data table's current geometry.
        _panel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {

                updateSizeSummaryRow();
            }

        });

        _dataTable.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {

                updateSizeSummaryRow();
            }

        });


        _numberOfForecastTimeStepsSpinner.addChangeListener(this);
        this._hourOffestField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The hour model has integer bounds, so getValue returns an Integer, and the cast
                // unboxes it to a value from 0 to 23.
                AbstractForecastPanel.this.hourOffsetChanged((int)
                        AbstractForecastPanel.this._hourOffestField.getValue());
            }
        });


        // Sizes the summary row once before the panel is first shown; the resize listeners handle
        // later changes.
        updateSizeSummaryRow();

    }

    /**
     * Subclass reaction to the hour offset spinner; it receives values from 0 to 23.
     */
    abstract void hourOffsetChanged(int hourOffset);

    /**
     * get transformation set mgr.
     *
     * @return TransformationSetManager object
     */
    public TransformationSetManager getTransformationSetManager() {
        // Delegates to the parent editor. Callers treat a null manager as "nothing to do" and
        // return early.
        return _parent.getTransformationSetManager();
    }

    /**
     * The source is either this panel's own spinner or a spinner from another panel registered
     * through addForecastDurationListener. A foreign value is first copied into this spinner. With
     * an alternative loaded, the spinner count is then stored as the forecast duration, keeping
     * the alternative's existing time increment type, and the panel is marked modified and its
     * tables refilled.
     */
    public void stateChanged(ChangeEvent e) {
        if (_numberOfForecastTimeStepsSpinner.getValue() != ((JSpinner) e.getSource()).getValue()) {
            _numberOfForecastTimeStepsSpinner.setValue(((Integer) ((JSpinner) e.getSource()).getValue()).intValue());
        }
        if (_mfpAlt != null) {
            _mfpAlt.setFutPrecipDuration((Integer) _numberOfForecastTimeStepsSpinner.getValue(), _mfpAlt.getTimeIncrementType());
            setModified(true);
            fillTables();
        }
    }

    protected abstract void buildOtherItems();

    protected abstract void updateSizeSummaryRow();

    protected abstract RmaJTable getNewTable(AbstractForecastPanel panel, String[] colHeads);

    /**
     * populate data internally.
     */
    protected abstract void fillTables();

    protected abstract String getMultIncLabel();

    /**
     * mfpAlt must be non-null, because it is dereferenced at once. It is assigned before the
     * spinner is set, so if setValue fires stateChanged, that handler already writes to and fills
     * from the new alternative.
     */
    public void setMfpAlternative(MfpAlternative mfpAlt) {
        this._mfpAlt = mfpAlt;
        _numberOfForecastTimeStepsSpinner.setValue(_mfpAlt.getFutPrecipDuration());
        fillTables();
    }

    /**
     * Acts only when the alternative has a group of the given type. An existing first source in
     * that group keeps its settings and gets only the record's DSS file and pathname. Otherwise a
     * new spec with priority 0 is built and appended.
     */
    public void setDataSource(boolean iGrid, TSRecord rec, DataSourceGroupType dsgType, String pathname, MfpAlternative altSetup) {
        DataSourceGroup dsg = altSetup.getDataSourceGroup(dsgType);
        if (dsg != null) {
            boolean isNewDS = false;
            // An empty list, or a null first entry, counts as having no source yet.
            if (dsg.getDataSourceList().isEmpty() || dsg.getDataSource(0) == null) {
                // empty place holder for data source, create one
                isNewDS = true;
            }
            if (!isNewDS) {
                DataSourceSpec ds = dsg.getDataSource(0);
                ds.setDssFileName(rec.getDSSFilename());
                ds.setPathname(rec.getDSSPathname());
            } else {
                DataSourceSpec ds = new DataSourceSpec();
                try {
                    // Location combines the model alternative, the given pathname and the
                    // parameter name looked up from the group type's parameter id. If this throws,
                    // the error is logged and the spec is still filled in and added without a
                    // location.
                    ds.setDataLocation(new DataLocation(altSetup.getModelAlt(), pathname, Parameter.getParameter(dsgType.getParamId()).getParameter()));
                } catch (DataSetIllegalArgumentException e) {
                    Logger.getLogger(TemperaturePanel.class.getName()).log(Level.SEVERE, "Unable to create data location for temperature grid", e);
                }
                ds.setIsGrid(iGrid);
                ds.setDssFileName(rec.getDSSFilename());
                ds.setPathname(rec.getDSSPathname());
                ds.setPriority(0);

                int timeInterval;
                DSSPathname p = new DSSPathname(rec.getDSSPathname());
                // Grid interval is the E-part time value minus the D-part time value, for example
                // 1440 if E is 1440 units after D; a missing or empty E part uses 60. Non-grid
                // intervals come from the record pathname's E part through
                // HecTimeSeries.getIntervalFromEPart.
                if (iGrid) {
                    if (p.getEPart() == null || p.getEPart().isEmpty()) {
                        timeInterval = 60;
                    } else {
                        timeInterval = new HecTime(p.getEPart()).value() - new HecTime(p.getDPart()).value();
                    }
                } else {
                    timeInterval = HecTimeSeries.getIntervalFromEPart(p.ePart());
                }

                ds.setTimeInterval(timeInterval);
                ds.setPriority(0);
                dsg.addDataSource(ds);
            }
        }

    }

    /**
     * True when the alternative has no compute options; it needs _mfpAlt to be set.
     */
    public boolean isSetupTab() {
        return null == _mfpAlt.getComputeOptions();
    }

    private void incrementDataSourceGroupPriorities(List<DataSourceSpec> list) {
        for (DataSourceSpec spec : list) {
            spec.setPriority(spec.getPriority() + 1);
        }
    }

    protected abstract String getLabelName();

    protected abstract void setTransformationName(String transformationName);

    protected abstract boolean isUseTimeOfDay();

    protected abstract TransformationSetManager.ForecastTransformType getTransformType();

    /**
     * Swaps the combo entry whose set name matches qpfSet's name for qpfSet itself, at the same
     * position, and restores the previous selection index. Listeners are detached during the swap
     * so that the remove and insert do not run the selection handlers. A null manager leaves the
     * combo unchanged.
     */
    public void replaceTransformSet(ForecastTransformationSet qpfSet) {

        TransformationSetManager qpfMgr = getTransformationSetManager();

        if (null == qpfMgr) {
            return;
        }

        _transformationSetComboBox.removeItemListener(this);
        _transformationSetComboBox.removeActionListener(this);
        int currentIdx = _transformationSetComboBox.getSelectedIndex();
        int nsiz = _transformationSetComboBox.getItemCount();
        for (int i = 0; i < nsiz; i++) {
            // Entries labelled None are skipped because they are not ForecastTransformationSet
            // objects, and the cast below would fail on them.
            if (!"None".equals(_transformationSetComboBox.getItemAt(i).toString())) {
                ForecastTransformationSet oldQpfSet =
                        (ForecastTransformationSet) _transformationSetComboBox.getItemAt(i);

                if (oldQpfSet != null && oldQpfSet.getName().equals(qpfSet.getName())) {
                    _transformationSetComboBox.removeItemAt(i);
                    _transformationSetComboBox.insertItemAt(qpfSet, i);
                    break;
                }
            }
        }
        // Removing the selected item can move the selection, so the index recorded before the loop
        // is selected again; -1 means nothing was selected and nothing is restored.
        if (currentIdx > -1) {
            _transformationSetComboBox.setSelectedIndex(currentIdx);
        }
        _transformationSetComboBox.addItemListener(this);
        _transformationSetComboBox.addActionListener(this);
    }


    /**
     * Opens the edit dialog for the selected set, fetched fresh from the manager by transform type
     * and the selected set's index. It does nothing without a manager, with None selected, or when
     * the manager has no such set. It assumes the combo has a selected item.
     */
    protected void jButton_transformSetEdit_Action() {

        TransformationSetManager mgr = getTransformationSetManager();

        if (null == mgr) {
            return;
        }

        if ("None".equals(_transformationSetComboBox.getSelectedItem().toString())) {
            return;
        }

        ForecastTransformationSet qpfSettmp =
                (ForecastTransformationSet) _transformationSetComboBox.getSelectedItem();
        ForecastTransformationSet qpfSet =
                mgr.getTransformationSet(getTransformType(), qpfSettmp.getIndex());

        if (null == qpfSet) {
            return;
        }
        TransformationSetEditDialog dlg =
                new TransformationSetEditDialog(
                        this._parent, true, getTransformType(), mgr);
        dlg.setData(qpfSet);
        dlg.setVisible(true);
        // Only an accepted dialog changes the manager: the set is marked modified, the combo entry
        // is replaced by the manager's copy (looked up by name), patterns and tables are rebuilt,
        // and the data is saved. The panel is marked modified either way.
        if (dlg.isOk()) {
            mgr.setModified(true);
            replaceTransformSet(mgr.getTransformationSet(getTransformType(), qpfSet.getName()));
            transformSet_StateChange();
            mgr.saveData();
        }

        setModified(true);

    }

    /**
     * Marks the panel modified before any early return. For None, it disables editing and records
     * the name. For a real set, it refreshes forecast times and intervals, builds patterns from
     * the parent's start time and the subclass's time-of-day choice, records the name, refills the
     * tables and enables Edit.
     */
    public void transformSet_StateChange() {
        setModified(true);

        TransformationSetManager qpfMgr = getTransformationSetManager();
        if (qpfMgr == null || _transformationSetComboBox.getSelectedIndex() < 0) {
            return;
        }
        if (TransformationSetManager.NONE.equals(_transformationSetComboBox.getSelectedItem())) {
            _buttonTransformationEdit.setEnabled(false);
            setTransformationName(_transformationSetComboBox.getSelectedItem().toString());
        } else {

            ForecastTransformationSet qpfSet = (ForecastTransformationSet) _transformationSetComboBox.getSelectedItem();


            if (qpfSet == null) {
                return;
            }
            // Must run before createTransformationSet, because that call reads _forecastTimes and
            // _forecastIntervals, which this method fills.
            updateInputForecastInformation();
            _transformationPatterns = qpfSet.createTransformationSet(_forecastTimes, _forecastIntervals,
                    _parent.getStartTime(), isUseTimeOfDay());
            setTransformationName(_transformationSetComboBox.getSelectedItem().toString());
            fillTables();

            _buttonTransformationEdit.setEnabled(true);
        }
    }


    abstract void updateInputForecastInformation();


    /**
     * Decimal cell renderer that draws the first row with a table header border.
     */
    protected class PathnameRowRenderer extends DecimalCellRenderer {

        /**
         * constructor.
         *
         * @param precision for table
         * @param unitSystem SI/English
         */
        public PathnameRowRenderer(int precision, int unitSystem) {
            super(precision);
            // The unit system argument is passed straight to the renderer's display unit setting;
            // the precision is passed to the superclass.
            setDisplayUnitsSystem(unitSystem);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus, int row, int col) {
            Component component = super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, col);
            // Only row 0 gets the table-header border, so the pathname row looks like part of the
            // header while other rows keep the normal decimal rendering.
            if (row == 0 && component instanceof JLabel) {
                JLabel jLabel = (JLabel) component;
                jLabel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            }
            return component;
        }
    }

    /**
     * Rebuilds the transformation set combo from the manager for this panel's transform type, with
     * None always at index 0. Listeners are detached for the whole rebuild and re-attached on
     * every exit path, so the programmatic selection reaches no handler. Edit is disabled whenever
     * None ends up chosen by these branches.
     */
    public void fillTransformationSetCombo() {
        TransformationSetManager transformationMgr = getTransformationSetManager();
        if (transformationMgr == null) {
            return;
        }
        _transformationSetComboBox.removeItemListener(this);
        _transformationSetComboBox.removeActionListener(this);
        _transformationSetComboBox.removeAllItems();

        List<ForecastTransformationSet> list =
                transformationMgr.getTransformationSetList(getTransformType());
        // A null or empty list leaves None as the only entry.
        if (list == null || list.size() < 1) {
            _transformationSetComboBox.addItem("None");
            _transformationSetComboBox.setSelectedIndex(0);
            _transformationSetComboBox.addItemListener(this);
            _transformationSetComboBox.addActionListener(this);
            _buttonTransformationEdit.setEnabled(false);
            return;
        }
        _transformationSetComboBox.addItem("None");
        int nsiz = list.size();
        for (int i = 0; i < nsiz; i++) {
            ForecastTransformationSet qpfSet = list.get(i);
            _transformationSetComboBox.addItem(qpfSet);
        }

        // Matching is by toString, so a set object stored in the alternative still selects the
        // manager's equal-named entry even if they are different instances. If no entry matches,
        // the loop selects nothing explicitly.
        if (_mfpAlt != null &&
                _mfpAlt.getTransformationSet(getTransformType()) != null) {
            for (int i = 0; i < _transformationSetComboBox.getItemCount(); i++) {
                if (_transformationSetComboBox.getItemAt(i).toString()
                        .equals(_mfpAlt.getTransformationSet(getTransformType()).toString())) {
                    _transformationSetComboBox.setSelectedIndex(i);
                    break;
                }
            }

        } else {
            _transformationSetComboBox.setSelectedIndex(0);
            _buttonTransformationEdit.setEnabled(false);
        }

        _transformationSetComboBox.addItemListener(this);
        _transformationSetComboBox.addActionListener(this);

    }

    // Adds the given zone names to the zone configuration combo box.
    public void fillZoneCombo(String[] zoneNames) {
        // Names are appended to any items already there, so calling this twice lists each name
        // twice; the item listener is detached meanwhile so adding items triggers no handler.
        _zoneConfigChoice.removeItemListener(this);
        for (int i = 0; i < zoneNames.length; i++) {

            _zoneConfigChoice.addItem(zoneNames[i]);
        }
        _zoneConfigChoice.addItemListener(this);

    }

}
