/*
 * Holds the project-level settings of a forecasting watershed study on top of StudyProject: the
 * data time window, forecast defaults, selected forecast runs and grid set, time zone, server
 * URLs, archive defaults, shared options and copy flags. writeProject appends these as key=value
 * lines after the superclass content, and parseProjectFileLine reads them back, passing unknown
 * keys to the superclass; some keys open blocks whose further lines are read from the same reader.
 * Several getters create a manager with a fixed file under the project directory, register it with
 * addManager and save it when no proxy of that type exists yet. addContainerNodes builds the
 * project tree, while login and loadProjectFile give the shared icon update service the current
 * server data access factory.
 */
package hec2.rts.model;

import com.rma.client.Browser;
import com.rma.client.ConfigurationManager;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.DefaultContainerNode;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.MapContainerNode;
import com.rma.ui.StreamAlignmentContainerNode;

import hec.db.DataAccessFactory;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.model.IconLocationSet;
import hec.map.MapIdentifier;
import hec.model.DataObject;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ClientServerInfo;
import hec.serversuite.data.LocalServerInfo;
import hec.serversuite.data.ServerInfo;
import hec.watershed.model.Condition;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderListener;
import hec2.model.ProgramOrderManager;
import hec2.model.StreamAlignAliasManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.ForecastRunEditorAction;
import client.ArchiveInfo;
import client.CaviI18n;
import client.RtsI18n;
import client.RtsPreferences;
import hec2.rts.map.osm.BingMapAction;
import hec2.rts.map.osm.GoogleSatelliteMapAction;
import hec2.rts.map.osm.OpenStreetMapAction;
import hec2.rts.ui.ModelContainerNode;
import hec2.rts.ui.RtsStudyManagerContainer;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.StudyProject;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.net.HostNameIPChecker;
import rma.util.RMAIO;

/**
 * Subscribes itself as a ProgramOrderListener the first time getProgramOrderManager finds a
 * manager; its callbacks accept every event and change no state.
 */
public class Watershed extends StudyProject implements ProgramOrderListener {

    /**
     * Transient, so Java serialization leaves it out; when it is null, getProgramOrderManager
     * fetches it again and adds the listener again.
     */
    private transient ProgramOrderManager _programOrderMgr;
    private TimeWindow2 _dataTimeWindow;
    private ForecastDefaults _forecastDefaults;
    private List<String> _selectedForecastRunNames;
    private String _selectedGridSet;
    private ArchiveInfo _defaultArchiveOptions;
    /**
     * Starts as the JVM default zone; a TimeZone line replaces it, and getTimeZone falls back to
     * the default if it was set to null.
     */
    private TimeZone _timeZone = TimeZone.getDefault();
    /**
     * The URL fields start as empty strings rather than null, so writeProject always emits their
     * keys, and login treats an empty login URL as a local server.
     */
    private String _dbiUrl = "";
    private String _fileManagerUrl = "";
    private String _dssFileManagerUrl = "";
    private String _loginManagerUrl = "";
    /**
     * Default value written under IconQualityInformation until a project line or the setter
     * replaces it; it is kept and saved as one raw string.
     */
    private String _iconQualityInformation = "No Report Time,3,No Report,Magenta";
    private SharedWatershedOptions _sharedWatershedOptions;
    /**
     * The copy flags are always written as true or false and read back with Boolean.parseBoolean,
     * so any text other than true, in any case, loads as false.
     */
    private boolean _copyToBase = false;
    private boolean _copyToMaster = false;
    private boolean _copyBaseToMaster = false;

    /** Creates a new instance of Watershed */
    public Watershed(RmaFile ofile) {

        super(ofile);

        _forecastDefaults = new ForecastDefaults();
        _dataTimeWindow = new TimeWindow2();
        _selectedForecastRunNames = new ArrayList();
        // The Forecast manager file name is cavi\forecast followed directly by the project file's
        // extension, in whatever form RMAIO.getFileExtension returns it.
        String ext = RMAIO.getFileExtension(ofile.getAbsolutePath());
        addExternalManagerFileMapping(Forecast.class.getName(),
                "cavi\\forecast".concat(ext));

        _sharedWatershedOptions = new SharedWatershedOptions();

        setDrawMapGrids(false);
    }

    /**
     * The containers are added in this order: models, stream alignments, the optional
     * configuration nodes, then forecast runs.
     */
    protected void addContainerNodes() {

        // Only in advanced mode is the map container replaced by one whose popup menu gains an
        // internet map submenu with three map actions.
        if (RtsPreferences.isAdvanced()) {
            MapContainerNode mapContainerNode = new MapContainerNode() {
                @Override
                protected JPopupMenu createPopupMenu() {

                    JPopupMenu popup = super.createPopupMenu();

                    int count = popup.getComponentCount();
                    // Inserts the submenu before the last existing item, or at index 0 on an empty
                    // popup; a popup of 5 items gets it at index 4, so the old last item moves to
                    // index 5.
                    int idx = (count == 0) ? 0 : count - 1;
                    JMenu menu = RtsI18n.getI18n("MapLayers.Menu.AddInternetMap").createMenu();
                    popup.add(menu, idx);

                    JMenuItem menuItem = new JMenuItem(new GoogleSatelliteMapAction());
                    menu.add(menuItem);

                    menuItem = new JMenuItem(new BingMapAction());
                    menu.add(menuItem);

                    menuItem = new JMenuItem(new OpenStreetMapAction());
                    menu.add(menuItem);

                    return popup;
                }
            };

            setMapContainer(mapContainerNode);
        }

        String label = RtsI18n.getI18n("ProjectTree.ForecastNode").getText();
        new DefaultContainerNode(label, Forecast.class.getName());

        label = RtsI18n.getI18n("ProjectTree.ForecastRunNode").getText();

        // Holds ForecastRun managers, and through canHoldManager also EnsembleForecastRun
        // managers; it is added to the tree last.
        DefaultContainerNode forecastRunNode
                = new DefaultContainerNode(label, ForecastRun.class.getName()) {

                    protected void createNewObject(String title,
                            NewObjectFactory factory) {
                        // Creating a run from this node opens the forecast run editor and ignores
                        // the title and factory it is given.
                        new ForecastRunEditorAction().actionPerformed(null);
                    }

                    @Override
                    public boolean canHoldManager(ManagerProxy proxy) {
                        if (super.canHoldManager(proxy)) {
                            return true;
                        }

                        return proxy.getClassName().equals(
                                EnsembleForecastRun.class.getName());
                    }

                    // Wraps each child's user object in a new content node and copies the icon
                    // only when the child is an IconNode; a node with no children yields an empty
                    // list.
                    public List getContentNodes() {
                        List<ContentTreeNode> contentNodes = new ArrayList();

                        int kidCnt = getChildCount();

                        DefaultMutableTreeNode node;

                        for (int i = 0; i < kidCnt; i++) {
                            node = (DefaultMutableTreeNode) getChildAt(i);
                            DefaultContentNode cnode
                                    = new DefaultContentNode(node.getUserObject());

                            if (node instanceof IconNode) {
                                cnode.setIcon(((IconNode) node).getIcon());
                            }
                            contentNodes.add(cnode);
                        }

                        return contentNodes;
                    }
                };

        addContainer(new ModelContainerNode(this));

        StreamAlignmentContainerNode sanode = new StreamAlignmentContainerNode(this);
        addContainer(sanode);

        // The configuration and study manager containers appear only when the UseConfigurations
        // setting is true.
        if (ConfigurationManager.getBoolean("UseConfigurations")) {
            addContainer(
                    new DefaultContainerNode("Configuration",
                    ConfigurationMapManager.class.getName()));
            addContainer(new RtsStudyManagerContainer());
        }

        addContainer(forecastRunNode);

        addMeasuresNodeMappings();
    }

    @Override
    public TimeZone getTimeZone() {
        // Covers a null passed to setTimeZone: the JVM default is stored, so later calls and
        // writeProject see a non-null zone.
        if (_timeZone == null) {
            _timeZone = TimeZone.getDefault();
        }
        return _timeZone;
    }

    public void setTimeZone(TimeZone tz) {
        _timeZone = tz;
    }

    /**
     * Fetches the superclass manager once and subscribes this project to it; if the superclass
     * returns null, nothing is cached and the next call tries again.
     */
    public ProgramOrderManager getProgramOrderManager() {

        if (_programOrderMgr == null) {
            _programOrderMgr = super.getProgramOrderManager();
            if (_programOrderMgr != null) {
                _programOrderMgr.addProgramOrderListener(this);
            }
        }

        return _programOrderMgr;
    }

    protected String getProgramOrderManagerFileName() {
        return "caviProgramOrder.xml";
    }

    public void programOrderDeleted(ProgramOrder po) {
    }

    public void programOrderCreated(ProgramOrder po) {
    }

    /**
     * Never vetoes a deletion: null and non-null orders both get true.
     */
    public boolean programOrderDeleting(ProgramOrder po) {
        if (po == null) {
            return true;
        }

        return true;
    }

    /**
     * Writes the extra keys only when the superclass write succeeds, and returns false without
     * them otherwise. Each failed line prints its IOException and the remaining keys are still
     * written, so the method returns true even after such errors.
     */
    protected boolean writeProject(BufferedWriter writer) {

        if (super.writeProject(writer)) {
            if (_dataTimeWindow != null) {
                try {
                    // The paramString text is what DataTimeWindow.parse receives when the
                    // DataTimeWindow key is read back.
                    writer.write("DataTimeWindow=" + _dataTimeWindow.paramString());
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {//writing time zone
                // Reads the zone through getTimeZone, so a null field falls back to the default;
                // the ID is resolved again with TimeZone.getTimeZone on load.
                writer.write("TimeZone=" + getTimeZone().getID());
                writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Skipped when no grid set is selected, so after reloading, _selectedGridSet stays
            // null.
            if (_selectedGridSet != null) {
                try {
                    writer.write("SelectedGridSet=" + _selectedGridSet);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Written even when empty, since only null suppresses these URL keys.
            if (_dbiUrl != null) {
                try {
                    // Written as DbiUrl but matched as DBIUrl on read; the case-insensitive
                    // compare makes the two agree.
                    writer.write("DbiUrl=" + _dbiUrl);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (_fileManagerUrl != null) {
                try {
                    writer.write("FileManagerUrl=" + _fileManagerUrl);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (_dssFileManagerUrl != null) {
                try {
                    writer.write("DssFileManagerUrl=" + _dssFileManagerUrl);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (_loginManagerUrl != null) {
                try {
                    writer.write("LoginManagerUrl=" + _loginManagerUrl);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (_iconQualityInformation != null) {
                try {
                    writer.write("IconQualityInformation=" + _iconQualityInformation);
                    writer.newLine();
                    writer.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // These key names match the CopyToBase, CopyToMaster and CopyBaseToMaster branches of
            // parseProjectFileLine.
            RMAIO.fout(writer, "CopyToBase=" + _copyToBase);
            RMAIO.fout(writer, "CopyToMaster=" + _copyToMaster);
            RMAIO.fout(writer, "CopyBaseToMaster=" + _copyBaseToMaster);

            // On read, a ForecastDefaults line hands the reader to _forecastDefaults.load to
            // consume its section.
            _forecastDefaults.save(writer);

            // The blocks come after all single-line keys: selected runs, archive defaults, then
            // shared options.
            writeSelectedForecastRuns(writer);

            // save default archive information
            writeDefaultArchiveInfo(writer);

            writeSharedWatershedInfo(writer);
            return true;
        }
        return false;
    }

    protected boolean parseProjectFileLine(String line, BufferedReader reader)
            throws IOException {

        return parseProjectFileLine(line, reader, true);
    }

    /**
     * Returns true once a key is handled here or by the superclass; with fowardToSuper false,
     * unknown keys are ignored yet still reported as true. Keys match without regard to case,
     * except SharedWatershedOptionsStart, which must match exactly.
     */
    public boolean parseProjectFileLine(String line, BufferedReader reader, boolean fowardToSuper)
            throws IOException {

        String type = RMAIO.getType(line, "=");
        String param = RMAIO.getParam(line, "=");

        if ("DataTimeWindow".equalsIgnoreCase(type)) {
            // A fresh window is built, so no values from an earlier window survive the parse.
            _dataTimeWindow = new TimeWindow2();
            _dataTimeWindow.parse(param);
        } else if ("IconQualityInformation".equalsIgnoreCase(type)) {
            _iconQualityInformation = param;
        } else if ("DBIUrl".equalsIgnoreCase(type)) {
            _dbiUrl = param;
            // Each URL key also sets a JVM system property as soon as the line is read, as the
            // matching setter does.
            System.setProperty("dbi.server", _dbiUrl);
        } else if ("FileManagerUrl".equalsIgnoreCase(type)) {
            _fileManagerUrl = param;
            System.setProperty("fileManager.server", _fileManagerUrl);
        } else if ("DssFileManagerUrl".equalsIgnoreCase(type)) {
            _dssFileManagerUrl = param;
            System.setProperty("dssFileManager.server", _dssFileManagerUrl);
        } else if ("LoginManagerUrl".equalsIgnoreCase(type)) {
            _loginManagerUrl = param;
            System.setProperty("loginManager.server", _loginManagerUrl);
        } else if ("ForecastDefaults".equalsIgnoreCase(type)) {
            if (_forecastDefaults != null) {
                _forecastDefaults.load(reader);
            }
        } else if ("SelectedForecastRuns".equalsIgnoreCase(type)) {
            // Consumes RunName lines from the same reader up to EndSelectedForecastRuns.
            readSelectedForecastRuns(reader);
        } else if ("SelectedGridSet".equalsIgnoreCase(type)) {
            _selectedGridSet = param;
        } else if ("DefaultArchiveFolder".equalsIgnoreCase(type)) {
            if (_defaultArchiveOptions == null) {
                _defaultArchiveOptions = new ArchiveInfo();
            }
            // The folder is saved relative to the project and made absolute here. Either archive
            // key creates the options object if it is missing, so both keys, in either order, fill
            // one object.
            _defaultArchiveOptions.setArchiveFolder(getAbsolutePath(param));
        } else if ("DefaultArchiveName".equalsIgnoreCase(type)) {
            if (_defaultArchiveOptions == null) {
                _defaultArchiveOptions = new ArchiveInfo();
            }
            _defaultArchiveOptions.setArchiveName(param);

        } else if ("TimeZone".equalsIgnoreCase(type)) {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so this line never
            // leaves the field null.
            _timeZone = TimeZone.getTimeZone(param);
        } else if ("CopyToBase".equalsIgnoreCase(type)) {
            _copyToBase = Boolean.parseBoolean(param);
        } else if ("CopyToMaster".equalsIgnoreCase(type)) {
            _copyToMaster = Boolean.parseBoolean(param);
        } else if ("CopyBaseToMaster".equalsIgnoreCase(type)) {
            _copyBaseToMaster = Boolean.parseBoolean(param);
        } else if ("SharedWatershedOptionsStart".equals(type)) {
            // Replaces the options built by the constructor; read takes the rest of the block from
            // the reader.
            _sharedWatershedOptions = new SharedWatershedOptions();
            _sharedWatershedOptions.read(reader);            
        } else if(fowardToSuper) {
            return super.parseProjectFileLine(line, reader);
        }
        return true;
    }

    /**
     * Writes nothing for an empty list, so no SelectedForecastRuns key appears and a reload keeps
     * the list empty. Otherwise it writes a blank line, the header, one RunName=name line per
     * entry, and the end marker that readSelectedForecastRuns stops at.
     */
    private void writeSelectedForecastRuns(BufferedWriter writer) {
        if (_selectedForecastRunNames.size() <= 0) {
            return;
        }

        try {
            writer.newLine();
            writer.write("SelectedForecastRuns");
            writer.newLine();
            for (int i = 0; i < _selectedForecastRunNames.size(); i++) {
                writer.write("RunName=");
                writer.write(_selectedForecastRunNames.get(i));
                writer.newLine();
            }
            writer.write("EndSelectedForecastRuns");
        } catch (IOException ioe) {
            System.out.println("writeSelectedForecastRuns:error writing "
                    + "selected ForecastRuns to project file "
                    + ioe);
        }
    }

    /**
     * Skipped entirely when no defaults were ever set or read; the folder and the name are each
     * written only when non-null. The folder goes through getRelativePath, which getAbsolutePath
     * reverses on load.
     */
    private void writeDefaultArchiveInfo(BufferedWriter writer) {
        if (_defaultArchiveOptions == null) {
            return;
        }
        try {
            writer.newLine();

            // write archive folder
            String s = _defaultArchiveOptions.getArchiveFolder();
            if (s != null) {
                writer.write("DefaultArchiveFolder=");
                writer.write(getRelativePath(s));
                writer.newLine();
            }

            // write archive name
            s = _defaultArchiveOptions.getArchiveName();
            if (s != null) {
                writer.write("DefaultArchiveName=");
                writer.write(s);
                writer.newLine();
            }

        } catch (IOException ioe) {
            System.out.println("writeDefaultArchiveInfo:error writing default "
                    + "archive information to project file "
                    + ioe);
        }

    }

    /**
     * A blank line comes first, then the options write their own block, which is read back when
     * SharedWatershedOptionsStart is parsed.
     */
    private void writeSharedWatershedInfo(BufferedWriter writer) {
        if (_sharedWatershedOptions == null) {
            return;
        }
        try {
            writer.newLine();
            _sharedWatershedOptions.write(writer);
        } catch (IOException ioe) {
            System.out.println("writeSharedWatershedInfo:error writing shared "
                    + "watershed information to project file "
                    + ioe);
        }

    }

    /**
     * Clears the list first, so a block replaces earlier selections instead of adding to them.
     * Lines other than RunName are ignored, duplicates are kept, and end of stream also stops the
     * loop. For example, RunName=A, X=1, RunName=B, EndSelectedForecastRuns gives [A, B].
     */
    private void readSelectedForecastRuns(BufferedReader reader)
            throws IOException {
        if (_selectedForecastRunNames == null) {
            return;
        }

        _selectedForecastRunNames.clear();

        String line;

        while ((line = reader.readLine()) != null) {
            if ("EndSelectedForecastRuns".equalsIgnoreCase(line)) {
                return;
            }

            String type = RMAIO.getType(line,
                    "=");
            String param = RMAIO.getParam(line,
                    "=");

            if ("RunName".equalsIgnoreCase(type)) {
                _selectedForecastRunNames.add(param);
            }
        }

    }

    public TimeWindow2 getDataTimeWindow() {
        return _dataTimeWindow;
    }

    /**
     * NOTE: marks the project modified, make sure you ONLY call when
     * necessary.
     */
    public void setDataTimeWindow(TimeWindow2 timewindow) {
        // Stores a new DataTimeWindow built from the argument rather than the argument itself.
        _dataTimeWindow = new TimeWindow2(timewindow);
        setModified(true);
    }

    public ModelAltKeyMgr getKeyManager() {
        return getKeyManager(false);
    }

    /**
     * Returns the manager behind the first registered ModelAltKeyMgr proxy, or creates one backed
     * by cavi/modelAltKeys.xml under the project directory. When readFile is true, the new manager
     * reads its file; otherwise it saves its initial data to that file.
     */
    public ModelAltKeyMgr getKeyManager(boolean readFile) {

        List<com.rma.model.ManagerProxy> l
                = getManagerProxyListForType(hec2.rts.model.ModelAltKeyMgr.class);

        ModelAltKeyMgr mgr = null;

        if (l == null || l.isEmpty()) {
            mgr = new ModelAltKeyMgr();

            // Name and file are set while modified events are ignored, then events are turned back
            // on before the manager is registered.
            mgr.setIgnoreModifiedEvents(true);
            mgr.setName("ModelAlternative Key Manager");
            mgr.setFile(com.rma.io.FileManagerImpl.getFileManager().getFile(
                    getProjectDirectory() + "/cavi/modelAltKeys.xml"));
            mgr.setIgnoreModifiedEvents(false);

            addManager(mgr);

            if (readFile) {
                mgr.readData();
            } else {
                mgr.saveData();
            }

        } else {
            com.rma.model.ManagerProxy proxy = l.get(0);
            // When several proxies exist, only the first is used.
            mgr = (ModelAltKeyMgr) proxy.loadManager();
        }

        return mgr;
    }

    /**
     * Same create-if-missing pattern as getKeyManager, but with no read option: a new manager is
     * always saved at cavi/autoForecastMgr.xml.
     */
    public AutoForecastManager getAutoforecastManager() {

        List<com.rma.model.ManagerProxy> l
                = getManagerProxyListForType(AutoForecastManager.class);

        AutoForecastManager mgr = null;

        if (l == null || l.isEmpty()) {
            mgr = new AutoForecastManager();

            mgr.setIgnoreModifiedEvents(true);
            mgr.setName(AutoForecastManager.NAME);
            mgr.setFile(com.rma.io.FileManagerImpl.getFileManager().getFile(
                    getProjectDirectory() + "/cavi/autoForecastMgr.xml"));
            mgr.setIgnoreModifiedEvents(false);

            addManager(mgr);
            mgr.saveData();

        } else {
            com.rma.model.ManagerProxy proxy = l.get(0);
            mgr = (AutoForecastManager) proxy.loadManager();
        }

        return mgr;
    }

    /**
     * Same create-if-missing pattern for scripts, backed by cavi/watershedScripts.xml.
     */
    public WatershedScriptMgr getWatershedScriptMgr() {
        List l = getManagerProxyListForType(WatershedScriptMgr.class);

        WatershedScriptMgr mgr = null;

        if (l.size() == 0) {
            mgr = new WatershedScriptMgr();

            mgr.setIgnoreModifiedEvents(true);
            mgr.setName("Watershed Scripts Manager");
            mgr.setFile(com.rma.io.FileManagerImpl.getFileManager().getFile(
                    getProjectDirectory() + "/cavi/watershedScripts.xml"));
            mgr.setIgnoreModifiedEvents(false);

            addManager(mgr);

            mgr.saveData();

        } else {
            com.rma.model.ManagerProxy proxy = (com.rma.model.ManagerProxy) l.get(0);
            mgr = (WatershedScriptMgr) proxy.loadManager();
        }

        return mgr;
    }

    public ForecastDefaults getForecastTimeWindowDefaults() {
        return _forecastDefaults;
    }

    public List<String> getSelectedForecastRunNames() {
        return _selectedForecastRunNames;
    }

    /**
     * Clears first, so null empties the selection without marking the project modified; any
     * non-null list, even an empty one, replaces it and marks the project modified.
     */
    public void setSelectedForecastRunNames(List<String> names) {
        if (names != null) {
            names = new ArrayList<String>(names);
        }
        _selectedForecastRunNames.clear();

        if (names == null) {
            return;
        }

        _selectedForecastRunNames.addAll(names);

        setModified(true);
    }

    public String getSelectedGridSet() {

        return _selectedGridSet;
    }

    /**
     * NOTE: the value is written when the project is saved.
     */
    public void setSelectedGridSet(String name) {
        _selectedGridSet = name;

        setModified(true);
    }

    /**
     * Will create the Watershed study managers.
     */
    public void createStudyManagers() {

        super.createStudyManagers();
        getStreamalignAliasManager();

    }

    /**
     * Loads the first existing alias manager. Otherwise it creates one saved under shared with a
     * .sam suffix, clears the manager's own modified flag and marks the project modified, so the
     * new registration is saved with the project.
     */
    public StreamAlignAliasManager getStreamalignAliasManager() {

        List<ManagerProxy> alignAliasMgrProxies
                = getManagerProxyListForType(
                        StreamAlignAliasManager.class);

        if (alignAliasMgrProxies.size() > 0) {
            return (StreamAlignAliasManager) (alignAliasMgrProxies.get(0).loadManager());
        }

        String path = getProjectDirectory() + "/shared/"
                + RMAIO.userNameToFileName("StreamAlignAliasMgr") + ".sam";

        StreamAlignAliasManager aam = new StreamAlignAliasManager();
        aam.setName("StreamAlignAliasMgr");
        aam.setDescription("Streamalignment Reach Alias Manager");
        RmaFile file = com.rma.io.FileManagerImpl.getFileManager().getFile(path);
        aam.setFile(file);
        addManager(aam);
        aam.saveData();
        aam.setModified(false);
        setModified(true);

        return aam;
    }

    /**
     * Builds one ConfigurationMapManager per Condition of the first ConditionManager, named after
     * that condition, and keeps any that already exist. It does nothing without a default
     * alignment or a ConditionManager.
     */
    public void createConfigurationManagersForConfigurations() {

        StreamAlignmentContainer defaultAlignment
                = getDefaultAlignment();

        if (defaultAlignment == null) {
            return;
        }

        List l
                = getManagerListForType(ConditionManager.class);

        if (l.size() == 0) {
            System.out.println("createSchematicsForConfigurations:failed to find ConditionManager List");
            return;
        }

        ConditionManager wcm = (ConditionManager) l.get(0);

        DataObject[] objects = wcm.getObjects();

        Condition cond = null;

        for (int i = 0; i < objects.length; i++) {
            cond = (Condition) objects[i];

            // Null entries in the condition array are skipped.
            if (cond == null) {
                continue;
            }

            ConfigurationMapManager sm
                    = (ConfigurationMapManager) getManager(cond.getName(),
                            ConfigurationMapManager.class);

            if (sm == null) {
                String path = getProjectDirectory() + "/shared/"
                        + RMAIO.userNameToFileName(cond.getName()) + "cmm";

                sm = new ConfigurationMapManager(wcm, cond);

                // The file lives in the project's shared folder, named from the condition with the
                // cmm extension through getManagerFileName.
                String filename = getManagerFileName(RMAIO.concatPath(getProjectDirectory(), "shared"),
                        RMAIO.userNameToFileName(cond.getName()),
                        "cmm");

                RmaFile file = com.rma.io.FileManagerImpl.getFileManager().getFile(filename);
                sm.setFile(file);
                addManager(sm);
                sm.saveData();
                // Cleared after saving, so the new manager starts unmodified; unlike
                // getStreamalignAliasManager, the project is not marked modified here.
                sm.setModified(false);
            }
        }
    }

    /**
     * Returns an empty string when no key manager is available. A manager created on the way is
     * saved, not read, because getKeyManager() passes false. malt must be non-null.
     */
    public String getKey(ModelAlternative malt) {

        String key = "";
        ModelAltKeyMgr keyMgr = getKeyManager();

        if (keyMgr != null) {
            key = keyMgr.getKeyFor(malt.getProgram(),
                    malt.getName());
        }

        return key;
    }

    public void setIconQualityInformation(String iconQualityInformation) {
        // Marks the project modified even when the new value equals the old one.
        setModified(true);

        _iconQualityInformation = iconQualityInformation;
    }

    public String getIconQualityInformation() {
        return _iconQualityInformation;
    }

    /**
     * Sets the inherited _gmtOffset without marking the project modified.
     */
    public void setGmtOffset(int offset) {
        _gmtOffset = offset;
    }

    /**
     * Returns true whatever the superclass reports.
     */
    public boolean addMap(MapIdentifier mapIdToAdd) {
        if (super.addMap(mapIdToAdd)) {
        }

        return true;
    }

    /**
     * Returns true whatever the superclass reports.
     */
    public boolean removeMap(MapIdentifier mapToRemove) {
        if (super.removeMap(mapToRemove)) {
        }
        return true;
    }

    /**
     * An empty login URL means a local server; any other URL means a client server plus the
     * preferred list. It returns early when already connected to the same host, as judged by
     * HostNameIPChecker, with equal ports or both ports null. For example, a connection to host A
     * port 8080 with a URL for A port 8080 returns, while port 9090, or a port on only one side,
     * goes on to log in.
     */
    public void login(boolean bDlg) {

        String loginUrl;
        ServerInfo loginServer;
        boolean bAddAvailableServers;
        bAddAvailableServers = false;

        // First see if I'm already connected to this server
        ServerInfo server = ServerSuiteUtil.getServer();

        loginUrl = getLoginUrl();

        loginServer = null;

        if (loginUrl.isEmpty()) {
            loginServer = new LocalServerInfo("Local");
        } else {
            loginServer = new ClientServerInfo(loginUrl);
            bAddAvailableServers = true;
        }

        if (server != null) {

            // We're already connected to a server, no reason to launch login dialog
            Integer serverPort = server.getPort();
            Integer loginPort = loginServer.getPort();
            if (HostNameIPChecker.areHostsSame(server.getHost(), loginServer.getHost())) {
                if (serverPort != null && loginPort != null) {
                    if (serverPort.equals(loginPort)) {
                        return;
                    }
                } else if (serverPort == null && loginPort == null) {
                    return;
                }
            }
        }

        // Answers the current server we are connected to
        ServerInfo lastServerInfo = ServerSuiteUtil.getServer();
        List<ServerInfo> serverInfoList = new ArrayList();

        if (bAddAvailableServers) {
            // The login server is added only when no preferred entry has the same host string;
            // this check uses plain equality, not HostNameIPChecker.
            serverInfoList = ServerSuiteUtil.getPreferredServerInfoList();
            // if server isn't already in the list, add it
            boolean bFound = false;
            for (ServerInfo serverInfo : serverInfoList) {
                if (Objects.equals(serverInfo.getHost(), loginServer.getHost())) {
                    bFound = true;
                    break;
                }
            }
            if (!bFound) {
                serverInfoList.add(loginServer);
            }
        } else {
            serverInfoList.add(loginServer);
        }

        // If the login server doesn't match the watershed server, popup a warning message
        boolean bIsLocalWaterShed = isLocalWatershed(loginUrl);

        // For a remote watershed that is already connected to a different host, an error is posted
        // and the login still goes ahead.
        if (!bIsLocalWaterShed && ServerSuiteUtil.isConnected()) {
            String lastServerHost = "";

            if (lastServerInfo != null) {
                lastServerHost = lastServerInfo.getHost();
            }

            if (!HostNameIPChecker.areHostsSame(lastServerHost, loginServer.getHost())) {
                Browser.getBrowser().postError(RtsI18n.getI18n("Watershed.IncorrectServer").getText(), RtsI18n.getI18n("Watershed.IncorrectServerTitle").getText());
            }
        }

        // bDlg is passed through as the last argument, along with the chosen server and the
        // candidate list.
        ServerSuiteUtil.login(CaviI18n.getI18n("Cavi.App.Name").getText(), loginServer, serverInfoList, true, false, bDlg);

        ServerSuiteUtil.getState();

        // After login, the icon update service receives the data access factory that
        // ServerSuiteUtil then returns.
        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();

        // Set DataAccessFactory on the iconUpdateService
        IconUpdateService.getDefault().setDataAccessFactory(dataAccessFactory);

    }

    /**
     * Local exactly when the login URL is empty, the same test login uses to choose
     * LocalServerInfo.
     */
    private boolean isLocalWatershed(String loginUrl) {
        if ("".equals(loginUrl)) {
            return true;
        }
        return false;
    }

    /**
     * After the superclass loads, this gives the icon service its data access factory, makes sure
     * a Time Series Icons set exists at shared/TimeSeries.icons under the workspace, and makes
     * sure the alias manager exists. It then queues a conditional save on the Swing event thread
     * and returns the superclass result.
     */
    public boolean loadProjectFile() {
        boolean success = super.loadProjectFile();

        // Cleared before the setup below, so changes it makes, such as
        // getStreamalignAliasManager's setModified(true), trigger the queued save.
        setModified(false);

        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();

        // Set DataAccessFactory on the iconUpdateService
        IconUpdateService.getDefault().setDataAccessFactory(dataAccessFactory);

        //check for iconlocation
        List<IconLocationSet> managerListForType = getManagerListForType(IconLocationSet.class);
        if (managerListForType == null || managerListForType.isEmpty()) {
            RmaFile rfile = FileManagerImpl.getFileManager().getFile(getWorkspacePath() + "/shared/" + "TimeSeries.icons");
            IconLocationSet tsIconLocationSet = new IconLocationSet();
            tsIconLocationSet.setName("Time Series Icons");
            tsIconLocationSet.setFile(rfile);
            // An existing icon file is left untouched; a new set saves itself only when that file
            // is missing.
            if(!rfile.exists()){
                tsIconLocationSet.saveData();

            }
            addManager(tsIconLocationSet);
            setModified(true);

        }
        getStreamalignAliasManager();
        
        //delay save by invoke later
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (isModified()) {
                    saveProject();
                }
            }
        });


        return success;
    }

    /**
     * Does not mark the project modified; null means writeProject emits no archive keys.
     */
    public void setDefaultArchiveOptions(ArchiveInfo ao) {
        _defaultArchiveOptions = ao;
    }

    public ArchiveInfo getDefaultArchiveOptions() {
        return _defaultArchiveOptions;
    }

    public String getLoginUrl() {
        return _loginManagerUrl;
    }

    /**
     * Also publishes the value as the loginManager.server system property and does not mark the
     * project modified.
     */
    public void setLoginUrl(String loginUrl) {
        _loginManagerUrl = loginUrl;
        System.setProperty("loginManager.server", _loginManagerUrl);
    }

    /**
     * Sets the DBi server property.
     *
     * @param dbiUrl
     */
    public void setDbiUrl(String dbiUrl) {
        _dbiUrl = dbiUrl;
        System.setProperty("dbi.server", _dbiUrl);
    }

    /**
     * Sets the FileManager server property.
     *
     * @param fileManagerUrl
     */
    public void setFileManagerUrl(String fileManagerUrl) {
        _fileManagerUrl = fileManagerUrl;
        System.setProperty("fileManager.server", _fileManagerUrl);
    }

    /**
     * Sets the DssFileManager server property.
     *
     * @param dssFileManagerUrl
     */
    public void setDssFileManagerUrl(String dssFileManagerUrl) {
        _dssFileManagerUrl = dssFileManagerUrl;
        System.setProperty("dssFileManager.server", _dssFileManagerUrl);
    }

    /**
     * Used to retrieve the DBi server url
     */
    public String getDbiUrl() {
        return _dbiUrl;
    }

    /**
     * Used to retrieve the FileManager server url
     */
    public String getFileManagerUrl() {
        return _fileManagerUrl;
    }

    /**
     * Used to retrieve the DssFileManager server url
     */
    public String getDssFileManagerUrl() {
        return _dssFileManagerUrl;
    }

    /**
     * Reports a newly created project to listeners as an opened project.
     */
    public void fireProjectCreated() {
        fireProjectOpened(this);
    }

    /**
     * gets shared information that is required by the watershed
     */
    public SharedWatershedOptions getSharedWatershedOptions() {
        return _sharedWatershedOptions;
    }

    /**
     * sets the shared watershed options
     *
     * @param options
     */
    public void setSharedWatershedOptions(SharedWatershedOptions options) {
        setSharedWatershedOptions(options, true);
    }

    /**
     * sets the shared watershed options
     *
     * @param options
     * @param firePropertyChange - whether or not to fire an event so listeners
     * will be aware of the change.
     */
    public void setSharedWatershedOptions(SharedWatershedOptions options, boolean firePropertyChange) {
        // Listeners receive the old and new values under the property name SharedWatershedOptions;
        // this setter does not mark the project modified.
        SharedWatershedOptions oldOpts = _sharedWatershedOptions;
        _sharedWatershedOptions = options;
        if (firePropertyChange) {
            _changeSupport.firePropertyChange("SharedWatershedOptions", oldOpts, _sharedWatershedOptions);
        }
    }

    /**
     * tells whether to copy each watershed result to the base
     */
    public boolean shouldCopyToBase() {
        return _copyToBase;
    }

    /**
     * tells whether to store forecast results in the master.
     */
    public boolean shouldSaveToMaster() {
        // Returns the flag saved under CopyToMaster.
        return _copyToMaster;
    }

    /**
     * sets whether to copy each watershed result to the base
     *
     * @param copyToBase
     */
    public void setCopyToBase(boolean copyToBase) {
        // Each copy flag setter marks the project modified so that the flag is written on the next
        // save.
        _copyToBase = copyToBase;
        setModified(true);
    }

    /**
     * sets whether to store forecast results in the master.
     *
     * @param copyToMaster
     */
    public void setCopyToMaster(boolean copyToMaster) {
        _copyToMaster = copyToMaster;
        setModified(true);
    }

    /**
     * tells whether to copy the base run to master.
     */
    public boolean shouldSaveBaseToMaster() {
        return _copyBaseToMaster;
    }

    /**
     * tells whether or not to copy base to master
     *
     * @param copyBaseToMaster
     */
    public void setCopyBaseToMaster(boolean copyBaseToMaster) {
        _copyBaseToMaster = copyBaseToMaster;
        setModified(true);
    }
}
