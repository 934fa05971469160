package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.editors.TimeWindowEditor2;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.iconlocationset.IconLocationSetDefaults;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.io.Identifier;
import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;

import hec2.plugin.action.WrapperAction;
import hec2.rts.action.GridSetSelectionListener;
import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.TimeWindow2;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScripts;
import hec2.rts.plugin.VisualizationPlugin;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.iconmode.DataVisIconMode;
import hec2.rts.ui.iconmode.DssBrowserService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.jdom.Document;
import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneComponent;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJObjectCheckBoxMenuItem;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Swing panel associated with the Data Visualization tab displayed inside the
 * Browser frame.
 *
 */
public class DataVisTab extends TimeWindowTab
        implements RtsTab, TimeWindowContainerListener, TimeZoneComponent {

    private static List<Class> _animationGlyphClasses = new ArrayList<Class>();

    static {
        // add plugin classes that we want the animation panel to listen to
        addAnimationGlyphClass(GridSetGlyph.class);
    }
    List<GridSet> _gridsetVec = new Vector<GridSet>();
    private List<VisualizationPlugin> _activePlugins = new ArrayList<VisualizationPlugin>();
    private String _title;
    private GridAnimationPanel _animationPanel;
    private List _listeners;
    private Icon _icon;
    private ScriptsJPanel _scriptsPanel;
    private HecTime _currentTime;
    private JPanel _actionPanel;
    private JSplitPane _scriptActionSplitPane;
    Lookup mLookup = null;
    DataVisIconMode _mode;
    private ManagerProxy _gridSetProxy;
    private Runnable _modeRunnable = null;
    private Dimension _actionPanelSize;
    /*
     * array of flags for tracking which hour field user sets start/end times
     */
    private boolean[] _valuesSet;
    private boolean _isCumulativeDisplay = false;

    public DataVisTab(JFrame browserFrame) {
        super(browserFrame);

        init();
    }

    public DataVisTab() {
        init();
    }

    /**
     * Depth-first search through the component tree. The container itself is returned if it is a
     * DataVisTab; the result is null for a null container or when no tab is found.
     */
    public static DataVisTab getDataVisTab(Container c) {
        Object child = null;

        if (c instanceof DataVisTab) {
            return (DataVisTab) c;
        }

        if (c != null) {
            Component[] components = c.getComponents();

            for (Component child1 : components) {

                child = child1;

                if (child instanceof DataVisTab) {
                    return (DataVisTab) child;
                }
                if (child instanceof Container) {
                    DataVisTab tab = getDataVisTab((Container) child);
                    if (tab != null) {
                        return tab;
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected void buildControls() {
        buildControls(null);
    }

    /**
     * Builds controls and elements.
     *
     * @param browserFrame New browser frame.
     */
    @Override
    protected void buildControls(JFrame browserFrame) {

        // Layout order from top to bottom: the animation panel, the split pane holding scripts and
        // plugin actions, then the icon combo boxes. Only the split pane has weighty 1, so it
        // takes the extra height.
        super.buildControls();

        _listeners = new ArrayList();
        if (browserFrame != null) {
            _animationPanel = new GridAnimationPanel(browserFrame, _listeners, "");
        } else {
            _animationPanel = new GridAnimationPanel(RTS.getBrowserFrame(), _listeners, "");
        }
        // Animation stays disabled until a grid set is opened.
        _animationPanel.setEnabled(false);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.;
        c.weighty = 0.;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;

        add(_animationPanel.getContentPane(), c);

        _icon = RtsI18n.getI18n("RtsFrame.Module.DataVis").getIcon();
        _title = RtsI18n.getI18n("ProjectPane.DataVisTab").getText();
        JPanel scriptsPanel = new JPanel();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.;
        c.weighty = 1.;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _scriptsPanel = new ScriptsJPanel(WatershedScripts.DATA_VIS);

        _actionPanel = new JPanel(new GridBagLayout());
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;

        _scriptActionSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                _scriptsPanel, new JScrollPane(_actionPanel));
        // The plugin action area stays hidden until a plugin registers its actions.
        setActionPanelVisible(false);
        add(_scriptActionSplitPane, c);

        _iconComboBoxesPanel = new RtsIconComboboxPanel(1, this);
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.;
        c.weighty = 0.;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5555;
        add(_iconComboBoxesPanel, c);
    }

    /**
     * Hides or shows the action panel and notifies the scriptActionSplitPane.
     */
    private void setActionPanelVisible(boolean visible) {

        if (!visible) {
            // The current size is recorded on hide and, when not empty, reused as the preferred
            // size on the next show. A divider size of 0 hides the divider together with the empty
            // bottom pane.
            _actionPanelSize = _actionPanel.getSize();
            _scriptActionSplitPane.setBottomComponent(null);
            _scriptActionSplitPane.setDividerSize(0);
        } else {
            if (_actionPanelSize.width > 0 && _actionPanelSize.height > 0) {
                _actionPanel.setPreferredSize(_actionPanelSize);
            }
            _scriptActionSplitPane.setBottomComponent(new JScrollPane(_actionPanel));
            // A new JSplitPane supplies the default divider size to restore.
            _scriptActionSplitPane.setDividerSize(new JSplitPane().getDividerSize());
        }
        //reevaluate the layout
        _scriptActionSplitPane.resetToPreferredSizes();
    }

    /**
     * Displays a border titled with the name of the plugin over the actions
     * that are added below.
     *
     * @param plugin actions to be added to the panel as buttons.
     */
    public void addPluginActions(VisualizationPlugin plugin) {
        // This tab shows the buttons of only one plugin at a time; loading another clears the
        // panel first and logs the replacement at INFO level.
        if(!_activePlugins.isEmpty()){
            Logger.getLogger(DataVisTab.class.getName()).log(Level.INFO,
                    "Loading Data Visualization plugin :"+plugin.getName()
                    +", but "+_activePlugins.get(0).getName()
                    +" is already loaded."
                    +" This tab currently only supports a single plugin."
                    +" Removing "+_activePlugins.get(0).getName()
                    );
            removePluginActions();
            _activePlugins.clear();
        }

        _activePlugins.add(plugin);
        plugin.addVisualizationPluginListener(new VisualizationPluginListener(this));

        _actionPanel.removeAll();
        _actionPanel.setBorder(new TitledBorder(plugin.getName()));

        List<Action> actions = plugin.getVisualizationActions();
        for (int i = 0; i < actions.size(); i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = GridBagConstraints.RELATIVE;
            c.gridy = GridBagConstraints.RELATIVE;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 0.0;
            c.weighty = 0.0;
            if (i == actions.size() - 1) {
                // last one give it a greater weighty so it won't stretch.
                c.weighty = 0.01;
            }
            // With every other row at weighty 0, only the last row takes the spare height, and the
            // NORTH anchor keeps its button at the top of that row.
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = RmaInsets.INSETS0500;
            JButton button = new JButton(new WrapperAction(actions.get(i)));
            // Each action must have a NAME value; a null name throws NullPointerException here.
            button.setText(actions.get(i).getValue(Action.NAME).toString());
            _actionPanel.add(button, c);
        }
        setActionPanelVisible(true);
    }

    public void removePluginActions() {
        _actionPanel.removeAll();
        setActionPanelVisible(false);
    }

    /**
     * Adds listeners to all component elements.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        // Every tab instance, clones included, registers its own static project listener.
        Project.addStaticProjectListener(new GridSetLoadListener(this));
        _timeWindowPanel.addTimeWindowContainerListener(this);
    }

    /**
     * Creates a clone of the module.
     *
     * @return Clone of module tab.
     */
    @Override
    public DataVisTab clone() {
        return clone(null);
    }

    @Override
    public DataVisTab clone(JFrame browserFrame) {
        DataVisTab tab = new DataVisTab(browserFrame);
        //clone the main tab
        tab._timeWindowPanel.setEnabled(_timeWindowPanel.isEnabled());
        _timeWindowPanel.copyTo(tab._timeWindowPanel);

        _iconComboBoxesPanel.clone(tab._iconComboBoxesPanel);

        tab._animationPanel.setEnabled(_animationPanel.isEnabled());
        // Moving the date progress listener hands animation of the current grid from this tab to
        // the clone.
        GridSetGlyph glyph = browserFrame instanceof RtsMapWindow
                ? getCurrentGrid(((RtsMapWindow) browserFrame).getMapPanel()) : null;
        if (glyph != null) {
            _animationPanel.removeDateProgressListener(glyph);
            tab._animationPanel.addDateProgressListener(glyph);
            tab._animationPanel.setGridTitle(glyph.getName());
        }


        // The clone gets the buttons of the first plugin recorded for this tab.
        if(!_activePlugins.isEmpty()){
            tab.addPluginActions(_activePlugins.get(0));
        }
        return tab;
    }

    /**
     * Gets correctly languaged title.
     *
     * @return Correct tab title.
     */
    @Override
    public String getTabTitle() {
        return _title;
    }

    /**
     * Gets DataVisTab's lookup to find the correct pieces for this tab.
     *
     * @return Tab's lookup.
     */
    @Override
    public Lookup getLookup() {
        // The lookup and _mode are built once, on first use. The icon location set is the first
        // one in the project open at that moment; later project changes do not rebuild it.
        if (mLookup == null) {
            _mode = new DataVisIconMode(this, null, new DataVisTimeWindowProvider(this));
            Project project = Project.getCurrentProject();
            if (project != null) {
                List mgrList = project.getManagerListForType(IconLocationSet.class);
                if ((mgrList != null) && (!mgrList.isEmpty())) {
                    _mode.setIconLocationSet((IconLocationSet) mgrList.get(0));
                }
            }
            mLookup = Lookups.fixed(
                    _mode,
                    IconModuleNamesProviderImpl.getInstance(),
                    new DssBrowserService());
        }
        return mLookup;
    }

    /**
     * Inits instance variables.
     */
    protected void init() {
        _currentTime = new HecTime();
        _currentTime.setCurrent();
    }

    /**
     * Adds a glyph whose animate dialog action should be checked to see if its
     * state requires that the animation buttons be enabled. Typically, the
     * glyph passed in would be a glyph that should support animation when it
     * is visible.
     *
     * @param glyphClass ignored if null.
     */
    public static void addAnimationGlyphClass(Class glyphClass) {
        if (glyphClass == null) {
            return;
        }

        // The list is static and shared by all tabs; duplicates are not filtered.
        _animationGlyphClasses.add(glyphClass);
    }

    /**
     * Returns true if a visible Data Visualization map schematic holds a
     * glyph of one of the animation glyph classes.
     *
     * @return True if an animatable glyph is shown in a visible map.
     */
    public boolean animateDialogAction() {


        List mapSchematics = ((RtsFrame) Browser.getBrowserFrame()).getMapSchematicList();

        boolean theResult = false;

        for (int i = 0; i < _animationGlyphClasses.size(); i++) {
            Class glyphClass = _animationGlyphClasses.get(i);


            for (int j = 0; j < mapSchematics.size(); j++) {
                MapSchematic mapSchematic = (MapSchematic) mapSchematics.get(j);

                if (mapSchematic instanceof RtsMapSchematic
                        && ((RtsMapSchematic) mapSchematic).getMapType() == RtsTabType.DATA_VIS) {
                    MapGlyph glyph = mapSchematic.getMapPanel().findGlyphOfClass(glyphClass.getName());

                    // The break leaves only the schematic loop, and theResult is never reset to
                    // false, so the class loop keeps running to no effect.
                    if (mapSchematic.isVisible() && glyph != null) {
                        theResult = true;
                        break;
                    }
                }
            }
        }
        return theResult;
    }

    /**
     * Gets a new TimeWindow2 back with the info saved in the preferences of
     * this tab or else in the Watershed.
     *
     * @return TimeWindow2 with the saved time window info.
     */
    @Override
    protected TimeWindow2 getTimeWindowFromWatershed(Project project) {

        /*
         * check to see if we have a pref tree for this tab, which
         * replaces the Watershed reference
         */

        Preferences prefs = getDataTimeWindowPrefs(false, project);
        // Saved preferences for this tab take priority over the watershed's data time window;
        // without either, null is returned.
        if (prefs != null) {
            TimeWindow2 dataTimeWindow = new TimeWindow2();
            dataTimeWindow.load(prefs);
            return dataTimeWindow;
        } else if (project instanceof Watershed) {
            return ((Watershed) project).getDataTimeWindow();
        } else {
            return null;
        }


    }

    /**
     * Handles when time has been changed in a time window container.
     *
     * @param source Source time window container.
     */
    @Override
    public void timeWindowChanged(TimeWindowContainer source) {
        TimeWindow2 timeWindow = source.getDataTimeWindow();
        _currentTime.setCurrent();

        HecTime start = new HecTime();
        HecTime end = new HecTime();
        // The window is read before it is stored below, for the open time window editors.
        getTimeWindow(start, end);

        // The current project must be a Watershed; any other project type throws
        // ClassCastException.
        Watershed watershed = (Watershed) RTS.getBrowserFrame().getCurrentProject();
        if (timeWindow != null) {
            // @todo check to see if the watershed is the one where the event
            // originated, if not, don't set it into the watershed.
            timeWindow.store(getDataTimeWindowPrefs(true, watershed));

            watershed.setDataTimeWindow(timeWindow);
            // the watershed holds the tab's window now: nothing of it is left for its save to store
            setModified(false);
        }

        //If the source is a timewindowpanel, retrieve the frame it is in.
        JFrame dialog = null;
        if (source instanceof TimeWindowPanel) {
            dialog = (JFrame) SwingUtilities.getWindowAncestor((TimeWindowPanel) source);
        }
        // validate the source pane
        if (dialog == RTS.getBrowserFrame()) {

            if (RTS.getBrowserFrame().getActiveTab() == this) {
                refreshPlotIcons(true);
            }
        } else if ((JFrame) SwingUtilities.getWindowAncestor(this) == dialog) {
            refreshPlotIcons(true);
        }

        List windows = RmaJDialog.getOpenWindowsOfClass(TimeWindowEditor2.class);
        TimeWindowEditor2 editor;
        if (windows.size() > 0) {
            for (int i = 0; i < windows.size(); i++) {
                editor = (TimeWindowEditor2) windows.get(i);
                if (editor != null && editor.isVisible()) {
                    editor.updateTimes(start, end);
                }
            }
        }
        GridSetGlyph glyph = null;
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);

        if (frame instanceof RtsMapWindow) {
            glyph = getCurrentGrid(((RtsMapWindow) frame).getMapPanel());
        } else {
            glyph = getCurrentGrid();
        }

        // The animation panel uses the grid's own start and end dates, not the time window.
        if (glyph != null) {
            start = glyph.getStartDate();
            end = glyph.getEndDate();
            _animationPanel.updateTimes(start, end);
        }
    }

    /**
     * Opens the given grid set in the maps of this tab.
     *
     * @param selectedGridSetProxy Selected ManagerProxy
     */
    public void openGridSet(ManagerProxy selectedGridSetProxy) {

        openGridSet(selectedGridSetProxy, false);
    }

    public void openGridSet(ManagerProxy selectedSeriesProxy, boolean fromDatVisTabCombo) {
        RtsFrame browserFrame = RTS.getBrowserFrame();

        // make sure there is a map schematic
        List schematicList = browserFrame.getMapSchematicsForTab(this);
        if (schematicList.isEmpty()) {
            return;
        }

        //Filter out the ones in this tab and the others
        List schematicsInThisTab = new ArrayList();
        List schematicsInOtherTabs = new ArrayList();
        Iterator j = schematicList.iterator();
        while (j.hasNext()) {
            MapSchematic schematic = (MapSchematic) j.next();
            // A schematic belongs to this tab only if its map panel's window contains this tab;
            // the schematics of other tabs are kept so their grids are not fully closed below.
            DataVisTab ownerTab = getDataVisTab(SwingUtilities.getWindowAncestor(schematic.getMapPanel()));
            if (ownerTab == this) {
                schematicsInThisTab.add(schematic);
            } else {
                schematicsInOtherTabs.add(schematic);
            }
        }
        schematicList = schematicsInThisTab;

        if (schematicList.isEmpty()) {
            return;
        }

        GridSetGlyph oldGlyph = getCurrentGrid(((MapSchematic) (schematicList.get(0))).getMapPanel());
        boolean fromscanner = false;
        // if this tab has passed in this grid set (meaning that this grid set
        // was sent here from the scanner - ie no change of grid set
        // selected - but just to highlight in this TS Reference tab
        String newName = "";
        if (selectedSeriesProxy != null) {
            newName = selectedSeriesProxy.getName();
        }
        String oldName = "";
        if (oldGlyph != null && selectedSeriesProxy != null) {
            oldName = ((GridSet) oldGlyph.getMap()).getName();
        }
        // Equal names mean the same grid set is being shown again, so the watershed's saved
        // selection is left alone. Two empty names also count as equal.
        if (oldName.equals(newName)) {
            fromscanner = true;
        }

        // Every grid already shown in this tab's schematics is removed before the new one is
        // added, so at most one grid set is open per tab.
        for (int k = 0; k < schematicList.size(); k++) {
            this.closeOtherGrids((MapSchematic) schematicList.get(k), schematicsInOtherTabs);
        }

        if (selectedSeriesProxy != null) {
            GridSet manager = (GridSet) selectedSeriesProxy.loadManager();
            if (manager != null) {
                try {
                    String fullName = selectedSeriesProxy.getPath();
                    manager.setMapIdentifier(new MapIdentifier(fullName));

                    HecTime start = new HecTime();
                    HecTime end = new HecTime();
                    // This acts on the grid set selected in the Gridded Data menu, not on the
                    // proxy passed in.
                    applyUtcConversion();
                    // The default time window is applied only when both ends are defined.
                    if (getTimeWindow(start, end)) {
                        manager.setDefaultAbsTimeWindow(start, end);
                    }
                    manager.setMapInfo(true);
                    // getting dss file catalog ahead of time
                    manager.loadCatalog();
                    manager.load();
                } catch (Exception ex) {
                    Logger.getLogger(DataVisTab.class.getName()).log(Level.WARNING,
                            "Unable to load grid set " + newName, ex);
                    return;
                }

                // the data is now loaded and available to use
                for (int i = 0; i < schematicList.size(); i++) {
                    ((MapSchematic) schematicList.get(i)).addMap(manager);
                    // The glyph exists only after addMap has run, so this lookup must come after
                    // it.
                    GridSetGlyph glyph = (GridSetGlyph) ((MapSchematic) schematicList.get(i)).
                            getMapPanel().findGlyphForMapObject(manager);
                    // Each glyph follows the animation panel of the tab owning its schematic, but
                    // follows this tab's time window panel.
                    getAnimationPanelFor((MapSchematic) schematicList.get(i)).addDateProgressListener(glyph);
                    _timeWindowPanel.addTimeWindowContainerListener(glyph);

                    //Since the glyph is created by its parent map, we cannot tell what the cumulative setting is
                    //until we have access to the glyph, so we have to pass cumulative display into the tab 
                    //to check before setting it
                    glyph.setCumulativeDisplay(this._isCumulativeDisplay);

                }
                _animationPanel.setFastForwardStepSize(1);
                _animationPanel.setGridTitle(manager.getName());
                _animationPanel.setEnabled(true);
            } else {
                if (Project.hasOpenProject()) {
                    Watershed watershed = (Watershed) Project.getCurrentProject();
                    watershed.setSelectedGridSet(null);
                }
            }
            if (!fromscanner) {
                //save the grid in open Watershed
                Watershed watershed = (Watershed) browserFrame.getCurrentProject();
                watershed.setSelectedGridSet(newName);
                watershed.setModified(true);
            }
        } else {
            Watershed watershed = (Watershed) browserFrame.getCurrentProject();
            // The watershed is marked modified only when a selection is actually cleared, so
            // reopening with nothing selected does not flag unsaved changes.
            if (null != watershed.getSelectedGridSet()) {
                watershed.setSelectedGridSet(null);
                watershed.setModified(true);
            }
        }
    }

    private GridAnimationPanel getAnimationPanelFor(MapSchematic mapSchematic) {
        DataVisTab dvTab;
        Window mapOwner = SwingUtilities.getWindowAncestor(mapSchematic);
        // A schematic not yet placed in a window is resolved through the window of its map panel.
        if (mapOwner == null) {
            //This map schematic is not yet placed in a window, so lets check
            //to see if the window is a child of the dvtab that we can use.
            mapOwner = SwingUtilities.getWindowAncestor(mapSchematic.getMapPanel());
            dvTab = getDataVisTab(mapOwner);
        } else {
            dvTab = getDataVisTab(mapOwner);
        }
        return dvTab.getAnimationPanel();
    }

    private void applyUtcConversion() {

        ManagerProxy selectedSeriesProxy = this.getSelectedGridSetProxy();
        if (selectedSeriesProxy != null) {
            Manager manager = selectedSeriesProxy.loadManager();
            if (manager != null && manager instanceof GridSet) {
                GridSet manager2 = (GridSet) manager;
                manager2.setConvertUTC(true, Project.getCurrentProject().getTimeZone());
            }
        }
    }

    /**
     * return a glyph used to display the grid. Returns null if the glyph
     * hasn't been created yet.
     */
    public GridSetGlyph getCurrentGrid(MapPanel mapPanel) {

        if (mapPanel == null) {
            return null;
        }

        // The class is matched by its fully qualified name as a string, so renaming or moving
        // GridSetGlyph silently makes this return null; only the first matching glyph is used.
        List glyphs = mapPanel.findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
        if (glyphs != null && glyphs.size() > 0) {
            GridSetGlyph glyph = (GridSetGlyph) glyphs.get(0);
            return glyph;
        }
        return null;
    }

    /**
     * return a glyph used to display the grid. Returns null if the glyph
     * hasn't been created yet.
     */
    public GridSetGlyph getCurrentGrid() {

        RtsFrame browser = (RtsFrame) Browser.getBrowserFrame();
        MapPanel panel = browser.getMapPanel();

        if (panel == null) {
            return null;
        }

        List glyphs = panel.findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
        if (glyphs != null && glyphs.size() > 0) {
            GridSetGlyph glyph = (GridSetGlyph) glyphs.get(0);
            return glyph;
        }
        return null;
    }

    /**
     * Removes any selected grids.
     */
    protected void closeOtherGrids() {
        // Every grid in this tab's schematics is fully closed, with no check against other tabs.
        List schematicsInThisTab = RTS.getBrowserFrame().getMapSchematicsForTab(this);
        for (int i = 0; i < schematicsInThisTab.size(); i++) {
            List glyphs = ((MapSchematic) schematicsInThisTab.get(i)).getMapPanel().
                    findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
            for (int j = 0; j < glyphs.size(); j++) {
                GridSetGlyph glyph = (GridSetGlyph) glyphs.get(j);
                glyph.close();
                ((MapSchematic) schematicsInThisTab.get(i)).getMapPanel().removeMap(glyph.getMap());
                //Stop glyph from listening to the time window panel
                _timeWindowPanel.removeTimeWindowContainerListener(glyph);
            }
        }
        _animationPanel.setGridTitle(null);
        _animationPanel.setEnabled(false);
    }

    /**
     * Removes the grids from the given map schematic; a grid is closed
     * completely only if no map schematic of another tab still shows it.
     *
     * @param m The Map schematic we just selected.
     * @param schematicsInOtherTabs Map schematics of other tabs whose grids
     * must stay open.
     */
    protected void closeOtherGrids(MapSchematic m, List<MapSchematic> schematicsInOtherTabs) {
        List glyphsToCheck = m.getMapPanel().findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
        for (int i = 0; i < glyphsToCheck.size(); i++) {
            GridSetGlyph gridGlyphToCheck = (GridSetGlyph) glyphsToCheck.get(i);
            boolean keepGlyph = false;
            for (MapSchematic ms : schematicsInOtherTabs) {
                List matches = ms.getMapPanel().findGlyphsOfClass("hec2.rts.plugins.java.impl.grid.map.GridSetGlyph");
                for (int j = 0; j < matches.size(); j++) {
                    GridSetGlyph goodGlyph = (GridSetGlyph) matches.get(j);
                    // Grids are matched by identity of the map object. A grid also shown in
                    // another tab is detached from this schematic but not fully closed.
                    if (goodGlyph.getMap() == gridGlyphToCheck.getMap()) {
                        keepGlyph = true;
                        break;
                    }
                }
            }
            gridGlyphToCheck.close(this, !keepGlyph);
            m.getMapPanel().removeMap(gridGlyphToCheck.getMap());
            _timeWindowPanel.removeTimeWindowContainerListener(gridGlyphToCheck);
        }
        _animationPanel.setGridTitle(null);
        _animationPanel.setEnabled(false);
    }

    /**
     * read grid data sets from a watershed and build the menus correctly
     *
     * @param watershed watershed to read the grid data sets from
     */
    public void loadGridSetInfo(Watershed watershed) {
        List gridVec = watershed.getManagerProxyListForType(GridSet.class);

        // build the correct menu items
        buildGridDataMenus(gridVec, false);

        // now, set the correct menu for what is loaded for this tab
        // the control of grids is within each DataVisTab in the group
        // but the settings for each tab comes from the watershed menu or toolbar button

        ManagerProxy selectedProxy = null;
        watershed.getSelectedGridSet();

        // get the name of this manager
        String selectedName = watershed.getSelectedGridSet();

        if (selectedName != null) {
            // build the correct menu for the saved settings for this DataVisTab
            for (int i = 0; i < gridVec.size(); i++) {
                ManagerProxy proxy = (ManagerProxy) gridVec.get(i);
                // match it with this one - if any
                if (selectedName.equals(proxy.getName())) {
                    // if there is a match, use that one, but if not, use the "none" one
                    selectedProxy = proxy;
                }
            }
            if (selectedProxy != null) {
                setSelectedGridSetMenu(selectedProxy, true);
            }
        }


    }

    /**
     * Menu components before this index are left alone by the grid data menu readers; grid set
     * items are read from this index onward.
     */
    protected int getStartingGridDataMenu() {
        return 6;
    }

    protected JMenu getGridDataMenu() {
        Container parent = this;
        JMenu menu = null;
        JFrame frame = null;
        // The walk stops at the first enclosing frame: a BrowserFrame supplies its "Data
        // Visualization" top menu, while any other JFrame has its menu bar searched by exact text.
        // The result is null if no such menu or "Gridded Data" submenu exists.
        while (parent != null) {
            parent = parent.getParent();
            if (parent != null && parent instanceof BrowserFrame) {
                menu = ((BrowserFrame) parent).getTopMenu("Data Visualization");
                break;
            } else if (parent != null && parent instanceof JFrame) {
                frame = (JFrame) parent;
                JMenuBar theBar = frame.getJMenuBar();
                if (theBar != null) {
                    for (int i = 0; i < theBar.getMenuCount(); i++) {
                        JMenu thisMenu = theBar.getMenu(i);
                        if (thisMenu.getText().equals("Data Visualization")) {
                            menu = thisMenu;
                            break;
                        }
                    }
                }
                break;
            }
        }
        if (menu == null) {
            return null;
        }
        Component[] c = menu.getMenuComponents();
        JMenu grid = null;
        for (int i = 0; i < c.length; i++) {
            if ((c[i] instanceof JMenu) && ((JMenu) c[i]).getText().equals("Gridded Data")) {
                grid = (JMenu) c[i];
                break;
            }
        }
        return grid;
    }

    /*
     * From the GriddedData menu tag, get a list of grids which should correspond
     * with the correct watershed's list
     */
    public Vector<ManagerProxy> getGridDataMenus() {

        JMenu griddata = getGridDataMenu();
        Vector v = new Vector();
        // An empty vector, never null, is returned when the menu is absent or has no grid set
        // items.
        if (griddata == null) {
            return v;
        }
        Component[] c = griddata.getMenuComponents();
        if (c.length < getStartingGridDataMenu()) {
            return v;
        }
        RmaJObjectCheckBoxMenuItem rjocbmi;
        for (int i = getStartingGridDataMenu(); i < c.length; i++) {
            Component component = griddata.getMenuComponent(i);
            if (component instanceof RmaJObjectCheckBoxMenuItem) {
                rjocbmi = (RmaJObjectCheckBoxMenuItem) component;
                // Items with no object, or labelled "none" in any case, are left out, so the
                // result holds only real grid set proxies.
                if ((rjocbmi.getObject() == null) || rjocbmi.getText().equalsIgnoreCase("none")) {
                    // a "none" option was made and an empty proxy is returned - we don't want those here
                } else {
                    ManagerProxy proxy = (ManagerProxy) rjocbmi.getObject();
                    v.addElement(proxy);
                }
            }
        }
        return v;
    }

    /**
     * Rebuilds the grid data menu items from the given manager proxies.
     *
     * @param managerProxies Grid data proxies to list in the menu.
     * @param saveToWatershed Whether to store the selected grid set in the
     * current watershed.
     */
    public void buildGridDataMenus(List managerProxies, boolean saveToWatershed) {
        JMenu griddata = getGridDataMenu();
        // The Gridded Data menu must exist here; unlike the other menu readers, this method has no
        // null check.
        Component[] c = griddata.getMenuComponents();
        boolean found = false;
        Object selectedProxy = null;
        //Save the currently selected menu object
        for (int i = getStartingGridDataMenu(); i < c.length; i++) {
            Component component = griddata.getMenuComponent(i);
            if (component instanceof RmaJObjectCheckBoxMenuItem) {
                RmaJObjectCheckBoxMenuItem rjocbmi = (RmaJObjectCheckBoxMenuItem) component;
                if (rjocbmi.getState() == true) {
                    selectedProxy = rjocbmi.getObject();
                }
            }
        }
        RtsFrame mainframe = (RtsFrame) Browser.getBrowserFrame();
        GridSetSelectionListener listener = mainframe.getGridDataMenuActionListener();
        // we only need to add in the gridoptions and mapinfo folder title at start up
        for (int i = c.length - 1; i > getStartingGridDataMenu(); i--) {
            RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem) c[i];
            menuItem.removeActionListener(listener);
            griddata.remove(menuItem);
        }
        ButtonGroup group = new ButtonGroup();
        //Create menu items for the datasets that this watershed knows about
        for (int i = 0; i < managerProxies.size(); i++) {
            RmaJObjectCheckBoxMenuItem item = new RmaJObjectCheckBoxMenuItem(managerProxies.get(i));
            item.setActionCommand("background");
            item.addActionListener(listener);
            group.add(item);
            griddata.add(item);
            if (selectedProxy != null && selectedProxy.equals(item.getObject())) {
                found = true;
            }

        }
        //Set "None"
        Identifier proxy = new Identifier();
        proxy.setName("None");
        RmaJObjectCheckBoxMenuItem item = new RmaJObjectCheckBoxMenuItem(proxy, true);
        item.setActionCommand("background");
        item.addActionListener(listener);
        griddata.add(item);
        group.add(item);
        // When the previously selected grid set is missing from the new list, every grid in this
        // tab is closed; otherwise the old selection is checked again.
        if (griddata.getMenuComponents().length < getStartingGridDataMenu() || found == false) {
            closeOtherGrids();
        } else {
            if (selectedProxy != null) {
                setSelectedGridSetMenu(selectedProxy, true);
            }
        }

        if (saveToWatershed) {
            Watershed watershed = (Watershed) mainframe.getCurrentProject();
            String ssetName = "";
            // The stored name is empty when the previous selection did not survive the rebuild.
            if (found && selectedProxy instanceof ManagerProxy) {
                ssetName = ((ManagerProxy) selectedProxy).getName();
            }
            watershed.setSelectedGridSet(ssetName);
            watershed.setModified(true);
        }

    }	// end buildGridDataMenus

    /*
     * manual setting of the grid menu 
     */
    protected void setSelectedGridSetMenu(Object o, boolean inGUIThread) {

        JMenu griddata = getGridDataMenu();
        Component[] c = griddata.getMenuComponents();

        RmaJObjectCheckBoxMenuItem rjocbmi;
        RtsFrame mainframe = (RtsFrame) Browser.getBrowserFrame();
        GridSetSelectionListener listener = mainframe.getGridDataMenuActionListener();
        for (int i = getStartingGridDataMenu(); i < c.length; i++) {
            Component component = griddata.getMenuComponent(i);
            if (component instanceof RmaJObjectCheckBoxMenuItem) {
                rjocbmi = (RmaJObjectCheckBoxMenuItem) component;
                Object object = rjocbmi.getObject();
                // The argument must not be null; every item holding an equal object is clicked,
                // not just the first.
                if (o.equals(object)) {
                    // Off the GUI thread the shared selection listener is detached around doClick,
                    // so the item's check state changes without the listener reacting to the
                    // click; the listener is added back afterwards.
                    if (!inGUIThread){
                        rjocbmi.removeActionListener(listener);
                    }    
                    rjocbmi.doClick();
                    if (!inGUIThread) {
                        rjocbmi.addActionListener(listener);
                    }    
                }
            }
        }

    }

    protected void backgroundInit(boolean isWatershedOpening) {
        backgroundInit(isWatershedOpening, true);
    }

    protected void backgroundInit(boolean isWatershedOpening, boolean isUserClick) {

    }

    public void setTimeWindowInBackground() {
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        getTimeWindow(start, end);
        System.out.println("setTimeWindowInBackground: start=" + start + " end=" + end);
        GridSet grid;
        int n = _gridsetVec.size();
        for (int i = 0; i < n; i++) {
            grid = _gridsetVec.get(i);
            if (start.isDefined()) {
                grid.setDefaultAbsTimeWindow(start, end);
            }
            // Each grid set's modified flag is cleared even when no default time window is
            // applied.
            grid.setModified(false);
        }
    }

    /**
     * Creates a new map schematic
     *
     * @return the new map schematic
     */
    @Override
    public MapSchematic createNewMapSchematic(String auxInfo) {
        RtsMapSchematic schematic = new RtsMapSchematic(auxInfo, RtsTabType.DATA_VIS);
        //Queue a request to display the selected grid in the map schematic
        EventQueue.invokeLater(new OpenGridSetTask(this));
        EventQueue.invokeLater(new SyncComboBoxesTask(this));
        return schematic;
    }

    /**
     * Method to get the currently-selected grid data set selection.
     */
    private ManagerProxy getSelectedGridSetProxy() {
        JMenu griddata = getGridDataMenu();

        if (griddata == null) {
            return null;
        }

        Component[] c = griddata.getMenuComponents();

        // walk back from the last item to find the selected one
        for (int i = c.length - 1; i >= 0; i--) {
            if (c[i] instanceof RmaJObjectCheckBoxMenuItem) {
                RmaJObjectCheckBoxMenuItem rjocbmi = (RmaJObjectCheckBoxMenuItem) c[i];
                Object component = rjocbmi.getObject();
                if (rjocbmi.isSelected() && component instanceof ManagerProxy) {
                    return (ManagerProxy) component;
                }
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Selects the grid data set menu item whose grid set has the given name.
     */
    private ManagerProxy selectGridSetByName(String name) {
        JMenu griddata = getGridDataMenu();

        if (griddata == null) {
            return null;
        }

        Component[] c = griddata.getMenuComponents();

        RmaJObjectCheckBoxMenuItem rjocbmi;

        // walk back from the last item to find the one with the given name
        for (int i = c.length - 1; i >= 0; i--) {
            if (c[i] instanceof RmaJObjectCheckBoxMenuItem) {
                rjocbmi = (RmaJObjectCheckBoxMenuItem) c[i];
                Object component = rjocbmi.getObject();

                if (component instanceof ManagerProxy) {
                    ManagerProxy managerProxy = (ManagerProxy) component;
                    // Each candidate's manager is loaded to compare names. setSelected changes
                    // only the check state and fires no ActionEvent, so the selection listener is
                    // not triggered here.
                    if (managerProxy.loadManager().getName().equals(name)) {
                        rjocbmi.setSelected(true);
                        return (ManagerProxy) component;
                    }
                }
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Gets the map type. This type represents this tab.
     *
     * @return What type of modules this tab supports.
     */
    @Override
    public RtsTabType getMapType() {
        return RtsTabType.DATA_VIS;
    }

    @Override
    public Icon getTabIcon() {
        return _icon;
    }

    /**
     * Stores the time window if it was modified.
     *
     * @return Always true.
     */
    @Override
    public boolean watershedClosing() {
        if (isModified()) {
            TimeWindowContainer tw2 = getTimeWindowPanel();
            // the fields typed in are taken into the panel's window first
            getTimeWindowPanel().savePanel();
            // The time window is saved through timeWindowChanged, which writes it both to
            // preferences and to the watershed.
            timeWindowChanged(tw2);
        }
        return true;
    }

    /**
     * Allows the module tab to store its state.
     */
    @Override
    public void watershedSaving() {
        if (isModified()) {
            TimeWindowContainer tw2 = getTimeWindowPanel();
            getTimeWindowPanel().savePanel();
            timeWindowChanged(tw2);
        }
    }

    /**
     * Cleans the module layer map and status panels.
     */
    @Override
    public void clearTab() {
        super.clearTab();
        _animationPanel.setEnabled(false);
    }

    /**
     * Gets the time window as a string.
     *
     * @return time window string.
     */
    @Override
    @Scriptable
    public String getTimeWindowString() {
        // This ensures _mode exists before its time window provider is used.
        getLookup();
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        _mode.getTimeWindowProvider().getTimeWindow(start, end);
        // Returns the start and end joined by ";".
        String theWindow = start.dateAndTime(104) + ";"
                + end.dateAndTime(104);
        return theWindow;
    }

    /**
     * Gets the time window information.
     *
     * @param start Start time.
     * @param end End time.
     * @return True if good values return, false if not.
     */
    @Override
    @Scriptable
    public boolean getTimeWindow(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end) {
        // Null arguments return false without touching the lookup. The result is true only when
        // both ends are defined.
        if (start != null && end != null) {
            getLookup();
            _mode.getTimeWindowProvider().getTimeWindow(start, end);
            return (start.isDefined() && end.isDefined());
        } else {
            return false;
        }
    }

    /**
     * Handles when the watershed is opened.
     */
    @Override
    public void watershedOpened() {
        super.watershedOpened();
        // Icon sets are reloaded only if the lookup has already been built.
        if (_mode != null) {
            EventQueue.invokeLater(new IconSetLoader(this));
        }
    }

    @Override
    public void modeOpening() {
        super.modeOpening();
        EventQueue.invokeLater(new GridSetLoader(this));
    }

    public void refreshGridSet() {
        // Same as modeOpening, but queues a GridSetOpener instead of a GridSetLoader.
        super.modeOpening();
        EventQueue.invokeLater(new GridSetOpener(this));
    }

    /**
     * This method updates plot icon display.
     */
    @Override
    public void updatePlotIcons() {
        refreshPlotIcons(true);
    }

    private void refreshPlotIcons(boolean showNewIcons) {
        // Every Data Visualization schematic in the frame is refreshed, not only those of this
        // tab. Nothing is done when the project has no icon location set.
        IconLocationSetDefaults defaults = IconLocationSetDefaults.getDefault();

        List mgrList = Project.getCurrentProject().getManagerListForType(
                IconLocationSet.class);
        if ((mgrList == null) || (mgrList.isEmpty())) {
            return;
        }

        IconLocationSet iconSet = (IconLocationSet) mgrList.get(0);
        defaults.setIconQualityInfo(((Watershed) Browser.getBrowserFrame().getCurrentProject()).getIconQualityInformation());





        List mapSchematics = ((RtsFrame) Browser.getBrowserFrame()).getMapSchematicList();

        for (int i = 0; i < mapSchematics.size(); i++) {
            MapSchematic mapSchematic = (MapSchematic) mapSchematics.get(i);

            if (mapSchematic instanceof RtsMapSchematic
                    && ((RtsMapSchematic) mapSchematic).getMapType() == RtsTabType.DATA_VIS) {
                IconGlyph glyph = (IconGlyph) mapSchematic.getMapPanel().findGlyphOfClass(
                        IconGlyph.class.getName());

                if (glyph != null) {
                    glyph.updatePlotIconsActions(showNewIcons);
                    ((RtsMapSchematic) mapSchematic).getMapPanel().paintMap();
                }
            }
        }
    }

    /**
     * Saves the state of this swing component.
     *
     * @param parent XML element to save state into.
     */
    @Override
    public void saveState(Element parent) {

        // The element name must match the one loadState reads.
        Element thisElement = new Element("DataVisTab");
        parent.addContent(thisElement);
        getIconComboPanel().saveState(thisElement);
    }

    @Override
    public void loadState(Document document) {
        Element root = document.getRootElement();
        if (root == null) {
            return;
        }
        Element parent = root.getChild("DataVisTab");

        if (parent == null) {
            return;
        }

        // The saved combo state is applied later on the event thread.
        EventQueue.invokeLater(new IconComboStateLoader(this, parent));
    }

    public GridAnimationPanel getAnimationPanel() {
        return _animationPanel;
    }

    /**
     * Sets the animation panel and time window panel to display times in the
     * given time zone.
     *
     * @param timeZone time zone to display times in
     */
    public void setTimeZone(TimeZone timeZone) {
        _timeWindowPanel.setTimeZone(timeZone);
        _animationPanel.updateTimeZone(timeZone);
    }

    public TimeZone getTimeZone() {
        // The zone comes from the shared display service, not from this tab's panels.
        return ServiceLookup.getTimeZoneDisplayService().getTimeZone();
    }

    /**
     * Used to save which parts of the time window are actually set when we 
     * are dealing with relative time windows.
     * @param valuesSet An array of booleans that represent whether each
     * time window component has been set.
     */
    @Override
    public void setValueSet(boolean[] valuesSet) {
        // The array is kept as given, not copied, so later changes by the caller show through.
        _valuesSet = valuesSet;
    }

    /**
     * Read the cached results of setValueSet to save the state of the relative
     * time window.
     * @return The array of booleans representing whether or not time window
     * values have been set. See setValueSet for more info.
     */
    @Override
    public boolean[] getValueSet() {
        return _valuesSet;
    }

    public void addDateProgressListener(RtsMapSchematic mapSchematic) {
        _animationPanel.addDateProgressListener(getCurrentGrid(mapSchematic.getMapPanel()));
    }

    public void setCumulativeDsiplay(boolean cumulative_display) {
        _isCumulativeDisplay = cumulative_display;
    }

    // Accessors used by the helper classes of this tab.

    static JPanel actionPanelOf(DataVisTab tab) {
        return tab._actionPanel;
    }

    static void showActionPanel(DataVisTab tab, boolean visible) {
        tab.setActionPanelVisible(visible);
    }

    static ManagerProxy storeGridSetProxy(DataVisTab tab, ManagerProxy proxy) {
        tab._gridSetProxy = proxy;
        return proxy;
    }

    static ManagerProxy selectedGridSetProxyOf(DataVisTab tab) {
        return tab.getSelectedGridSetProxy();
    }

    static ManagerProxy gridSetProxyOf(DataVisTab tab) {
        return tab._gridSetProxy;
    }

    static ManagerProxy selectGridSetNamed(DataVisTab tab, String name) {
        return tab.selectGridSetByName(name);
    }

    static HecTime currentTimeOf(DataVisTab tab) {
        return tab._currentTime;
    }
}
