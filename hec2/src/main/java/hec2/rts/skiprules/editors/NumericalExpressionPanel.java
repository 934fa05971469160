package hec2.rts.skiprules.editors;

import com.rma.client.I18nLookup;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.editors.timewindow.TimeSeriesTimeWindowPanel;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.FunctionTerm;
import hec2.rts.skiprules.model.LookupOperator;
import hec2.rts.skiprules.model.LookupTable;
import hec2.rts.skiprules.model.PlusTerm;
import hec2.rts.skiprules.model.ScalarOperator;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.skiprules.model.TsTimeWindowOperator;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;

/**
 * NumericalExpressionPanel allows a user to build a sequence of numerical expression using all the
 * supported types of expressions.
 * 
 */
public class NumericalExpressionPanel extends RmaJPanel {
    /** Key for the scalar panel. */
    private static final String SCALAR = "Scalar";
    /** Key for the operator panel. */
    private static final String OPERATOR = "Operator";
    /** Key for the table lookup panel. */
    private static final String TABLE_LOOKUP = "TableLookup";
    /** Key for the time series panel. */
    private static final String TIME_SERIES = "TimeSeries";
    /** Key for the time window panel. */
    private static final String TIME_WINDOW  = "TimeWindow";
    /** Key for the empty operator panel. */
    private static final String BLANK = "Blank";
    /** The tool bar. */
    private JToolBar _toolbar;
    /** The Print button action. */
    private AbstractAction _printAction;
    /** Save button action. */
    private AbstractAction _saveAction;
    /** Label showing simulation name. */
    private JLabel _simNameFld;
    /** Label showing model alternative name. */
    private JLabel _modelAltFld;
    /** Table showing the current expression. */
    private RmaJTable _expressionsTable;
    /** Operator button. */
    private JButton _operatorBtn;
    /** Time series button. */
    private JButton _tsBtn;
    /** Time window button. */
    private JButton _timeWindowBtn;
    /** Table lookup button. */
    private JButton _tableLookupBtn;
    /** Scalar button. */
    private JButton _scalarBtn;
    /** Plus button. */
    private JButton _plusBtn;
    /** Delete button. */
    private JButton _deleteBtn;
    /** Panel at the bottom of the dialog. */
    private RmaJPanel _lowerPanel;
    /** Panel for scalars. */
    private ScalarPanel _scalarPanel;
    /** Panel for all operators, such as multiply, divide, average, etc. */
    private FunctionsPanel _operatorPanel;
    /** Panel for table lookups. */
    private TableLookupPanel _tableLookupPanel;
    /** Panel for time series. */
    private TimeSeriesPanel _tsPanel;
    /** Panel for time windows. */
    private TimeSeriesTimeWindowPanel _timeWindowPanel;
    /** Panel to show empty operator. */
    private EmptyOperatorPanel _blankPanel;
    /** The current panel shown. */
    AbstractOperatorPanel _currentPanel;
    /** The current table row. */
    private int _currentTableRow = -1;
    /** Button at the bottom to save the current panel. */
    private JButton _savePanelBtn;
    /** Link to the custom JDialog that contains this panel. */
    RmaJDialog _parent;
    /** The current forecast run. */
    private ForecastRun _run;
    /** The current model alternative. */
    private ModelAlternative _currentModelAlt;
    /** Maps lookup table id to a lookup table. */
    private Map<String, LookupTable> _lookupTableMap;
    /** The table model for the top table. */
    private ExpressionsTableModel _expressionsTableModel;
    /** The text component being edited. */
    private RmaJTextArea _textComponent;
    
    /**
     * Constructor.
     * 
     * @param dialog the current dialog.
     */
    public NumericalExpressionPanel(RmaJDialog dialog) {
        // The dialog is stored first because buildControls ends by refreshing the lower panel,
        // which calls setIgnoreModifiedEvents on it.
        super(new GridBagLayout());
        _parent = dialog;
        // Controls must exist before addListeners attaches listeners to the table and buttons.
        buildControls();
        addListeners();
    }

    /**
     * Counts how many lines are required to wrap the text in a JTextArea
     *
     * @param textArea the JTextArea.
     * @param width The width space the text can fill.
     *
     * @return int the number of lines required.
     */
    int countWrappedLines(RmaJTextArea textArea, float width) {
        // Null or empty text still counts as one line, so a blank area keeps the height of a
        // single row.
        String text = textArea.getText();
        if ((text != null) && !text.isEmpty()) {
            AttributedString attrStr = new AttributedString(text);
            FontRenderContext frc = getFontMetrics(textArea.getFont()).getFontRenderContext();
            AttributedCharacterIterator aci = attrStr.getIterator();

            LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
            lbm.setPosition(aci.getBeginIndex());
            int nLines = 0;
            // Each nextLayout call consumes as much text as fits in the given width, so the loop
            // count is the number of wrapped lines.
            while (lbm.getPosition() < aci.getEndIndex()) {
                lbm.nextLayout(width);
                nLines++;
            }
            return nLines;
        } 
        return 1;
    }

    /**
     * Builds the GUI components for this panel.
     */
    protected void buildControls() {
        JLabel lab;
        GridBagConstraints gc = new GridBagConstraints();

        //
        // Section Header
        //
        lab = SkipRulesI18n.getI18n("SkipRulesPanel.Label.Simulation").createJLabel();
        // Each label takes one cell and its value field ends the row with REMAINDER, so the header
        // forms two rows of label and value.
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        add(lab, gc);
        _simNameFld = new JLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        add(_simNameFld, gc);

        lab = SkipRulesI18n.getI18n("SkipRulesPanel.Label.ModelAlternative").createJLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        add(lab, gc);
        _modelAltFld = new JLabel();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        add(_modelAltFld, gc);
        //
        // Expression List Table
        //
        _expressionsTable = new RmaJTable(this, ExpressionsTableModel.headers) {
            // Cells are never edited in place; terms are changed only through the card panel below
            // the table.
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                // Column 1 holds the expression term and gets its own renderer; other columns use
                // the default renderer.
                if (column == 1) {
                    return new ExpressionCellRenderer(NumericalExpressionPanel.this);
                }
                return super.getCellRenderer(row, column);
            }
        };
        
        _expressionsTableModel = new ExpressionsTableModel(null);
        _expressionsTable.setModel(_expressionsTableModel);
        _expressionsTable.setCellSelectionEnabled(false);
        _expressionsTable.setRowSelectionAllowed(true);
        _expressionsTable.setColumnWidths(new int[]{80, 470});
        _expressionsTable.setHorizontalAlignment(SwingConstants.CENTER, 0);
        _expressionsTable.setHorizontalAlignment(SwingConstants.LEFT, 1);
        // Rows are drawn 5 pixels taller than the default height.
        _expressionsTable.setRowHeight(_expressionsTable.getRowHeight() + 5);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.INSETS5505;
        add(_expressionsTable.getScrollPane(), gc);

        //
        // Panel to hold the smaller buttons
        //
        JPanel smallerButtons = new JPanel(new GridBagLayout());
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5505;
        add(smallerButtons, gc);

        _operatorBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.Operator").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        smallerButtons.add(_operatorBtn, gc);

        _tsBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.TimeSeries").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        smallerButtons.add(_tsBtn, gc);

        _timeWindowBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.TimeWindow").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        smallerButtons.add(_timeWindowBtn, gc);

        _tableLookupBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.TableLookup").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        smallerButtons.add(_tableLookupBtn, gc);
        
        _scalarBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.Scalar").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        smallerButtons.add(_scalarBtn, gc);

        _plusBtn = SkipRulesI18n.getI18n("LogicalExpressionEditPanel.Button.Plus").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        smallerButtons.add(_plusBtn, gc);

        _deleteBtn = SkipRulesI18n.getI18n("SkipRulesPanel.Action.Delete").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER makes Delete the last button on the single button row.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5505;
        smallerButtons.add(_deleteBtn, gc);


        
        //
        // The lower panel with a number of panels that can appear in the CardLayout
        //
        _lowerPanel = new RmaJPanel(new CardLayout());
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.INSETS5555;
        add(_lowerPanel, gc);

        
        //
        // Save component editor panel button.
        //
        _savePanelBtn = SkipRulesI18n.getI18n("SkipRulesPanel.Action.Save").createJButton();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.INSETS5555;
        add(_savePanelBtn, gc);

        //
        // Create all the EditPanels
        //
        _scalarPanel = new ScalarPanel();
        _operatorPanel = new FunctionsPanel();
        _tableLookupPanel = new TableLookupPanel();
        _timeWindowPanel = new TimeSeriesTimeWindowPanel();
        _tsPanel = new TimeSeriesPanel();
        _blankPanel = new EmptyOperatorPanel();
        // The key strings passed here must match the ones passed to CardLayout.show in
        // updateLowerPanel.
        _lowerPanel.add(_blankPanel, BLANK);
        _lowerPanel.add(_scalarPanel, SCALAR);
        _lowerPanel.add(_operatorPanel, OPERATOR);
        _lowerPanel.add(_tableLookupPanel, TABLE_LOOKUP);
        _lowerPanel.add(_tsPanel, TIME_SERIES);
        _lowerPanel.add(_timeWindowPanel, TIME_WINDOW );

        buildToolBar();
        // With nothing selected yet, this disables every insert button and Delete, and shows the
        // blank card.
        tableSelectedAction();
    }

    /**
     * Creates the tool bar.
     */
    private void buildToolBar() {
        _toolbar = new JToolBar();
        _printAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                printAction();
            }
        };
        // Text and icon of the print action come from the shared client resources rather than the
        // skip rules bundle.
        I18nLookup.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);

        _saveAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                saveForm();
            }
        };
        I18nLookup.getI18n("BrowserFrame.SaveProjectMenu").configureAction(_saveAction);

        _toolbar.add(_printAction);
        _toolbar.add(_saveAction);
    }

    /**
     * Gets the parent tool bar.
     *
     * @return JToolBar the tool bar.
     */
    public JToolBar getParentToolBar() {
        return _toolbar;
    }
        
    /**
     * Performs a paste action.
     */
    public void pasteAction() {
        System.out.println("pasteAction TODO implement me");
    }

    /**
     * Performs a copy action.
     */
    public void copyAction() {
        System.out.println("copyAction TODO implement me");
    }

    /**
     * Performs a cut action.
     */
    public void cutAction() {
        System.out.println("cutAction TODO implement me");
    }

    /**
     * Check the data for correctness.
     */
    public void checkData() {
        System.out.println("checkData TODO implement me");
    }

    /**
     * Prints the data.
     */
    public void printAction() {
        _expressionsTable.printData();
    }

    /**
     * Saves the current form.
     */
    public void saveForm() {
        // The open card is saved before the text is rebuilt, so the text includes its latest
        // edits.
        saveCurrentPanel();
        updateExpressionText();
    }

    /**
     * Adds listeners.
     */
    protected void addListeners() {
        _expressionsTable.getSelectionModel().addListSelectionListener(new TableSelectionListener2(this));
        _operatorBtn.addActionListener(new AddOperatorActionListener(this));
        _tsBtn.addActionListener(new AddTimeSeriesActionListener(this));
        _timeWindowBtn.addActionListener(new AddTimeWindowActionListener(this));
        _tableLookupBtn.addActionListener(new AddTableLookupActionListener(this));
        _scalarBtn.addActionListener(new AddScalarActionListener(this));
        _plusBtn.addActionListener(new AddPlusActionListener(this));
        _deleteBtn.addActionListener(new DeleteRowActionListener(this));
        _savePanelBtn.addActionListener(new NumericalExpressionActionListener(this));
    }

    /**
     * Fills the panel with data.
     *
     * @param expressionString The expression to show.
     */
    public void fillPanel(String expressionString) {
        // The row is reset before the new model is set, so a save triggered by the selection
        // change skips, instead of writing the old card into the new model.
        _expressionsTable.clearPerformed();
        _currentTableRow = -1;
        _expressionsTableModel = new ExpressionsTableModel(expressionString);
        _expressionsTable.setModel(_expressionsTableModel);
        _expressionsTable.setColumnWidths(new int[]{25, 400});
        // The first row is selected only when the parsed expression has rows; an empty table keeps
        // no selection.
        if (_expressionsTable.getRowCount() > 0) {
            _expressionsTable.setSelectedIndices(new int[] {0});
        }
    }

    /**
     * Updates the lower panel.
     */
    private void updateLowerPanel() {
        // Card switching must not mark the dialog as modified; finally restores the flag on the
        // early return and on any exception.
        _parent.setIgnoreModifiedEvents(true);
        try {
            _savePanelBtn.setVisible(true);
            _currentTableRow = _expressionsTable.getSelectedRow();
            // Zero or several selected rows show the blank card with the save button hidden.
            if (_expressionsTable.getSelectedRows().length != 1) {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, BLANK);
                _currentPanel = _blankPanel;
                _savePanelBtn.setVisible(false);
                return;
            }
            ExpressionTerm exprTerm = _expressionsTableModel.getOperatorAt(_currentTableRow);
            if (exprTerm instanceof ScalarOperator) {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, SCALAR);
                _currentPanel = _scalarPanel;
            } else if (exprTerm instanceof TimeSeriesOperator) {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, TIME_SERIES);
                _currentPanel = _tsPanel;
            } else if (exprTerm instanceof TsTimeWindowOperator) {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, TIME_WINDOW);
                _currentPanel = _timeWindowPanel;
            } else if (exprTerm instanceof LookupOperator) {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, TABLE_LOOKUP);
                _currentPanel = _tableLookupPanel;
            } else if (exprTerm instanceof FunctionTerm) {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, OPERATOR);
                _currentPanel = _operatorPanel;
            } else {
                ((CardLayout) _lowerPanel.getLayout()).show(_lowerPanel, BLANK);
                _currentPanel = _blankPanel;
                _savePanelBtn.setVisible(false);
            }
            // The card is filled on a later event queue pass, after this method and its finally
            // block have completed.
            FillPanelRunnable tableRunnable = new FillPanelRunnable(this, exprTerm);
            EventQueue.invokeLater(tableRunnable);

        } finally {
            _parent.setIgnoreModifiedEvents(false);
        }
    }

    /**
     * Saves the current panel.
     */
    private void saveCurrentPanel() {
        // Nothing is saved until a row has been shown; the row stays -1 after fillPanel and before
        // the first selection.
        if ((_currentPanel != null) && (_currentTableRow > -1)){
            _currentPanel.savePanel();
            // The saved row is repainted so the table shows the edited term.
            _expressionsTableModel.fireTableRowsUpdated(_currentTableRow, _currentTableRow);
        }
    }

    protected void checkSaveChanges() {
    }

    /**
     * Updates the current expression text in the text area.
     */
    private void updateExpressionText() {
        String text = _expressionsTableModel.getExpressionString();
        // setTextComponent must be called before any save, since the text is written straight to
        // that component.
        _textComponent.setText(text);
        _textComponent.setModified(true);
    }


    /**
     * Responds to table button changes.
     */
    public void tableSelectedAction() {
        // This save must come first: _currentTableRow still points at the previously shown row,
        // and updateLowerPanel at the end moves it to the new selection.
        saveCurrentPanel();
        int[] rows = _expressionsTable.getSelectedRows();
        int selectedRowCount = rows.length;
        // All buttons start disabled; the rules below enable them only for a single selected row.
        _scalarBtn.setEnabled(false);
        _tsBtn.setEnabled(false);
        _timeWindowBtn.setEnabled(false);
        _operatorBtn.setEnabled(false);
        _tableLookupBtn.setEnabled(false);
        _plusBtn.setEnabled(false);
        _deleteBtn.setEnabled(false);
        if (selectedRowCount == 1) {
            int row = _expressionsTable.getSelectedRow();
            // Row 0 never counts as the last row, even when it is the only row.
            boolean isLastRow = ((row != 0) && (row >= _expressionsTableModel.getRowCount() -1));
            ExpressionTerm operator = _expressionsTableModel.getOperatorAt(row);
            ExpressionTerm rightOperator = null;
            // On a closing parenthesis the rules test the operator it closes, while rightOperator
            // keeps the parenthesis for the table lookup rule.
            if (operator instanceof ClosingParenToken) {
                rightOperator = operator;
                operator = _expressionsTableModel.getMatchingParenthesisOperator(row);
            }
            //
            // Plus button
            //
            if (operator != null) {
                // Plus is disabled only on an empty first row.
                _plusBtn.setEnabled(true);
            } else if (row > 0) {
                _plusBtn.setEnabled(true);
            }

            //
            // Scalar button
            //
            if (!isLastRow && ((operator == null) || operator instanceof LookupOperator)&& _expressionsTableModel.isScalar(row)) {
                    // Scalar and Operator are always enabled together.
                    _scalarBtn.setEnabled(true);
                    _operatorBtn.setEnabled(true);
            }
            
            //
            // Time Series button
            //
            if (!isLastRow && (operator == null) && _expressionsTableModel.isTimeSeries(row)) {
                _tsBtn.setEnabled(true);
            }
            
            //
            // In case a time series can follow the time window
            //
            if (!isLastRow && (_expressionsTableModel.isTimeWindow(row -1))
                    && ((operator instanceof TsTimeWindowOperator) || !_expressionsTableModel.isTimeSeries(row))){
                _tsBtn.setEnabled(true);
            }
            
            //
            // Table Lookup Button
            //
            if (!isLastRow && ((operator == null) || (operator instanceof FunctionTerm) || (operator instanceof LookupOperator)
                    || (operator instanceof ScalarOperator)|| (operator instanceof TimeSeriesOperator))
                    && !(rightOperator instanceof ClosingParenToken)) {
                // Table lookup is not offered when the selected row is a closing parenthesis.
                _tableLookupBtn.setEnabled(true);
            }
            
            //
            // Time Window Button
            //
            if (_expressionsTableModel.isTimeSeries(row) && ((operator == null)
                    || (operator instanceof LookupOperator) || (operator instanceof TimeSeriesOperator))) {

                _timeWindowBtn.setEnabled(true);
            }
        }
          
        // Delete needs a contiguous selection, single rows or multi-row selections alike.
        _deleteBtn.setEnabled(isContiguousSelection(rows));
        if ((rows != null ) && (rows.length > 0)) {
            Object currentExpr = _expressionsTable.getValueAt(rows[0], 1);
            Object prevExpr = null;
            if (rows[0] > 0) {
                prevExpr = _expressionsTable.getValueAt(rows[0] - 1, 1);
            }
            // A selection starting on an unset row is not deletable unless the row above it is
            // unset too; on row 0 there is no row above, so Delete is disabled there.
            if (("** Not Set **".equals(currentExpr)) && !("** Not Set **".equals(prevExpr))) {
                _deleteBtn.setEnabled(false);
            }
        }
        updateLowerPanel();
    }

    /**
     * Returns true if the cells selected are contiguous. 
     * 
     * @param rows An array of the selected rows.
     * @return boolean True if contiguous.
     */
    private boolean isContiguousSelection(int[] rows) {
        // A null or empty selection is never contiguous.
        if (rows == null) {
            return false;
        }
        int nRows = rows.length;
        // The rows are expected in ascending order; the span then equals the count. Example:
        // {3,4,5} gives 5-3 = 2 = 3-1, contiguous; {3,5} gives 2 but needs 1.
        if ((nRows == 0)||(rows[nRows - 1] - rows[0] != (nRows -1))){
            return false;
        }
        for (int i = 0; i < nRows; i++) {
            int row = rows[i];
            _expressionsTableModel.getOperatorAt(row);
        }
        return true;
    }

    /**
     * Deletes the given row and corresponding expressions.
     */
    protected void deleteRowAction() {
        int[] rows = _expressionsTable.getSelectedRows();
        // A single time series, time window or lookup followed by a non-function term is cleared
        // to an empty cell instead of removing its row.
        if (isOperatorRemovable(rows)) {
            setOperators(rows, null);
            tableSelectedAction();
            updateLowerPanel();
        } else {
            _expressionsTableModel.deleteRows(rows);
        }
        setModified(true);
        if ((rows != null ) && (rows.length > 0)) {
            // The selection is clamped to the new last row. Example: deleting row 4 of 5 leaves 4
            // rows, so row 3 is selected.
            int newRow = Math.min(rows[0],  (_expressionsTable.getRowCount() - 1));
            _expressionsTable.updateSelection(newRow, 0, false, false);     
        }
    }

    /**
     * Checks to see if the operator should be removed. We want to determine if the operator is
     * a time series or table lookup and if the operator on the right is an operator. If it is,
     * we should set the op to null.
     *
     * @param rows array of rows to edit.
     * @return boolean True if we should use the setOperators method instead of a delete.
     */
    private boolean isOperatorRemovable(int[] rows) {
        boolean retval = false;
        // Only a single-row selection can be cleared instead of deleted.
        if (((rows != null) && rows.length == 1)) {
            ExpressionTerm op1 = _expressionsTableModel.getOperatorAt(rows[0]);
            ExpressionTerm op2 = _expressionsTableModel.getOperatorAt(rows[0] + 1);
            // Test if the next op is not a function
            if (((op1 instanceof TimeSeriesOperator) || (op1 instanceof TsTimeWindowOperator)
                    || (op1 instanceof LookupOperator))
                    && !(op2 instanceof FunctionTerm)
                    && (op2 != null)) {
                retval = true;
            }
        }
        return retval;
    }
        
    /**
     * Sets all the operator in the rows array to the given operator.
     * @param rows The IDs of all the rows to set.
     * @param operator The operator.
     */
    private void setOperators(int[] rows, ExpressionTerm operator) {
        if ((rows != null) && (rows.length > 0)) {
            // A null operator turns each listed row into an empty cell without removing it.
            for (int row: rows) {
                _expressionsTableModel.setOperator(row, operator);
            }
        }
    }

    /**
     * Handles the plus operator.
     */
    protected void addPlusAction() {
        int selected = _expressionsTable.getSelectedRow();
        int rows = _expressionsTableModel.getRowCount();
        boolean isLastRow = (selected >= (rows - 1));
        ExpressionTerm op = _expressionsTableModel.getOperatorAt(selected);
        // Both inserts target the same row, so the call order decides whether the plus term or the
        // empty cell ends up first; the two branches use opposite orders.
        if (((op == null) && (isLastRow)) 
                || (op instanceof ClosingParenToken)
                || (op instanceof PlusTerm)) {

            insertOperator(null, selected, false);
            insertOperator(new PlusTerm(), selected, false);
        } else {
            insertOperator(new PlusTerm(), selected, false);
            insertOperator(null, selected, false);
        }
     }

    /**
     * Adds a scalar.
     */
    protected void addScalarAction() {
        int selected = _expressionsTable.getSelectedRow();
        insertOperator(new ScalarOperator(), selected, true);
    }

   
    /**
     * Adds a table lookup.
     */
    protected void addTableLookupAction() {
        int selected = _expressionsTable.getSelectedRow();
        int matchingRow = -1;
        // We need to find the right parenthesis to close this operator.
        ExpressionTerm op = _expressionsTableModel.getOperatorAt(selected);
        // If the next cell is empty, then simply insert here, otherwise, match parenthesis, then
        // insert after.
        if (op == null) {
            // An empty row or a scalar or time series term is closed right after itself.
            matchingRow = selected + 1;
        } else if (op instanceof ScalarOperator || op instanceof TimeSeriesOperator) {
            matchingRow = selected +1;
        } else {
            // Any other term is closed after its matching closing parenthesis.
            matchingRow = _expressionsTableModel.getMatchingParenthesisRow(selected);
        }
        // When the matching row lies before the selected row, nothing is inserted.
        if (matchingRow < selected) {
            return;
        }
        // First insert the right parenthesis, then insert this operator, otherwise the rows change.
        insertOperator(new ClosingParenToken(), matchingRow, true);
        insertOperator(new LookupOperator(), selected, false);
    }

    /**
     * Adds a time series.
     */
    protected void addTimeSeriesAction() {
        int selected = _expressionsTable.getSelectedRow();
        insertOperator(new TimeSeriesOperator(), selected, true);
    }

    /**
     * Adds a time window.
     */
    protected void addTimeWindowAction() {
        int selected = _expressionsTable.getSelectedRow();
        // The parenthesis is inserted below the selected row before the time window is placed at
        // the selected row, so its index is not shifted by that insert.
        insertOperator(new ClosingParenToken(), selected + 1, false);
        insertOperator(new TsTimeWindowOperator(), selected, true);
    }
    /**
     * Adds a functions.
     */
    protected void addOperatorAction() {
        int selected = _expressionsTable.getSelectedRow();
        int matchingRow = -1;
        // We need to find the right parenthesis to close this operator.
        ExpressionTerm op = _expressionsTableModel.getOperatorAt(selected);
        // If the next cell is empty, then simply insert here, otherwise, match parenthesis, then
        // insert after.
        if ((op == null) || (op instanceof ScalarOperator) || (op instanceof TimeSeriesOperator)) {
            // An empty row or a scalar or time series term is wrapped on its own, so the
            // parenthesis goes right below it.
            matchingRow = selected;
        } else {
            matchingRow = _expressionsTableModel.getMatchingParenthesisRow(selected);
        }
        // First insert the right parenthesis, then insert this operator, otherwise the rows change.
        insertOperator(new ClosingParenToken(), matchingRow +1, false);
        insertOperator(new FunctionTerm(), selected, false);
        // This overrides the selection that insertOperator set on the selected row.
        _expressionsTable.updateSelection(matchingRow + 1, matchingRow + 1, false, false);

    }

    /**
     * Inserts an operator into the table.
     *
     * @param operator the operator to insert.
     * @param selected the selected row.
     * @param replace If true and selected row is an empty cell, replace otherwise, insert.
     */
    private void insertOperator(ExpressionTerm operator, int selected, boolean replace) {
        int rowCount = _expressionsTableModel.getRowCount();
        // The last row is never replaced, and neither is a row that already holds a term; in both
        // cases a new row is inserted.
        if (!replace || (selected >= (rowCount - 1) || _expressionsTableModel.getOperatorAt(selected) != null)) {
            _expressionsTableModel.addOperator(selected, operator);
        } else {
            _expressionsTableModel.setOperator(selected, operator);
            // Replacing keeps the row count, so the buttons and card are refreshed here for the
            // new term.
            tableSelectedAction();
        }
        _expressionsTable.updateSelection(selected, 0, false, false);
        setModified(true);
    }

    /**
     * Set's the ForecastRun.
     *
     * @param run The ForecastRun.
     */
    public void setForecastRun(ForecastRun run) {
        _run = run;
        // Every card that is an AbstractOperatorPanel receives the run, shown or not.
        Component[] comps = _lowerPanel.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof AbstractOperatorPanel) {
                ((AbstractOperatorPanel) comps[i]).setForecastRun(_run);
            }
        }
        if (run != null) {
            _simNameFld.setText(run.getName());
        } else {
            // A null run clears the name label.
            _simNameFld.setText("");
        }
    }

    /**
     * Set's the current ModelAlternative and sets it in all the sub panels.
     *
     * @param alternative The ModelAlternative.
     * @param modelAltIndex The index of the current model alternative, passed on to the sub panels.
     */
    public void setModelAlternative(ModelAlternative alternative, int modelAltIndex) {
        _currentModelAlt = alternative;
        Component[] comps = _lowerPanel.getComponents();
        // The index is passed on unchanged to every operator card.
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof AbstractOperatorPanel) {
                ((AbstractOperatorPanel) comps[i]).setModelAlternative(_currentModelAlt, modelAltIndex);
            }
        }

        if (_currentModelAlt != null) {

            _modelAltFld.setText(_currentModelAlt.getName());
            ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(_currentModelAlt.getProgram());
            if (poi != null) {
                _modelAltFld.setIcon(poi.getIcon());
            } else {
                // The icon is cleared when no program order item is found, so an icon from an
                // earlier alternative does not remain.
                _modelAltFld.setIcon(null);
            }
        } else {
            _modelAltFld.setText("");
            _modelAltFld.setIcon(null);
        }
    }

    /**
     * Sets the lookup table map in all the operator panels.
     *
     * @param lookupTableMap The Map that maps table ID to a lookup table.
     */
    public void setLookupTableMap(Map<String, LookupTable> lookupTableMap) {
        _lookupTableMap = lookupTableMap;
        Component[] comps = _lowerPanel.getComponents();
        // Every operator card gets the same map.
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof AbstractOperatorPanel) {
                ((AbstractOperatorPanel) comps[i]).setLookupTableMap(_lookupTableMap);
            }
        }
    }

    /**
     * Sets the TextComponent that we will be bound to.
     *
     * @param textComponent The JTextArea that contains the expression.
     */
    public void setTextComponent(RmaJTextArea textComponent) {
        _textComponent = textComponent;
    }
}
