/*
 * Builds the Forecast tab's panel that shows a forecast's runs and their model alternatives in a
 * check-box tree, with a column of action buttons and a column of report buttons for the selected
 * node. Each selection clears both columns and refills them from the panel's own run actions, from
 * the selected alternative's model plugin, or from a graphic element's actions. Project preference
 * nodes keep which buttons show and in what order: edit dialogs store a name-to-position map, and
 * each fill reads it back to reorder the candidates. Other methods show runs in map windows,
 * schedule computes, open logs and serve scripted lookups.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.I18nLookup;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.MapWindowImpl;
import com.rma.editors.TabbedTextEditorDialog;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.event.MapWindowActivatedListener;
import com.rma.model.ComputeCompleteListener;
import com.rma.model.Project;
import com.rma.swing.EnablableJMenu;
import com.rma.ui.ClickableNode;
import com.rma.ui.ToolTipNode;

import hec.io.Identifier;
import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;

import hec2.map.GraphicElement;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroup;
import hec2.plugin.action.SubmenuOutputElement;
import hec2.plugin.action.WrapperAction;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.ComputeForecastRunAction;
import hec2.rts.action.DisplayForecastRunInMapAction;
import hec2.rts.action.EditSkipRulesAction;
import hec2.rts.action.EnsembleLogFileAction;
import hec2.rts.action.ExtractReportAction;
import hec2.rts.action.ForecastDssFileAction;
import hec2.rts.action.ForecastRunSelectorAction;
import hec2.rts.action.JasperReportAction;
import hec2.rts.action.OpenCaviDashboardAction;
import hec2.rts.action.PlaceholderAction;
import hec2.rts.action.ReplaceFromBaseAction;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.action.RunPostForecastAction;
import hec2.rts.action.SaveToBaseAction;
import hec2.rts.action.SelectEnsembleComputeMemberAction;
import hec2.rts.action.SelectEnsembleMemberAction;
import hec2.rts.action.SetActiveRunAction;
import hec2.rts.action.ViewForecastRunLogAction;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import client.RtsMapWindowImpl;
import hec2.rts.editors.CopyModelAltDataDialog;
import hec2.rts.editors.EditRunActionsDlg;
import hec2.rts.io.LogFileOutputElement;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.map.RtsIconLocationSetGlyph;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.ComputeOptions;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ForecastTreeModel;
import hec2.rts.ui.tree.ForecastTreeNode;
import hec2.rts.ui.tree.GraphicElementTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXDropButton;

import rma.swing.RmaInsets;
import rma.swing.RmaJMultiActionButton;
import rma.swing.event.NodeSelectedListener;
import rma.swing.tree.NodeSelectionListener;
import rma.swing.tree.PopupTreeNode;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Description:
 * This class implements the panel containing the forecast run models
 * tree, report actions, and compute action for the Forecast tab.
 */
public class ForecastModelsPanel extends JPanel implements Cloneable, MapWindowActivatedListener {
    /**
     * Check-box tree of runs and their alternatives; its single selection decides what both button
     * columns show, and the selected-run and selected-alternative getters all read it.
     */
    private ForecastTree _modelsTree;
    private JPanel _buttonPanel;
    private JButton _editBtn;
    /**
     * Forecast whose runs are shown; it is null until setForecast. The tool-tip method and both
     * scripted lookups return null while it is null, while buildComputeOptions and the log viewer
     * read it without a check.
     */
    private Forecast _forecast;
    /**
     * Column of action buttons. It also holds the pad with the recompute-all and auto-run-post
     * check boxes, which survives every clear because only JButtons are removed.
     */
    private JPanel _modelActionsPanel;
    /**
     * Starts disabled. refreshForecastRunActions enables it, and so does fillModelActions when an
     * alternative offers an action named Compute; clearReportButtons disables it again.
     * shouldRecomputeAll reports its state.
     */
    private JCheckBox _recomputeAllCheck;
    private JPanel _modelReportsPanel;
    /**
     * Replaced wholesale by buildRunTree. getForecastRuns, the run-through and skipped-alternative
     * lookups and every nodeChanged call go through whichever instance is current.
     */
    private ForecastTreeModel _treeModel;
    private ForecastTab _forecastTab;
    private MouseAdapter _mouseListener;
    private MouseAdapter _actionsMouseListener;
    private MouseAdapter _reportsMouseListener;
    private JScrollPane _modelActionsPanelScrollPane;
    private JScrollPane _modelsReportsPanelScrollPane;
    private ComputeForecastRunAction _computeAction;
    private OpenCaviDashboardAction _openCaviDashboardAction;
    private ForecastDssFileAction _dssVueAction;
    private DisplayForecastRunInMapAction _displayInMapAction;
    private ViewForecastRunLogAction _viewLogFileAction;
    /**
     * Candidate run actions in their default order, filled once by createForecastRunActions.
     * Stored preferences reorder or drop them for each run, and the run action editor offers this
     * full list.
     */
    private List<Action> _runActions;
    /**
     * Starts with the plain log, DSS and extract actions. Each time a run's reports are shown it
     * is cleared and refilled with the button variants plus the report files, so
     * getForecastRunReports returns whatever the last refresh left.
     */
    private List<Action> _runReports;

    private JPanel _leftPanel;
    /**
     * Told which run the active map shows; updateActiveNodes and mapWindowActivated set it and
     * then fire nodeChanged so that run's row repaints.
     */
    private ForecastModelsTreeRenderer _treeRenderer;
    Logger logger = Logger.getLogger(ForecastModelsPanel.class.getName());
    private JCheckBox _autoRunPostCheck;
    private SelectEnsembleMemberAction _selectEnsembleMemberAction;
    private SelectEnsembleComputeMemberAction _selectEnsembleComputeMemberAction;

    /**
     * Constructor
     *
     * @param tab
     */
    public ForecastModelsPanel(ForecastTab tab) {
        super(new GridBagLayout());
        _forecastTab = tab;

        // Both lists must exist before buildControls, because createForecastRunActions fills them.
        // addListeners needs the tree, panels and edit button that buildControls creates, so the
        // three steps keep this order.
        _runActions = new ArrayList<>();
        _runReports = new ArrayList<>();
        buildControls();
        addListeners();
    }

    /**
     * Builds the Dialog Controls
     */
    protected void buildControls() {
        // ------------------------------------------
        // Models panel
        // ------------------------------------------
        this.setBorder(BorderFactory.createTitledBorder(
                                       RtsI18n.getI18n("ForecastTab.Panel.Models").getText()));

        // At this point the tree field and the forecast are both still unset. buildRunTree later
        // creates a fresh model from the real tree and forecast.
        _treeModel = new ForecastTreeModel(_modelsTree, _forecast,this);
        // The anonymous subclass sends every tool-tip request to getTreeToolTip, so a tip depends
        // on the node and on where the pointer is.
        _modelsTree = new ForecastTree(((ForecastTreeNode)_treeModel.getRoot())) {
            @Override
            public String getToolTipText(MouseEvent me) {
                return getTreeToolTip(me);
            }
        };
        // Any non-null tip registers the tree with Swing's tool-tip manager. Without it, the
        // overridden getToolTipText would never be asked.
        _modelsTree.setToolTipText("");
        // The toggle click count comes from the ForecastTree.ClickCount system property and is 0
        // when that property is unset or not an integer.
        int clickCount = java.lang.Integer.getInteger("ForecastTree.ClickCount", 0);
        _modelsTree.setToggleClickCount(clickCount);
        // Single selection lets every getter treat the selection path as the one node whose
        // actions are shown.
        _modelsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _treeRenderer = new ForecastModelsTreeRenderer(this);
        _modelsTree.setCellRenderer(_treeRenderer);
        // Rows are five pixels taller than the height the tree reports by default.
        _modelsTree.setRowHeight(_modelsTree.getRowHeight() + 5);
        _modelsTree.setRootVisible(false);
        // One constraints object is reused for every add below. GridBagLayout copies the
        // constraints when a component is added, so changing the object afterwards doesn't move
        // components already placed.
        GridBagConstraints outerGBC = new GridBagConstraints();
        _leftPanel = new JPanel(new GridBagLayout());
        outerGBC.gridx = 0;
        outerGBC.gridy = 0;
        outerGBC.gridwidth = 1;
        outerGBC.weightx = 1.0;
        outerGBC.weighty = 1.0;
        outerGBC.anchor = GridBagConstraints.NORTHWEST;
        outerGBC.fill = GridBagConstraints.BOTH;
        outerGBC.insets = RmaInsets.INSETS0000;
        _leftPanel.add(new JScrollPane(_modelsTree), outerGBC);

        _modelActionsPanel = new JPanel(new GridBagLayout());
        // The plain titles are kept in fields. treePathSelectedAction appends the selected node's
        // name to them, and the clear methods restore them.
        _actionsTitle = RtsI18n.getI18n("ForecastTab.RunActions.Title").getText();

        outerGBC.gridx = 0;
        outerGBC.gridy = 0;
        outerGBC.gridheight = 1;
        outerGBC.weightx = 1.0;
        outerGBC.weighty = 1.0;
        outerGBC.anchor = GridBagConstraints.NORTHWEST;
        outerGBC.fill = GridBagConstraints.BOTH;
        outerGBC.insets = RmaInsets.INSETS0000;
        _modelActionsPanelScrollPane = new JScrollPane(_modelActionsPanel);
        _modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_actionsTitle));
        _modelReportsPanel = new JPanel(new GridBagLayout());
        _reportsTitle = RtsI18n.getI18n("ForecastTab.RunReports.Title").getText();
        outerGBC.gridx = 0;
        outerGBC.gridy = 1;
        outerGBC.weightx = 1.0;
        outerGBC.weighty = 1.0;
        outerGBC.anchor = GridBagConstraints.NORTHWEST;
        outerGBC.fill = GridBagConstraints.BOTH;
        outerGBC.insets = RmaInsets.INSETS0000;
        _modelsReportsPanelScrollPane = new JScrollPane(_modelReportsPanel);
        _modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_reportsTitle));
        // The pad holding the two check boxes goes at grid row 200 of the actions column. The
        // clear methods leave it in place because it is not a JButton.
        JPanel panelPad = new JPanel(new GridBagLayout());
        outerGBC.gridx = 0;
        outerGBC.gridy = 200;
        outerGBC.gridwidth = 1;
        outerGBC.weightx = 0.0;
        outerGBC.weighty = 0.001;
        outerGBC.anchor = GridBagConstraints.SOUTHWEST;
        outerGBC.fill = GridBagConstraints.NONE;
        outerGBC.insets = RmaInsets.INSETS0000;

        _modelActionsPanel.add(panelPad, outerGBC);

        _recomputeAllCheck = RtsI18n.getI18n("ForecastTab.Check.Recompute").createJCheckBox();
        // Disabled until a run is shown or an alternative with a Compute action is shown.
        _recomputeAllCheck.setEnabled(false);


        outerGBC.gridx = 0;
        outerGBC.gridy = 0;
        outerGBC.gridwidth = GridBagConstraints.REMAINDER;
        outerGBC.weightx = 0.0;
        outerGBC.weighty = 0.0;
        outerGBC.anchor = GridBagConstraints.SOUTHWEST;
        outerGBC.fill = GridBagConstraints.NONE;
        outerGBC.insets = RmaInsets.INSETS5505;
        panelPad.add(_recomputeAllCheck, outerGBC);

        _autoRunPostCheck = RtsI18n.getI18n("ForecastTab.Check.AutoRunPost").createJCheckBox();
        // Disabled until refreshForecastRunActions shows a run. computeAction copies its state
        // into the compute as the auto-run-post flag.
        _autoRunPostCheck.setEnabled(false);


        outerGBC.gridx = 0;
        outerGBC.gridy = 1;
        outerGBC.gridwidth = GridBagConstraints.REMAINDER;
        outerGBC.weightx = 0.0;
        outerGBC.weighty = 0.00001;
        outerGBC.anchor = GridBagConstraints.SOUTHWEST;
        outerGBC.fill = GridBagConstraints.NONE;
        outerGBC.insets = RmaInsets.INSETS5505;
        panelPad.add(_autoRunPostCheck, outerGBC);

        _buttonPanel = new JPanel(new GridBagLayout());
        outerGBC.gridx = 0;
        outerGBC.gridy = 1;
        outerGBC.gridheight =1;
        outerGBC.weightx =1.0;
        outerGBC.weighty =0.0;
        outerGBC.anchor = GridBagConstraints.CENTER;
        outerGBC.fill = GridBagConstraints.HORIZONTAL;
        outerGBC.insets = RmaInsets.INSETS5555;
        _leftPanel.add(_buttonPanel, outerGBC);
        // Run actions and reports are created here, before any tree selection can ask for them.
        createForecastRunActions();
        // The action is flagged as needing a forecast; setForecast passes RtsBrowserAction whether
        // a forecast is shown.
        _editAction = new RtsBrowserAction(RtsI18n.getI18n("ForecastTab.Button.Edit"), this,"editForecastRunAction");
        _editAction.setNeedsForecast(true);
        _editBtn = new JButton(_editAction );

        _editBtn.setEnabled(false);

        outerGBC.gridx = 0;
        outerGBC.gridy = 0;
        outerGBC.weightx = 0.0;
        outerGBC.weighty = 0.0;
        outerGBC.anchor = GridBagConstraints.CENTER;
        outerGBC.fill = GridBagConstraints.NONE;
        outerGBC.insets = RmaInsets.INSETS0500;
        // Only these values are in force when the left panel is added: column 0, row 0, full
        // weight and filling both ways. The settings just above are overwritten before any add.
        outerGBC.gridx = 0;
        outerGBC.gridy = 0;
        outerGBC.gridwidth = 1;
        outerGBC.weightx =1.0 ;
        outerGBC.weighty =1.0 ;
        outerGBC.anchor = GridBagConstraints.NORTHWEST;
        outerGBC.fill = GridBagConstraints.BOTH;
        outerGBC.insets = RmaInsets.INSETS0005;

        add(_leftPanel,
                outerGBC);
        // The actions and reports of the selected run or alternative stand to the right of the tree.
        outerGBC.gridx = 1;
        outerGBC.weightx = 0.5;
        add(_modelActionsPanelScrollPane, outerGBC);
        outerGBC.gridx = 2;
        add(_modelsReportsPanelScrollPane, outerGBC);
 }
private void placeholder(){}

    /**
     * The add order here is the default button order when no preferences are stored for a run. Set
     * Active is created but kept out of _runActions: refreshForecastRunActions adds it only for an
     * inactive run, and getCurrentActions(false) keeps it out of the editor.
     */
    protected void createForecastRunActions() {
        _computeAction = new ComputeForecastRunAction(this);
        _runActions.add(_computeAction);

        _openCaviDashboardAction = new OpenCaviDashboardAction(this);
        // The dashboard action is offered only when the JVM defines the property tested by
        // hasPlatformDirProperty.
        if (hasPlatformDirProperty()) {
            _runActions.add(_openCaviDashboardAction);
        }
        _displayInMapAction = new DisplayForecastRunInMapAction(this);
        _runActions.add(_displayInMapAction);
        _saveToBaseAction = new SaveToBaseAction(this);
        _runActions.add(_saveToBaseAction);
        _replaceFromBaseAction = new ReplaceFromBaseAction(this);
        _runActions.add(_replaceFromBaseAction);
        _setActiveRunAction = new SetActiveRunAction(this);

        _postAction = new RunPostForecastAction();
        _runActions.add(_postAction);
        _runActions.add(new hec2.rts.action.ForecastPostAction(this));
        _editSkipRulesAction = new EditSkipRulesAction( this );
        _runActions.add(_editSkipRulesAction);
        _selectEnsembleComputeMemberAction = new SelectEnsembleComputeMemberAction(this);
        _runActions.add(_selectEnsembleComputeMemberAction);
        _selectEnsembleMemberAction = new SelectEnsembleMemberAction(this);
        _runActions.add(_selectEnsembleMemberAction);
        _viewLogFileAction = new ViewForecastRunLogAction(this);
        // A second log action, made with true, is the one the report button uses, while the plain
        // one is offered in the report editor. The extract report action is paired the same way.
        _viewLogFileButtonAction = new ViewForecastRunLogAction(this, true);
        _dssVueAction = new ForecastDssFileAction(this);
        _viewExtractLogAction = new ExtractReportAction();
        _viewExtractLogButtonAction = new ExtractReportAction(true);
        // The task is queued on the event thread with this panel, so it runs only after
        // construction has finished.
        EventQueue.invokeLater(new ExtractLogActionNameTask(this));
        // These three form the first report list; refreshForecastRunReports replaces them with the
        // button variants.
        _runReports.add(_viewLogFileAction);
        _runReports.add(_dssVueAction);
        _runReports.add(_viewExtractLogAction);
    }

    /**
     * True whenever the property is defined, whatever its value.
     */
    private boolean hasPlatformDirProperty() {
        return null != System.getProperty("cavi.netbeans.platformdir");
    }


    /**
     * Returns the live list, not a copy, so adding to it changes what later run selections show.
     */
    public List<Action> getForecastRunActions() {
        return _runActions;
    }

    public List<Action> getForecastRunReports() {
        return _runReports;
    }

    /**
     * Returns a tool tip string for the specified tree.
     *
     * @param e MouseEvent
     * @return the tool tip string for the specified tree
     */
    protected String getTreeToolTip(MouseEvent e) {
        // A null result means no tip. That happens when no forecast is shown, when the pointer is
        // over no row, or for node types not handled below.
        if (_forecast == null) {
            return null;
        }
        Object node = getTreeNodeAt(e);

        if (node == null) {
            return null;
        } else if ((e.isControlDown()&&e.isAltDown()&&e.isShiftDown())) {
            return "Node class is "+ node.getClass().getName();
        } else if (node instanceof ToolTipNode) {
            return ((ToolTipNode) node).getToolTipText(e);
        } else if (node instanceof ForecastRunTreeNode) {
            // Is this the checkbox?
            MouseListener[] list = _modelsTree.getMouseListeners();
            for (int i = 0; i < list.length; i++) {
                if (list[i] instanceof NodeSelectionListener) {
                    if (((NodeSelectionListener) list[i]).isOverCheckBox(e.getPoint())) {
                        return RtsI18n.getI18n("ForecastTab.Panel.Models.Checkbox").getToolTipText();
                    }
                }
            }
            ForecastRun run = ((ForecastRunTreeNode) node).getForecastRun();
            String key = run.getKey();
            String desc = run.getDescription();

            if (key == null && desc == null) {
                return null;
            }
            // Key and description go on two HTML lines, and a missing one is left out. For
            // example, key RUN1 and description Daily give <html>RUN1<br>Daily</html>; if both are
            // null the result is null.
            StringBuilder sb = new StringBuilder("<html>");
            if (key != null) {
                sb.append(key);
                sb.append("<br>");
            }
            if (desc != null) {
                sb.append(desc);
            }
            sb.append("</html>");
            return sb.toString();
        } else if (node instanceof ModelAlternativeTreeNode) {
            ModelAlternative alt = ((ModelAlternativeTreeNode) node).getModelAlternative();
            String desc = alt.getDescription();
            // An alternative's key comes from the project's key manager, looked up by program and
            // name. The cast requires the current project to be a Watershed.
            String key = ((Watershed) Project.getCurrentProject()).getKeyManager()
                    .getKeyFor(alt.getProgram(), alt.getName());

            if (key == null && desc == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<html>");
            if (key != null) {
                sb.append(key);
                sb.append("<br>");
            }
            if (desc != null) {
                sb.append(desc);
            }
            sb.append("</html>");
            return sb.toString();
        }
        return null;
    }

    /**
     * Registers the listeners on the tree, the panels and the edit button.
     */
    protected void addListeners() {
        // The NodeSelectionListener is added first. getTreeToolTip and
        // addForecastRunSelectionListener find it by its type among the tree's mouse listeners.
        this._modelsTree.addMouseListener(new NodeSelectionListener(this._modelsTree));
        // Registering with the browser frame lets mapWindowActivated mark the run shown in
        // whichever map becomes active.
        Browser.getBrowserFrame().addMapWindowActivatedListener(this);
        _modelsTree.addTreeSelectionListener(
                new ForecastTreeSelectionListener(this));
        _modelsTree.addMouseListener(
                new ModelsTreePopupListener(this));
        _editBtn.addActionListener(	new EditForecastRunListener(this));
        _modelActionsPanel.addMouseListener(
                new ModelsActionsPopupListener(this));
        _modelReportsPanel.addMouseListener(
                new ReportsPopupListener(this));
        _modelsTree.addTreeExpansionListener(
               new TreeExpansionHandler(this));
    }

    /**
     * Shows a one-item Edit menu at the click point. Nothing appears while the panel is disabled,
     * or when neither an alternative nor a run is selected. When an alternative is selected,
     * getSelectedForecastRun also gives its run, so the listener can receive both.
     */
    protected void rightClickReportsAction(Point p) {
        if (!isEnabled()) {
            return;
        }
        ModelAlternative alt = getSelectedModelAlternative();
        ForecastRun run = getSelectedForecastRun();
        if (alt == null && run == null) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        JMenuItem editItem = RtsI18n.getI18n("ScriptsPanel.Menu.Edit").createMenuItem();
        popup.add(editItem);
        editItem.addActionListener(new ReportsEditListener(this, alt, run));
        popup.show(_modelReportsPanel, p.x, p.y);
    }

    protected void rightClickActionsAction(Point p) {
        if (!isEnabled()) {
            return;
        }
        // A selected alternative takes precedence: Edit opens its action editor, and a reset item
        // appears only for settings that are actually stored. With a run but no alternative, Edit
        // opens the run's action editor. With neither, no menu is shown.
        ModelAlternative alt = getSelectedModelAlternative();
        ForecastRun run = getSelectedForecastRun();
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item = RtsI18n.getI18n("ScriptsPanel.Menu.Edit").createMenuItem();
        popup.add(item);
        if (alt != null) {
            item.addActionListener(new ModelsPanelEditListener(this));

            if (hasModelAltActionSettings(alt)) {
                // The per-alternative reset item names the alternative in its text; the
                // program-wide one below names the program.
                JMenuItem clear = RtsI18n.getI18n("ForecastTab.Menu.ResetModelAltActions")
                        .createMenuItem(new Object[]{alt.getName()});
                popup.add(clear);
                clear.addActionListener(
                        new ClearModelAltSettingsListener(this, alt));
            }
            if (hasActionSettings(alt)) {
                JMenuItem clear = RtsI18n.getI18n("ForecastTab.Menu.ResetAllModelActions")
                        .createMenuItem(new Object[]{alt.getProgram()});
                popup.add(clear);
                clear.addActionListener(
                        new ClearModelSettingsListener(this, alt));
            }

        } else if (run == null) {
            return;
        } else {
            item.addActionListener(new EditRunActionsListener(this));
        }


        popup.show(_modelActionsPanel, p.x, p.y);
    }

    /**
     * Drops the program-wide action settings, then rebuilds the column from the plugin's actions,
     * so the default actions show at once. clearModelAltActionSettings does the same for the
     * alternative's own settings.
     */
    protected void clearModelActionSettings(ModelAlternative alt) {
        clearActionSettings(alt, 0);
        List<EditAction> actions = getEditActions(getSelectedForecastRun(), alt);
        clearActionButtons();
        fillModelActions(actions);
    }

    protected void clearModelAltActionSettings(ModelAlternative alt) {
        clearActionSettings(alt, 1);
        List<EditAction> actions = getEditActions(getSelectedForecastRun(), alt);
        clearActionButtons();
        fillModelActions(actions);                
    }
    
    /**
     * When i is 1, the whole program/alternative node is removed, reports included. Any other
     * value removes only program/AlternativeActions, which leaves the alternative nodes under the
     * program intact. node() creates missing nodes, so the path exists before removal. A storage
     * failure is printed and the node stays.
     */
    protected void clearActionSettings(ModelAlternative alt, int i) {
        Preferences modelPrefs = Browser.getBrowserFrame().getPreferences().
                getProjectPreferenceNode();
        Preferences nodePrefs;
        if (i == 1) {
            nodePrefs = modelPrefs.
                node(alt.getProgram()).node(alt.getName());
       } else {
           nodePrefs = modelPrefs.node(alt.getProgram()).node("AlternativeActions");
       }
       try {
           nodePrefs.removeNode();
       } catch (BackingStoreException bse) {
           System.out.println("clearActionSettings:error removeing node " + nodePrefs.absolutePath() + " error:" + bse);
       }
    }

    private boolean hasActionSettings(ModelAlternative alt) {
        return hasActionSettings(alt, 0);
    }

    private  boolean hasModelAltActionSettings(ModelAlternative alt) {
        return hasActionSettings(alt, 1);
    }

    /**
     * Walks down the program node, then the alternative's name when i is 1, then
     * AlternativeActions and EditActions. nodeExists is used so nothing is created along the way,
     * and any missing level or storage error gives false. For example, if only
     * program/AlternativeActions/EditActions is stored, i=0 gives true and i=1 gives false.
     */
    private  boolean hasActionSettings(ModelAlternative alt, int i) {
        Preferences modelPrefs = Browser.getBrowserFrame().getPreferences().
                getProjectPreferenceNode();
        try {
            if (!modelPrefs.nodeExists(alt.getProgram())) {
                return false;
            }
        } catch (BackingStoreException bse) {
            System.out.println("hasActionSettings:exception on checking for Model Node " + bse);
            return false;
        }
        modelPrefs = modelPrefs.
                node(alt.getProgram());
        if (i == 1) {
            try {
                if (!modelPrefs.nodeExists(alt.getName())) {
                    return false;
                }
                modelPrefs = modelPrefs.
                        node(alt.getName());
            } catch (BackingStoreException bse) {
                System.out.println("hasActionSettings:exception on checking for ModelAlt Node " + bse);
                return false;
            }
        }
        try {
            if (!modelPrefs.nodeExists("AlternativeActions")) {
                return false;
            } else {
                if (!modelPrefs.node("AlternativeActions").nodeExists("EditActions")) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (BackingStoreException bse) {
            System.out.println("hasActionSettings:exception " + bse);
            return false;
        }
    }


    /**
     * Opens the report editor for the selected alternative, seeded with the report buttons now
     * shown. On OK, the choice is saved for the scope the dialog reports, and the column is
     * rebuilt from the chosen list in the order loadModelAltReports gives.
     */
    protected void editReportsAction() {
        ModelAlternative modelAlternative = getSelectedModelAlternative();
        if (modelAlternative == null) {
            return;
        }
        EditRunActionsDlg dlg = new EditRunActionsDlg(Browser.getBrowserFrame(),
                modelAlternative, getCurrentReports(), true);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        List<Action> list = dlg.getSelectedObjectsList();
        saveModelAltReports(dlg.getActionsType(), list);
        clearReportsPanel();
        fillModelReports(list);
        repaintActionsPanel();
    }

    /**
     * The editor offers the plain log action plus one report action per report file. It preselects
     * the actions of every button now in the reports column, toggle buttons included.
     */
    protected void editForecastRunReportsAction() {
        ForecastRun forecastRun = getSelectedForecastRun();
        if (forecastRun == null) {
            return;
        }
        
       List<Action> allActions = new ArrayList<>();
        List<Action> currentReports = new ArrayList<>();
        addJasperReports(allActions);
        // Inserting at index 0 after the report files have been added keeps the log action first
        // in the offered list.
        allActions.add(0, _viewLogFileAction);
        Component[] children = _modelReportsPanel.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton) {
                Action action = ((AbstractButton) children[i]).getAction();
                if (action != null) {
                    currentReports.add(action);
                }
            }
        }


        EditRunActionsDlg dlg = new EditRunActionsDlg(Browser.getBrowserFrame(),
               forecastRun, allActions, currentReports, true);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        List<Action> list = dlg.getSelectedObjectsList();
        saveForecastRunReports(dlg.getActionsType(), list);
        clearReportsPanel();
        addRunReportButtons(list);
        repaintActionsPanel();
    }

    /**
     * The editor offers every run action and preselects the buttons shown except Set Active, which
     * stays out of stored run settings. After saving, the column is rebuilt from _runActions, so
     * loadRunActions applies the new order at once.
     */
    protected void editForecastRunActionsAction() {
        ForecastRun forecastRun = getSelectedForecastRun();
        if (forecastRun == null) {
            return;
        }
        EditRunActionsDlg dlg = new EditRunActionsDlg(Browser.getBrowserFrame()
                ,
                forecastRun, _runActions, getCurrentActions(false), false);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        List<Action> list = dlg.getSelectedObjectsList();
        saveForecastRunActions(dlg.getActionsType(), list);
        clearActionButtons();
        refreshForecastRunActions();
        repaintActionsPanel();

    }

    /**
     * The dialog returns only the chosen subset, so the plugin's full action list is fetched
     * again. saveModelAltActions compares the two, and fillModelActions then reorders the full
     * list by what was just saved.
     */
    protected void editModelAltActionsAction() {
        ModelAlternative modelAlternative = getSelectedModelAlternative();
        if (modelAlternative == null) {
            return;
        }
        EditRunActionsDlg dlg = new EditRunActionsDlg(Browser.getBrowserFrame(),
                modelAlternative, getCurrentActions(true), false);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        List<Action> list = dlg.getSelectedObjectsList();
        int saveType = dlg.getActionsType();
        List<EditAction> origActions = getEditActions(getSelectedForecastRun(), getSelectedModelAlternative());
        saveModelAltActions(saveType, list, origActions);
        clearActionButtons();
        fillModelActions(origActions);
        repaintActionsPanel();
    }

    /**
     * Orders the given actions by the positions stored in the preferences of the
     * selected model alternative; actions without a stored position are left out.
     */
    private List<Action> loadModelAltActions(List<Action> list){
        // With no selected alternative, no stored settings or a storage error, only the actions
        // flagged as defaults are returned.
        ModelAlternative alt = getSelectedModelAlternative();
        if (alt == null) {
            return getDefaultActions(list);
        }
        // node() creates the program node if it is missing. The alternative's own node wins
        // whenever it exists, even if it holds no action settings, in which case the defaults are
        // shown. Otherwise the program-wide settings apply.
        Preferences modelPrefs = Browser.getBrowserFrame().getPreferences().
               getProjectPreferenceNode().
                node(alt.getProgram());
        try {
            if (modelPrefs.nodeExists(alt.getName())) {
                modelPrefs = modelPrefs.
                        node(alt.getName());
            }
        } catch (BackingStoreException ex) {
            return getDefaultActions(list);
        }
        Preferences actionNode;
        try {
            if (!modelPrefs.nodeExists("AlternativeActions")) {
                return getDefaultActions(list);
            }
            modelPrefs = modelPrefs.node("AlternativeActions");
            if (!modelPrefs.nodeExists("EditActions")) {
                return getDefaultActions(list);
            } else {
                actionNode = modelPrefs.node("EditActions");
            }
        } catch (BackingStoreException ex) {
            return getDefaultActions(list);
        }
        // A stored empty selection shows no actions at all rather than the defaults.
        List<Action> reordered = new ArrayList<>();
        if (actionNode.getBoolean("NoActionsSelected", false)) {
            return reordered;
        }

        // One empty slot is made per stored key, so each stored position can be filled in place.
        // Example: stored Compute=0 and Map=1 with candidates Map, Log, Compute give slots [null,
        // null]. Map fills slot 1, Log has no entry and is dropped, and Compute fills slot 0,
        // giving [Compute, Map].
        try {
            String[] keys = actionNode.keys();
            for (int i = 0; i < keys.length; i++) {
                reordered.add(null);
            }
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            Action action = list.get(i);

            int idx = actionNode.getInt((String) action.getValue(Action.NAME)
                    , -1);
            // A position beyond the slots is appended instead. A stored name with no matching
            // action leaves its slot null, and fillModelActions skips it with its instanceof test.
            if (idx <= -1) {
                continue;
            } else if (idx < reordered.size()) {
                reordered.set(idx, action);
                continue;
            }
            reordered.add(action);
        }
        return reordered;
    }

    /**
     * Returns the edit actions of the list that are flagged as default actions.
     */
    private List<Action> getDefaultActions(List<Action> list) {
        // Only EditAction entries can be defaults; any other action appears only when stored
        // settings list it.
        List<Action> result = new ArrayList<>(list.size());
        Object o;
        for (int i = 0; i < list.size(); i++) {
            o = list.get(i);
            if (o instanceof EditAction) {
               EditAction a =  (EditAction) o;
                if (a.isDefaultAction()) {
                    result.add(a);
                }
            }
        }
        return result;
    }

    /**
     * Uses the same slot ordering as loadModelAltActions, read from
     * AlternativeReports/ReportsActions under the program's node from getNode, or under the
     * alternative's node when that exists. Unlike actions, missing settings, a storage error or no
     * selected alternative return the given list unchanged.
     */
    private List<Action> loadModelAltReports(List list) {

        ModelAlternative alt = getSelectedModelAlternative();


        if (alt == null) {
            return list;
        }
        Preferences modelPrefs = Browser.getBrowserFrame().getPreferences().
               getNode(
                        alt.getProgram());
        try {
            if (modelPrefs.nodeExists(alt.getName())) {
                modelPrefs = modelPrefs.
                        node(alt.getName());
            }
        } catch (BackingStoreException ex) {
            return list;
        }
        Preferences actionNode;
        try {
            if (!modelPrefs.nodeExists("AlternativeReports")) {
                return list;
            }
            modelPrefs = modelPrefs.node("AlternativeReports");
            if (!modelPrefs.nodeExists("ReportsActions")) {
                return list;
            } else {
                actionNode = modelPrefs.node("ReportsActions");
            }
        } catch (BackingStoreException ex) {
            return list;
        }

        List<Action> reordered = new ArrayList<>();

        // A stored empty selection yields no reports.
        if (actionNode.getBoolean("NoReportsSelected", false)) {
            return reordered;
        }

        try {
            String[] keys = actionNode.keys();
            for (int i = 0; i < keys.length; i++) {
                reordered.add(null);
            }
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        // the elements of report groups are ordered along with the other reports
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof OutputElementGroup) {
                // The group members are appended to the caller's list itself. Because size() is
                // read on each pass, the loop visits them as well, and members that are groups are
                // expanded in turn.
                list.addAll(((OutputElementGroup) list.get(i)).getOutputElements());
            }
        }

        for (int i = 0; i < list.size(); i++) {
            Action action = (Action) list.get(i);
            int idx = actionNode.getInt((String) action.getValue(Action.NAME)
                    , -1);
            if (idx <= -1) {
                continue;
            } else if (idx < reordered.size()) {
                reordered.set(idx, action);
                continue;
            }
            reordered.add(action);
        }
        return reordered;
    }

    /**
     * actionsType 1 stores under ForecastRun/<run name>, for this run only. Any other value stores
     * under ForecastRun, shared by every run without its own node. The root and its EditActions
     * child are cleared first so dropped actions lose their positions. Each name is then stored
     * with its list index: [Compute, Map] stores Compute=0 and Map=1.
     */
    private void saveForecastRunActions( int actionsType, List<Action> list) {
        ForecastRun forecastRun = getSelectedForecastRun();
        if (forecastRun == null) {
            return;
        }
        Preferences nodePrefs = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
        if (actionsType == 1) {
            nodePrefs = nodePrefs.node("ForecastRun").node(forecastRun.getName());
        } else {
            nodePrefs = nodePrefs.node("ForecastRun");
        }

        Preferences rootNode = nodePrefs.node("ForecastRunActions");
        try {
            rootNode.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveActions:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }

        Preferences nodeClear = rootNode.node("EditActions");
        try {
            nodeClear.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveActions:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }
        // An empty choice is stored as a flag, so loadRunActions shows no buttons instead of
        // falling back to the full list.
        if (list.size() == 0) {
            nodeClear.putBoolean("NoActionsSelected", true);
            return;
        }
        for (int i = 0; i < list.size(); i++) {

            Action action = list.get(i);
            if (action instanceof Action) {
                nodeClear.putInt((String) action.getValue(Action.NAME)
                        , i);

            }
        }
        return;
    }


    /**
     * Stores the alternative's chosen action order. Positions go under
     * AlternativeActions/EditActions in the scope chosen by actionsType, after both nodes are
     * cleared.
     */
    private void saveModelAltActions( int actionsType, List<Action> list , List<EditAction> orig ) {
        ModelAlternative alt = getSelectedModelAlternative();
        if (alt == null) {
            return;
        }
        
        Preferences nodePrefs = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
        // actionsType 1 scopes the settings to this alternative; any other value applies them to
        // every alternative of the program.
        if (actionsType == 1) {
            nodePrefs = nodePrefs.node(alt.getProgram()).node(alt.getName());
        } else {
            nodePrefs = nodePrefs.node(alt.getProgram());
        }
       // Choosing exactly the plugin's original list removes the whole scope node, so the defaults
       // rule again. In the program scope this also removes any alternative nodes and stored
       // reports under the program.
       if (orig.equals(list))  {
           // remove node if equals original list
           try {
            nodePrefs.removeNode();
          } catch (BackingStoreException e) {
          }
          return;
       }
        Preferences rootNode = nodePrefs.node("AlternativeActions");
        try {
            rootNode.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveActions:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }

        Preferences nodeClear = rootNode.node("EditActions");
        try {
            nodeClear.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveActions:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }
        if (list.size() == 0) {
            nodeClear.putBoolean("NoActionsSelected", true);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Action action = list.get(i);
            // Only EditAction entries get a position; the plugin lists that the action column is
            // filled from hold edit actions.
            if (action instanceof EditAction) {
                nodeClear.putInt((String) ((EditAction) action).getValue(Action.NAME)
                        , i);
            }
        }
        return;
    }
    private Preferences getPrefsActionNode(int idx){
        System.out.println("getPrefsActionNode TODO implement me");
        return null;
    }

    /**
     * Uses the same scope rule and clearing as saveModelAltActions, under
     * AlternativeReports/ReportsActions, but without the removal when the choice equals the
     * original list. Only OutputElement entries get a position, and an empty choice sets
     * NoReportsSelected.
     */
    private void saveModelAltReports( int actionsType, List<Action> list) {
        ModelAlternative alt = getSelectedModelAlternative();
        if (alt == null) {
            return;
        }
        Preferences nodePrefs = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
        if (actionsType == 1) {
            nodePrefs = nodePrefs.node(alt.getProgram()).node(alt.getName());
        } else {
            nodePrefs = nodePrefs.node(alt.getProgram());
        }
        Preferences rootNode = nodePrefs.node("AlternativeReports");


        try {
            rootNode.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveReports:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }

        Preferences nodeClear = rootNode.node("ReportsActions");
        try {
            nodeClear.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveReports:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }
        if (list.size() == 0) {
            nodeClear.putBoolean("NoReportsSelected", true);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Action action = list.get(i);
            if (action instanceof OutputElement) {
                nodeClear.putInt((String) ((OutputElement) action).getValue(Action.NAME)
                        , i);
            }
        }
        return;
    }
    /**
     * Stores run report positions under ForecastRun, or ForecastRun/<run name> when actionsType is
     * 1, then ForecastRunReports/ReportsActions. Unlike the alternative variant, every action gets
     * a position, so report-file and log actions keep theirs.
     */
    private void saveForecastRunReports( int actionsType, List<Action> list) {
        ForecastRun selectedRun = getSelectedForecastRun();
        if (selectedRun == null) {
            return;
        }
        Preferences nodePrefs = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
        if (actionsType == 1) {
            nodePrefs = nodePrefs.node("ForecastRun").node(selectedRun.getName());
        } else {
            nodePrefs = nodePrefs.node("ForecastRun");
        }
        Preferences rootNode = nodePrefs.node("ForecastRunReports");


        try {
            rootNode.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveForecastRunReports:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }

        Preferences nodeClear = rootNode.node("ReportsActions");
        try {
            nodeClear.clear();
        } catch (BackingStoreException e) {
            System.out.println("saveForecastRunReports:error clearing preferences node for " + rootNode.absolutePath());
            e.printStackTrace();
        }
        if (list.size() == 0) {
            nodeClear.putBoolean("NoReportsSelected", true);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            nodeClear.putInt((String) list.get(i).getValue(Action.NAME)
                     , i);
        }
        return;
    }

    /**
     * Returns the List of actions currently populating the Run Actions panel
     *
     * @return the List of actions currently populating the Run Actions panel
     */
    public List<Action> getCurrentActions(boolean includeActiveRun) {
        // With nothing selected, the empty list skips reading the panel. Only JButton children
        // count, so the check-box pad is passed over. With includeActiveRun false, the Set Active
        // button is left out so it never ends up among the stored run actions.
        if (getSelectedModelAlternative() == null && getSelectedForecastRun() == null) {
            return new ArrayList<Action>(0);
        }
        Component[] children = _modelActionsPanel.getComponents();
        List<Action> actions = new ArrayList<>(children.length);
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton) {
                JButton button = (JButton) children[i];
                Action action = button.getAction();
                if (action != null && (includeActiveRun || (action != _setActiveRunAction))) {
                    actions.add(((JButton) children[i]).getAction());
                }
            }
        }
        return actions;
    }

    /**
     * Returns the List of Reports currently populating the Run Reports
     * panel
     *
     * @return the List of Reports currently populating the Run Reports
     * panel
     */
    public List<Action> getCurrentReports() {
        // Only JButton children count, so toggle buttons and other button types in the column are
        // not included.
        if (getSelectedModelAlternative() == null && getSelectedForecastRun() == null) {
            return new ArrayList<Action>(0);
        }
        Component[] children = _modelReportsPanel.getComponents();
        List<Action> reports = new ArrayList<>(children.length);
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton) {
                JButton button = (JButton) children[i];
                Action action = button.getAction();
                if (action != null) {
                    reports.add(((JButton) children[i]).getAction());
                }
            }
        }
        return reports;
    }

    // ----------------------------------------
    // Runs and Models panel
    // ----------------------------------------
    protected void treeRightClickAction(MouseEvent me) {
        // The row under the pointer is selected first, so the popup's commands and the action
        // columns refer to that node. Only a PopupTreeNode with a non-null menu shows anything.
        Object treeNode = null;
        int row = _modelsTree.getRowForLocation(me.getX(), me.getY());
        if (row != -1) {
            TreePath path = _modelsTree.getPathForRow(row);
            if (path != null) {
                _modelsTree.setSelectionPath(path);
            }
            treeNode = path.getLastPathComponent();
        }
        if (treeNode instanceof PopupTreeNode) {

            JPopupMenu pm = ((PopupTreeNode) treeNode).getPopupMenu();
            if (pm != null) {
                pm.show(_modelsTree, me.getX(), me.getY());
            }
          
        }
    }

    /**
     * Returns the node under the event point, or null when the point is on no row. Unlike
     * treeRightClickAction, it leaves the selection alone.
     */
    private Object getTreeNodeAt(MouseEvent e) {
        int row = _modelsTree.getRowForLocation(e.getX(), e.getY());
        if (row == -1) {
            return null;
        } else {
            TreePath tp = _modelsTree.getPathForRow(row);
            if (tp == null) {
                return null;
            }
            Object treeNode = tp.getLastPathComponent();
            return treeNode;
        }
    }

    public void displayMapAction() {
        ForecastRun run = getSelectedForecastRun();
        displayRunInMap(run);
    }

    /**
     * If the run is already in a forecast map, the user chooses between a new map and the existing
     * one. Otherwise the first forecast map without a run is reused. Failing that, the user picks
     * maps, the run replaces whatever run each one shows, and the first pick is returned.
     */
    public RtsMapWindow displayRunInMap(ForecastRun mgr) {
        SwingUtilities.windowForComponent(this);
        RtsMapWindow mapSchematic = null;
        String tabTitle = _forecastTab.getTabTitle();
        try {
            RtsFrame browser = (RtsFrame) Browser.getBrowserFrame();
            List existingMapSchematics =
                   RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST);
            int num = existingMapSchematics.size();
            // See if Manager Already displayed
            if (isMapDisplayed(mgr)) {
                int state = JOptionPane.showConfirmDialog(browser,
                        I18nLookup.getI18n("ManagerNode.MgrAlreadyDisplayed.Msg").format(mgr),
                        I18nLookup.getI18n("ManagerNode.MgrAlreadyDisplayed.Title").getText(), JOptionPane.YES_NO_OPTION);
                if (state == JOptionPane.YES_OPTION) {
                    mapSchematic = (RtsMapWindow) browser.createMapSchematic(tabTitle);
                    mapSchematic.addManagerMap(mgr);
                    return mapSchematic;
                } else {
                    // Choosing No brings the first forecast map that contains the run to the
                    // front.
                    for (int i = 0; i < num; i++) {
                        mapSchematic =
                                (RtsMapWindow) existingMapSchematics.get(i);
                        if (((MapSchematic) mapSchematic).containsMapObject(mgr)) {
                            mapSchematic.toFront();
                            return mapSchematic;
                        }
                    }
                    return null;
                }
            }  else {
                // Check for Manager Map without any Manager's
                for (int i = 0; i < num; i++) {
                    mapSchematic =
                              (RtsMapWindow) existingMapSchematics.get(i);
                    // A map with no ForecastRunGlyph shows no run, so it takes this one without a
                    // prompt.
                    if (mapSchematic.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName()) == null) {
                        mapSchematic.addManagerMap(mgr);
                        return mapSchematic;
                    }
                }
                MapSchematic[] mapSchematics = selectMapSchematics(tabTitle);
                if (mapSchematics != null) {
                    for (int i = 0; i < mapSchematics.length; ++i) {
                        ForecastRunGlyph mgrGlyph = (ForecastRunGlyph) mapSchematics[i].getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
                        if (mgrGlyph != null) {
                            // Each chosen map shows at most one run: the old run's map is removed
                            // before this one is added.
                            mapSchematics[i].removeManagerMap(mgrGlyph.getMap());
                        }
                        mapSchematics[i].addManagerMap(mgr);
                    }
                    mapSchematic = (RtsMapWindow) mapSchematics[0];
                }
                return mapSchematic;
            }
        } finally {
            // The finally block runs on every return. Whatever map mapSchematic then holds gets
            // its plot-icon actions, titles and tree marks updated and is repainted.
            if (mapSchematic != null) {

                RtsIconLocationSetGlyph iconLocationSetGlyph = (RtsIconLocationSetGlyph) mapSchematic.getMapPanel()
                        .findGlyphOfClass(RtsIconLocationSetGlyph.class.getName());
                if (iconLocationSetGlyph != null) {
                    iconLocationSetGlyph.updatePlotIconsActions(false);
                }
                _forecastTab.updateMapSchematicTitle(mapSchematic);
                String baseTitle = mapSchematic.getBaseTitle();
                if (mgr != null) {
                    // The title is the map's base title plus the run name. For example, base
                    // Forecast and run Daily give Forecast - Daily.
                    baseTitle = baseTitle.concat(" - ").concat(mgr.getName());
                }
                mapSchematic.setTitle(baseTitle);
                if (mapSchematic instanceof RtsMapSchematic) {
                    MapWindowImpl mapWindow = ((RtsMapSchematic) mapSchematic).getMapWindow();
                    if (mapWindow != null) {
                        mapWindow.setTitle(mapSchematic.getTitle());
                    }
                }
                updateActiveNodes(mapSchematic);
                mapSchematic.paintMap();
            }
        }
    }

    /**
     * Returns null when the dialog is canceled. When a new map is chosen, it returns a one-element
     * array holding a fresh map titled after the tab; otherwise it returns the maps picked in the
     * dialog.
     */
    private static MapSchematic[] selectMapSchematics(String title){
       RtsSelectMapDialog d = new RtsSelectMapDialog(Browser.getBrowserFrame(),RtsTabType.FORECAST);
       d.fillForm();
      
        MapSchematic[] selectedMaps = null;
        if (d.isCanceled()) {
            return null;
        } else {
            MapSchematic mapS = null;
            if (d.isNewMapSelected()) {
                selectedMaps = new MapSchematic[1];
                selectedMaps[0] = Browser.getBrowserFrame().createMapSchematic(title);
            } else {
                selectedMaps = d.getSelectedMapSchematic();
            }          
        }
        return selectedMaps;
    }

    /**
     * Compares by identity against the map object of every manager glyph in every forecast-type
     * map, so an equal but distinct run object is not found. A null object gives false.
     */
    public boolean isMapDisplayed( MapObjectInterface mgr) {
        if (mgr == null) {
            return false;
        }
        List existingMapSchematics =
               RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST);
        int num = existingMapSchematics.size();
        for (int i = 0; i < num; i++) {
            MapSchematic mapSchematic = (MapSchematic) existingMapSchematics.get(i);
            List list = mapSchematic.getMapPanel().managerGlyphList();
            for (int j = 0; j < list.size(); j++) {
                MapGlyph glyph = (MapGlyph) list.get(j);
                if (glyph != null) {
                    MapObjectInterface mapObj = (MapObjectInterface) glyph.getMap();
                    if (mapObj == mgr) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ----------------------------------------
    // Actions panel
    // ----------------------------------------
    protected void treePathSelectedAction() {

        // Both columns are emptied first, so clearing the selection leaves them empty. The wait
        // cursor is reset in the finally block even if a plugin call throws.
        resetActionPanels();
        TreePath treePath = _modelsTree.getSelectionPath();

        if (treePath == null) {
            return;
        }
        _modelsTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            Object curSelNode = treePath.getLastPathComponent();
            if (curSelNode != null) {
                // For example, an actions title of Run Actions and a node named Daily give Run
                // Actions - Daily; the reports title is built the same way.
                String actionsTitle = _actionsTitle.concat(" - ".concat(curSelNode.toString()));
                _modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(actionsTitle));
                String reportsTitle = _reportsTitle.concat(" - ".concat(curSelNode.toString()));
                _modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(reportsTitle));
            } else {
                _modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_actionsTitle));
                _modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_reportsTitle));
            }

            if (curSelNode instanceof ForecastRunTreeNode) {
                refreshForecastRunActions();
                refreshForecastRunReports();
            } else if (curSelNode instanceof ModelAlternativeTreeNode) {

                ModelAlternativeTreeNode modelNode = (ModelAlternativeTreeNode) curSelNode;
                ModelAlternative alt = modelNode.getModelAlternative();
                // An alternative node's parent is taken to be its run node. Its actions and
                // reports are built for that run, with that run's F-part.
                ForecastRunTreeNode forecastRunNode = (ForecastRunTreeNode) modelNode.getParent();
                List<EditAction> editActions = getEditActions(forecastRunNode.getForecastRun(), alt);
                List<OutputElement> outputReports = getOutputReports(forecastRunNode.getForecastRun(), alt);
                refreshActionPanels(editActions, outputReports);
            } else if(curSelNode instanceof GraphicElementTreeNode){
            	GraphicElementTreeNode ggtn = (GraphicElementTreeNode) curSelNode;
            	// Graphic element nodes first get their single-click behaviour. Their edit, input
            	// and output actions then become buttons directly, with no stored ordering
            	// applied.
            	ggtn.singleClicked();
            	
            	GraphicElement ge = ggtn.getGraphicElement();
            	GraphicElementAction editAction = ge.getEditAction();
            	List inputActions = ge.getInputActions();
            	List outputActions = ge.getOutputActions();
            	
            	if(editAction != null){
            		GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE
                					   ,GridBagConstraints.RELATIVE
                					   ,GridBagConstraints.REMAINDER
                					   ,1, 0.0, 0.0
                					   ,GridBagConstraints.NORTH
                					   ,GridBagConstraints.HORIZONTAL
                					   ,RmaInsets.INSETS0500, 0, 0);
                    // The edit button is labelled with the browser's Edit menu text rather than
                    // the action's own name.
                    WrapperAction a = new WrapperAction(editAction);
                    JButton b = new JButton(a);
                    b.setText(I18nLookup.getI18n("BrowserFrame.EditMenu").getText());
                    _modelActionsPanel.add(b, gbc);
            	}
            	if(inputActions != null && !inputActions.isEmpty()){
            		GridBagConstraints gbc;
            		for(int i=0; i<inputActions.size(); i++){
                        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE
            					   ,GridBagConstraints.RELATIVE
            					   ,GridBagConstraints.REMAINDER
            					   ,1, 0.0, 0.0
            					   ,GridBagConstraints.NORTH
            					   ,GridBagConstraints.HORIZONTAL
            					   ,RmaInsets.INSETS0500, 0, 0);
                        // The last button gets a small vertical weight so it takes up the spare
                        // height, which keeps the rows above packed against the top.
                        if(i == inputActions.size()-1){
                            gbc.weighty = 0.01;
                        }
                        WrapperAction a = new WrapperAction((Action) inputActions.get(i));
                        JButton b = new JButton(a);
                        b.setText(((GraphicElementAction) inputActions.get(i)).getValue(Action.NAME).toString());
                        _modelActionsPanel.add(b, gbc);
            		}
            	}
            	if(outputActions != null){
            		GridBagConstraints gbc;
            		OutputElement oe;
            		for(int i=0; i<outputActions.size(); i++){
                        gbc = new GridBagConstraints(GridBagConstraints.RELATIVE
            					   ,GridBagConstraints.RELATIVE
            					   ,GridBagConstraints.REMAINDER
            					   ,1, 0.0, 0.0
            					   ,GridBagConstraints.NORTH
            					   ,GridBagConstraints.HORIZONTAL
            					   ,RmaInsets.INSETS0500, 0, 0);
                        if(i == outputActions.size()-1){
                    		gbc.weighty = 0.01;
                        }
                        oe = (OutputElement) outputActions.get(i);
                        // A group becomes a drop button whose popup lists the group's members. A
                        // single element gets a plain button in the reports column.
                        if(oe instanceof OutputElementGroup){
                            JXDropButton b = new JXDropButton(oe.getLabel());
                            OutputElementGroup oeg = (OutputElementGroup) oe;
                            List listOfOEs = oeg.getOutputElements();
                            JPopupMenu popup = new JPopupMenu();
                			for (int j = 0; j < listOfOEs.size(); j++) {
                				WrapperAction a = new WrapperAction((Action) listOfOEs.get(j));
                				popup.add(a);
                			}
                			b.setPopupMenu(popup);
                    		_modelReportsPanel.add(b, gbc);
                        } else{
                        	_modelReportsPanel.add(new JButton(new WrapperAction(oe)), gbc);
                        }
            		}
            	}
            } else if (curSelNode instanceof ClickableNode){
            	((ClickableNode)curSelNode).singleClicked();
            }           
            // The tab is told of every non-null selection, after the columns have been filled.
            _forecastTab.treePathSelectedAction(treePath);
        } finally {
            _modelsTree.setCursor(
                    Cursor.getDefaultCursor());
        }
    }

    /**
     * The alternative is given compute options for this forecast and run. It carries the forecast
     * tab ordinal only while its plugin is asked, and is reset to -1 afterwards. Only RtsPlugin
     * plugins contribute; others give an empty list. A plugin that names a non-empty log file gets
     * an extra log report added to the list it returned.
     */
    private List<OutputElement> getOutputReports(ForecastRun run, ModelAlternative alt) {
        ComputeOptions options = buildComputeOptions(run, alt);
        alt.setComputeOptions(options);

        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(alt.getProgram());
        if (plugin instanceof RtsPlugin) {
            RtsPlugin rtsPlugin = (RtsPlugin) plugin;
            alt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
            List<OutputElement> reports = rtsPlugin.getOutputReports(alt);
            alt.setTabType(-1);

            String logfile = rtsPlugin.getLogfile();
            if( logfile != null && !logfile.isEmpty() ){
                reports.add( new LogFileOutputElement( rtsPlugin.getName(), logfile ) );
            }

            return reports;
        }
        return new ArrayList<>(0);
    }

    /**
     * Requires a shown forecast. Apart from the F-part, which the run assigns per alternative,
     * every option comes from the forecast, so the alternatives of one run differ only in that
     * part.
     */
    private ComputeOptions buildComputeOptions(ForecastRun run, ModelAlternative alt) {
        ComputeOptions options = new ComputeOptions();
        options.setSimulationName(_forecast.getName());
        options.setDssFilename(_forecast.getForecastDSSFilename());
        options.setRunTimeWindow( _forecast.getRunTimeWindow() );
        options.setFpart(run.getFPart(alt));
        options.setRunDirectory( _forecast.getForecastDirectory() );
        return options;
    }

    /**
     * Same setup and tab-type bracketing as getOutputReports, but returns the plugin's edit
     * actions.
     */
    private List<EditAction> getEditActions(ForecastRun run, ModelAlternative alt) {
        ComputeOptions options = buildComputeOptions(run, alt);
        alt.setComputeOptions(options);

        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(alt.getProgram());
        if (plugin instanceof RtsPlugin) {
            RtsPlugin rtsPlugin = (RtsPlugin) plugin;
            alt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
            List<EditAction> actions = rtsPlugin.getEditActions(alt);
            alt.setTabType(-1);
            return actions;
        }
        return new ArrayList<EditAction>(0);
    }

    // used by treePathSelectedAction()
    private void refreshActionPanels(List<EditAction> editActions, List<OutputElement> reports) {
        fillModelActions(editActions);
        fillModelReports(reports);
        repaintActionsPanel();
    }

    /**
     * Every OutputElement is bound to the selected alternative before ordering. Groups become
     * multi-action buttons and toggle elements become toggle buttons. SubmenuOutputElements get no
     * button at all, and anything else gets a plain button.
     */
    private void fillModelReports(List list) {
        GridBagConstraints gbc = new GridBagConstraints();
        ModelAlternative alt = getSelectedModelAlternative();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Action action = (Action) list.get(i);

                // see if this is a report, and if so set the model alternative
                if (action instanceof OutputElement) {
                    ((OutputElement) action).setModelAlternative(alt);
                }
            }
        }

        List actions = loadModelAltReports(list);
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                Action action = (Action) actions.get(i);
                // RELATIVE gridx/gridy with a REMAINDER width places each button on the next free
                // row, one per row.
                gbc.gridx = GridBagConstraints.RELATIVE;
                gbc.gridy = GridBagConstraints.RELATIVE;
                gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
                gbc.weightx = 0.0;

                gbc.weighty = 0.0;
                // Only the final report row is given weight, which holds the buttons against the
                // top of the column.
                if (i == actions.size() - 1) {
                    gbc.weighty = 0.01;
                }
                gbc.anchor = GridBagConstraints.NORTH;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = RmaInsets.INSETS0500;

                if (action instanceof OutputElementGroup) {
                    OutputElementGroup oeg = (OutputElementGroup) action;
                    RmaJMultiActionButton multiButton = new RmaJMultiActionButton(oeg.getLabel());
                    List oeList = oeg.getOutputElements();
                    for (int j = 0; j < oeList.size(); j++) {
                        multiButton.addAction((Action) oeList.get(j));
                    }
                    _modelReportsPanel.add(multiButton, gbc);
                } else {
                    if (action instanceof OutputElement) {
                        OutputElement outElement = (OutputElement) action;
                        if (outElement.isToggleAction() && !(outElement instanceof SubmenuOutputElement)) {
                            _modelReportsPanel.add(new JToggleButton(action), gbc);
                        }else if (!(outElement instanceof SubmenuOutputElement)) {
                            _modelReportsPanel.add(new JButton(action), gbc);
                        }
                    } else {
                        _modelReportsPanel.add(new JButton(action), gbc);
                    }
                }
            }
        }
    }

    /**
     * The stored order for the selected run is applied before ensemble filtering, so an
     * ensemble-only action stored for a run is still dropped when that run is not an ensemble run.
     * The instanceof test skips the null slots left by unmatched stored names.
     */
    protected void fillforecastRunActions(List<Action> actions) {
        GridBagConstraints gbc = new GridBagConstraints();
        actions = loadRunActions(actions);
        List<Action> filteredActions = filterEnsembleActions(getSelectedForecastRun(), actions);
        if (filteredActions != null) {
            for (int i = 0; i < filteredActions.size(); i++) {
                if (filteredActions.get(i) instanceof Action) {
                    Action action = filteredActions.get(i);

                    gbc.gridx = GridBagConstraints.RELATIVE;
                    gbc.gridy = GridBagConstraints.RELATIVE;
                    gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
                    gbc.weightx = 0.0;

                    gbc.weighty = 0.0;
                    gbc.anchor = GridBagConstraints.NORTH;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = RmaInsets.INSETS0500;
                    JButton button = new JButton(action);
                    _modelActionsPanel.add(button, gbc);
                }
            }
        }
    }

    /**
     * Returns the list of Actions that are appropriate for the given ForecastRun.
     * Ensemble runs get the whole list; other runs lose the ensemble-only actions.
     * @param forecastRun ForecastRuns
     * @param actions current List of Actions from Settings
     * @return filtered list
     */
    public List<Action> filterEnsembleActions(ForecastRun forecastRun, List<Action> actions) {
        // A null run is treated as a non-ensemble run. Only RtsBrowserAction can be flagged
        // ensemble-only, so any other action always passes.
        if (forecastRun != null && forecastRun.isEnsembleRun()) {// no filtering
            return actions;
        }
        List<Action> filtered = new ArrayList<>();
        for (Action action:actions) {
            if (action instanceof RtsBrowserAction) {
                if (!((RtsBrowserAction) action).isEnsembleOnlyAction()) {
                    filtered.add(action);
                }
            } else {
                filtered.add(action);
            }
        }
        return filtered;
    }

    /**
     * Each EditAction is bound to the selected alternative before its button is made.
     */
    protected void fillModelActions(List actions) {
        GridBagConstraints gbc = new GridBagConstraints();
        ModelAlternative alt = getSelectedModelAlternative();
        actions = loadModelAltActions(actions);
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                if (actions.get(i) instanceof Action) {
                    Action action = (Action) actions.get(i);
                    gbc.gridx = GridBagConstraints.RELATIVE;
                    gbc.gridy = GridBagConstraints.RELATIVE;
                    gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
                    gbc.weightx = 0.0;

                    gbc.weighty = 0.0;
                    gbc.anchor = GridBagConstraints.NORTH;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = RmaInsets.INSETS0500;
                    if (action instanceof EditAction) {
                        ((EditAction) action).setModelAlternative(alt);
                    }
                    JButton button = new JButton(action) {
                    };
                    // A non-null tip, even an empty one, registers the button with Swing's
                    // tool-tip manager, so tips the action supplies later can show.
                    if (button.getToolTipText() == null) {
                        button.setToolTipText("");
                    }
                    _modelActionsPanel.add(button, gbc);
                    // Matches the action's NAME value exactly; any other name leaves the
                    // recompute-all box as it is.
                    if ("Compute".equals(action.getValue(Action.NAME))) {
                        _recomputeAllCheck.setEnabled(true);
                    }
                }
            }

        }
    }

    private void resetActionPanels() {
        clearActionButtons();
        clearReportButtons();
        repaintActionsPanel();
    }

    /**
     * Only JButtons are removed here, whereas clearReportsPanel removes every AbstractButton. Both
     * check boxes are also disabled, so each selection starts with them off until a run or a
     * Compute action turns them on.
     */
    private void clearReportButtons() {
        Component[] children = _modelReportsPanel.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton) {
                _modelReportsPanel.remove(children[i]);
            }
        }

        _recomputeAllCheck.setEnabled(false);
        _autoRunPostCheck.setEnabled(false);
    }

    /**
     * Restores the plain actions title. The check-box pad stays because it is not a JButton.
     */
    private void clearActionButtons() {
        Component[] children = _modelActionsPanel.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton) {
                _modelActionsPanel.remove(children[i]);
            }
        }
        _modelActionsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_actionsTitle));
    }

    private void clearReportsPanel() {
        Component[] children = _modelReportsPanel.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton) {
                _modelReportsPanel.remove(children[i]);
            }
        }
        _modelsReportsPanelScrollPane.setBorder(BorderFactory.createTitledBorder(_reportsTitle));
    }

    /**
     * The refresh is queued on the event thread, so it runs after the current sequence of add and
     * remove calls has finished.
     */
    protected void repaintActionsPanel() {
        EventQueue.invokeLater(new
                ModelsPanelRefreshTask(this));
    }

    /**
     * Only adds buttons and removes none. Run actions come first in stored order, then Set Active
     * if it applies; both check boxes are then enabled.
     */
    private void refreshForecastRunActions() {
        fillforecastRunActions(_runActions);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;

        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTH;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0500;
        // Set Active comes last, and only for a run that is not already active.
        Action action = getSetActiveAction(getSelectedForecastRunTreeNode());
        if (action != null) {
            _modelActionsPanel.add(new JButton(action), gbc);
        }
        _recomputeAllCheck.setEnabled(true);
        _autoRunPostCheck.setEnabled(true);
        repaintActionsPanel();
    }

    /**
     * Returns the SetActiveAction if the tree node is not null and not Active
     *
     * @param treeNode
     * @return the SetActiveAction if the tree node is not null and not Active, else returns
     * null.
     */
    public Action getSetActiveAction(ForecastRunTreeNode treeNode) {
        // Null for a missing node or for a run that is already active, so no Set Active button is
        // shown for those.
        if (treeNode == null || treeNode.isActive()) {
            return null;
        }
        return _setActiveRunAction;
    }

    /**
     * The list is rebuilt on every call, so report files added to the project's reports directory
     * show up. The watcher started here lets the panel learn of files created or deleted there.
     */
    private void refreshForecastRunReports() {
        clearReportsPanel();
        startReportsWatcher();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;

        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTH;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0500;
        // The button variants of the log and extract actions go to the column; the plain ones stay
        // for the report editor.
        _runReports.clear();
        _runReports.add(_viewLogFileButtonAction);
        _runReports.add(_dssVueAction);
        _runReports.add(_viewExtractLogButtonAction);

        addJasperReports(_runReports);

        addRunReportButtons(_runReports);

        repaintActionsPanel();
    }
    /**
     * At most one watcher thread is started at a time; startReportsWatcher returns early while it
     * is alive.
     */
    private ReportWatcherThread _watcherThread;
    /**
     * Closed and replaced whenever a new watcher thread is started.
     */
    private WatchService _watcher;
    private Path _reportsDir;
    private RtsBrowserAction _editAction;
    private SaveToBaseAction _saveToBaseAction;
    private SetActiveRunAction _setActiveRunAction;
    private RunPostForecastAction _postAction;
    private EditSkipRulesAction _editSkipRulesAction;
    private String _actionsTitle;
    private String _reportsTitle;
    private ExtractReportAction _viewExtractLogAction;
    private ReplaceFromBaseAction _replaceFromBaseAction;
    /**
     * Holds the completion listener of the most recently scheduled compute.
     */
    private ComputeCompleteListener _computeCompleteListener;
    private ViewForecastRunLogAction _viewLogFileButtonAction;
    private Action _viewExtractLogButtonAction;

    /**
     * Starts a thread watching the project's reports directory for created and deleted files,
     * unless one is already running.
     */
    private void startReportsWatcher() {

         // Only create and delete events are registered, so editing a report file in place does
         // not trigger anything.
         try{
        if (_watcherThread != null && _watcherThread.isAlive()) {
            return;
        }
        if (_watcher != null) {
            _watcher.close();
        }
        String reportsDirName = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "reports");
        java.io.File reportsDir = new java.io.File(reportsDirName);
        // The directory is created if missing; if that fails, no watcher is started.
        if (!reportsDir.exists()) {
            if (!reportsDir.mkdirs()) {
                return;// directory was not found or could not be created
            }
        }
        _watcher = FileSystems.getDefault().newWatchService();
        _reportsDir = Paths.get(reportsDir.toURI());

        WatchKey key = _reportsDir.register(_watcher, StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE);
        _watcherThread = new ReportWatcherThread(this,key);
        _watcherThread.start();
         }
         catch(IOException ioe){
              ioe.printStackTrace();
              try {
                  if (_watcher != null) {
                      _watcher.close();
                  }
              } catch (IOException closeEx) {
                  closeEx.printStackTrace();
              }
         }
    }

  /**
   * Lists the files matched by a crpt extension filter in the project's reports directory,
   * skipping directories. One JasperReportAction is appended per file, bound to the selected run;
   * a null listing adds nothing.
   */
  private void addJasperReports(List<Action> actions) {
        //scan folder for jasper rpt
        String reportsDir = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "reports");
        RMAFilenameFilter jFilter = new RMAFilenameFilter(new String[]{"crpt"});
        jFilter.setAcceptDirectories(false);

        List reportsFiles = FileManagerImpl.getFileManager().list(reportsDir, jFilter);
        if (reportsFiles == null) {
            return;
        }
        ForecastRun fr = getSelectedForecastRun();
        for (int i = 0; i < reportsFiles.size(); i++) {
            JasperReportAction rpt = new JasperReportAction((String)reportsFiles.get(i), fr);
            actions.add(rpt);
        }
    }
  /**
     * Adds a button for each run report to the reports panel
     * @param  list List<Actions>
     */
    private void addRunReportButtons(List list) {
          // Stored run report settings reorder or drop the given actions, then each gets a plain
          // button. Only the last row gets vertical weight.
          ForecastRun run = getSelectedForecastRun();

       List actions = loadRunReports(list);
       GridBagConstraints gbc = new GridBagConstraints();
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                Action action = (Action) actions.get(i);
                gbc.gridx = GridBagConstraints.RELATIVE;
                gbc.gridy = GridBagConstraints.RELATIVE;
                gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
                gbc.weightx = 0.0;
                
                gbc.weighty = 0.0;
                if (i == actions.size() - 1) {
                    gbc.weighty = 0.01;
                }
                gbc.anchor = GridBagConstraints.NORTH;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = RmaInsets.INSETS0500;

                JButton button = new JButton(action);
                _modelReportsPanel.add(button,gbc);
            }
        }
   } 
    
    
    /**
     * Uses the run's own node under ForecastRun when it exists, otherwise the shared ForecastRun
     * settings. With no settings or a storage error the list is returned unchanged, so every run
     * action shows. Ordering follows the slot scheme of loadModelAltActions.
     */
    private List<Action> loadRunActions(List<Action> list) {
        ForecastRun run = getSelectedForecastRun();
        if (run == null) {
            return list;
        }

        Preferences modelPrefs = Browser.getBrowserFrame().getPreferences().
               getProjectPreferenceNode().
                node("ForecastRun");
        try {
            if (modelPrefs.nodeExists(run.getName())) {
                modelPrefs = modelPrefs.
                        node(run.getName());
            }
        } catch (BackingStoreException ex) {
            return list;
        }

        Preferences actionNode;
        try {
            if (!modelPrefs.nodeExists("ForecastRunActions")) {
                return list;
            }
            modelPrefs = modelPrefs.node("ForecastRunActions");
            if (!modelPrefs.nodeExists("EditActions")) {
                return list;
            } else {
                actionNode = modelPrefs.node("EditActions");
            }
        } catch (BackingStoreException ex) {
            return list;
        }


        List<Action> reordered = new ArrayList<>();

        if (actionNode.getBoolean("NoActionsSelected", false)) {
            return reordered;
        }

        try {
            String[] keys = actionNode.keys();
            for (int i = 0; i < keys.length; i++) {
                reordered.add(null);
            }
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            Action action = list.get(i);

            int idx = actionNode.getInt((String) action.getValue(Action.NAME)
                    , -1);
            if (idx <= -1) {
                continue;
            } else if (idx < reordered.size()) {
                reordered.set(idx, action);
                continue;
            }
            reordered.add(action);
        }
        return reordered;

    }
    
    
    /**
     * A general form of the report loader. rootNode names the child of ForecastRun to prefer,
     * reportsNode the report group, and optionKey the flag marking an empty selection; the leaf is
     * ReportsActions. The list is returned unchanged when nothing is stored.
     */
    private List<Action> loadReportsFromPrefs(String rootNode, List<Action> list
             ,String reportsNode, String reportActionsNode,String optionKey) {
        Preferences modelPrefs = Browser.getBrowserFrame().getPreferences().
               getNode("ForecastRun");
        try {
            if (modelPrefs.nodeExists(rootNode)) {
                modelPrefs = modelPrefs.
                        node(rootNode);
            }
        } catch (BackingStoreException ex) {
            return list;
        }
        Preferences actionNode;
        try {
            if (!modelPrefs.nodeExists(reportsNode)) {
                return list;
            }
            modelPrefs = modelPrefs.node(reportsNode);
            if (!modelPrefs.nodeExists("ReportsActions")) {
                return list;
            } else {
                actionNode = modelPrefs.node("ReportsActions");
            }
        } catch (BackingStoreException ex) {
            return list;
        }

        List<Action> reordered = new ArrayList<>();

        if (actionNode.getBoolean(optionKey, false)) {
            return reordered;
        }

        try {
            String[] keys = actionNode.keys();
            for (int i = 0; i < keys.length; i++) {
                reordered.add(null);
            }
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.size(); i++) {
            Action action = list.get(i);
            int idx = actionNode.getInt((String) action.getValue(Action.NAME)
                    , -1);
            if (idx <= -1) {
                continue;
            } else if (idx < reordered.size()) {
                reordered.set(idx, action);
                continue;
            }
            reordered.add(action);
        }
        return reordered;

    }
    /**
     * Same scheme as loadRunActions, applied to ForecastRunReports/ReportsActions under the
     * ForecastRun node that getNode returns.
     */
    private List<Action> loadRunReports(List list){

        ForecastRun run = getSelectedForecastRun();
        if (run == null) {
            return list;
        }

        Preferences modelPrefs = Browser.getBrowserFrame().getPreferences().
                getNode("ForecastRun");
        try {
            if (modelPrefs.nodeExists(run.getName())) {
                modelPrefs = modelPrefs.
                        node(run.getName());
            }
        } catch (BackingStoreException ex) {
            return list;
        }
        Preferences actionNode;
        try {
            if (!modelPrefs.nodeExists("ForecastRunReports")) {
                return list;
            }
            modelPrefs = modelPrefs.node("ForecastRunReports");
            if (!modelPrefs.nodeExists("ReportsActions")) {
                return list;
            } else {
                actionNode = modelPrefs.node("ReportsActions");
            }
        } catch (BackingStoreException ex) {
            return list;
        }

        List<Action> reordered = new ArrayList<>();

        if (actionNode.getBoolean("NoReportsSelected", false)) {
            return reordered;
        }

        try {
            String[] keys = actionNode.keys();
            for (int i = 0; i < keys.length; i++) {
                reordered.add(null);
            }
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.size(); i++) {
            Action action = (Action) list.get(i);
            
            int idx = actionNode.getInt((String) action.getValue(Action.NAME)
                    , -1);
            if (idx <= -1) {
                continue;
            } else if (idx < reordered.size()) {
                reordered.set(idx, action);
                continue;
            }
            reordered.add(action);
        }
        return reordered;
    }    

   
    /**
     * Lets the user pick the forecast's runs. On OK the forecast takes the new list and the tree
     * is rebuilt from it. Requires a shown forecast.
     */
    public void editForecastRunAction() {
        ForecastRunSelectorAction runAction = new ForecastRunSelectorAction(_forecast);
        runAction.actionPerformed(null);

        if (runAction.isCanceled()) {
            return;
        }
        List<ForecastRun> newRuns = runAction.getSelectedForecastRuns();
        _forecast.setForecastRuns(newRuns);
        buildRunTree(_forecast.getForecastRuns());
    }

     /**
      * The selection path is saved before the model is replaced and restored later on the event
      * thread, once the new rows exist; with no rows nothing is restored. Expanding every node
      * shows all the alternatives.
      */
     protected void buildRunTree(List<ForecastRun> forecastRuns) {
    
        TreePath tp = _modelsTree.getSelectionPath();

        _treeModel = new ForecastTreeModel(_modelsTree, _forecast, this);
        _modelsTree.setModel(_treeModel);
        _modelsTree.expandAll(true);
        if (_modelsTree.getRowCount() > 0) {
            EventQueue.invokeLater(
                    new TreeSelectionRestoreTask(this, tp));
        }
    }

    /**
     * Schedules the compute of the selected forecast run, saving the forecast first
     * if it has been modified.
     */
    public void computeAction(final boolean recomputeAll) {
        // The computing flag is raised before the save, so the forecast counts as busy throughout;
        // each early return lowers it again.
        _forecast.setComputing(true);
        if (_forecastTab.isModified()) {
            if (!_forecastTab.saveForecastAction()) {
                _forecast.setComputing(false);
                return; // didn't save
            }
        }

        ForecastRun forecastRun = getSelectedForecastRun();
        if (forecastRun == null) {
           _forecast.setComputing(false);
           // Without a selected run, nothing is computed and the run columns are refilled.
           refreshForecastRunActions();
           refreshForecastRunReports();
                return;
        }
        // The run-through alternative, the skipped alternatives and the auto-run-post box are
        // copied into the compute before it is scheduled. The completion handler is kept in
        // _computeCompleteListener.
        ForecastRunCompute compute = forecastRun.createCompute(recomputeAll);
        compute.setRunThruModelAlternative( getRunThruModelAlternative() );
        compute.setSkipModelComputeAlts( getSkipModelComputeAlts() );
        compute.setAutoRunPost(_autoRunPostCheck.isSelected());
        _computeCompleteListener = new ComputeCompleteHandler(this, compute);
        compute.addComputeCompleteListener( _computeCompleteListener );
        compute.scheduleCompute();
    }

    /**
     * Returns node of nested children
     *
     * @return the currently selected TreeNode of the forecast tree.
     */
    protected TreeNode getSelectedTreeNode() {
        return _modelsTree.getSelectedTreeNode();
    }
    public  TreePath getSelectTreePath(){
        return _modelsTree.getSelectionPath();
    }
    /**
     * Returns the currently selected parent forecast run node of the forecast
     * tree.
     *
     * @return the currently selected parent forecast run node of the forecast
     * tree.
     */
    public ForecastRunTreeNode getSelectedForecastRunTreeNode() {
        return _modelsTree.getSelectedForecastRunTreeNode();
    }

    public void setSelectedForecastRun(ForecastRun fr) {
        if (fr == null) {
            this._modelsTree.clearSelection();
        } else {
            this._modelsTree.setSelectedForecastRun(fr);
        }
    }

    /**
     * Returns the currently selected forecast run of the forecast tree.
     *
     * @return the currently selected forecast run of the forecast tree
     */
    public ForecastRun getSelectedForecastRun() {

        // Resolves the run for any selection: a run node directly, an alternative node through its
        // parent, and a graphic element node through its grandparent (element, alternative, run).
        // Any other node, or a different tree shape, gives null.
        ForecastRun run = _modelsTree.getSelectedForecastRun();
        ForecastRunTreeNode node = getSelectedForecastRunTreeNode();
        if (node != null) {
            return node.getForecastRun();
        } else {
            TreeNode tnode = getSelectedTreeNode();
            if (tnode instanceof ModelAlternativeTreeNode) {
                tnode = ((ModelAlternativeTreeNode) tnode).getParent();
                if (tnode instanceof ForecastRunTreeNode) {
                    return ((ForecastRunTreeNode) tnode).getForecastRun();
                } else {
                    return null;
                }
            } else if (tnode instanceof GraphicElementTreeNode) {
                tnode = ((GraphicElementTreeNode) tnode).getParent();
                if (tnode != null) {
                    tnode = tnode.getParent();
                }
                if (tnode instanceof ForecastRunTreeNode) {
                    return ((ForecastRunTreeNode) tnode).getForecastRun();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the currently active forecast run of the forecast tree.
     *
     * @return the currently active forecast run of the forecast tree
     */
    public ForecastRun getActiveForecastRun() {
        // Returns the selected run, not the run flagged active in the tree.
        return getSelectedForecastRun();
    }

    /**
     * Returns the currently selected model alternative of the forecast tree, if one
     * is selected.
     *
     * @return the currently selected model alternative of the forecast tree, if one
     * is selected.
     */
    private ModelAlternative getSelectedModelAlternative() {
        // Only a selected alternative node counts; selecting a graphic element beneath it gives
        // null.
        TreePath tp = this._modelsTree.getSelectionPath();
        if (tp == null) {
            return null;
        }
        Object tn = tp.getLastPathComponent();
        return tn instanceof ModelAlternativeTreeNode
               ? ((ModelAlternativeTreeNode) tn).getModelAlternative() : null;
    }

    /**
     * Returns a copy of this forecast models panel.
     *
     * @return a copy of this forecast models panel.
     */
    @Override
    public ForecastModelsPanel clone() {
        // The copy builds its own controls and actions, then shares this panel's tree model, so
        // both trees show the same runs while their selections stay separate.
        ForecastModelsPanel panel = new ForecastModelsPanel(_forecastTab);
        panel._modelsTree.setModel(_treeModel);
        return panel;
    }

    /**
     * Sets the forecast to be displayed/edited.
     *
     * @param f    forecast to be displayed/edited
     */
    public void setForecast(Forecast f) {
        // The static flag is updated at once, but the tree rebuild is queued on the event thread
        // and happens after this call returns.
        _forecast = f;
        boolean isActive = _forecast != null;
        // The actions that need a forecast are enabled while one is shown.
        RtsBrowserAction.setHasForecast(isActive);
        EventQueue.invokeLater(new
                RunTreeRebuildTask(this, isActive));
    }

    /**
     * Saves the forecast runs of the panel to the forecast object itself.
     */
    public boolean savePanel() {
        // Returns true in every case; with no forecast there is nothing to write.
        if (_forecast == null) {
            return true;
        }
        List<ForecastRun> runs = getForecastRuns();
        _forecast.setForecastRuns(runs);
        return true;
    }

    /**
     * Returns the current forecast runs
     *
     * @return the current forecast runs
     */
    public List<ForecastRun> getForecastRuns() {
        return _treeModel.getForecastRuns();
    }

    public boolean isForecastRunChecked(ForecastRun fRun){
        return _modelsTree.isForecastRunChecked(fRun);
    }
    
    /**
     * Returns the currently checked forecast runs
     *
     * @return the currently checked forecast runs
     */
    public List<ForecastRun> getCheckedForecastRuns() {
        return _modelsTree.getCheckedForecastRuns();
    }
    
    /**
     * Returns the currently checked model alternatives for the specified
     * forecast run.
     *
     * @param forecastKey    the forecast run from which to get the checked model
     *                alternatives
     * @return the currently checked model alternatives for the specified
     * forecast run
     */
    public List<ModelAlternative> getCheckedModelAlternatives(String forecastKey) {
        return _modelsTree.getCheckedModelAlternatives(forecastKey);
    }

    /**
     * Enables/disables the panel
     *
     * @param locked    true to disable the panel, else false
     */
    public void setPanelLocked(boolean locked) {
        // Locking disables the compute action, the edit button and the tree; the other buttons
        // keep their current state.
        boolean enable = !locked;
        this._computeAction.setEnabled(enable);

        this._editBtn.setEnabled(enable);

        this._modelsTree.setEnabled(enable);
    }

    /**
     * Marks the forecast run shown in the given map window in the forecast tree.
     */
    public void updateActiveNodes(RtsMapWindow mapWindow) {
        if (mapWindow == null) {
            return;
        }//not displayed yet in Map

        // Marks the run only while the forecast tab is active or the panel sits in a map window,
        // and only if the map shows a run.
        if (Browser.getBrowserFrame().getActiveTab() == _forecastTab
               || (SwingUtilities.windowForComponent(this) instanceof RtsMapWindowImpl)) {
            ForecastRunGlyph forecastRunGlyph = (ForecastRunGlyph) mapWindow.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
            if (forecastRunGlyph == null) {
                return;
            }
            MapObjectInterface mapObj = forecastRunGlyph.getMap();
            if (mapObj instanceof ForecastRun) {
                _treeRenderer.setDisplayedRun((ForecastRun) mapObj);
                ForecastRunTreeNode node = _modelsTree.getNodeForRun((ForecastRun) mapObj);
                if (node != null) {
                    _treeModel.nodeChanged(node);
                }
            }
        }
    }

    /**
     * Returns a flag specifying whether or not to recompute all forecast
     * runs, specifically all underlying lower-level model alternatives.
     *
     * @return  true to recompute all underlying model alternatives,
     * else false
     */
    public boolean shouldRecomputeAll() {
        return _recomputeAllCheck.isSelected();
    }

    /**
     * Sets a flag specifying whether or not to recompute all forecast
     * runs, specifically all underlying lower-level model alternatives.
     *
     * @param compute    true to recompute all underlying model alternatives,
     * else false
     */
    public void setRecomputeAll(boolean compute) {
        _recomputeAllCheck.setSelected(compute);
    }

    /**
     * Opens up a text editor on the log file for the currently selected
     * Forecast run.
     */
    public void viewForecastRunLogAction() {
        ForecastRun forecastRun = getSelectedForecastRun();
        if (forecastRun == null) {
            return;
        }
        String key = forecastRun.getKey();
        // The log is the run key plus .log inside the forecast directory; for example, key RUN1
        // gives RUN1.log there.
        String logFilename = RMAIO.concatPath(_forecast.getForecastDirectory(), key);
        logFilename = logFilename.concat(".log");
        RmaFile file = FileManagerImpl.getFileManager().getFile(logFilename);
        Identifier id = new Identifier(logFilename);
        id.setFile(file);
        // Ensemble runs get a tabbed dialog whose menu lists each member's log; other runs get a
        // single text editor. Both open at 700 by 600 pixels, centred on their parent.
        if( forecastRun.isEnsembleRun() ){//display on each of the ensemble runs
            EnsembleForecastRun ensembleForecastRun = (EnsembleForecastRun)forecastRun;

            TabbedTextEditorDialog dlg = new EnsembleLogEditorDialog(this, Browser.getBrowserFrame()
                    , false, id, false, forecastRun);
            addEnsembleLogMenu(dlg,ensembleForecastRun);
            dlg.setTitle("Compute Logs");
            dlg.setSize(700, 600);
            dlg.setLocationRelativeTo(dlg.getParent());
            dlg.setVisible(true);           
        } else {
            TextEditorDialog dlg = new TextEditorDialog(Browser.getBrowserFrame()
                    , false, id, false);
            dlg.setSize(700, 600);
            dlg.setLocationRelativeTo(dlg.getParent());
            dlg.setVisible(true);
        }

    }

    /**
     * Replaces the first item of the dialog's first menu with a menu of the ensemble member
     * logs, grouped in blocks of ten when there are many members.
     */
    private void addEnsembleLogMenu(TabbedTextEditorDialog dlg, EnsembleForecastRun ensembleForecastRun) {
        // Leaves the dialog unchanged when it has no menu bar or no menus; otherwise the first
        // item of the first menu is replaced.
        JMenuBar menuBar = dlg.getJMenuBar();
        if(menuBar ==null || menuBar.getMenuCount() == 0) return;
        JMenu menu = menuBar.getMenu(0);
        menu.remove(0);
        JMenu menuLogs = RtsI18n.getI18n("Ensemble.Menu.Logs").createMenu();
        menu.insert(menuLogs, 0);
        int[] ensembles = ensembleForecastRun.getEnsembleMemberSet();
        // Grouping takes its threshold from the Ensemble.MenuGroupingCount property, default 15,
        // and any value below 10 becomes 15. For example, 23 members get blocks 1-10, 11-20 and
        // 21-30, the last holding three entries, while 12 members get a flat list of 12.
        int limit = java.lang.Integer.getInteger("Ensemble.MenuGroupingCount", 15);
        limit = limit < 10? 15 : limit;
        boolean submenus = ensembles.length >= limit;
        if(! submenus){
            for(int i =0;i < ensembles.length; ++i){
                menuLogs.add(new EnsembleLogFileAction(_forecast,ensembleForecastRun, ensembles[i], dlg));
            }
        } else {
            int i = 0;
            EnablableJMenu menuBlock;
            while(i < ensembles.length){
                 // Labels count positions in the member list from 1, not member numbers, and the
                 // last label spans ten even when fewer members remain.
                 menuBlock = new EnablableJMenu(String.valueOf(i+1) + "-" + String.valueOf(i+10));
                 menuLogs.add(menuBlock);
                 for(int j =0;j < 10 && (j+i) <ensembles.length ; ++j){
                    menuBlock.add(new EnsembleLogFileAction(_forecast,ensembleForecastRun, ensembles[i+j], dlg));
                 }
                 i += 10;
            }
        }
    }

    /**
     *
     * @return List<Action> the actions of the buttons in the actions panel and,
     * after a separator, those in the reports panel
     */
    public List<Action> getModelAlternativeActions() {
        // The placeholder goes between the two groups only when the actions column gave at least
        // one action; it stays even if the reports column then adds none.
        List<Action> list = new ArrayList<>();

        Component[] children = _modelActionsPanel.getComponents();
        if (children != null) {
           addButtonActions(list,children);
        }
        Component[] reportChildren = _modelReportsPanel.getComponents();
        if (reportChildren !=null) {
            if(list.size()> 0) list.add(new PlaceholderAction());
            addButtonActions(list, reportChildren);
        }
        return list;
    }

    private void addButtonActions(List<Action> list, Component[] children) {
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton) {
                JButton button = (JButton) children[i];
                Action action = button.getAction();
                if (action != null) {
                    list.add(action);
                }
            }
        }
    }

    @Override
    public void mapWindowActivated(MapWindow mw) {
        // A null window, or a window without a run, clears the displayed run. A window showing a
        // run marks that run and repaints its tree row.
        if(mw == null) {

            _treeRenderer.setDisplayedRun(null);
            return;
        }
        logger.log(Level.FINE, "mapWindowActivated:"+mw.getTitle());
        ForecastRunGlyph mapGlyph = (ForecastRunGlyph)mw.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());     
        if (mapGlyph != null) {
            logger.log(Level.FINE, "mapWindowActivated:"+mapGlyph.getName());         
            MapObjectInterface mapObj = (MapObjectInterface) mapGlyph.getMap();
            if (mapObj instanceof ForecastRun) {
                ForecastRun run = (ForecastRun) mapObj;
                if (run != null) {
                    logger.log(Level.FINE, "mapWindowActivated:"+run.getName());
                    _treeRenderer.setDisplayedRun(run);
                    ForecastRunTreeNode node = _modelsTree.getNodeForRun(run);
                    if (node != null) {
                        _treeModel.nodeChanged(node);
                    }
                    return;
                }
            }
        }
        _treeRenderer.setDisplayedRun(null);

    }

    /**
     * This class renders the branches of the forecast models tree.
     */
    private class PlainTreeRenderer extends DefaultTreeCellRenderer {

        /**
         * The run the active map shows, as passed to setDisplayedRun.
         */
        private ForecastRun _displayRun;

        /**
         *
         * @param run the forecast run displayed in the active map
         */
        public void setDisplayedRun(ForecastRun run) {
           _displayRun = run;
        }
    }
    
    @Scriptable
    public EditAction getModelAlternativeAction(String forecastRunID, String program, String altID, String actionCommand) {
		// Finds the run by ID, the alternative by program and ID, and returns the first plugin
		// edit action whose command matches, ignoring case. That action is bound to the
		// alternative, and also to the run for EditActionImpl. Any null argument, missing forecast
		// or failed lookup returns null.
		if (_forecast == null) return null;
		if (forecastRunID == null || program == null || altID == null || actionCommand == null) return null;
		
		ForecastRun run = _forecast.getForecastRun(forecastRunID);
		if (run != null) {
			ModelAlternative alternative = run.getModelAlternative(program, altID);
			if (alternative != null) {
				List<EditAction> actions = getEditActions(run, alternative);
				if (actions != null) {
					for (int k=0; k < actions.size(); k++) {
						EditAction action = actions.get(k);
						if (actionCommand.equalsIgnoreCase(action.getCommand())) {
							action.setModelAlternative(alternative);
							if (action instanceof EditActionImpl) {
								((EditActionImpl)action).setForecastRun(run);
							}
							return action;
						}
					}
				}
			}
		}
		return null;
	}

    @Scriptable
    public OutputElement getModelAlternativeReport(String forecastRunID, String program, String altID, String reportName) {
		// Same lookup for reports, but the command must match exactly, case included, and the
		// report is returned without binding it to the alternative.
		if (_forecast == null) return null;
		if (forecastRunID == null || program == null || altID == null || reportName == null) return null;
		
		ForecastRun run = _forecast.getForecastRun(forecastRunID);
		if (run != null) {
			ModelAlternative alternative = run.getModelAlternative(program, altID);
			if (alternative != null) {
				List<OutputElement> reports = getOutputReports(run, alternative);
				if (reports != null) {
					for (int k=0; k < reports.size(); k++) {
						OutputElement report = reports.get(k);
						if (reportName.equals(report.getCommand())) {
							return report;
						}
					}
				}
			}
		}
		return null;
	}

    /**
     * @return the _forecastTree
     */
    public ForecastTree getForecastTree() {
        return _modelsTree;
    }

    public boolean shouldAutoRunPost() {
        return _autoRunPostCheck.isSelected();
    }

    public void setAutoRunPost(boolean b) {
        _autoRunPostCheck.setSelected(b);
    }

    /**
     * Sets whether the model alternative of the forecast run is skipped in the compute.
     *
     * @return true if the tree node of the model alternative was found
     */
    public boolean setSkipModelAlternative(ForecastRun run, ModelAlternative alt, boolean skip) {
        // Returns false for a null run or alternative, or when either node isn't in the tree; only
        // a found alternative node has its skip flag changed.
        if (run != null && alt != null) {
            ForecastRunTreeNode runNode = getForecastTree().getNodeForRun(run);
            if (runNode != null) {
                ModelAlternativeTreeNode altNode = runNode.getModelAlternativeNode(alt);
                if (altNode != null) {
                    altNode.setSkipModelCompute(skip);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void saveToBaseAction() {
        // Opens the copy dialog for the shown forecast and the selected run, filling its form
        // before showing it.
        CopyModelAltDataDialog d = new CopyModelAltDataDialog(Browser.getBrowserFrame(), true);
        d.setForecast( _forecast );
        d.setForecastRun(getSelectedForecastRun());// derived from tree
        d.fillForm();
        d.setVisible(true);
    }

    public void replaceFromBaseAction() {
        CopyModelAltDataDialog d = new CopyModelAltDataDialog(Browser.getBrowserFrame(), true);
        // Same dialog as saveToBaseAction, with setRefreshData called before the forecast is set
        // and the form filled.
        d.setRefreshData();
        d.setForecast( _forecast );
        d.setForecastRun(getSelectedForecastRun());// derived from tree
        d.fillForm();
        d.setVisible(true);
    }
    
    /**
     * Both read the selected run's settings from the current tree model; computeAction copies them
     * into the compute.
     */
    public ModelAlternative getRunThruModelAlternative() {
        return _treeModel.getRunThruModelAlternative(getSelectedForecastRun());
    }
        public List<ModelAlternative> getSkipModelComputeAlts() {
        return _treeModel.getSkipModelComputeAlts(getSelectedForecastRun());
    }
      public JScrollPane getActionsScrollPane(){
          return _modelActionsPanelScrollPane;
      }
      public JScrollPane getReportsScrollPane(){
          return _modelsReportsPanelScrollPane;
      }

    /**
     * Sets the active state of the selected forecast run and brings its map to the front,
     * displaying it in a map if no map contains it yet.
     *
     * @return true if a forecast run node is selected
     */
    public boolean setRunActiveAction(boolean active) {
        // Sets the active state of the selected run node. If a map already contains the run, the
        // first such map is brought to the front and activated; otherwise the run is displayed
        // through displayRunInMap. Returns false when no run node is selected.
        ForecastRunTreeNode node = getSelectedForecastRunTreeNode();
        if (node != null) {
            node.setActive(active);
            ForecastRun forecastRun = node.getForecastRun();
            List mapSchematics = Browser.getBrowserFrame()
                    .getMapSchematicsContainingManager(forecastRun);
            if (mapSchematics != null && mapSchematics.size() > 0) {
                ((MapSchematic) mapSchematics.get(0)).toFront();
                ((MapSchematic) mapSchematics.get(0)).activate();
            } else {
                displayRunInMap(forecastRun);
            }
            // A refresh task is queued on the event thread, and the run's row is repainted to show
            // its new state.
            EventQueue.invokeLater(new ActiveRunRefreshTask(this));
            _treeModel.nodeChanged(node);
            return true;
        }
        return false;
    }

    public ForecastTab getForecastTab() {
        return _forecastTab;
    }  

    public void addForecastRunListener(ForecastRunChangeListener listener) {
        // A null listener is ignored rather than passed to the tree.
        if (listener == null) {
            return;
        }
        _modelsTree.addForecastRunListener(listener);
    }

    /**
     * Only the first NodeSelectionListener found receives the listener, which is the one
     * addListeners installed first.
     */
    public void addForecastRunSelectionListener(NodeSelectedListener listener) {
        if (listener == null) {
            return;
        }
        for (MouseListener mouseListener : _modelsTree.getMouseListeners()) {
            if (mouseListener instanceof NodeSelectionListener) {
                ((NodeSelectionListener) mouseListener).addNodeSelectedListener(listener);
                break;
            }
        }
    }

    // Accessors used by the panel's helper classes in this package.
    static ForecastTree getModelsTree(ForecastModelsPanel panel) {
        return panel._modelsTree;
    }

    static ForecastTreeModel getTreeModel(ForecastModelsPanel panel) {
        return panel._treeModel;
    }

    static JPanel getModelReportsPanel(ForecastModelsPanel panel) {
        return panel._modelReportsPanel;
    }

    static WatchService getWatcher(ForecastModelsPanel panel) {
        return panel._watcher;
    }

    static void setWatcherThread(ForecastModelsPanel panel, ReportWatcherThread thread) {
        panel._watcherThread = thread;
    }

    static void refreshRunReports(ForecastModelsPanel panel) {
        panel.refreshForecastRunReports();
    }

    static void refreshRunActions(ForecastModelsPanel panel) {
        // The column is cleared before the run actions are added, since refreshForecastRunActions
        // itself only adds buttons.
        panel.clearActionButtons();
        panel.refreshForecastRunActions();
    }

    static void resetActionPanelsOf(ForecastModelsPanel panel) {
        panel.resetActionPanels();
    }

    static void addEnsembleLogMenu(ForecastModelsPanel panel, TabbedTextEditorDialog dlg, EnsembleForecastRun run) {
        panel.addEnsembleLogMenu(dlg, run);
    }

    static Forecast getForecast(ForecastModelsPanel panel) {
        return panel._forecast;
    }

    static ExtractReportAction getExtractLogAction(ForecastModelsPanel panel) {
        return panel._viewExtractLogAction;
    }
}
