/*
 * Hosts an editor for the skip rules of a forecast run: a combo picks one model alternative, a
 * table lists that alternative's rule statements, action buttons insert or delete statements, and
 * a card-switched lower panel edits the selected statement. fillPanel loads the run's non-null
 * model alternatives. Each change of alternative commits the open editor, then shows a clone of
 * the run's rule table that is kept in a per-alternative map, so edits stay off the run until
 * saveForm copies every cached table back and marks the run modified. tableSelectedAction decides
 * which insert and delete actions are enabled from the positions of the IF, ELSE, END and last
 * boolean rows, then picks the editor card from the selected row's heading. The parent dialog's
 * modified events are suppressed while tables and editors are filled, and are switched back on
 * afterward.
 */
package hec2.rts.skiprules.editors;

import com.rma.client.I18nLookup;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.ui.ModelAlternativeCellRenderer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;

/**
 * Every child is added with RELATIVE grid positions, so the order of the add calls in
 * buildControls fixes the layout: a combo row, the rules table, the action buttons, the editor
 * cards and the save button.
 */
public class SkipRulesPanel extends RmaJPanel {

    /**
     * Card names under which the four editor panels are registered in the CardLayout of
     * _lowerPanel; updatePanelForSelection shows a card by one of these names.
     */
    private static final String BLANK = "blank";
    private static final String LOGICAL = "logical";
    private static final String SKIP = "skip";
    private static final String COMMENT = "comment";

    private JToolBar _toolbar;
    private AbstractAction _printAction;
    private AbstractAction _saveAction;

    private RmaJComboBox _modelAltCombo;
    private RmaNavigationPanel _modelAltNavPanel;

    private RmaJTable _rulesTable;

    private AbstractAction _elseIfAction;
    private AbstractAction _elseAction;
    private AbstractAction _andAction;
    private AbstractAction _orAction;
    private AbstractAction _parenthesisAction;
    private AbstractAction _commentAction;
    private AbstractAction _skipAction;
    private AbstractAction _deleteAction;

    private JPanel _lowerPanel;
    private LogicalExpressionPanel _logicalExpressionPanel;
    private SkipModelsPanel _skipModelPanel;
    private EmptySkipEditorPanel _blankPanel;
    private CommentPanel _commentPanel;
    /**
     * Editor whose card is showing; commitCurrentPanel saves it only while _currentTableRow is
     * also at least 0.
     */
    private SkipEditorPanel _currentPanel;

    private JButton _savePanelBtn;

    private RmaJDialog _parent;

    private ForecastRun _run;
    private ModelAlternative _currentModelAlt;
    private RulesTableModel _tableModel;
    /**
     * Row index the showing editor belongs to, or -1 when there is none; fillForm resets it before
     * it swaps the table model.
     */
    private int _currentTableRow = -1;

    /**
     * One cloned rule table for each model alternative opened since the last clearForm; edits go
     * into these clones, and saveRulesToRun copies all of them into the run, not only the one on
     * screen.
     */
    private Map<ModelAlternative, SkipRuleTable> _rulesMap
            = new HashMap<ModelAlternative, SkipRuleTable>();

    public SkipRulesPanel(RmaJDialog parentDialog) {
        super(new GridBagLayout());
        _parent = parentDialog;
        buildControls();
        // Listeners are attached only after buildControls, because they need the table, combo and
        // save button it creates; the tableSelectedAction call at the end of buildControls
        // therefore runs before any listener is registered.
        addListeners();
    }

    /**
     * Returns the number of lines of text required to display the text.
     */
    int countWrappedLines(RmaJTextArea textArea, float wrappingWidth) {
        // Starts at 1 so null or empty text still reserves one line. Otherwise the count is reset
        // to 0, and each nextLayout call consumes the characters that fit in wrappingWidth pixels
        // and adds one line. For example, text about 250 pixels wide at a wrapping width of 100
        // usually yields three layouts, so 3 is returned; breaks at word boundaries can add more.
        int rVal = 1;
        String text = textArea.getText();

        if (text != null && !text.isEmpty()) {
            AttributedString annotatedText = new AttributedString(text);
            // The render context comes from the metrics of the text area's own font, so the
            // measurement matches the font the text is drawn in.
            FontRenderContext fontRenderContext
                    = getFontMetrics(textArea.getFont()).getFontRenderContext();

            // Get hold of a line break measurer that will tell us where to
            // split lines of text
            AttributedCharacterIterator aci = annotatedText.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(aci, fontRenderContext);
            // Starting at the iterator's begin index and looping until its end index measures the
            // whole string exactly once.
            measurer.setPosition(aci.getBeginIndex());

            rVal = 0;

            while (measurer.getPosition() < aci.getEndIndex()) {
                measurer.nextLayout(wrappingWidth);
                ++rVal;
            }
        }

        return rVal;
    }

    protected void buildControls() {
        // A non-null tooltip text registers the panel with Swing's ToolTipManager, which is what
        // makes the getToolTipText override below get called; the empty text itself is never
        // shown, because the override supplies its own value.
        setToolTipText("");

        // combo box to select the model alternative from the
        // forecast run to edit with the skip rules editor
        JLabel modelAlternativeLabel = SkipRulesI18n.getI18n(
                "SkipRulesPanel.Label.ModelAlternative").createJLabel();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        // The label, combo and navigation panel share the first row. The navigation panel's
        // REMAINDER width ends that row, and only the combo has horizontal weight, so it takes all
        // the spare width.
        add(modelAlternativeLabel, gridBagConstraints);

        _modelAltCombo = new RmaJComboBox();
        _modelAltCombo.setRenderer(new ModelAlternativeCellRenderer());
        // picks whose rules are shown; the choice is no edit of the rules
        _modelAltCombo.setIgnoreModifiedEvents(true);
        modelAlternativeLabel.setLabelFor(_modelAltCombo);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(_modelAltCombo, gridBagConstraints);

        // add the navigation panel associated with the combo
        _modelAltNavPanel = new RmaNavigationPanel();
        _modelAltNavPanel.fillForm(_modelAltCombo);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(_modelAltNavPanel, gridBagConstraints);

        JPanel rulesPanel = new JPanel(new GridBagLayout());

        rulesPanel.setBorder(BorderFactory.createTitledBorder(
                SkipRulesI18n.getI18n("SkipRulesPanel.Border.RulesTable").getText()));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        // Vertical weights: the rules panel's 2.0 against the editor panel's 1.0 gives the table
        // about two thirds of any extra height and the editor one third; every other row has
        // weight 0.
        gridBagConstraints.weighty = 2.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(rulesPanel, gridBagConstraints);

        // table to display the rules
        _rulesTable = new RmaJTable(this, RulesTableModel.headers) {

            @Override
            public boolean isCellEditable(int row, int column) {
                // Rows are never edited in place; changes come only from the action buttons and
                // the editor cards below the table.
                return false;
            }

            @Override
            public Color getCellForeground(int row, int column) {
                Color rVal;

                // Column 1 is coloured by the statement's heading keyword and column 2 by its
                // text; column 0 keeps the table's own foreground.
                switch (column) {
                    case 1:
                        rVal = getColorForHeading(row);
                        break;
                    case 2:
                        rVal = getColorForText(row);
                        break;
                    default:
                        rVal = this.getForeground();
                        break;
                }
                return rVal;
            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                TableCellRenderer rVal;

                if (column == 2) {
                    // Column 2 gets a CommentCellRenderer built with this panel; the other columns
                    // use the table's usual renderer.
                    rVal = new CommentCellRenderer(SkipRulesPanel.this);
                } else {
                    rVal = super.getCellRenderer(row, column);
                }
                return rVal;
            }
        };
        // Placeholder model, so _tableModel is non-null before fillForm installs a real one; it is
        // not set on the table here.
        _tableModel = new RulesTableModel(null);
        _rulesTable.setCellSelectionEnabled(false);
        _rulesTable.setRowSelectionAllowed(true);
        // Widths for the three columns, in pixels; column 0 is then centred.
        _rulesTable.setColumnWidths(new int[]{25, 35, 550});
        _rulesTable.setHorizontalAlignment(0, SwingConstants.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 2.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        rulesPanel.add(_rulesTable.getScrollPane(), gridBagConstraints);

        // Build action panel
        String border = SkipRulesI18n.getI18n("SkipRulesPanel.ActionPanel.Title").getText();
        JPanel actionPanel = new JPanel(new GridBagLayout());
        actionPanel.setBorder(BorderFactory.createTitledBorder(border));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(actionPanel, gridBagConstraints);

        // add buttons for commands
        createActions();
        
        JButton infoButton = new JButton(_elseIfAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0500;
        actionPanel.add(infoButton, gridBagConstraints);

        JButton elseButton = new JButton(_elseAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0500;
        actionPanel.add(elseButton, gridBagConstraints);

        JButton andButton = new JButton(_andAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0500;
        actionPanel.add(andButton, gridBagConstraints);

        JButton orButton = new JButton(_orAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0500;
        actionPanel.add(orButton, gridBagConstraints);

        JButton parenthesisButton = new JButton(_parenthesisAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0500;
        actionPanel.add(parenthesisButton, gridBagConstraints);

        JButton skipButton = new JButton(_skipAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0500;
        actionPanel.add(skipButton, gridBagConstraints);

        JButton commentButton = new JButton(_commentAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0500;
        actionPanel.add(commentButton, gridBagConstraints);

        JButton deleteButton = new JButton(_deleteAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0505;
        actionPanel.add(deleteButton, gridBagConstraints);

        // lower panel to hold the text areas for editing
        // parts of the rule (this uses CardLayout)
        _lowerPanel = new JPanel(new CardLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = RmaInsets.INSETS5505;
        add(_lowerPanel, gridBagConstraints);

        _savePanelBtn = SkipRulesI18n.getI18n("SkipRulesPanel.Action.Save").createJButton();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = RmaInsets.INSETS0505;
        // The save button under the editor cards is wired to SkipRulesActionListener in
        // addListeners; updatePanelForSelection hides it whenever the blank card is shown.
        add(_savePanelBtn, gridBagConstraints);

        // editor panels for the details of the rule
        _blankPanel = new EmptySkipEditorPanel();
        _logicalExpressionPanel = new LogicalExpressionPanel();
        _skipModelPanel = new SkipModelsPanel();
        _commentPanel = new CommentPanel();

        // BLANK is registered first, so CardLayout shows it until updatePanelForSelection picks
        // another card.
        _lowerPanel.add(_blankPanel, BLANK);
        _lowerPanel.add(_logicalExpressionPanel, LOGICAL);
        _lowerPanel.add(_skipModelPanel, SKIP);
        _lowerPanel.add(_commentPanel, COMMENT);

        // tableSelectedAction runs last, after every action and card exists. With no row selected
        // it leaves all insert, parenthesis and delete actions disabled and shows the blank card.
        buildToolBar();
        tableSelectedAction();
    }

    private void buildToolBar() {
        _toolbar = new JToolBar();

        _printAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                printAction();
            }
        };
        // Print and save take their settings from I18nLookup entries, while the editing actions
        // use SkipRulesI18n keys.
        I18nLookup.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);

        _saveAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                saveForm();
            }
        };
        I18nLookup.getI18n("BrowserFrame.SaveProjectMenu").configureAction(_saveAction);
        _toolbar.add(_printAction);
        _toolbar.add(_saveAction);
    }

    /**
     * Returns the toolbar with the print and save actions so the hosting dialog can place it; this
     * panel never adds the toolbar to itself.
     */
    public JToolBar getParentToolBar() {
        return _toolbar;
    }

    public void pasteAction() {
        System.out.println("pasteAction TODO implement me");
    }

    public void copyAction() {
        System.out.println("copyAction TODO implement me");
    }

    public void cutAction() {
        System.out.println("cutAction TODO implement me");
    }

    public void checkData() {
        System.out.println("checkData TODO implement me");
    }

    public void printAction() {
        // Prints the contents of the rule table through RmaJTable.
        _rulesTable.printData();
    }

    /**
     * Picks the heading column colour by keyword group: comments green, AND and OR magenta, IF,
     * ELSEIF, ELSE and END blue, parentheses cyan, and SKIP red. Any other heading, or a null
     * rule, keeps the table foreground.
     */
    protected Color getColorForHeading(int row) {
        RuleStatement rule = _tableModel.getRuleAt(row);
        Color rVal = _rulesTable.getForeground();

        if (rule == null) {
            return rVal;
        }

        String heading = rule.getHeading();

        if ("COMMENT".equals(heading)) {
            rVal = Color.GREEN.darker();
        } else if ("AND".equals(heading) || "OR".equals(heading)) {
            rVal = Color.MAGENTA.darker();
        } else if ("IF".equals(heading) || "END".equals(heading)
                || "ELSEIF".equals(heading) || "ELSE".equals(heading)) {
            rVal = Color.BLUE.darker();
        } else if ("(".equals(heading) || ")".equals(heading)) {
            rVal = Color.CYAN.darker();
        } else if ("SKIP".equals(heading)) {
            rVal = Color.RED;
        }
        return rVal;
    }

    /**
     * A row whose text is a boolean condition is magenta whatever its heading, so an IF row
     * holding a condition shows its text in magenta. Otherwise only COMMENT and SKIP rows get
     * their own text colour.
     */
    protected Color getColorForText(int row) {
        Color rVal;

        if (_tableModel.hasBooleanText(row)) {
            rVal = Color.MAGENTA.darker();
        } else {
            RuleStatement rule = _tableModel.getRuleAt(row);
            rVal = _rulesTable.getForeground();

            if (rule == null) {
                return rVal;
            }

            String heading = rule.getHeading();

            if ("COMMENT".equals(heading)) {
                rVal = Color.GREEN.darker();
            } else if ("SKIP".equals(heading)) {
                rVal = Color.RED;
            }
        }
        return rVal;
    }

    /**
     * Each action only forwards to its add or delete method; its display settings come from the
     * SkipRulesI18n entry named after it.
     */
    private void createActions() {
        _elseIfAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                addElseIfAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.ElseIf").configureAction(_elseIfAction);

        _elseAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                addElseAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Else").configureAction(_elseAction);

        _andAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                addAndAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.And").configureAction(_andAction);

        _orAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                addOrAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Or").configureAction(_orAction);

        _parenthesisAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                addParathesisAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Parentheses").configureAction(_parenthesisAction);

        _skipAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                addSkipAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Skip").configureAction(_skipAction);

        _commentAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                addCommentAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Comment").configureAction(_commentAction);

        _deleteAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                deleteRowsAction();
            }
        };
        SkipRulesI18n.getI18n("SkipRulesPanel.Action.Delete").configureAction(_deleteAction);
    }

    /**
     * Three listeners connect user input to the panel: table selection changes, combo item changes
     * and the save button.
     */
    private void addListeners() {
        _rulesTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        _modelAltCombo.addItemListener(new ModelAltComboListener(this));
        _savePanelBtn.addActionListener(new SkipRulesActionListener(this));
    }

    public void fillPanel(ForecastRun run) {
        try {
            // Cached rule clones belong to one run, so they are dropped only when a different run
            // arrives; refilling with the same run keeps unsaved edits in _rulesMap.
            if (run != _run) {
                clearForm();
            }

            _run = run;
            Component[] comps = _lowerPanel.getComponents();
            // Every SkipEditorPanel card is handed the run before any model alternative is chosen.
            for (int i = 0; i < comps.length; ++i) {
                if (comps[i] instanceof SkipEditorPanel) {
                    ((SkipEditorPanel) comps[i]).setForecastRun(_run);
                }
            }

            RmaListModel model;

            if (run != null) {
                List modelAlternatives = _run.getModelAlternatives();
                // Only add non-null model alternatives to the list
                List list = new ArrayList();
                for (int i = 0; i < modelAlternatives.size(); i++) {
                    if (modelAlternatives.get(i) != null) {
                        list.add(modelAlternatives.get(i));
                    }
                }
                model = new RmaListModel(false, list);
            } else {
                model = new RmaListModel(false);
            }
            _modelAltCombo.setModel(model);

            // Selecting index 0 hands control to the combo's item listener. With no entries
            // nothing can be selected, so modelAltComboChangedAction is called directly to empty
            // the table, reset the editors and disable save.
            if (model.size() > 0) {
                _modelAltCombo.setSelectedIndex(0);
            } else {
                modelAltComboChangedAction();
            }
        } finally {
            // On every exit path, including an exception, the parent dialog's modified-event
            // suppression is switched off.
            _parent.setIgnoreModifiedEvents(false);
        }
    }

    protected void modelAltComboChangedAction() {
        // Commits the editor before _currentModelAlt changes, so pending edits land in the
        // previous alternative's rule table and not in the newly chosen one.
        commitCurrentPanel();

        // Modified events stay suppressed while the new rules are loaded, so filling the table and
        // editors is not reported to the dialog as a user edit.
        _parent.setIgnoreModifiedEvents(true);

        try {
            _currentModelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();

            // build the rules for the table based on the _modelAltCombo selection
            int modelAltIndex = _modelAltCombo.getSelectedIndex();
            SkipRuleTable rule = null;

            if (_currentModelAlt != null) {
                rule = _rulesMap.get(_currentModelAlt);

                // The first visit to an alternative clones the run's rule table and caches the
                // clone; later visits reuse it, so unsaved edits survive switching away and back.
                // The run's own table stays untouched until saveRulesToRun.
                if (rule == null) {
                    rule = _run.getSkipRulesFor(_currentModelAlt).clone();
                    _rulesMap.put(_currentModelAlt, rule);
                }
            }

            // Set the new selected model alternative on each panel
            Component[] comps = _lowerPanel.getComponents();
            for (int i = 0; i < comps.length; ++i) {
                if (comps[i] instanceof SkipEditorPanel) {
                    ((SkipEditorPanel) comps[i]).setModelAlternative(_currentModelAlt, modelAltIndex);
                }
            }

            // fill the rule table and the active panel
            fillForm(rule);

            // Save is possible only while an alternative is selected; with an empty combo the
            // index is -1 and the button is disabled.
            _savePanelBtn.setEnabled(modelAltIndex >= 0);
        } finally {
            _parent.setIgnoreModifiedEvents(false);
        }
    }

    /**
     * Will set the modified flag on the forecast run
     */
    public void saveForm() {
        // save any modification of the currently selected
        // row of the table, i.e. modifications of logical
        // expressions or of the skipped models table
        commitCurrentPanel();

        saveRulesToRun();
    }

    protected void fillForm(SkipRuleTable rule) {
        // clearPerformed runs first. With a null rule table the method stops there, so the table
        // stays empty while _tableModel still holds the earlier model.
        _rulesTable.clearPerformed();

        if (rule == null) {
            return;
        }

        // build the rules for the table based on the _modelAltCombo selection
        _currentTableRow = -1;
        _tableModel = new RulesTableModel(rule);

        _rulesTable.setModel(_tableModel);
        _rulesTable.setColumnWidths(new int[]{25, 35, 400});

        // initialize the editing panel
        if (_rulesTable.getRowCount() > 0) {
            _rulesTable.setSelectedIndices(new int[]{0});
        }
    }

    /**
     * Chooses the editor card for the current selection and fills it; tableSelectedAction calls it
     * last, once the action states are set.
     */
    private void updatePanelForSelection() {
        _parent.setIgnoreModifiedEvents(true);

        try {
            String name = null;
            RuleStatement rule = null;
            _savePanelBtn.setVisible(true);

            // look if a row is actually selected
            _currentTableRow = _rulesTable.getSelectedRow();

            // No selection, or several selected rows, shows the blank card with save hidden. The
            // early return still runs the finally block, so modified events are switched back on.
            if (_rulesTable.getSelectedRows().length != 1) {
                name = BLANK;
                ((CardLayout) (_lowerPanel.getLayout())).show(_lowerPanel, name);
                _currentPanel = _blankPanel;
                _savePanelBtn.setVisible(false);
                return;
            } else {
                rule = _tableModel.getRuleAt(_currentTableRow);
                String heading = (rule == null) ? null : rule.getHeading();

                // Find the panel for the selected row
                if ("COMMENT".equals(heading)) {
                    name = COMMENT;
                    _currentPanel = _commentPanel;
                } else if ("SKIP".equals(heading)) {
                    name = SKIP;
                    _currentPanel = _skipModelPanel;
                } else if (_tableModel.hasBooleanText(_currentTableRow)) {
                    name = LOGICAL;
                    _currentPanel = _logicalExpressionPanel;
                } else {
                    name = BLANK;
                    _currentPanel = _blankPanel;
                    _savePanelBtn.setVisible(false);
                }
            }

            ((CardLayout) (_lowerPanel.getLayout())).show(_lowerPanel, name);

            // The chosen editor receives the whole rule table of the current alternative together
            // with the selected statement, which is null if the model holds no rule at that row.
            _currentPanel.fillPanel(_tableModel.getSkipRuleTable(), rule);
        } finally {
            _parent.setIgnoreModifiedEvents(false);
        }
    }

    void commitCurrentPanel() {
        // Skipped when no editor is showing or no row is tracked (-1). Otherwise the editor saves
        // into its statement, and the row-updated event makes the table repaint that row.
        if (_currentPanel != null && _currentTableRow > -1) {
            _currentPanel.savePanel();
            _tableModel.fireTableRowsUpdated(_currentTableRow, _currentTableRow);
        }
    }

    private void saveRulesToRun() {
        if (_run == null) {
            return;
        }

        // Copies every cached clone, including alternatives that were only viewed and never
        // edited, then flags the run modified once.
        for (Map.Entry<ModelAlternative, SkipRuleTable> entry : _rulesMap.entrySet()) {
            ModelAlternative ma = entry.getKey();
            SkipRuleTable rule = entry.getValue();

            this._run.setSkipRulesFor(ma, rule);
        }
        // Flags the run as modified whenever the run is non-null, even when _rulesMap is empty.
        this._run.setModified(true);
    }

    public void clearForm() {
        // Clearing _rulesMap discards the unsaved rule edits of every alternative.
        _rulesTable.clear();
        _rulesMap.clear();
    }

    protected void tableSelectedAction() {
        // Commits before the new selection is read. _currentTableRow still holds the previously
        // selected row here, and only updatePanelForSelection moves it, at the end, so the old
        // editor is saved to the old row.
        commitCurrentPanel();

        // find the number of selected rows
        int[] selRows = _rulesTable.getSelectedRows();
        int nSel = selRows.length;

        // disable all actions for insertion and update
        _elseIfAction.setEnabled(false);
        _elseAction.setEnabled(false);
        _andAction.setEnabled(false);
        _orAction.setEnabled(false);
        _parenthesisAction.setEnabled(false);
        _skipAction.setEnabled(false);
        _commentAction.setEnabled(false);
        _deleteAction.setEnabled(false);

        // Insert actions need exactly one selected row; with zero or several rows, only
        // parentheses and delete can become enabled.
        if (nSel == 1) {
            // current row
            int curIndx = _rulesTable.getSelectedRow();
            RuleStatement curRule = _tableModel.getRuleAt(curIndx);
            String curHeading = (curRule == null) ? null : curRule.getHeading();

            // rows
            int firstRow = _tableModel.getIfRow();
            int elseRow = _tableModel.getElseRow();
            int endRow = _tableModel.getEndRow();
            int lastRow = _tableModel.getLastBoolRow();

            // flags
            boolean isBetweenPar = _tableModel.isBetweenParenthesis(curIndx);
            RuleStatement prevRule = _tableModel.prevInstructionRule(curIndx);
            String prevHeading = (prevRule == null) ? "" : prevRule.getHeading();

            // COMMENT
            _commentAction.setEnabled(true);

            // SKIP
            if ("ELSEIF".equals(curHeading) || "ELSE".equals(curHeading)
                    || "SKIP".equals(curHeading) || "END".equals(curHeading)) {
                _skipAction.setEnabled(true);
            } else {
                _skipAction.setEnabled(false);
            }

            // ELSE
            if (elseRow < 0
                    && curIndx > lastRow
                    && curIndx <= endRow) {
                _elseAction.setEnabled(true);
            } else {
                _elseAction.setEnabled(false);
            }

            // ELSEIF
            if (curIndx > firstRow
                    && curIndx <= ((elseRow < 0) ? endRow : elseRow)
                    && !isBetweenPar) {
                _elseIfAction.setEnabled(true);
            } else {
                _elseIfAction.setEnabled(false);
            }

            // AND & OR
            if (curIndx > firstRow
                    && curIndx <= endRow
                    && !"(".equals(curHeading)
                    && !"SKIP".equals(prevHeading)
                    && !"ELSE".equals(prevHeading)) {
                _andAction.setEnabled(true);
                _orAction.setEnabled(true);
            } else {
                _andAction.setEnabled(false);
                _orAction.setEnabled(false);
            }
        }

        // PARENTHESES
        _parenthesisAction.setEnabled(canParenthesize(selRows));

        // DELETE
        _deleteAction.setEnabled(canDelete(selRows));

        updatePanelForSelection();
    }

    private boolean canParenthesize(int[] selectedIndices) {
        // Allows wrapping only when the rows are consecutive, the first row carries or precedes a
        // condition, no later row is IF, ELSEIF, ELSE, END or SKIP, and any parentheses already
        // among the rows balance.
        boolean rVal = false;

        if (selectedIndices != null) {
            int len = selectedIndices.length;

            if (len != 0) {
                // check if the user selected consecutive rows
                if (selectedIndices[len - 1] - selectedIndices[0] == len - 1) {
                    boolean hasBool = false;

                    // check if it's possible to add the 2 parentheses
                    // and if one of the selected lines already
                    // has a boolean condition
                    RuleStatement firstRule = _tableModel.getRuleAt(selectedIndices[0]);
                    String heading = (firstRule == null) ? "" : firstRule.getHeading();

                    // A null first rule is treated as an empty heading and takes the same path as
                    // a comment.
                    if ("COMMENT".equals(heading) || heading.isEmpty()) {
                        // a comment or empty first row is only allowed when
                        // the next instruction is an opening parenthesis
                        RuleStatement nextRule = _tableModel.nextInstructionRule(selectedIndices[0]);

                        if (nextRule != null) {
                            if (!"(".equals(nextRule.getHeading())) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }

                    int rowCnt = 0;

                    // The first row is skipped here because it may be the IF or ELSEIF that holds
                    // the condition; addParathesisAction moves that condition into the new '('
                    // row.
                    for (int indx, i = 1; i < len; ++i) {
                        indx = selectedIndices[i];
                        RuleStatement rule = _tableModel.getRuleAt(indx);
                        heading = (rule == null) ? "" : rule.getHeading();

                        if ("IF".equals(heading)
                                || "ELSEIF".equals(heading)
                                || "ELSE".equals(heading)
                                || "END".equals(heading)
                                || "SKIP".equals(heading)) {
                            // can not apply the parenthesis to these lines!
                            return false;
                        }

                        // Any non-comment row, including one with an empty heading, counts as a
                        // condition.
                        if (!"COMMENT".equals(heading)) {
                            hasBool = true;
                        }

                        // rowCnt goes up by one for each '(' and down by one for each ')' among
                        // the rows after the first.
                        if ("(".equals(heading)) {
                            ++rowCnt;
                        }

                        if (")".equals(heading)) {
                            --rowCnt;
                        }
                    }

                    if (!hasBool) {
                        // check if first selected row contain a boolean value
                        hasBool = _tableModel.hasBooleanText(selectedIndices[0]);
                    }

                    // A single surplus ')' is allowed when the first row is its matching '('.
                    // Example: rows {4,5,6} are '(', AND, ')': the loop ends with rowCnt -1, the
                    // '(' on row 4 brings it to 0, and AND has set hasBool, so the result is true.
                    if (rowCnt == -1) {
                        // check if first selected row has '('
                        firstRule = _tableModel.getRuleAt(selectedIndices[0]);
                        heading = (firstRule == null) ? "" : firstRule.getHeading();

                        if ("(".equals(heading)) {
                            ++rowCnt;
                        }
                    }

                    rVal = hasBool && rowCnt == 0;
                }
            }
        }

        return rVal;
    }

    private boolean canDelete(int[] selectedIndices) {
        // Delete needs a consecutive selection that contains no IF or END row, so this action
        // cannot remove the rule's IF or END. Null rules count as empty headings and may be
        // deleted.
        boolean rVal = false;

        if (selectedIndices != null) {
            int len = selectedIndices.length;

            if (len != 0) {
                // check if the user selected consecutive rows
                if (selectedIndices[len - 1] - selectedIndices[0] == len - 1) {
                    rVal = true;

                    for (int indx, i = 0; i < len && rVal; ++i) {
                        indx = selectedIndices[i];
                        RuleStatement rule = _tableModel.getRuleAt(indx);
                        String heading = (rule == null) ? "" : rule.getHeading();

                        if ("IF".equals(heading)
                                || "END".equals(heading)) {
                            rVal = false;
                        }
                    }
                }
            }
        }

        return rVal;
    }

    protected void addSkipAction() {
        // This and the other add methods pass the selected index to addRule and then reselect that
        // same index. Each one runs only when tableSelectedAction has enabled it, which needs
        // exactly one selected row.
        int curIndx = _rulesTable.getSelectedRow();
        RuleStatement rule = new RuleStatement("SKIP");
        _tableModel.addRule(curIndx, rule);

        // select the new row
        _rulesTable.setSelectedIndices(new int[]{curIndx});
        setModified(true);
    }

    protected void addCommentAction() {
        // Comments are allowed at any single row, so this insert has no position limit beyond a
        // single selection.
        int curIndx = _rulesTable.getSelectedRow();
        RuleStatement rule = new RuleStatement("COMMENT");
        _tableModel.addRule(curIndx, rule);

        // select the new row
        _rulesTable.setSelectedIndices(new int[]{curIndx});
        setModified(true);
    }

    protected void addParathesisAction() {
        // Builds the parenthesis pair around the selection that canParenthesize has accepted.
        int[] selectedIndices = _rulesTable.getSelectedRows();

        if (selectedIndices == null
                || selectedIndices.length == 0) {
            return;
        }

        // add the ')' line after the selected rows
        RuleStatement rule = new RuleStatement(")");
        // ')' is inserted first, after the last selected row, so this insert cannot shift the
        // first selected row, and curIndx stays valid for the '(' step.
        int endIndx = selectedIndices[selectedIndices.length - 1];
        _tableModel.addRule(endIndx + 1, rule);

        // check if current line has boolean code or not to
        // add '(' line with or not a comment line
        int curIndx = selectedIndices[0];
        RuleStatement curRule = _tableModel.getRuleAt(curIndx);
        RuleStatement rgtRule = new RuleStatement("(");

        // Example of the other branch: with an IF holding 'a > 1' at row 2 and an AND at row 3
        // selected, ')' goes in at row 4 and a '(' taking 'a > 1' at row 3, the IF's text is
        // cleared, and row 3 is selected.
        if (curRule == null
                || "COMMENT".equals(curRule.getHeading())) {
            // the current rule is just a comment or empty line, so
            // the '(' line is inserted before it
            rgtRule.setText("");
            _tableModel.addRule(curIndx, rgtRule);
            _rulesTable.setSelectedIndices(new int[]{curIndx});
        } else {
            rgtRule.setText(curRule.getText());
            _tableModel.addRule(curIndx + 1, rgtRule);

            // select the new row
            _rulesTable.setSelectedIndices(new int[]{curIndx + 1});

            // clear text from current rule
            curRule.setText("");
        }

        setModified(true);
    }

    protected void addAndAction() {
        // Offered only after IF, up to END, and not right after a SKIP or ELSE instruction.
        int curIndx = _rulesTable.getSelectedRow();
        RuleStatement rule = new RuleStatement("AND");
        _tableModel.addRule(curIndx, rule);

        // select the new row
        _rulesTable.setSelectedIndices(new int[]{curIndx});
        setModified(true);
    }

    protected void addOrAction() {
        int curIndx = _rulesTable.getSelectedRow();
        RuleStatement rule = new RuleStatement("OR");
        _tableModel.addRule(curIndx, rule);

        // select the new row
        _rulesTable.setSelectedIndices(new int[]{curIndx});
        setModified(true);
    }

    protected void addElseAction() {
        // Offered only while no ELSE exists, between the last boolean row and END.
        int curIndx = _rulesTable.getSelectedRow();
        RuleStatement rule = new RuleStatement("ELSE");
        _tableModel.addRule(curIndx, rule);

        // select the new row
        _rulesTable.setSelectedIndices(new int[]{curIndx});
        setModified(true);
    }

    protected void addElseIfAction() {
        // Offered only outside parentheses, between IF and the ELSE row (or END when there is no
        // ELSE).
        int curIndx = _rulesTable.getSelectedRow();
        RuleStatement rule = new RuleStatement("ELSEIF");
        _tableModel.addRule(curIndx, rule);

        // select the new row
        _rulesTable.setSelectedIndices(new int[]{curIndx});
        setModified(true);
    }

    protected void deleteRowsAction() {
        int[] rows = _rulesTable.getSelectedRows();
        // deleteRows receives the selection as it is; the null check below applies only to the
        // reselection.
        _tableModel.deleteRows(rows);
        setModified(true);

        if (rows != null && rows.length > 0) {
            // Reselects the row that took the first deleted row's place, clamped to the new last
            // row. Example: deleting rows 5 to 7 of 8 leaves 5 rows, so min(5, 4) selects row 4.
            _rulesTable.updateSelection(
                    Math.min(rows[0], _rulesTable.getRowCount() - 1), 0, false, false);
        }
    }

    @Override
    public String getToolTipText(MouseEvent mouseEvent) {
        String rVal = null;

        // Only with Alt, Ctrl and Shift all held does hovering show the class name; otherwise null
        // means no tooltip is shown.
        if (mouseEvent.isAltDown() && mouseEvent.isControlDown() && mouseEvent.isShiftDown()) {
            rVal = this.getClass().getName();
        }
        return rVal;
    }
}
