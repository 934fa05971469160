package hec2.rts.plugins.java.impl.rss;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.event.PlotTypeChangedEvent;
import hec.event.PlotTypeListener;
import hec.gfx2d.autoload.AutoLoadManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.dbf.DbfFile;
import hec.lang.ModelReference;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventListener;
import hec.map.selection.GraphicElementSelectionEventSupport;
import hec.map.selection.GraphicElementSelector;
import hec.model.AltItem;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListContainer;
import hec.model.ModelAlt;
import hec.model.PreferencesManager;
import hec.model.RunTimeWindow;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordImpl;
import hec.model.TSRecordProxy;
import hec.model.TsVariant;
import hec.model.WkspExportOptions;
import hec.rmi.csinterface.RmiWorkspace;
import hec.rss.client.AlternativeEditor;
import hec.rss.client.ImportAlternativeDialog;
import hec.rss.client.PlotDialog;
import hec.rss.client.RSS;
import hec.rss.client.RSSDecisionSummaryReport;
import hec.rss.client.RSimBaseMode;
import hec.rss.client.RSimNetworkMode;
import hec.rss.client.RSimPopupMenuHandler;
import hec.rss.client.RSimSimulationMode;
import hec.rss.client.ResSimReportsFactory;
import hec.rss.client.RssSimEditDialog;
import hec.rss.client.RssSpecifyOverridesDialog;
import hec.rss.client.RssSummaryJFrame;
import hec.rss.client.reports.UserReportViewerFrame;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpRule;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSimRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AltPluginData;
import hec.rss.plugins.opsupport.OpSupportPlugin;
import hec.rss.server.RssRmiWorkspaceImpl;
import hec.server.HecRmiWorkspaceImpl;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;
import hec.supplemental.model.ProgramOrderItem;
import hec.util.ExportResults;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DssDataLocation;
import hec2.model.GeoLocation;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.ImportOptions;
import hec2.plugin.OpenProjectException;
import hec2.plugin.PluginException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroupImpl;
import hec2.plugin.event.selection.RmiGraphicElementSelection;
import hec2.plugin.event.selection.RmiGraphicElementSelectionNotifier;
import hec2.plugin.java.AbstractSimpleJavaPluginServer;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.watershedsynch.RmiNativeModelSynchronizer;
import hec2.rts.model.ComputeOptions;
import hec2.rts.plugin.EnsemblePluginServer;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.plugin.java.RtsJavaPluginServer;
import hec2.rts.plugins.java.impl.rss.model.PluginSimulationPeriod;
import hec2.rts.plugins.java.impl.rss.synch.ResSimNativeModelSynchronizer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.lang.NestingException;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.WindowUtilities;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * One object serves as the plugin server, the selection source and notifier, the native model
 * synchronizer, the plot-type listener and the ensemble server; selection calls are forwarded into
 * the client's map glyphs, and plot-type changes only clear a flag.
 */
public class ResSimPluginServer extends AbstractSimpleJavaPluginServer implements RtsJavaPluginServer,
        RmiGraphicElementSelection, RmiGraphicElementSelectionNotifier, RmiNativeModelSynchronizer, PlotTypeListener,
        EnsemblePluginServer
{
    private static final long serialVersionUID = -6418810268816942385L;
    /**
     * Plugin name given to the superclass by the port constructors and used as program name on
     * user plot outputs; getWatershedRunDir also replaces it with "rss" inside run directory
     * paths.
     */
    public static final String NAME = "ResSim";
    
    /**
     * Mode name handed to selectMode when switching to network mode.
     */
    private static final String NETWORK_MODE = "Reservoir Network";
    /**
     * Serves both as the mode name for selectMode and as the menu text startResSim matches when
     * hiding the first five entries of that menu.
     */
    private static final String SIMULATION_MODE = "Simulation";
    /**
     * Prepended to every variant name this class sends to the client: in buildComputeInfo,
     * setDataLocations, getInputDataLocations and displayOpSupport, and as the variant editor
     * prefix system property.
     */
    private static final String VARIANT_PREFIX = "CWMS-";
    /**
     * Key under which getPlotTypes stores each user plot's element-type mask;
     * buildUserDefinedPlotMenu reads it back and unboxes it as an Integer.
     */
    private static final String ELEMENT_ID = "ElementId";    
    
    /**
     * Stays null until startup succeeds; checkApp treats null as a reason to start the client
     * again.
     */
    private RSS _rss;
    /**
     * Reported by getDirectory; createProject stores the path as given, openProject the directory
     * plus "/rss", closeProject an empty string, and the five-argument copyModelFiles puts back
     * its earlier value when it ends.
     */
    private String _projectDirectory;
    /**
     * Raised by cancelCompute and reset at the start of each public compute; the five-argument
     * compute and copyDssFiles check it between steps.
     */
    private boolean _computeCanceled;
    /**
     * Created by buildComputeInfo for one compute and set back to null in that compute's finally
     * block, so cancelCompute only reaches a compute that is running.
     */
    private ResSimRmiProgressImpl _progress;
    /**
     * The open forecast simulation, or null when none is open. openSimulation replaces it,
     * closeSimulation clears it, and lookups of forecast alternatives, runs and sim runs go
     * through it.
     */
    private SimulationPeriod _sim;
    /**
     * Registered with the GraphicElementSelector after startup; listeners added over the plugin
     * interface are kept here, and it is passed as the source when selection events are forwarded
     * to map glyphs.
     */
    private GraphicElementSelectionEventSupport _geSupport = new GraphicElementSelectionEventSupport();
    /**
     * Set when buildUserDefinedPlotMenu finds at least one user plot type, cleared by
     * plotTypesChanged.
     */
    private boolean _userDefinedMenuBuilt;
    /**
     * Scratch list of user plot actions, cleared and refilled with new objects by
     * buildUserDefinedPlotMenu for each element, so actions handed to an earlier element are not
     * reused for the next.
     */
    private List<OutputElementImpl> _userPlotActions = new ArrayList<OutputElementImpl>();


    /**
     * Constructor
     * @throws RemoteException 
     */
    public ResSimPluginServer() throws RemoteException
    {
        // All three constructors set the system properties before starting the client with a null
        // argument, which the client receives as the single argument "noframe".
        super();
        setSystemProperties();        
        startResSim(null);
    }

    /**
     * Exports the server on the given port under NAME, then starts the client the same way as the
     * default constructor.
     */
    public ResSimPluginServer(int port) throws RemoteException
    {
        super(port, NAME);
        setSystemProperties();        
        startResSim(null);
    }
    
    /**
     * Boxed-port form of the port constructor; a null port throws NullPointerException when
     * unboxed.
     */
    public ResSimPluginServer(Integer port) throws RemoteException
    {
        super(port.intValue(), NAME);
        setSystemProperties();        
        startResSim(null);
    }
    
    /**
     * These are JVM-wide system properties, so every reader in this process sees them; editAction
     * later reads AlternativeEditor.DisplayAllAlts through Boolean.getBoolean, which is true after
     * this runs.
     */
    private void setSystemProperties()
    {
        System.setProperty("Codebase.MonitorFile", "true");
        System.setProperty("AlternativeEditor.DisplayAllAlts", "true");
        System.setProperty("InputTimeSeries.showVariantsInEditor", "true");
        // The editor prefix is the same VARIANT_PREFIX this class prepends to variant names
        // elsewhere.
        System.setProperty("InputTimeSeries.variantEditorPrefix", VARIANT_PREFIX);
        System.setProperty("HasAdditionalMleParams", "true");
    }

    /**
     * Starts the reservoir model client on the AWT event thread and waits for it; called on the event
     * thread itself (the server made in the application's program), it starts it there. A null
     * args gives the single argument "noframe". Any non-null args gives an empty array, and the
     * strings passed in are never forwarded. If startup throws, the exception is only printed and
     * _rss can stay null, so checkApp retries on the next call.
     */
    private void startResSim(String args)
    {
        // cmdArgs is final so the anonymous Runnable below can capture it.
        final String[] cmdArgs;
        if (args == null)
        {
            String[] tmpArgs = {"noframe"};
            cmdArgs = tmpArgs;
        }
        else
        {
            cmdArgs = new String[0];
        }
        try
        {
            Runnable start = new Runnable()
            {
                public void run()
                {
                    // The exit flag is set before RSS.startResSim, so it is already in place while
                    // the client starts.
                    ClientApp.setCanExitJVM(false);
                    RSS.startResSim(cmdArgs);
                    // _rss is written on the event thread; callers read it after invokeAndWait has
                    // returned, or directly when startup ran on that thread.
                    _rss = RSS.rssApp();
                    _rss.setBaseWkspDirectory("");
    
                    // Remove the first mode unless it is to be kept
                    ClientMode[] modules = ClientApp.frame().getModes();
                    // modules was read before switching to network mode, so the mode removed below
                    // is the first one the frame listed at startup, not the one made current here.
                    selectNetworkMode();
                    // Boolean.getBoolean is true only when the system property
                    // ResSimServer.KeepWatershedSetup equals "true" ignoring case; any other value
                    // or no property lets the first mode be removed.
                    boolean b = Boolean.getBoolean("ResSimServer.KeepWatershedSetup");
                    if (!b && modules != null && modules.length > 0)
                    {
                        ClientApp.frame().removeMode(modules[0]);
                    }
    
                    // Disable the first two File menu entries and hide the trailing menu items
                    JMenuBar menuBar = ClientApp.frame().getJMenuBar();
                    // The first menu of the bar is taken as the File menu; its entries 0 and 1 are
                    // disabled, not hidden.
                    JMenu fileMenu = menuBar.getMenu(0);
                    Component menuItem = fileMenu.getMenuComponent(0);
                    menuItem.setEnabled(false);
                    menuItem = fileMenu.getMenuComponent(1);
                    menuItem.setEnabled(false);
                    int cnt = fileMenu.getMenuComponentCount();
                    // Walks back from the last File entry, hiding each JMenuItem, and stops at the
                    // first component that is not one, such as a separator: with entries A, B,
                    // separator, C, D it hides D and C and leaves A and B visible.
                    for (int i = (cnt - 1); i >= 0; --i)
                    {
                        if (fileMenu.getMenuComponent(i) instanceof JMenuItem)
                        {
                            fileMenu.getMenuComponent(i).setVisible(false);
                        }
                        else
                        {
                            break;
                        }
                    }
    
                    System.out.println("startResSim:startup at " + new Date());
                    System.out.println("startResSim:java.library.path=" + System.getProperty("java.library.path"));
                    System.out.println("startResSim:java.class.path=" + System.getProperty("java.class.path"));
    
                    // Hide the first five items of the Simulation menu
                    RSimSimulationMode simMode = (RSimSimulationMode)RSS.rssFrame().getModeByClass(RSimSimulationMode.class);
                    // Every menu of simulation mode whose text equals SIMULATION_MODE gets
                    // components 0 to 4 hidden, so such a menu must have at least five components.
                    Vector menus = simMode.menus();
                    for (int i = 0; i < menus.size(); ++i)
                    {
                        JMenu menu = (JMenu) menus.get(i);
                        if (SIMULATION_MODE.equals(menu.getText()))
                        {
                            menu.getMenuComponent(0).setVisible(false);
                            menu.getMenuComponent(1).setVisible(false);
                            menu.getMenuComponent(2).setVisible(false);
                            menu.getMenuComponent(3).setVisible(false);
                            menu.getMenuComponent(4).setVisible(false);
                        }
                    }
                    // Registers, by class name, the glyph class the map uses to draw
                    // RssPluginSimRun objects.
                    MapGlyphFactory.addMapping(RssPluginSimRun.class.getName(), RssPluginSimRunGlyph.class.getName());
                    
                    System.out.println("startResSim:checking for App callback availability....");
                    // The callback check runs on the event thread as part of startup, after the
                    // menus are set up.
                    startClientCheckIn();
                    System.out.println("startResSim:done checking for App callback availability....");
                    // The simulation mode's popup handler reports plot type changes to this
                    // server, which answers them in plotTypesChanged.
                    RSimPopupMenuHandler handler = (RSimPopupMenuHandler)simMode.getPopupMenuHandler();
                    handler.addPlotTypeListener(ResSimPluginServer.this);
                }
            };
            // Startup runs directly when already on the event thread, since
            // EventQueue.invokeAndWait throws an Error when called from that thread.
            if (EventQueue.isDispatchThread())
            {
                start.run();
            }
            else
            {
                EventQueue.invokeAndWait(start);
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted wait and an exception thrown during startup are both only printed;
            // _rss may then still be null.
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        // Runs after the startup attempt whether or not it succeeded, so each call of startResSim,
        // including retries from checkApp, registers _geSupport again.
        GraphicElementSelector.getInstance().addListener(_geSupport);
    }

    /**
     * Returns true when the client is running, first retrying the whole startup when _rss is still
     * null.
     */
    private boolean checkApp()
    {
        if (_rss == null)
        {
            startResSim(null);
        }
        return _rss != null;
    }
    
    /**
     * Needs a running client and an open base workspace; prints a message and returns false when
     * no workspace is open.
     */
    private boolean checkWksp()
    {
        if (!checkApp())
        {
            return false;
        }

        boolean haveWksp = RSS.Workspace() != null;
        if (!haveWksp)
        {
            System.out.println("checkWksp:No Workspace opened!");
        }
        return haveWksp;
    }
    
    /**
      * @param  name The name of the project to create
      * @param  projectDirectory The directory to create the project in
      * @return boolean, true if successful, false if failed.
      */
    public boolean createProject(String name, String projectDirectory, int units, int gmtOffset)
    {
        // Tries to create a new workspace; when newWorkspace reports failure it falls back to
        // opening an existing project with that name, so an already existing project also returns
        // true.
        System.out.println("createProject:creating workspace " + name + " in " + projectDirectory);
        // _projectDirectory keeps the path as given, while the workspace itself is created in
        // RMAIO.getDirectoryFromPath of that path.
        _projectDirectory = projectDirectory;
        projectDirectory = RMAIO.getDirectoryFromPath(projectDirectory);
        boolean rv;

        ClientApp app = ClientApp.app();
        Identifier id = new Identifier(projectDirectory);
        rv = app.newWorkspace(projectDirectory, name, "", units, gmtOffset);
        if (rv)
        {
            // On success the frame's title and workspace view are refreshed for the new workspace.
            ClientApp.frame().updateTitle();
            ClientApp.frame().resetWorkspace();
        }
        else
        {
            try
            {
                // The fallback hands openProject the original path, not the derived directory; a
                // PluginException there is printed and turned into false.
                rv = openProject(name, _projectDirectory);
            }
            catch (PluginException e)
            {
                rv = false;
                e.printStackTrace();
            }
        }

        return rv;
    }

    /**
      * @param  name
      * @param  projectDirectory
      * @return boolean, true if successful, false if failed.
      */
    public boolean openProject(String name, String projectDirectory) throws PluginException
    {
        // Delegates to openProject2 with the same arguments.
        return openProject2(name, projectDirectory);
    }
    
    /**
     * Opens the base workspace whose .wksp file getWorkspaceFile picks in projectDirectory. Both
     * arguments must be non-null; otherwise the values are logged and a PluginException is thrown.
     * A missing client also throws PluginException.
     */
    public boolean openProject2(String name, String projectDirectory) throws PluginException
    {
        if (!checkApp())
        {
            throw new PluginException("No Application");
        }
        if (name != null && projectDirectory != null)
        {
            System.out.println("openProject:name=" + name + " dir=" + projectDirectory);
            // A folder without any .wksp file throws OpenProjectException.
            String wkspPath = getWorkspaceFile(name, projectDirectory);
            if (wkspPath == null)
            {
                throw new OpenProjectException("No project files found in " + projectDirectory);
            }

            ClientWorkspace wksp = RSS.Workspace();
            System.out.println("openProject:wksp=" + wksp);
            
            // _projectDirectory is updated before the already-open check, so it changes even when
            // the project was open already.
            _projectDirectory = projectDirectory + "/rss";

            // When the open workspace already uses this .wksp path, nothing is reopened and true
            // is returned at once.
            if (wksp != null && RMAIO.pathsEqual(wksp.getWorkspacePath(), wkspPath))
            {
                // already opened the project
                return true;
            }

            File wkspFile = new File(wkspPath);
            String wkspDir = wkspFile.getParent();
            // Opens the chosen file as a standalone workspace, using its parent folder as the
            // workspace directory.
            boolean rv = _rss.openStandaloneWorkspace(wkspFile, wkspDir, true);

            if (rv)
            {
                try
                {
                    // Give the opened workspace time to finish loading
                    Thread.sleep(3000);
                }
                catch (InterruptedException e)
                {
                    // An interrupted wait is logged as a warning and the open still counts as
                    // successful.
                    Logger.getLogger(ResSimPluginServer.class.getName()).log(
                            Level.WARNING, "Caught InterruptedException", e);
                }
                // After a successful open the stream alignment is marked read-only, as saveProject
                // and closeProject also do before they save.
                StreamAlignment alignment = getAlignment();
                if (alignment != null)
                {
                    alignment.setReadOnly(true);
                }
            }
            return rv;
        }
        System.out.println("openProject:missing name (" + name + ") or directory (" + projectDirectory + ")");
        throw new PluginException("Missing name or directory to open");
    }
    
    /**
     * Lists the *.wksp files of projectDirectory (directories excluded) and returns the one whose
     * base name equals name ignoring case, else the first one listed; null when there are none.
     * For files a.wksp and B.wksp and name "b", B.wksp is chosen; for name "c" or a null name,
     * whichever file is listed first is chosen.
     */
    private static String getWorkspaceFile(String name, String projectDirectory)
    {
        WildCardFileFilter filter = new WildCardFileFilter("*.wksp");
        filter.setAcceptDirectories(false);
        System.out.println("getWorkspaceFile:projectDir=" + projectDirectory);
        List<String> l = FileManagerImpl.getFileManager().list(projectDirectory, filter);
        if (l.size() == 0)
        {
            System.out.println("getWorkspaceFile:no workspace files found in " + projectDirectory);
            return null;
        }

        // Find the workspace file matching the name
        String wkspPath = null;
        String wkspFilename;

        for (int i = 0; i < l.size(); ++i)
        {
            wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
            if (name != null && name.equalsIgnoreCase(wkspFilename))
            {
                wkspPath = l.get(i);
                break;
            }
        }

        if (wkspPath == null)
        {
            wkspPath = l.get(0);
        }

        // Backslashes become forward slashes, so "C:\w\a.wksp" is returned as "C:/w/a.wksp".
        wkspPath = wkspPath.replace('\\', "/".charAt(0));
        System.out.println("getWorkspaceFile:found wksp file at " + wkspPath);
        return wkspPath;
    }
    
    /**
     * Opens the "main" stream.align manager of the current workspace, or returns null when no
     * workspace is open.
     */
    private StreamAlignment getAlignment()
    {
        if (!checkWksp())
        {
            return null;
        }
        StreamAlignment align = (StreamAlignment)ClientApp.Workspace().openManager("main", "stream.align");
        return align;
    }
    
    /**
      * Save the already open project.
      * @return boolean, true if successful, false if failed.
      */
    public synchronized boolean saveProject()
    {
        // Synchronized on this object like the other workspace-changing methods; returns false
        // without saving when checkWksp fails, otherwise the result of the save.
        if (!checkWksp())
        {
            return false;
        }
        
        // Make sure the stream.align file is set read only so it is NOT overwritten when saving.
        StreamAlignment alignment = getAlignment();
        if (alignment != null)
        {
            alignment.setReadOnly(true);
        }
        // Make sure the TS source setup is set to read only, so it is NOT overwritten when saving.
        ClientApp.Workspace().getDataListContainer().setReadOnly(true);
        
        // Save the ResSim wksp
        return ClientApp.Workspace().saveWorkspace(false); // without progress dialog
    }
      
    /**
      * Get the Model Alternatives for a project.
      * @param  conditionName
      * @return List of Model Alternatives or empty List if no model alternatives
      */
    public List<ModelAlternative> getModelAlternatives(String conditionName)
    {
        // Returns an empty list when no workspace is open; otherwise one ModelAlternative per
        // RssAlt proxy whose file sits directly in the workspace's rss folder. With workspace path
        // /w, an alternative file in /w/rss is kept, while one in /w/rss/sub or in a run folder is
        // skipped, because its folder is compared with /w/rss through pathsEqual.
        if (!checkWksp())
        {
            return new ArrayList<ModelAlternative>(0);
        }

        // Get the RssAlternative names from the Workspace
        List<ManagerProxy> altList = RSS.Workspace().getManagerProxyList("rss", RssAlt.class.getName());
        int size = altList.size();
        List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>(size);
        String wkspPath = ClientApp.Workspace().getWorkspacePath() +"/rss";
        System.out.println("getModelAlternatives:wksp path=" + wkspPath);
        for (int i = 0; i < size; ++i)
        {
            ManagerProxy proxy = altList.get(i);
            String path = proxy.getId().getPath();
            path = RMAIO.getDirectoryFromPath(path);
            System.out.println("getModelAlternatives:alt dir=" + path);
            if(RMAIO.pathsEqual(wkspPath, path))
            {
                // Each result carries the proxy's name, description and full file path, with the
                // program fixed to "ResSim".
                ModelAlternative modelAlt = new ModelAlternative();
                modelAlt.setName(proxy.getName());
                modelAlt.setDescription(proxy.getDescription());
                modelAlt.setFilename(proxy.getId().getPath());
                modelAlt.setProgram("ResSim");
                modelAltList.add(modelAlt);
            }
        }
        return modelAltList;
    }
    
    /**
      * Closes an open project.
      */
    public synchronized void closeProject()
    {
        // Returns quietly when the client frame is missing or no workspace is open. Otherwise it
        // clears _projectDirectory, saves with the alignment and the time-series source setup
        // read-only, closes the workspace view, drops the global workspace reference and closes
        // all open DSS files.
        if (ClientApp.frame() == null)
        {
            return;
        }

        if (!checkWksp())
        {
            // No project to close
            return;
        }
        
        _projectDirectory = "";

        ClientWorkspace workspace = ClientApp.Workspace();
        System.out.println("closeProject:closing " + workspace.getTitleName());

        // Make sure the stream.align file is set read only so it is NOT overwritten when closing.
        StreamAlignment alignment = getAlignment();
        if (alignment != null)
        {
            alignment.setReadOnly(true);
        }
        // Make sure the TS source setup is set to read only, so it is NOT overwritten when closing.
        workspace.getDataListContainer().setReadOnly(true);
        
        // Save the ResSim wksp
        workspace.saveWorkspace(false); // without progress dialog
        // The frame closes its workspace view first; the global workspace reference is set to null
        // right after.
        ClientApp.frame().closeWorkspace();
        ClientApp.setWorkspace(null);

        try
        {
            // DSS files are closed last; an exception there is printed and does not undo the
            // close.
            HecDSSFileDataManager dm = new HecDSSFileDataManager();
            dm.closeAllFiles();
        }
        catch(Exception ex)
        {
            System.out.println("Exception caught from HecDssFileDataManager.closeAllFiles.");
            ex.printStackTrace();
        }
    }

    /**
      * Execute a model run.
      * Expects the project associated with this model alternative to already be open. 
      * @param  modelAlt
      * @param  listener optional computation progress listener
      * @return boolean, true if the compute succeeds, false if compute failed
      */
    public synchronized boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener)
    {
        // Returns false when the client is missing, the simulation cannot be opened, or the
        // simulation has no "rss" child workspace; otherwise returns the result of the protected
        // compute. The banner in finally prints on every path, also after early returns.
        boolean retval = false;
        // The cancel flag is reset for each compute, so a cancel left from an earlier run cannot
        // stop this one; a cancel issued before this point is lost.
        _computeCanceled = false;

        try
        {
            if (!checkApp())
            {
                return retval;
            }

            System.out.println("compute:**************************************");
            System.out.println("compute:starting compute for " + modelAlt);
            System.out.println("compute:options:" + modelAlt.getComputeOptions());
            System.out.println("compute:**************************************");

            // The forecast simulation for the alternative's run directory must be open before any
            // lookup below; a failure is reported to the listener when there is one.
            if (!openSimulation(modelAlt))
            {
                System.out.println("compute:failed to open ResSim Simulation for Forecast " +
                    modelAlt.getRunDirectory());
                if (listener != null)
                {
                    listener.addErrorMessage("Failed to open ResSim Simulation for Forecast " +
                        modelAlt.getRunDirectory());
                }
                return false;
            }
            
            // Save pending changes so the compute reads them from file
            _sim.saveAllModifiedManagers();

            // The simulation's "rss" child workspace is cast to RssRmiWorkspaceImpl, whose
            // computeAlternative runs the model.
            RmiWorkspace childWorkspace = _sim.getChildWorkspace("rss");
            if (childWorkspace != null)
            {
                RssRmiWorkspaceImpl wksp = (RssRmiWorkspaceImpl)childWorkspace;
                retval = compute(modelAlt, listener, wksp);
                if (retval)
                {
                    // Open auto-load plots are refreshed only after a compute that counted as
                    // successful.
                    AutoLoadManager.getDefault().refreshPlots();
                }
            }
            else
            {
                System.out.println("compute:failed to find ResSim workspace");
                return false;
            }
        }
        finally
        {
            System.out.println("compute:**************************************");
            System.out.println("compute:Ending compute for " + modelAlt);
            System.out.println("compute:**************************************");
        }
        return retval;
    }

    /**
     * Finds the alternative; when the simulation has no RssPluginSimRun named by the F part, it
     * first creates the ModelAlt and sim run managers in the given workspace's "" child workspace,
     * keyed by the F part. Then it runs the five-argument compute.
     */
    protected boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener, RssRmiWorkspaceImpl wksp)
    {
        boolean retval = false;
        // The watershed run folder is derived here only to be passed on to the five-argument
        // compute.
        String watershedRunDir = getWatershedRunDir(modelAlt);

        // Get the RSS alternative to compute
        RssAlt alt = getRssAlt(modelAlt);
        RssPluginSimRun simRun = getSimRun(modelAlt);
        if (simRun == null)
        {
            createSupportingAltManagers(alt, (RmiWorkspaceImpl)wksp.getChildWorkspace(""), modelAlt.getFpart());
        }
        retval = compute(modelAlt, listener, wksp, watershedRunDir, alt);
        return retval;
    }

    /**
     * The listener may be null here, as in the public compute. A cancel
     * observed between steps returns true, which means success. Statuses from computeAlternative:
     * 2 counts as failure, 0 also triggers the pool stage duplication, and any other value still
     * counts as success. For example, rv 1 gives retval true with no duplication.
     */
    protected boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener, RssRmiWorkspaceImpl wksp,
        String watershedRunDir, RssAlt alt)
    {
        // retval stays false for a null alternative, which only reports an error to the listener
        // when there is one.
        boolean retval = false;
        String computeDir;
        if (alt != null)
        {
            // The window shown to the listener comes from the compute options; the window sent to
            // the model is a copy of modelAlt.getRunTimeWindow() made in buildComputeInfo.
            RunTimeWindow rtw = modelAlt.getComputeOptions().getRunTimeWindow();
            if (listener != null)
            {
                listener.addMessage("ResSim Runtime Window:");
                listener.addMessage(" Lookback time:" + rtw.getLookbackTimeString());
                listener.addMessage(" Start time:" + rtw.getStartTimeString());
                listener.addMessage(" End time:" + rtw.getEndTimeString());
                listener.addMessage("");
            }

            // Pending changes of base workspace managers are saved before the compute starts.
            ClientApp.Workspace().saveAllModifiedManagers();
            if (listener != null)
            {
                listener.setModelPosition(0);

                listener.addMessage("Computing ResSim alternative " + alt.getName());
            }
            if (_computeCanceled)
            {
                return true;
            }

            if (listener != null)
            {
                listener.addMessage("Setting up for compute...");
            }
            
            // The alternative's run directory becomes the compute folder that buildComputeInfo
            // uses for the alternative path and the forecast path.
            computeDir = modelAlt.getRunDirectory();

            ComputeInfo ci = buildComputeInfo(modelAlt, listener, alt, computeDir);

            int rv = 2; // If it blows, assume error compute;

            if (_computeCanceled)
            {
                return true;
            }

            // Prints the ComputeInfo fields to standard output before the run.
            ci.print();

            try
            {
                // Compute the forecast on our RssRmiWkspImpl
                rv = wksp.computeAlternative(ci);
                // A NestingException or RemoteException skips this and leaves rv at 2, so the
                // result is false.
                System.out.println("compute:returned " + rv);
                if (0 == rv)
                {
                    // Stage copies of the pool elevations are made only for status 0; a
                    // RemoteException there is caught below and leaves retval false.
                    duplicateElevationPathsToStage(modelAlt, listener);
                }
                retval = rv != 2;
            }
            catch (NestingException ne)
            {
                System.out.println("compute:Exception during ResSim compute " + ne);
            }
            catch (RemoteException re)
            {
                System.out.println("compute:RMI Exception during ResSim compute " + re);
            }
            finally
            {
                // Cleanup runs after every attempt: _progress is cleared so later cancels do
                // nothing, DSS files are closed, Op.dbf files under the runs folder are removed,
                // and the output DSS file is closed through the DSS manager.
                _progress = null;
                DSSManager dssManager = ClientApp.Workspace().getDssFileManager();
                
                HecDSSFileDataManager dm = new HecDSSFileDataManager();
                dm.closeAllFiles();
                cleanDbfFiles();
                try
                {
                    // A RemoteException while closing the output DSS file is ignored.
                    dssManager.close(ci.outputDSSFileName);
                }
                catch (RemoteException e)
                {
                }
                // Managers of the compute workspace are dropped on a new thread, so compute
                // returns without waiting; any exception on that thread is swallowed.
                Thread t = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            wksp.getManagers().dropAllManagers();
                        }
                        catch (Exception ex)
                        {
                        }
                    }                
                };
                t.start();
            }
        }
        else
        {
            if (listener != null)
            {
                listener.addErrorMessage("Failed to find ResSim Alternative for " + modelAlt);
            }
        }
        return retval;
    }

    /**
     * Returns the records of the alternative's input data set, or null when it has no input data
     * set.
     */
    protected List<TSRecord> getTsRecords(RssAlt alt)
    {
        TSDataSet tsdata = alt.getInputTSDataSet();
        List<TSRecord> tsRecords = null;
        if (tsdata != null)
        {
            tsRecords = tsdata.getTSRecords();
        }
        return tsRecords;
    }
    
    /**
     * Copy all the "-POOL" Elev paths to Stage paths so that the ResSim ops can be plotted against stage.
     * @param modelAlt ResSim alt created
     * @param listener listener to write log messages to
     * @throws RemoteException
     */
    protected void duplicateElevationPathsToStage(ModelAlternative modelAlt, ComputeProgressListener listener) throws RemoteException
    {
        // Searches the output DSS file for ELEV paths whose location part matches "*-Pool" and
        // whose F part is the alternative's, then duplicates each into a path whose C part is
        // STAGE. For /BASIN/DAM-Pool/ELEV//1HOUR/RUN1/ the copy is
        // /BASIN/DAM-Pool/STAGE//1HOUR/RUN1/. A null search result copies nothing.
        DSSManager dssMgr = ClientApp.Workspace().getDssFileManager();
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(modelAlt.getDssFilename());
        if (listener != null)
        {
            listener.addMessage("Looking for pool elevation paths with fpart " + modelAlt.getFpart());
        }
        Vector<?> elevPaths = dssMgr.searchDSSPaths(dssId, "*", "*-Pool", "ELEV", "*", "*", modelAlt.getFpart());
        if (elevPaths != null)
        {
            // Source and target lists share indexes, so entry i of stagePaths is the STAGE twin of
            // entry i of elevPaths.
            Vector<String> stagePaths = new Vector<String>(elevPaths.size());
            if (listener != null)
            {
                listener.addMessage("Found " + elevPaths.size() + " pool elevation pathnames, duplicating to stage");
            }
            DSSPathname pathname = new DSSPathname();
            for (int i = 0; i < elevPaths.size(); i++)
            {
                pathname.setPathname((String)elevPaths.get(i));
                pathname.setCPart("STAGE");
                stagePaths.add(pathname.getPathname());
            }
            // duplicateRecords returns a count that is only reported to the listener.
            int dupRv = dssMgr.duplicateRecords(modelAlt.getDssFilename(), elevPaths, stagePaths);
            if (listener != null)
            {
                listener.addMessage("Duplicated " + dupRv + " pool elevation records to stage");
            }
        }
    }
    
    
    /**
     * Copies each DSS file named by the records from its place relative to oldWkspPath into the
     * same relative place under watershedRunDir, stopping when a cancel is seen. With oldWkspPath
     * /w, a record file /w/data/in.dss and watershedRunDir /r, the relative path data/in.dss gives
     * the target /r/data/in.dss. A file whose target equals its source is skipped.
     */
    protected void copyDssFiles(String watershedRunDir, String oldWkspPath, List<TSRecord> tsRecords,
        ComputeProgressListener listener)
    {
        List<TSRecord> toCopyForExtract = getRecordsToCopyForExtract(tsRecords);
        if (toCopyForExtract == null || toCopyForExtract.isEmpty())
        {
            return;
        }
        Set<String> alreadyCopied = new HashSet<String>();
        for (TSRecord tsRecord : toCopyForExtract)
        {
            if (_computeCanceled)
            {
                return;
            }
            String dssFileName = tsRecord.getDSSFilename();
            if (alreadyCopied.contains(dssFileName))
            {
                continue;
            }
            else
            {
                String relativeDssFileName = RMAIO.getRelativePath(oldWkspPath, dssFileName);
                dssFileName = RMAIO.makeAbsolutePath(oldWkspPath, relativeDssFileName);
                String newDssFileName = RMAIO.makeAbsolutePath(watershedRunDir, relativeDssFileName);
                if (newDssFileName.equals(dssFileName))
                {
                    // no copying needed
                    continue;
                }
                // The listener must be non-null here, because copyFile logs through it without a
                // check.
                boolean copyWorked = copyFile(dssFileName, newDssFileName, listener);
                if (copyWorked)
                {
                    // A file is recorded in alreadyCopied only after a successful copy; failed
                    // copies are not recorded.
                    alreadyCopied.add(dssFileName);
                }
            }
        }
        return;
    }

    /**
     * Resolves both paths through the file manager, logs the copy on the listener and returns
     * whether the file manager reports success.
     */
    private static boolean copyFile(String dssFileName, String newDssFileName, ComputeProgressListener listener)
    {
        RmaFile srcFile = FileManagerImpl.getFileManager().getFile(dssFileName);
        RmaFile destFile = FileManagerImpl.getFileManager().getFile(newDssFileName);
        listener.addLogMessage("Copying (for extract) ResSim DSS file " + srcFile.getAbsolutePath() +
            " to " + destFile.getAbsolutePath());
        boolean copyWorked = FileManagerImpl.getFileManager().copyFile(srcFile, destFile);
        return copyWorked;
    }

    /**
     * Returns every input record in its original order, or a new empty list for null or empty
     * input, so callers never get null.
     */
    private static List<TSRecord> getRecordsToCopyForExtract(List<TSRecord> tsRecords)
    {
        List<TSRecord> retval = new ArrayList<TSRecord>();
        if (tsRecords == null || tsRecords.isEmpty())
        {
            return retval;
        }

        DSSPathname dssPathname = new DSSPathname();
        for (TSRecord tsRecord : tsRecords)
        {
            String pathname = tsRecord.getDSSPathname();
            dssPathname.setPathname(pathname);
            retval.add(tsRecord);
        }
        return retval;
    }
    
    /**
     * Removes run-area proxies from the alternative's proxy list, then saves the alternative into
     * runDir while the remote workspace path points at watershedRunDir, and restores oldWkspPath
     * afterwards. The saved copy is reloaded, its system too when that is named "Untitled", and
     * the copy is returned in place of the original alternative.
     */
    protected RssAlt copyNetworkToComputeArea(String runDir,
        ComputeProgressListener listener, String watershedRunDir, RssAlt alt, String oldWkspPath)
    {
        if (listener != null)
        {
            listener.addMessage("Copying Network to compute area...");
        }
        cleanProxyList(alt.getProxyList());
        RmiWorkspaceImpl remote = (RmiWorkspaceImpl)alt.getWorkspace().getRemote();
        remote.setWorkspacePath(watershedRunDir);
        alt = (RssAlt)alt.saveManagerAs(runDir, "");
        System.out.println("compute:alternative=" + alt);
        alt.reLoadFile();
        RssSystem system = alt.getSystem();
        if (system != null && "Untitled".equals(system.getName()))
        {
            system.reLoadFile();
        }
        System.out.println("compute:alternative=" + alt);
        remote.setWorkspacePath(oldWkspPath);
        return alt;
    }

    /**
     * Fills a ComputeInfo for one compute: the alternative file inside computeDir, a model
     * reference by index, the F part as the alternative name, a copied run time window, the
     * exported progress object, the time step, the name layout, the compute type, the output DSS
     * file and the prefixed variant.
     */
    protected ComputeInfo buildComputeInfo(ModelAlternative modelAlt,
        ComputeProgressListener listener, RssAlt alt, String computeDir)
    {
        ComputeInfo ci = new ComputeInfo();

        // The alternative's file name is joined to computeDir, so an alternative stored as
        // /w/rss/Alt1.x is computed from the copy at computeDir/Alt1.x.
        ci.altname = RMAIO.concatPath(computeDir, RMAIO.getFileFromPath(alt.getIdentifier().getPath()));
        ci.modelRef = new ModelReference(alt.getIndex(), RssAlt.class.getName(),"rss");
        ci.doCompute = true;
        ci.forecastpath = computeDir;
        ci.modelAltComputeTime = 0L;
        String fpart = modelAlt.getFpart();
        ci.modelAltname = fpart;
        ci.runTimeWindow = new RunTimeWindow(modelAlt.getRunTimeWindow());
        ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();

        // A new progress object wraps the listener and is exported through RemoteWrapper;
        // cancelCompute reaches it through _progress until the compute ends.
        _progress = new ResSimRmiProgressImpl(listener);
        ci.uiWrapper = new RemoteWrapper(_progress);

        int timeStep = alt.getTimestep();
        int timeStepInc = alt.getTimestepIncrement();
        // When either time step value is -1, the pair 1 and 2 is used instead.
        if (timeStep == -1 || timeStepInc == -1)
        {   
            timeStep = 1;
            timeStepInc = 2;
        }
        ci.runTimeWindow.setTimeStep(timeStep, timeStepInc);

        ci.altIndex = alt.getIndex();
        ci.user = System.getProperty("user.name");
        ci.clientDisplay = null;

        // The options must be the rts ComputeOptions type, or the cast above throws. modelPosition
        // is the F part length divided by the name multiplier in integer division: an 8-character
        // F part gives 4 with multiplier 2 and 2 with multiplier 3.
        ci.modelPosition = co.getFpart().length() / co.getNameMultiplier();
        ci.programName = "rss";
        ci.nameMultiplier = co.getNameMultiplier();
        ci.inputPosition = 0;
        // Ensemble settings apply only when the options ask for an ensemble compute and the
        // alternative's ensemble plugin data enables compute; the member number is then
        // zero-padded to six digits, so member 7 becomes "000007". Otherwise the compute type is
        // 0.
        if (co.isEnsembleCompute() && isEnsembleAlt(modelAlt))
        {
            ci.computeType = 3;
            ci.additionalOptions = String.format("%06d", co.getEnsembleMemberNumber());
        }
        else
        {
            ci.computeType = 0;
        }

        ci.outputDSSFileName = modelAlt.getDssFilename();

        // String.concat throws NullPointerException for a null argument, so the alternative must
        // carry a variant name here.
        String variantName = VARIANT_PREFIX.concat(modelAlt.getVariantName());
        ci.variant = variantName;
        
        return ci;
    }
    
    /**
     * Carries the dynamic linkages, marks the compute as not seeded, and copies the ensemble
     * member number only when the options are the rts ComputeOptions subtype.
     */
    protected ResSimAdditionalComputeOptions buildAdditionalComputeOptions(hec2.plugin.model.ComputeOptions co, List<DynamicLinkage> dynamicLinkages)
    {
        ResSimAdditionalComputeOptions rssCo = new ResSimAdditionalComputeOptions();
        rssCo.dynLinkages = dynamicLinkages;
        rssCo.isSeededCompute = false; 
        if (co instanceof ComputeOptions)
        {
            ComputeOptions co2 = (ComputeOptions)co;
            rssCo.ensembleId = co2.getEnsembleMemberNumber();
        }
        return rssCo;
    }
    
    /**
     * Derives the folder that holds the alternative's run folder, with NAME in the path replaced
     * by "rss".
     */
    private static String getWatershedRunDir(ModelAlternative modelAlt)
    {
        String watershedRunDir = null;
        String computeDir = modelAlt.getRunDirectory();
        // The replacement happens before one trailing separator is stripped and the path is cut at
        // the last separator: "/f/fc1/ResSim/" becomes "/f/fc1/rss" and the result is "/f/fc1". A
        // path without any separator gives null.
        computeDir = RMAIO.replace(computeDir, NAME, "rss");
        if (computeDir.endsWith("/") || computeDir.endsWith("\\"))
        {
            computeDir = computeDir.substring(0, computeDir.length() - 1);
        }
        // Forward slashes are searched first; backslashes only when the path has no forward slash
        // at all.
        int idx = computeDir.lastIndexOf("/");
        if (idx < 0)
        {
            idx = computeDir.lastIndexOf("\\");
        }
        if (idx >= 0)
        {
            watershedRunDir = computeDir.substring(0, idx);
        }
        return watershedRunDir;
    }

    /**
     * Walks the remote file manager's table of file wrappers and, for each key under the
     * workspace's runs folder ending in "Op.dbf", drops the current user's reference and removes
     * the file. Failing to fetch the table ends the method; failures on single files are ignored.
     */
    private static void cleanDbfFiles()
    {
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        String dir = ClientApp.Workspace().getWorkspacePath();
        dir = RMAIO.concatPath(dir, "runs");
        Map<?, ?> filesTable = null;
        try
        {
            filesTable = fm.getFileWrappersTable();
        }
        catch (RemoteException e)
        {
        }
        if (filesTable == null)
        {
            return;
        }
        Set<?> keys = filesTable.keySet();
        Iterator<?> iter = keys.iterator();
        String user = UserId.getUserId();
        while (iter.hasNext())
        {
            // Keys are cast to String, so the table must be keyed by path strings.
            String name = (String)iter.next();
            if (RMAIO.isRelativePathTo(dir, name))
            {
                if (name.endsWith("Op.dbf"))
                {
                    Identifier id = new Identifier(name);
                    try
                    {
                        fm.removeReference(id, user);
                        fm.removeFile(user, id);
                    }
                    catch (RemoteException e)
                    {
                    }
                }
            }
        }
    }
    
    
    /**
     * Removes each proxy whose file lies under the workspace's runs folder from the given list and
     * from the workspace's "rss" proxy list, unloads its manager, deletes its file and, for an
     * RssSystem, its two operation DBF files. The workspace is saved only when its own list
     * changed; a null list is ignored.
     */
    private static void cleanProxyList(ManagerProxyList proxyList)
    {
        if (proxyList == null)
        {
            return;
        }
        String dir = ClientApp.Workspace().getWorkspacePath();
        dir = RMAIO.concatPath(dir, "runs");
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        String userId = UserId.getUserId();
        RmiWorkspace wksp = proxyList.getWorkspace();
        ManagerProxyList wkspProxies = null;
        wkspProxies = ((RmiWorkspaceImpl)wksp).getManagerProxyList("rss");
        boolean modified = false;

        // Runs from the end so that removing entry i does not shift entries not yet visited.
        for (int i = proxyList.size() -1; i >= 0; --i)
        {
            ManagerProxy proxy = (ManagerProxy)proxyList.get(i);
            if (RMAIO.isRelativePathTo(dir, proxy.getPath()))
            {
                Manager manager = proxy.getManager();
                if (manager != null)
                {
                    DbfFile dbfFile1 = null;
                    DbfFile dbfFile2 = null;
                    // The system's DBF files are fetched before unloading, while the manager is
                    // still loaded.
                    if (RssSystem.class.getName().equals(proxy.getClassName()))
                    {
                        RssSystem system = (RssSystem)manager;
                        dbfFile1 = system.getResOpDbfFile();
                        dbfFile2 = system.getResSysOpDbfFile();
                    }
                    manager.unloading();
                    if (dbfFile1 != null)
                    {
                        Identifier id = new Identifier(dbfFile1.getPath());
                        try
                        {
                            fm.removeReference(id, userId);
                            fm.removeFile(userId, id);
                        }
                        catch (RemoteException e)
                        {
                        }
                    }
                    if (dbfFile2 != null)
                    {
                        Identifier id = new Identifier(dbfFile2.getPath());
                        try
                        {
                            fm.removeReference(id, userId);
                            fm.removeFile(userId, id);
                        }
                        catch (RemoteException e)
                        {
                        }
                    }
                }
                // When the workspace list also holds the proxy, its manager is unloaded again when
                // present and the entry is removed, which marks the workspace for saving.
                int idx = wkspProxies.indexOf(proxy);
                if (idx > -1)
                {
                    manager = proxy.getManager();
                    if (manager != null)
                    {
                        manager.unloading();
                    }
                    wkspProxies.remove(idx);
                    modified = true;
                }
                // The proxy leaves the given list whether or not the workspace list had it, and
                // its file is then released and removed.
                proxyList.remove(i);
                try
                {
                    fm.removeReference(proxy.getId(), userId);
                    fm.removeFile(userId, proxy.getId());
                }
                catch (RemoteException e)
                {
                }
            }
        }
        System.out.println("cleanProxyList:");
        try
        {
            if (modified)
            {
                wksp.saveWorkspace(userId);
            }
        }
        catch (RemoteException e)
        {
        }
    }

    /**
     * Loads the RssPluginSimRun named by the alternative's F part from the open simulation; null
     * for missing options, no client or workspace, or no simulation.
     */
    public RssPluginSimRun getSimRun(ModelAlternative modelAlt)
    {
        if (modelAlt == null || modelAlt.getComputeOptions() == null)
        {
            return null;
        }
        if (!checkApp() || !checkWksp())
        {
            return null;
        }
        RssPluginSimRun simRun = null;
        String keyedName = modelAlt.getFpart();
        System.out.println("getSimRun:looking for simulationRun " + keyedName);
        if (_sim != null)
        {
            simRun = (RssPluginSimRun)_sim.loadManagerByName("rss",
                RssPluginSimRun.class.getName(), keyedName);            
        }
        return simRun;
    }
    
    /**
     * With a run directory in the options, the keyed name is looked up in _sim, which gives null
     * when no simulation is open; otherwise the name is loaded from the base workspace.
     */
    public RssAlt getRssAlt(ModelAlternative modelAlt)
    {
        if (modelAlt == null)
        {
            return null;
        }
        if (!checkApp() || !checkWksp())
        {
            return null;
        }

        RssAlt alt = null;

        String keyedName = getKeyedName(modelAlt);
        System.out.println("getRssAlt:looking for alternative " + keyedName);

        hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
        if (co != null && co.getRunDirectory() != null)
        {
            if (_sim != null)
            {
                alt = (RssAlt)_sim.loadManagerByName("rss",
                    RssAlt.class.getName(), keyedName);
            }
        }
        else
        {
            ClientWorkspace workspace = ClientApp.Workspace();
            alt = (RssAlt)workspace.loadManagerByName("rss",
                    RssAlt.class.getName(), keyedName);
        }
        return alt;
    }

    /**
     * Alternatives with a run directory are keyed as ":" plus the name, others by the plain name:
     * "Alt1" becomes ":Alt1" for a forecast lookup and stays "Alt1" for a base lookup.
     */
    private static String getKeyedName(ModelAlternative modelAlt)
    {
        hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
        if (co != null && co.getRunDirectory() != null)
        {
            return ":" + modelAlt.getName();
        }
        return modelAlt.getName();
    }
    
    /**
     * Returns the alternative's network, or null after logging when the alternative is not found.
     */
    public RssSystem getRssSystem(ModelAlternative modelAlt)
    {
        RssAlt alt = getRssAlt(modelAlt);
        if (alt == null)
        {
            System.out.println("getRssSystem:failed to find ResSim Alternative for " + modelAlt);
            return null;
        }

        RssSystem network = alt.getSystem();
        System.out.println("getRssSystem:got network " + network + " for " + alt.getName());
        return network;
    }
    
    /**
     * Builds map elements for the alternative's network: reservoirs with dam stations and diverted
     * outlets, junctions, reaches and diversions; other element types are skipped. Returns an
     * empty list when the simulation cannot be opened or the network is missing.
     */
    public synchronized List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
    {
        System.out.println("getGraphicElements: for " + modelAlt);

        if (!openSimulation(modelAlt))
        {
            System.out.println("getGraphicElements:failed to open simulation for " + modelAlt);
            return new ArrayList<GraphicElement>(0);
        }

        RssSystem network = getRssSystem(modelAlt);
        if (network == null)
        {
            System.out.println("getGraphicElements:failed to find network for " + modelAlt);
            return new ArrayList<GraphicElement>(0);
        }

        RssAlt alt = this.getRssAlt(modelAlt);
        List<?> elements = network.getElementVector();
        List<GraphicElement> l = new ArrayList<GraphicElement>(elements.size());

        // The stream alignment supplies the coordinate reference system for every element and the
        // stream lookup for reaches.
        StreamAlignment alignment = getStreamAlignment();

        for (int i = 0; i < elements.size(); ++i)
        {
            Element elem = (Element)elements.get(i);

            if (elem instanceof ReservoirElement)
            {
                ReservoirElement res = (ReservoirElement)elem;
                hec2.map.graphicElements.ReservoirElement re = new hec2.map.graphicElements.ReservoirElement();
                re.setCoordinateReferenceSystem(alignment.getCoordinateReferenceSystem());
                
                re.setName(res.getName());
                re.setDescription(res.getDescription());
                // Every element built here gets priority 5 and program name "ResSim".
                re.setPriority(5);
                re.setProgramName("ResSim");

                re.setRegion(res.getRegion());
                re.setStreamSegmentList(res.getStreamSegmentVector(), alignment);

                re.setModelAlternative(modelAlt);
                l.add(re);

                // Look for damIDs in the network
                Vector<?> dvec = res.getElementsByClass(ReservoirDamElement.class, null);
                for (int d=0; d < dvec.size(); ++d)
                {
                    Element e = (Element)dvec.elementAt(d);
                    RssNode node = e.getDownstreamNode();

                    if (node != null)
                    {
                        StreamElement stream = node.getStream();
                        if (stream != null)
                        {
                            double station = stream.getStationByLocation(node.getLocation());
                            re.addDamLocation(stream.getName(), station);
                        }
                    }
                }
                getUserPlotsForElement(re, res);

                // Diverted outlets become separate elements that carry the reservoir's name, which
                // displayEditor joins with the outlet name.
                List<?> divList = res.getDivertedOutlets();
                for (int k = 0; k < divList.size(); ++k)
                {
                    DivertedOutletElement oe = (DivertedOutletElement)divList.get(k);
                    hec2.map.graphicElements.DivertedOutletElement doe = new hec2.map.graphicElements.DivertedOutletElement();
                    doe.setCoordinateReferenceSystem(alignment.getCoordinateReferenceSystem());
                    doe.setName(oe.getName());
                    doe.setDescription(oe.getDescription());
                    doe.setReservoirName(res.getName());
                    doe.setPriority(5);
                    doe.setProgramName("ResSim");
                    doe.setLine(oe.getLine());
                    l.add(doe);
                    getUserPlotsForElement(doe, oe);
                }
            }
            else if (elem instanceof JunctionElement)
            {
                JunctionElement junc = (JunctionElement)elem;
                hec2.map.graphicElements.JunctionElement je = new hec2.map.graphicElements.JunctionElement();
                je.setName(junc.getName());
                je.setDescription(junc.getDescription());
                je.setCoordinateReferenceSystem(alignment.getCoordinateReferenceSystem());

                StreamElement stream = (junc.getStream());
                if (stream != null)
                {
                    je.setStreamName(stream.getName());
                }
                je.setStreamStation(junc.getStreamStation());
                je.setPoint(junc.getReferencePt());

                je.setPriority(5);
                je.setProgramName("ResSim");

                je.setModelAlternative(modelAlt);
                Vector<?> hlvec = junc.getLocalFlowVector();
                // A halo marks a junction with at least one local flow.
                if (hlvec != null && hlvec.size() > 0)
                {
                    je.setHasHalo(true);
                }
                // A square marks a junction that some reservoir's downstream control rule points
                // at.
                if ((junctionHasDownStreamControl(junc, alt)))
                {
                    je.setHasSquare(true);
                }
                getUserPlotsForElement(je, junc);
                l.add(je);
            }
            else if (elem instanceof ReachElement)
            {
                ReachElement reach = (ReachElement)elem;
                hec2.map.graphicElements.ReachElement re = new hec2.map.graphicElements.ReachElement();
                re.setName(reach.getName());
                re.setDescription(reach.getDescription());
                re.setCoordinateReferenceSystem(alignment.getCoordinateReferenceSystem());
                RssNode node = reach.getDownstreamNode();
                // The stream comes from the alignment by the downstream node's stream index; when
                // there is none, a two-point line from the upstream to the downstream node
                // location is used.
                StreamElement stream = (StreamElement)alignment.getReach(node.getStreamIndex());

                // If we have a CKS stream element, just reference it by name
                if (stream != null)
                {
                    re.setStreamName(stream.getName());
                }
                else
                {
                    // No CKS stream segment, just create a WorldLine
                    WorldLine wl = new WorldLine();
                    RssNode unode = reach.getUpstreamNode();
                    wl.pts.add(new WorldPt(unode.getLocation()));
                    wl.pts.add(new WorldPt(node.getLocation()));
                    re.setLine(wl);
                }
                // Station values come from the downstream and upstream nodes of the reach.
                re.setDownstreamStation(node.getStreamStation());
                node = reach.getUpstreamNode();
                re.setUpstreamStation(node.getStreamStation());
                re.setPriority(5);
                re.setProgramName("ResSim");
                re.setModelAlternative(modelAlt);
                getUserPlotsForElement(re, reach);
                l.add(re);
            }
            else if (elem instanceof DiversionElement)
            {
                DiversionElement div = (DiversionElement)elem;
                hec2.map.graphicElements.DiversionElement de = new hec2.map.graphicElements.DiversionElement();
                de.setName(div.getName());
                de.setDescription(div.getDescription());
                de.setCoordinateReferenceSystem(alignment.getCoordinateReferenceSystem());
                de.setPriority(5);
                de.setProgramName("ResSim");
                de.setModelAlternative(modelAlt);
                de.setLine(div.getLine());
                getUserPlotsForElement(de, div);
                l.add(de);
            }
        }

        System.out.println("getGraphicElements:found " + l.size() + " graphic elements for " + modelAlt);
        
        return l;
    }

    /**
     * Adds a "User Plots" group to the element only when at least one user plot matches; each plot
     * is tied to this element and its model alternative, which displayOutput reads for the
     * "userPlot" command.
     */
    private void getUserPlotsForElement(GraphicElement ge, Element elem)
    {
        List<OutputElement> userPlots = getUserPlotsForElem(elem);
        if (userPlots.size() > 0)
        {
            OutputElementGroupImpl userPlotGroup = new OutputElementGroupImpl("User Plots", "ResSim");
            ge.addOutputAction(userPlotGroup);
            for (int u=0; u < userPlots.size(); ++u)
            {
                OutputElement uePlot = userPlots.get(u);
                uePlot.setModelAlternative(ge.getModelAlternative());
                uePlot.setGraphicElement(ge);
                userPlotGroup.addOutputElement(userPlots.get(u));
            }
        }
    }
    
    /**
     * The element type id is lowered by one first; an id of 0 or less gives an empty list. The
     * BitSet is new on each call, so its bit is never set yet and the plot menu is built for every
     * id above 0.
     */
    public List<OutputElement> getUserPlotsForElem(Element elem)
    {
        BitSet bs = new BitSet(4);
        List<OutputElement> oeList = new ArrayList<OutputElement>();
        int id = elem.getElementTypeId();
        if (--id < 0)
        {
            return oeList;
        }
        if (!bs.get(id))
        {
            buildUserDefinedPlotMenu(oeList, elem);
            bs.set(id);
        }
        return oeList;
    }
    
    /**
     * Collects plot types from preference locations 0 to 3, then keeps those whose element-type
     * mask holds every bit of the element's type id. With mask 6 (binary 110), type id 2 matches,
     * type id 1 does not, and type id 3 does not because 6 & 3 is 2. A null list returns at once;
     * a null element refreshes the actions but adds nothing.
     */
    void buildUserDefinedPlotMenu(List<OutputElement> userReports, Element elem)
    {
        if (userReports == null)
        {
            return;
        }

        // The subfolder is "/" followed by the client's application type.
        String subDir = "/".concat(RSS.app().getAppType());
        _userPlotActions.clear();
        getPlotTypes(_userPlotActions, subDir, 0, elem);
        getPlotTypes(_userPlotActions, subDir, 1, elem);
        getPlotTypes(_userPlotActions, subDir, 2, elem);
        getPlotTypes(_userPlotActions, subDir, 3, elem);

        if (_userPlotActions.size() > 0)
        {
            _userDefinedMenuBuilt = true;
        }
        
        if (elem == null)
        {
            return;
        }
        
        int elementTypeId = elem.getElementTypeId();
        
        for (int i = 0; i < _userPlotActions.size(); ++i)
        {
            OutputElementImpl userPlot = _userPlotActions.get(i);
            // The stored value is unboxed, so each action needs an Integer under ELEMENT_ID, which
            // getPlotTypes always puts there.
            int oeElementType = (Integer)userPlot.getValue(ELEMENT_ID);
            if ((oeElementType & elementTypeId) == elementTypeId)
            {
                userReports.add(userPlot);
            }
        }
        System.out.println("buildUserDefinedPlotMenu:found " + userReports.size() + " user plots for " + elem);
    }
    
    /**
     * Reads *.plotType files from the preference folder for loc plus subDir and turns names of the
     * form mask-label into user plot actions appended to _userPlotActions. A missing folder, an
     * error from the file manager or a null file list adds nothing.
     */
    void getPlotTypes(List<OutputElementImpl> userPlotActions, String subDir, int loc, Element elem)
    {
        String path = PreferencesManager.getDirectoryForLocation(loc);
        if (path == null)
        {
            return;
        }
        path = path.concat(subDir);

        RmiFileManager fm = (RmiFileManager)RSS.app().getFileManager().getRemote();
        Vector<?> idList = null;
        try
        {
            idList = fm.getRemoteFileIDList(UserId.getUserId(), path, "*.plotType");
        }
        catch(Exception ex)
        {
            System.out.println("getPlotTypes: RMI Error with FileManager " + ex);
            return;
        }
        if (idList == null)
        {
            return;
        }

        for (int i = 0; i < idList.size(); ++i)
        {
            Identifier id = (Identifier)idList.get(i);
            String name = id.getName();

            // "6-Flow.plotType" becomes "6-Flow" and splits at the first dash into mask 6 and
            // label "Flow"; "6-Pool-Elev" keeps "Pool-Elev" as its label. A name without a dash,
            // or whose prefix is not a number so parseInt falls back to -1, is logged and skipped.
            if (name.endsWith(".plotType"))
            {
                name = name.substring(0, name.indexOf(".plotType"));
            }
            
            int sepIdx = name.indexOf("-");
            if ( sepIdx == -1)
            {
                System.out.println("getPlotTypes: invalid plottype name " + name);
            }
            else
            {
                String elementTypeStr = name.substring(0, sepIdx);
                name = name.substring(sepIdx + 1);
                int elementType = RMAIO.parseInt(elementTypeStr, -1);
                if (elementType == -1)
                {
                    System.out.println("getPlotTypes: invalid element type id " + elementType + " for " + id.getName());                
                }
                else
                {
                    OutputElementImpl oe;
                    // The label "default" is shown as "Plot".
                    if ("default".equals(name))
                    {
                        oe = new OutputElementImpl("Plot", NAME, "userPlot");
                        oe.putValue(ELEMENT_ID, elementType);
                    }
                    else
                    {
                        oe = new OutputElementImpl(name, NAME, "userPlot");
                        oe.putValue(ELEMENT_ID, elementType);
                    }
                    // The plot file path is stored as LongDescription; displayOutput passes it to
                    // the popup handler for the "userPlot" command.
                    oe.putValue("LongDescription", id.getPath());
                    _userPlotActions.add(oe);
                }
            }
        }
    }

    /**
     * True when a downstream control rule in the operation set the alternative selects for some
     * reservoir points at a node whose upstream element, or failing that whose downstream element,
     * is this junction. Null arguments give false; an invalid node id is logged and skipped.
     */
    private static boolean junctionHasDownStreamControl(JunctionElement je, RssAlt alt)
    {
        if (je == null || alt == null)
        {
            return false;
        }
        
        RssSystem system = alt.getSystem();
        Vector<ReservoirElement> reservoirList = system.getElementVectorByClass(ReservoirElement.class);

        for (int r = 0; r < reservoirList.size(); ++r)
        {
            ReservoirElement reservoir = reservoirList.get(r);
            int opid = alt.getResOpSetSelection(reservoir.getIndex());
            Vector<?> ruleVec = new Vector();
            reservoir.getDownstreamRules(opid, ruleVec);
            int iimax = ruleVec.size();

            // loop through the downstream rules
            for (int ii = 0; ii < iimax; ++ii)
            {
                OpRule rule = (OpRule)ruleVec.elementAt(ii);

                if (rule instanceof DownstreamCntrlOpRule)
                {
                    DownstreamCntrlOpRule drule = (DownstreamCntrlOpRule)rule;                                        
                    int dnodeId = drule.getDownstreamControlLocationID();
                    RssNode dnode = system.getNode(dnodeId);
                    JunctionElement junc = null;
                    if (dnode == null)
                    {
                        System.out.println("Error -  Reservoir: "+  reservoir.getName() + ", Rule: "+ 
                            rule.getName() +", stream node ID: "+ dnodeId +"  is not valid.");
                    }
                    else
                    {
                        if (dnode.getUpstreamElement() instanceof JunctionElement)
                        {
                            junc = (JunctionElement)dnode.getUpstreamElement();
                        }
                        else if (dnode.getDownstreamElement() instanceof JunctionElement)
                        {
                            junc = (JunctionElement)dnode.getDownstreamElement();
                        }
                        // Comparison is by identity, so the junction must be the same object the
                        // network holds.
                        if (junc == je)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    
    /**
     * Opens the workspace's first stream alignment manager. When there is none, it creates one
     * named "Stream Alignment" at workspace/stream.align, reads that file when the file manager
     * reports it exists, and saves the manager. Returns null only when opening an existing one
     * fails.
     */
    protected StreamAlignment getStreamAlignment()
    {
        ClientWorkspace wksp = ClientApp.Workspace();
        List<Identifier> idlist = wksp.getManagerIDList(StreamAlignment.class.getName());
        StreamAlignment alignment = null;

        if (idlist.size() <= 0)
        {
            alignment = (StreamAlignment)wksp.newManager(StreamAlignment.class.getName());
            alignment.setName("Stream Alignment");
            Identifier id = alignment.getIdentifier();
            id.setName("Stream Alignment");
            id.setPath(wksp.getWorkspacePath() + "/stream.align");           

            try
            {
                RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
                if (fm.fileExists(id.getPath()))
                {                    
                    System.out.println("found existing stream.align file.  reading...");
                    Identifier newId = fm.openFile(ClientApp.app().getUser(), id);
                    if(newId != null)
                        alignment.readFile(newId);
                }                
            }            
            catch(RemoteException re)
            {
                // A remote error while reading is logged and the new alignment is still saved.
                System.out.println("openStreamAlignment: error reading stream.align file " + re);    
            }
            wksp.saveManager(alignment);            
        }
        else
        {
            Identifier id = idlist.get(0);
            if (id != null)
            {
                alignment = (StreamAlignment)wksp.openManager(id);
                if (alignment == null)
                {
                    System.out.println("Failed to Open Stream Alignment");
                    return null;
                }
            }            
        }
        return alignment;
    }
    
    /**
     * Always offers six fixed reports whose command strings match branches of displayOutput, then
     * user reports built from the workspace's rss/reports folder: fewer than five are listed
     * directly, five or more go into one "User Reports" group. Without a workspace only the six
     * fixed reports are returned.
     */
    public  List<OutputElement> getOutputReports(ModelAlternative modelAlt)
    {
        ArrayList<OutputElement> reports = new ArrayList<OutputElement>();
        String pluginName = ResSimPluginI18n.getI18n("Plugin.ResSim").getText();
        String reportName = ResSimPluginI18n.getI18n("ResSimPlugin.ReservoirSummary").getText();
        OutputElement report = new OutputElementImpl(reportName, pluginName, "ReservoirSummary");
        reports.add(report);

        reportName = ResSimPluginI18n.getI18n("ResSimPlugin.FlowrSummary").getText();
        report = new OutputElementImpl(reportName, pluginName, "FlowSummary");
        reports.add(report);

        reportName = ResSimPluginI18n.getI18n("ResSimPlugin.PowerSummary").getText();
        report = new OutputElementImpl(reportName, pluginName, "PowerSummary");
        reports.add(report);

        reportName = ResSimPluginI18n.getI18n("ResSimPlugin.GatesSummary").getText();
        report = new OutputElementImpl(reportName, pluginName, "GatesSummary");
        reports.add(report);

        reportName = ResSimPluginI18n.getI18n("ResSimPlugin.StageSummary").getText();
        report = new OutputElementImpl(reportName, pluginName, "StageSummary");
        reports.add(report);

        reportName = ResSimPluginI18n.getI18n("ResSimPlugin.ReleaseDecisionReport").getText();
        report = new OutputElementImpl(reportName, pluginName, "ReleaseDecisionReport");
        reports.add(report);
        
        // A temporary JMenu collects the user report items so their labels and component names can
        // be read back.
        JMenu menu = new JMenu();
        // Add the user defined reports
        if (ClientApp.Workspace() != null)
        {
            String dir = ClientApp.Workspace().getWorkspacePath() + "/rss/reports";
            ResSimReportsFactory.buildUserReportMenu(dir, menu, null);
            List<OutputElement> userReportElements = getOutputElementsFromUserReports(menu);

            if (userReportElements.size() >= 5)
            {
                OutputElementGroupImpl group = new OutputElementGroupImpl("User Reports", pluginName);
                reports.add(group);
                for (int i = 0; i < userReportElements.size(); ++i)
                {
                    group.addOutputElement(userReportElements.get(i));
                }
            }
            else
            {
                for (int i = 0; i < userReportElements.size(); ++i)
                {
                    reports.add(userReportElements.get(i));
                }
            }
        }
        return reports;
    }

    /**
     * Turns each JMenuItem of the menu into a "userReport" output whose LongDescription is the
     * item's component name, which displayOutput passes to displayUserReport. Components that are
     * not menu items, such as separators, are skipped.
     */
    private static List<OutputElement> getOutputElementsFromUserReports(JMenu userReportsMenu)
    {
        String pluginName = ResSimPluginI18n.getI18n("Plugin.ResSim").getText();
        List<OutputElement> reports = new ArrayList<OutputElement>();
        for (int i = 0; i < userReportsMenu.getMenuComponentCount(); ++i)
        {
            Component comp = userReportsMenu.getMenuComponent(i);
            if (comp instanceof JMenuItem)
            {
                JMenuItem menuItem = (JMenuItem)comp;
                OutputElement report = new OutputElementImpl(menuItem.getText(), pluginName, "userReport");
                report.putValue("LongDescription", menuItem.getName());
                reports.add(report);
            }
        }
        return reports;
    }

    /**
     * Switches to simulation mode when the alternative has compute options and to network mode
     * otherwise, opens the simulation, points the mode at the network or the matching sim run, and
     * opens the editor for the element's type. Returns false on any missing piece and true
     * otherwise, also when no branch matches the element type.
     */
    public boolean displayEditor(GraphicElement element)
    {
        if (element == null)
        {
            System.out.println("ResSimPluginServer.displayEditor: The element is null");
            return false;
        }

        ModelAlternative modelAlt = element.getModelAlternative();
        if (modelAlt == null)
        {
            System.out.println("ResSimPluginServer.displayEditor: The ModelAlternative is missing");
            return false;
        }

        RSimBaseMode clientMode = null;

        Object mode;
        if (modelAlt.getComputeOptions() != null)
        {
            mode = selectSimulationMode();
        }
        else
        {
            mode = selectNetworkMode();
        }

        if (mode == null)
        {
            return false;
        }

        if (!openSimulation(modelAlt))
        {
            return false;
        }
        RssAlt alt = getRssAlt(modelAlt);
        if (alt == null)
        {
            System.out.println("editAction:failed to find ResSim Alternative for " + modelAlt);
            return false;
        }

        System.out.println("ResSimPluginServer.displayEditor: The ModelAlternative= "
                + element.getModelAlternative());
        
        RssSystem network = alt.getSystem();
        if (network == null)
        {
            System.out.println("ResSimPluginServer.displayEditor: The RssSystem is missing");
            return false;
        }

        if (mode instanceof RSimNetworkMode)
        {
            ((RSimNetworkMode)mode).setNetwork(alt.getSystem());
        }
        else if (mode instanceof RSimSimulationMode)
        {
            setActiveSimRun(alt, modelAlt.getFpart(), (RSimSimulationMode)mode);
        }
        
        if (element instanceof hec2.map.graphicElements.ReachElement)
        {
            ((RSimBaseMode)mode).editReach(element.getName());
        }
        else if (element instanceof hec2.map.graphicElements.ReservoirElement)
        {
            ((RSimBaseMode)mode).editReservoir(element.getName());
        }
        else if (element instanceof hec2.map.graphicElements.JunctionElement)
        {
            ((RSimBaseMode)mode).editJunction(element.getName());
        }
        else if (element instanceof hec2.map.graphicElements.DivertedOutletElement)
        {
            // Diverted outlets are edited by reservoir name, a dash and outlet name: reservoir
            // "R1" and outlet "Low" give "R1-Low".
            hec2.map.graphicElements.DivertedOutletElement doe = (hec2.map.graphicElements.DivertedOutletElement)element;
            ((RSimBaseMode)mode).editDivertedOutlet(doe.getReservoirName() + "-"+ element.getName());
        }
        else if (element instanceof hec2.map.graphicElements.DiversionElement)
        {
            ((RSimBaseMode)mode).editDiversion(element.getName());
        }
        return true;
    }

    /**
     * Displays the requested output (plot or report) for the element's model alternative
     * and any other given alternatives.
     */
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException
    {
        // Returns false for a null element, no client, or neither an element alternative nor any
        // other alternative. The element's simulation is reopened only when its path differs from
        // the open one; OutputException is thrown when _sim is null afterwards or the element's
        // own run cannot be found.
        if (element == null)
        {
            return false;
        }
        if (!checkApp())
        {
            return false;
        }

        GraphicElement gelem = element.getGraphicElement();

        ModelAlternative alt = element.getModelAlternative();

        // The element alternative's run folder plus "rss" is where its .rssrun files are searched.
        String dir = alt == null ? null : RMAIO.concatPath(alt.getRunDirectory(), "rss");
        if (alt == null && otherAlts.size() == 0)
        {
            System.out.println("displayOutput:no modelAlternatives to display");
            return false;
        }

        String forecastDir = element.getSimulationDirectory();
        String forecastName = element.getSimulationName();
        
        // An open simulation with the same path is kept; the value openSimulation returns is not
        // used, only _sim is checked.
        boolean openSimulation = true;
        if (_sim != null)
        {
            if (RMAIO.pathsEqual(_sim.getSimulationPath(), forecastDir))
            {
                openSimulation = false;
            }
        }
        SimulationPeriod sim = null;
        if (openSimulation)
        {
            sim = openSimulation(forecastName, forecastDir, alt == null ? null : alt.getComputeOptions());
        }
        
        if (_sim == null)
        {
            System.out.println("displayOutput:failed to open forecast watershed " + forecastName + " in directory " + forecastDir);
            throw new OutputException("Failed to open Forecast Project for " + forecastName);
        }

        RssRun primaryRun = null;
        String action = element.getCommand();

        if (alt != null)
        {
            // Run files are named from the F part through userNameToFileName and matched by
            // getRssRun ignoring case.
            String altName = RMAIO.userNameToFileName(alt.getFpart());
            System.out.println("displayOutput:fpart=" + altName);
            primaryRun = getRssRun(altName, dir);
            if (primaryRun == null)
            {
                System.out.println("displayOutput:failed to find RssRun for " + alt);
                throw new OutputException("Failed to find ResSim Run for " + alt + " for " + element.getLabel());
            }
            // A run without an output F part takes it, the forecast folder and the output DSS file
            // from the compute options before use.
            if (primaryRun.getOutputFPart() == null)
            {
                hec2.plugin.model.ComputeOptions co = alt.getComputeOptions();
                primaryRun.setOutputFPart(co.getFpart());
                primaryRun.setForecastDir(forecastDir);
                primaryRun.setDSSOutputFile(co.getDssFilename());
            }
        }
        System.out.println("displayOutput:options " + (alt == null ? null : alt.getComputeOptions()));

        // The primary run comes first, then one run for each other alternative that has one,
        // skipping runs already listed.
        Vector<RssRun> runs = new Vector<RssRun>(1 + otherAlts.size());
        if (primaryRun != null)
        {
            runs.add(primaryRun);
        }

        for (int i=0; i < otherAlts.size(); ++i)
        {
            ModelAlternative otherAlt = otherAlts.get(i);
            String altName = RMAIO.userNameToFileName(otherAlt.getFpart());
            RssRun otherRun = getRssRun(altName, RMAIO.concatPath(otherAlt.getRunDirectory(), "rss"));
            if (otherRun != null && !runs.contains(otherRun))
            {
                runs.add(otherRun);
            }
        }

        // Without a primary run of its own, the first collected run and the first other
        // alternative take its place.
        if (primaryRun == null && runs.size() > 0)
        {
            primaryRun = runs.get(0);
            alt = otherAlts.get(0);
        }
        if (primaryRun == null)
        {
            System.out.println("displayOutput:no Primary Run found");
            return false;
        }

        // For an ensemble alternative computed as an ensemble, the run and the alternative's
        // ensemble data are pointed at the member, formatted with six digits as in
        // buildComputeInfo.
        if (isEnsembleAlt(alt) && ((ComputeOptions)alt.getComputeOptions()).isEnsembleCompute())
        {
            int ensembleMember = ((ComputeOptions)alt.getComputeOptions()).getEnsembleMemberNumber();
            String eMemberStr = String.format("%06d", ensembleMember);
            primaryRun.setSelectedSummaryReportCollectionRun(eMemberStr) ;
            primaryRun.setComputeType(3);
            primaryRun.setAdditionalComputeOptions(eMemberStr);
            RssAlt rssAlt = primaryRun.getAlternative();
            if (rssAlt != null)
            {
                AltPluginData aData = rssAlt.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
                if (aData instanceof EnsembleAltPluginData)
                {
                    EnsembleAltPluginData eData = (EnsembleAltPluginData)aData;
                    eData.setRssRun(primaryRun);
                }
            }
        }

        // The shared window spans all runs: the earliest lookback, the earliest start and the
        // latest end. For two runs with lookbacks at hour 0 and hour 6 of one day, the lookback
        // used is hour 0.
        HecTime startTime = getStartTime(runs);
        HecTime lookback = getLookbackTime(runs);
        HecTime endTime = getEndTime(runs);
        System.out.println("displayOutput:run timewindow is " + lookback + " to " + endTime);

        // Commands are matched ignoring case; each plot command finds the network element by the
        // graphic element's name and type and opens a plot over all runs in the shared window.
        if ("plot".equalsIgnoreCase(action))
        {
            if (gelem == null)
            {
                System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
                return false;
            }
            
            // The plain plot uses the primary run's alternative; the power, release, operation and
            // inflow-outflow plots below look the alternative up again with getRssAlt.
            RssAlt rssalt = primaryRun.getAlternative();
            if (rssalt == null)
            {
                return false;
            }
            Boolean useCompute = null;
            RssSystem network = rssalt.getSystem();
            if (network == null)
            {
                System.out.println("displayOutput:failed to find System for " + rssalt.getName());
                return false;
            }
            
            Element elem = null;
            if (gelem instanceof hec2.map.graphicElements.DiversionElement)
            {
                elem = network.findDiversion(gelem.getName());
            }
            else if (gelem instanceof hec2.map.graphicElements.JunctionElement)
            {
                elem = network.findJunction(gelem.getName());
            }
            else if (gelem instanceof hec2.map.graphicElements.ReachElement)
            {
                elem = network.findReach(gelem.getName());
            }
            else if (gelem instanceof hec2.map.graphicElements.ReservoirElement)
            {
                elem = network.findReservoir(gelem.getName());
            }
            if (elem == null)
            {
                System.out.println("displayOutput:failed to find element " + gelem.getName());
                return false;
            }
            Vector<Element> selectedElements = new Vector<Element>(1);
            selectedElements.add(elem);
            RSimPopupMenuHandler.plotElement(elem, "", runs, lookback, startTime, endTime, primaryRun.getGmtOffset(), 
                    null, selectedElements);
            return true;
        }
        else if ("userPlot".equalsIgnoreCase(action))
        {
            gelem = element.getGraphicElement();
            if (gelem == null)
            {
                System.out.println("displayOutput:no graphic element specified for user plot action " + element);
                return false;
            }
            String plotFile = (String) element.getValue("LongDescription");
            RssAlt rssalt = primaryRun.getAlternative();
            if (rssalt == null)
            {
                return false;
            }
            RssSystem network = rssalt.getSystem();
            Element rssElem = null;
            // For a user plot, a diversion name that finds no diversion is tried as a diverted
            // outlet.
            if (gelem instanceof hec2.map.graphicElements.ReservoirElement)
            {
                rssElem = network.findReservoir(gelem.getName());
            }
            else if (gelem instanceof hec2.map.graphicElements.ReachElement)
            {
                rssElem = network.findReach(gelem.getName());
            }
            else if (gelem instanceof hec2.map.graphicElements.JunctionElement)
            {
                rssElem = network.findJunction(gelem.getName());
            }
            else if (gelem instanceof hec2.map.graphicElements.DiversionElement)
            {
                rssElem  = network.findDiversion(gelem.getName());
                if (rssElem == null)
                {
                    rssElem = network.findDivertedOutlet(gelem.getName());
                }
            }
            if (rssElem == null)
            {
                System.out.println("displayOutput:failed to find ResSim Element for " + gelem.getElementType() + ":" + gelem);
                return false;
            }
            // The user plot goes through the simulation mode's popup handler with only this
            // element selected, and the dialog, when one opens, is brought to front.
            RSimSimulationMode simMode = (RSimSimulationMode)ClientApp.frame().getModeByClass(RSimSimulationMode.class);
            RSimPopupMenuHandler handler = (RSimPopupMenuHandler)simMode.getPopupMenuHandler();
            handler.setSelectedElements(new Element[]{rssElem});
            PlotDialog dlg = handler.plotElements(plotFile, element.getLabel());
            if (dlg != null)
            {
                WindowUtilities.toFront(dlg);
            }
            return true;
        }
        else if ("plotPower".equalsIgnoreCase(action))
        {
            Element elem = null;
            if (gelem == null)
            {
                System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
                return false;
            }
            RssAlt rssalt = getRssAlt(alt);
            if (rssalt == null)
            {
                return false;
            }
            RssSystem network = rssalt.getSystem();
            if (network == null)
            {
                System.out.println("displayOutput:failed to find System for " + rssalt.getName());
                return false;
            }
            // Power plots accept only reservoirs, as do release plots below; operation plots
            // accept reservoirs and junctions, and inflow-outflow plots only junctions.
            if (gelem instanceof hec2.map.graphicElements.ReservoirElement)
            {
                elem = network.findReservoir(gelem.getName());
            }
            if (elem == null)
            {
                System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting power");
                return false;
            }
            Vector<Element> selectedElements = new Vector<Element>(1);
            selectedElements.add(elem);
            RSimPopupMenuHandler.plotElement(elem, "Plot Power", runs, lookback, startTime, endTime, 
                primaryRun.getGmtOffset(), null, selectedElements);
            return true;
        }
        else if ("plotReleases".equalsIgnoreCase(action))
        {
            Element elem = null;
            if (gelem == null)
            {
                System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
                return false;
            }
            RssAlt rssalt = getRssAlt(alt);
            if (rssalt == null)
            {
                return false;
            }
            RssSystem network = rssalt.getSystem();
            if (network == null)
            {
                System.out.println("displayOutput:failed to find System for " + rssalt.getName());
                return false;
            }
            if (gelem instanceof hec2.map.graphicElements.ReservoirElement)
            {
                elem = network.findReservoir(gelem.getName());
            }
            if (elem == null)
            {
                System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting releases");
                return false;
            }
            Vector<Element> selectedElements = new Vector<Element>(1);
            selectedElements.add(elem);
            RSimPopupMenuHandler.plotElement(elem, "Plot Releases", runs, lookback, startTime, endTime, 
                primaryRun.getGmtOffset(), null, selectedElements);
            return true;
        }
        else if ("plotOperations".equalsIgnoreCase(action))
        {
            Element elem = null;
            if (gelem == null)
            {
                System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
                return false;
            }
            RssAlt rssalt = getRssAlt(alt);
            if (rssalt == null)
            {
                return false;
            }
            RssSystem network = rssalt.getSystem();
            if (network == null)
            {
                System.out.println("displayOutput:failed to find System for " + rssalt.getName());
                return false;
            }
            if (gelem instanceof hec2.map.graphicElements.ReservoirElement)
            {
                elem = network.findReservoir(gelem.getName());
            }
            else if (gelem instanceof hec2.map.graphicElements.JunctionElement)
            {
                elem = network.findJunction(gelem.getName());
            }
            if (elem == null)
            {
                System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting operations");
                return false;
            }
            Vector<Element> selectedElements = new Vector<Element>(1);
            selectedElements.add(elem);
            RSimPopupMenuHandler.plotElement(elem, "Plot Operations", runs, lookback, startTime, endTime, 
                primaryRun.getGmtOffset(), null, selectedElements);
            return true;
        }
        else if ("plotInflowOutflow".equalsIgnoreCase(action))
        {
            Element elem = null;
            if (gelem == null)
            {
                System.out.println("displayOutput:no GraphicElement for " + element.getCommand());
                return false;
            }
            RssAlt rssalt = getRssAlt(alt);
            if (rssalt == null)
            {
                return false;
            }
            RssSystem network = rssalt.getSystem();
            if (network == null)
            {
                System.out.println("displayOutput:failed to find System for " + rssalt.getName());
                return false;
            }
            if (gelem instanceof hec2.map.graphicElements.JunctionElement)
            {
                elem = network.findJunction(gelem.getName());
            }
            if (elem == null)
            {
                System.out.println("displayOutput:failed to find element " + gelem.getName() + " for plotting inflow/outflow");
                return false;
            }
            Vector<Element> selectedElements = new Vector<Element>(1);
            selectedElements.add(elem);
            RSimPopupMenuHandler.plotElement(elem, "Plot Inflow-Outflow", runs, lookback, startTime, endTime, 
                primaryRun.getGmtOffset(), null, selectedElements);
            return true;
        }
        else if ("ReservoirSummary".equalsIgnoreCase(action))
        {
            // The five summary reports differ only in the fixed report index passed to
            // RssSummaryJFrame; each opens a frame over all runs for the element's simulation
            // folder and brings it to front.
            RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory(), 0, _sim);
            report.setLocation();
            WindowUtilities.toFront(report);
            report.setVisible(true);
            return true;
        }
        else if ("FlowSummary".equalsIgnoreCase(action))
        {
            RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory(), 1, _sim);
            report.setLocation();
            WindowUtilities.toFront(report);
            report.setVisible(true);
            return true;
        }
        else if ("PowerSummary".equalsIgnoreCase(action))
        {
            RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory(), 4, _sim);
            report.setLocation();
            WindowUtilities.toFront(report);
            report.setVisible(true);
            return true;
        }
        else if ("GatesSummary".equalsIgnoreCase(action))
        {
            RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory(), 7, _sim);
            report.setLocation();
            WindowUtilities.toFront(report);
            report.setVisible(true);
            return true;
        }
        else if ("StageSummary".equalsIgnoreCase(action))
        {
            RssSummaryJFrame report = new RssSummaryJFrame(runs, element.getSimulationDirectory(), 2, _sim);
            report.setLocation();
            WindowUtilities.toFront(report);
            report.setVisible(true);
            return true;
        }
        else if ("ReleaseDecisionReport".equalsIgnoreCase(action))
        {
            // The decision report uses the first run and its alternative, limited to the clicked
            // element's name when a graphic element is given; every open summary frame is then
            // brought to front.
            RssAlt rssAlt = runs.get(0).getAlternative();
            if (rssAlt == null)
            {
                return false;
            }

            String resname = null;

            GraphicElement elem = element.getGraphicElement();
            if (elem != null)
            {
                resname = elem.getName();
            }

            RSSDecisionSummaryReport rpt = new RSSDecisionSummaryReport(rssAlt.getSystem(), rssAlt, runs.get(0), resname);
            if(rpt != null)
            {
                Vector<RmaJFrame> frames = RmaJFrame.getOpenWindows();
                for(int i=0;i<frames.size();i++)
                {
                    if(frames.get(i) instanceof RssSummaryJFrame)
                    {
                        WindowUtilities.toFront((Window)frames.get(i));
                    }
                }
            }
            return rpt != null;
        }
        else if ("userReport".equalsIgnoreCase(action))
        {
            // User reports open the file stored in LongDescription; a null viewer falls through to
            // false, as does an unknown command.
            UserReportViewerFrame rpt = ResSimReportsFactory.displayUserReport(runs, (String)element.getValue("LongDescription"), true);
            if(rpt != null)
            {
                WindowUtilities.toFront(rpt);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Saves the open simulation when modified, unloads it, clears _sim and tells simulation mode;
     * DSS files are closed in every case, also when no simulation was open.
     */
    private void closeSimulation()
    {
        if (_sim != null)
        {
            if (_sim.isModified())
            {
                _sim.saveAllModifiedManagers();
            }
            _sim.unloading();
            _sim = null;
            RSimSimulationMode simMode = (RSimSimulationMode)ClientApp.frame().getModeByClass(RSimSimulationMode.class);
            if (simMode != null)
            {
                // _sim is already null here, so simulation mode is handed null.
                simMode.setSimulation(_sim);
            }
        }
        closeDSSFiles();
    }

    /**
     * Closes every DSS file through a new data manager and logs how many milliseconds that took.
     */
    private static void closeDSSFiles()
    {
        HecDSSFileDataManager dm = new HecDSSFileDataManager();
        long t1 = System.currentTimeMillis();
        dm.closeAllFiles();
        long t2 = System.currentTimeMillis();
        System.out.println("closeForecast:time to close DSS files " + (t2-t1) + " ms");
    }

    /**
     * Opens the .wksp in forecastDir as a PluginSimulationPeriod layered on the base workspace and
     * makes it _sim. Returns null when no .wksp is found, when it is the base workspace's own
     * file, on a file-manager error or failed open, and when binding sites cannot be read while
     * networked.
     */
    private SimulationPeriod openSimulation(String forecastName, String forecastDir, hec2.plugin.model.ComputeOptions computeOptions)
    {
        String wkspPath = getWorkspaceFile(forecastName, forecastDir);
        if (wkspPath == null)
        {
            return null;
        }
        
        // Don't open the base workspace as a simulation
        if (RMAIO.pathsEqual(wkspPath, ClientApp.Workspace().getIdentifier().getPath()))
        {
            System.out.println("openSimulation:simulation wkspPath " + wkspPath +
                " same as ResSim's wksp path " + ClientApp.Workspace().getIdentifier().getPath());
            return null;
        }

        // The two early returns above leave the current simulation open; past this point it is
        // closed, so any later failure leaves no simulation open.
        closeSimulation();
        
        // Switch the ResSim UI to simulation mode
        selectSimulationMode();

        Identifier id = new Identifier(wkspPath);
        
        RmiFileManager fmMgr = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        Identifier openId = null;
        try
        { 
            openId = fmMgr.openFile(UserId.getUserId(), id);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            return null;
        }
        if (openId == null)
        {
            System.out.println("openSimulation: failed to open simulation wksp file " + wkspPath);
            return null;
        }
        
        PluginSimulationPeriod period = new PluginSimulationPeriod();
        period.setIdentifier(openId);
        
        // The period shares the base workspace's "rss" proxy list and its remote workspace, and
        // uses the client frame as its user interface.
        ManagerProxyList proxyList = ClientApp.Workspace().getManagerProxyList("rss");
        period.setWorkspace(new RemoteWrapper(proxyList.getWorkspace()));
        period.setProxyList(proxyList);
        period.setUserInterface(ClientApp.frame());
        period.setName(RMAIO.getFileNameNoExtension(openId.getName()));
        period.setSimulationPath(forecastDir);
        // Simulation output goes to forecast.dss
        period.setOutputDSSFileName("forecast.dss");
        // Start, lookback and end dates are copied only when options with a run time window are
        // given.
        if (computeOptions != null)
        {
            RunTimeWindow rtw = computeOptions.getRunTimeWindow();
            if (rtw != null)
            {
                period.setStartDate(rtw.getStartTimeString());
                period.setLookbackDate(rtw.getLookbackTimeString());
                period.setEndDate(rtw.getEndTimeString());
            }
        }
        String[] stringArrayBindingSites = null;
        try
        {
            stringArrayBindingSites = ClientApp.app().getAppServer().getBindingSites();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            if (ClientApp.app().networked)
                return null;
        }

        // When not networked the first argument is null; when networked it is the first binding
        // site, so the server must return at least one.
        period.loadWorkspace(!ClientApp.app().networked ? null : stringArrayBindingSites[0], ClientApp.Workspace().getWorkspacePath());
        // All RssAlt names in the period are registered as its alternatives before it becomes
        // _sim.
        addSimulationRuns(period);

        _sim = period;
        // Add the SimulationPeriod to the SimulationMode
        RSimSimulationMode simMode = (RSimSimulationMode)ClientApp.frame().getModeByClass(RSimSimulationMode.class);
        if (simMode != null)
        {
            // Simulation mode is given the new period and the workspace view is refreshed.
            simMode.setSimulation(_sim);
            ClientApp.frame().updateWorkspace();
        }
        return _sim;
    }

    /**
     * Latest end time over the runs, starting from the first run's; null values of later runs are
     * skipped, and an empty list gives a new HecTime.
     */
    private HecTime getEndTime(Vector<RssRun> runs)
    {
        int size = runs.size();
        if (size == 0)
        {
            return new HecTime();
        }
        RssRun run = runs.get(0);
        HecTime end = run.getRunTimeWindow().getEndTime();

        for (int i=1; i < size; ++i)
        {
            run = runs.get(i);
            HecTime tmp = run.getRunTimeWindow().getEndTime();
            if (tmp != null)
            {
                if (tmp.greaterThan(end))
                {
                    end = tmp;
                }
            }
        }
        return end;
    }

    /**
     * Earliest lookback time over the runs, with the same rules as getEndTime.
     */
    private HecTime getLookbackTime(Vector<RssRun> runs)
    {
        int size = runs.size();
        if (size == 0)
        {
            return new HecTime();
        }
        RssRun run = runs.get(0);
        HecTime start = run.getRunTimeWindow().getLookbackTime();

        for (int i=1; i < size; ++i)
        {
            run = runs.get(i);
            HecTime tmp = run.getRunTimeWindow().getLookbackTime();
            if (tmp != null)
            {
                if (tmp.lessThan(start))
                {
                    start = tmp;
                }
            }
        }
        return start;
    }


    /**
     * Earliest start time over the runs, with the same rules as getEndTime.
     */
    private HecTime getStartTime(Vector<RssRun> runs)
    {
        int size = runs.size();
        if (size == 0)
        {
            return new HecTime();
        }
        RssRun run = runs.get(0);
        HecTime start = run.getRunTimeWindow().getStartTime();

        for (int i=1; i < size; ++i)
        {
            run = runs.get(i);
            HecTime tmp = run.getRunTimeWindow().getStartTime();
            if (tmp != null)
            {
                if (tmp.lessThan(start))
                {
                    start = tmp;
                }
            }
        }
        return start;
    }

    /**
     * Title of the open base workspace, or null when none is open.
     */
    public String getProjectName()
    {
        if (ClientApp.Workspace() == null)
        {
            return null;
        }
        return ClientApp.Workspace().getTitleName();
    }

    /**
     * Switches the frame to network mode unless it is already current, then checks the result;
     * null when the client is missing or the switch does not end in network mode.
     */
    protected RSimNetworkMode selectNetworkMode()
    {
        if (!checkApp())
        {
            return null;
        }

        ClientMode mode = RSS.frame().getCurrentMode();
        if (!(mode instanceof RSimNetworkMode))
        {
            if (!RSS.frame().selectMode(NETWORK_MODE))
            {
                return null;
            }
            mode = RSS.frame().getCurrentMode();
        }

        if (!(mode instanceof RSimNetworkMode))
        {
            System.out.println("selectNetworkMode: failed to select network mode. got " + mode + " instead.");
            return null;
        }
        return (RSimNetworkMode)mode;
    }

    /**
     * Same steps as selectNetworkMode, for simulation mode.
     */
    private RSimSimulationMode selectSimulationMode()
    {
        if (!checkApp())
        {
            return null;
        }

        ClientMode mode = RSS.frame().getCurrentMode();
        if (!(mode instanceof RSimSimulationMode))
        {
            if (!RSS.frame().selectMode(SIMULATION_MODE))
            {
                return null;
            }
            mode = RSS.frame().getCurrentMode();
        }

        if (!(mode instanceof RSimSimulationMode))
        {
            System.out.println("selectSimultionMode: failed to select simulation mode. got " + mode + " instead.");
            return null;
        }
        return (RSimSimulationMode)mode;
    }

    /**
     * Shows the client frame in simulation mode for an alternative with compute options and in
     * network mode otherwise or without an alternative, opens the alternative's simulation, and
     * brings the frame forward. Returns false only when the client is missing or the simulation
     * cannot be opened.
     */
    public boolean displayApplication(ModelAlternative malt)
    {
        if (!checkApp())
        {
            return false;
        }
        Object mode;
        if (malt != null)
        {
            if (malt.getComputeOptions() != null)
            {
                mode = selectSimulationMode();
            }
            else
            {
                mode = selectNetworkMode();
            }
            
            if (!openSimulation(malt))
            {
                return false;
            }
        }
        else
        {
            mode = selectNetworkMode();
        }
        
        if (malt != null)
        {
            RssAlt alt = this.getRssAlt(malt);
            if (alt != null)
            {
                // The system returned here is discarded; only the call itself is wanted.
                alt.getSystem();
            }
        }
        
        ClientApp.frame().setVisible(true);
        if (mode != null)
        {
            ClientApp.frame().selectMode( ((ClientMode)mode).getScriptableName());
        }
        
        // The map repaint is queued on the event thread, so it runs after the frame and mode
        // changes below have been made.
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
              ClientApp.frame().getMapPanel().paintMap();
          }
        });
        
        // Turning always-on-top on and off again brings the frame in front of other windows
        // without leaving it pinned there.
        ClientApp.frame().setAlwaysOnTop(true);
        ClientApp.frame().toFront();
        ClientApp.frame().requestFocus();
        ClientApp.frame().setAlwaysOnTop(false);
        
        return true;
    }

    /**
     * Opens the alternative editor in the matching mode; a missing alternative is shown to the
     * user in a message dialog and logged, and a failed mode switch or simulation open just
     * returns.
     */
    public void editAlternative(ModelAlternative modelAlt)
    {
        if (modelAlt == null)
        {
            return;
        }
        if (!checkApp())
        {
            System.out.println("editAlternative:no ClientApp");
            return;
        }

        RSimBaseMode clientMode = null;
        Object mode;
        if (modelAlt.getComputeOptions() != null)
        {
            mode = selectSimulationMode();
        }
        else
        {
            mode = selectNetworkMode();
        }
        if (mode == null)
        {
            System.out.println("editAlternative:failed to select ResSim mode");
            return;
        }

        if (!openSimulation(modelAlt))
        {
            return;
        }

        RssAlt alt = getRssAlt(modelAlt);
        if (alt == null)
        {
            JOptionPane.showMessageDialog(ClientApp.frame(), "Failed to find ResSim Alternative for " + modelAlt);
            System.out.println("editAlternative:failed to find RssAlt for " + modelAlt);
            return;
        }
        if (mode instanceof RSimNetworkMode)
        {
            ((RSimNetworkMode)mode).displayAlternativeEditor(alt);
        }
        else if (mode instanceof RSimSimulationMode)
        {
            ((RSimSimulationMode)mode).displayAlternativeEditor(alt.getName());
        }
    }

    /**
     * Raises the cancel flag checked by the compute steps and, while a compute runs, forwards the
     * cancel to its progress object and returns that answer. With no compute running it returns
     * false, and the flag stays set until the next compute resets it.
     */
    public boolean cancelCompute()
    {
        _computeCanceled = true;
        if (_progress != null)
        {
            return _progress.setComputeCanceled();
        }
        return false;
    }

    /**
     * Returns the global edit actions; ResSim has none.
     * @return List 
     */
    public List<EditAction> getGlobalEditActions()
    {
        ArrayList<EditAction> retval = new ArrayList<EditAction>(0);
        return retval;
    }

    /**
     * Returns the edit actions available for a model alternative.
     */
    public List<EditAction> getEditActions(ModelAlternative modelAlt)
    {
        // Returns ten actions: Compute, then nine edit actions whose command strings are those
        // editAction tests; labels come from the i18n resources except the fixed "Operation
        // Support ..." label.
        List<EditAction> actions = new ArrayList<EditAction>();
        String pluginName = ResSimPluginI18n.getI18n("Plugin.ResSim").getText();
        ComputeModelAction caction = new ComputeModelAction("Compute",pluginName, "computeModel");
        actions.add(caction);

        String actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditReservoirs").getText();
        EditActionImpl action = new EditActionImpl(actionName, pluginName, "EditReservoir");
        actions.add(action);

        actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditReaches").getText();
        action = new EditActionImpl(actionName, pluginName, "EditReaches");
        actions.add(action);
        
        actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditJunctions").getText();
        action = new EditActionImpl(actionName, pluginName, "EditJunctions");
        actions.add(action);

        actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditDiversions").getText();
        action = new EditActionImpl(actionName, pluginName, "EditDiversions");
        actions.add(action);

        actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditStateVariables").getText();
        action = new EditActionImpl(actionName, pluginName, "editStateVariables");
        actions.add(action);
        
        actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditAlternatives").getText();
        action = new EditActionImpl(actionName, pluginName, "editAlternatives");
        actions.add(action);

        actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditRunInfo").getText();
        action = new EditActionImpl(actionName, pluginName, "editRunInfo");
        actions.add(action);

        actionName = ResSimPluginI18n.getI18n("ResSimPlugin.EditReleaseOverrides").getText();
        action = new EditActionImpl(actionName, pluginName, "editReleaseOverrides");
        actions.add(action);

        actionName = "Operation Support ...";
        action = new EditActionImpl(actionName, pluginName, "editOpSupport");
        actions.add(action);            
        return actions;
    }

    /**
     * Switches mode, opens the simulation and finds the alternative on the calling thread, then
     * runs the chosen edit later on the event thread. EditReservoir and EditReaches must match
     * case exactly; the others are compared ignoring case, so "EditDiversions" from getEditActions
     * matches "editDiversions". Unknown commands show the application.
     */
    @Override
    public void editAction(final String action, final ModelAlternative modelAlt)
    {
        if (!checkApp())
        {
            return;
        }
        if (modelAlt == null)
        {
            return;
        }

        // clientMode and alt are final so the queued Runnable can read them.
        final Object clientMode;
        if (modelAlt.getComputeOptions() != null)
        {
            clientMode = selectSimulationMode();
        }
        else
        {
            clientMode = selectNetworkMode();
        }

        if (clientMode == null)
        {
            return;
        }


        if (!openSimulation(modelAlt))
        {
            return;
        }
        final RssAlt alt = getRssAlt(modelAlt);
        if (alt == null)
        {
            System.out.println("editAction:failed to find ResSim Alternative for " + modelAlt);
            return;
        }
        if (clientMode instanceof RSimNetworkMode)
        {
            ((RSimNetworkMode)clientMode).setNetwork(alt.getSystem());
        }
        else if (clientMode instanceof RSimSimulationMode)
        {
            setActiveSimRun(alt, modelAlt.getFpart(), (RSimSimulationMode)clientMode);
        }

        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
              if ("EditReservoir".equals(action))
              {
                  // In network mode the editor opens without a target; in simulation mode it opens
                  // on the first reservoir name, or null when the network has none. Reaches,
                  // junctions and diversions follow the same pattern.
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      ((RSimBaseMode)clientMode).editReservoir();
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      RssSystem system = alt.getSystem();
                      String resName = null;
                      if (system != null)
                      {
                          String[] reservoirs = system.getReservoirNames();
                          if (reservoirs != null && reservoirs.length > 0)
                          {
                              resName = reservoirs[0];
                          }
                      }
                      ((RSimSimulationMode)(RSimBaseMode)clientMode).editReservoir(resName);
                  }
              }
              else if ("EditReaches".equals(action))
              {
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      ((RSimBaseMode)clientMode).editReach();
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      RssSystem system = alt.getSystem();
                      String reachName = null;
                      if (system != null)
                      {
                          String[] reaches = system.getReachNames();
                          if (reaches != null && reaches.length > 0)
                          {
                              reachName = reaches[0];
                          }
                      }
                      ((RSimSimulationMode)(RSimBaseMode)clientMode).editReach(reachName);
                  }
              }
              else if ("EditJunctions".equalsIgnoreCase(action))
              {
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      ((RSimBaseMode)clientMode).editJunction();
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      RssSystem system = alt.getSystem();
                      String juncName = null;
                      if (system != null)
                      {
                          Vector<JunctionElement> junctions = system.getElementVectorByClass(JunctionElement.class);
                          if (junctions != null && junctions.size() > 0)
                          {
                              juncName = junctions.get(0).getName();
                          }
                      }
                      ((RSimSimulationMode)(RSimBaseMode)clientMode).editJunction(juncName);
                  }
              }
              else if ("editDiversions".equalsIgnoreCase(action))
              {
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      ((RSimBaseMode)clientMode).editDiversion();
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      RssSystem system = alt.getSystem();
                      String divName = null;
                      if (system != null)
                      {
                          Vector<DiversionElement> diversions = system.getElementVectorByClass(DiversionElement.class);
                          if (diversions != null && diversions.size() > 0)
                          {
                              divName = diversions.get(0).getName();
                          }
                      }
                      ((RSimSimulationMode)(RSimBaseMode)clientMode).editDiversion(divName);
                  }
              }
              else if ("editStateVariables".equalsIgnoreCase(action))
              {
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      ((RSimNetworkMode)(RSimBaseMode)clientMode).editStateVariables();
                      // After the state variable editor opens, activateDialog makes up to three
                      // queued attempts to bring the active dialog to front.
                      activateDialog(0);
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      ((RSimSimulationMode)(RSimBaseMode)clientMode).editStateVariables();
                      activateDialog(0);
                  }
              }
              else if ("editAlternatives".equalsIgnoreCase(action))
              {
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      AlternativeEditor altEditor = ((RSimNetworkMode)(RSimBaseMode)clientMode).displayAlternativeEditor(alt);
                      altEditor.setAlwaysOnTop(true);
                      altEditor.toFront();
                      altEditor.requestFocus();
                      altEditor.setAlwaysOnTop(false);
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      String name = alt.getName();
                      if (modelAlt.getFpart() != null)
                      {
                          if (_sim != null)
                          {
                              // setSystemProperties makes AlternativeEditor.DisplayAllAlts true,
                              // so the alternative's own name is kept; only when that property is
                              // false is the name of the simulation run for the F part used.
                              if (!Boolean.getBoolean("AlternativeEditor.DisplayAllAlts"))
                              {
                                  SimulationRun simRun = _sim.getSimulationRun(modelAlt.getFpart());
                                  if (simRun != null)
                                  {
                                      name = simRun.getName();
                                  }
                              }
                          }
                      }
                      ((RSimSimulationMode)(RSimBaseMode)clientMode).displaySingleAlternativeEditor(name);
                  }
              }
              else if ("editRunInfo".equalsIgnoreCase(action))
              {
                  displayRunInfoEditor(modelAlt);
              }
              else if ("editReleaseOverrides".equalsIgnoreCase(action))
              {
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      // not available in network mode
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      displayReleaseOverridesEditor(modelAlt, (RSimSimulationMode)(RSimBaseMode)clientMode);
                  }
              }
              else if ("editOpSupport".equalsIgnoreCase(action))
              {
                  if ((RSimBaseMode)clientMode instanceof RSimNetworkMode)
                  {
                      // not available in network mode
                  }
                  else if ((RSimBaseMode)clientMode instanceof RSimSimulationMode)
                  {
                      displayOpSupport(modelAlt, (RSimSimulationMode)(RSimBaseMode)clientMode);
                  }
              }
              else
              {
                  // Any command not matched above shows the application for the alternative.
                  displayApplication(modelAlt);
              }
          }
        });
    }

    /**
     * Each attempt is queued on the event thread; when no active dialog exists yet, the next
     * attempt is queued with cnt plus one. Starting from 0, attempts run with cnt 0, 1 and 2, and
     * the call with 3 stops.
     */
    private void activateDialog(final int cnt)
    {
        if (cnt == 3)
        {
            return;
        }
        // Retry a few times until a dialog is active and can be brought to the front
        SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
                RmaJDialog dlg = dialogToTop();
                if (dlg == null)
                {
                    activateDialog(cnt + 1);
                }
            }
        });
    }    
    
    /**
     * Brings the active RmaJDialog to front with the always-on-top toggle and returns it, or null
     * when there is none.
     */
    protected RmaJDialog dialogToTop()
    {
        RmaJDialog dlg = RmaJDialog.getActiveDialog();
        if (dlg != null)
        {
            dlg.setAlwaysOnTop(true);
            dlg.toFront();
            dlg.requestFocus();
            dlg.setAlwaysOnTop(false);
        }
        return dlg;
    }        
    
    /**
     * Makes the sim run named fPart active in simulation mode unless the active run already
     * belongs to this same alternative object and has that name. The run is found by proxy name in
     * the simulation and loaded; when none matches, a message is logged. Without a simulation
     * nothing happens.
     */
    private void setActiveSimRun(RssAlt alt, String fPart, RSimSimulationMode clientMode)
    {
        if (_sim == null)
        {
            return;
        }
        RssSimRun simRun = (RssSimRun)clientMode.getActiveRun();
        boolean setActiveSimRun = false;
        if (simRun != null)
        {
            if (simRun.getRssAlt() != alt || !simRun.getName().equals(fPart))
            {
                setActiveSimRun = true;
            }
        }
        if (simRun == null)
        {
            setActiveSimRun = true;
        }

        if (setActiveSimRun)
        {
            Vector simRunProxies = _sim.getManagerProxyList("rss", RssPluginSimRun.class.getName());
            if (simRunProxies != null)
            {
                ManagerProxy proxy;
                RssPluginSimRun run = null;
                for (int i = 0; i < simRunProxies.size(); ++i)
                {
                    proxy = (ManagerProxy)simRunProxies.get(i);
                    if (fPart.equals(proxy.getName()))
                    {
                        run = (RssPluginSimRun)proxy.loadManager(null, null);
                        break;
                    }
                }
                if (run != null)
                {
                    clientMode.setActiveSimRun(run);
                }
                else
                {
                    System.out.println("setActiveSimRun:failed to find SimulationRun for " + fPart);
                }
            }
        }
        else
        {
            System.out.println("setActiveSimRun:Active SimulationRun is already " + fPart);
        }
    }
    
    /**
     * Only alternatives with a run directory need a simulation; for others it returns true without
     * opening anything. A simulation is opened when none is open, when the open one has another
     * path, or when it has no simulation runs; otherwise the open one is reused.
     */
    private boolean openSimulation(ModelAlternative modelAlt)
    {
        hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
        if (co != null && co.getRunDirectory() != null)
        {
            String dir = co.getRunDirectory();
            String name = co.getSimulationName();
            boolean openSimulation = true;
            if (_sim != null)
            {
                if (RMAIO.pathsEqual(_sim.getSimulationPath(), dir))
                {
                    openSimulation = false;
                }
            }
            // When _sim is null, openSimulation is already true, so the || stops before _sim is
            // dereferenced.
            if (openSimulation || _sim.getSimulationRuns().size() == 0)
            {
                // The result replaces _sim directly, so a failed open leaves _sim null and returns
                // false.
                _sim = openSimulation(name, dir, modelAlt.getComputeOptions());
            }
            return _sim != null;
        }
        return true;
    }
    
    /**
     * Fills a run info dialog with the alternative and the run found under the run directory
     * string with "rss" appended, shows it and brings it forward.
     */
    private void displayRunInfoEditor(ModelAlternative modelAlt)
    {
        RssAlt alt = getRssAlt(modelAlt);
        RssSimEditDialog dialog = new RssSimEditDialog(ClientApp.frame(), false);
        String altName = RMAIO.userNameToFileName(modelAlt.getFpart());
        String dir = modelAlt.getRunDirectory() + "rss";
        dialog.fillForm(alt, getRssRun(altName, dir));
        WindowUtilities.toFront(dialog);
        dialog.setVisible(true);
        dialog.setAlwaysOnTop(true);
        dialog.toFront();
        dialog.requestFocus();
        dialog.setAlwaysOnTop(false);
    }
    
    /**
     * Opens release overrides for the alternative's run when one exists, then brings the first
     * open overrides dialog to front; getRssRun posts an error dialog when the folder has no run
     * files.
     */
    private void displayReleaseOverridesEditor(ModelAlternative modelAlt, RSimSimulationMode mode)
    {
        String altName = RMAIO.userNameToFileName(modelAlt.getFpart());
        String dir = RMAIO.concatPath(modelAlt.getRunDirectory(), "rss");
        RssRun run = getRssRun(altName, dir);
        if (run != null)
        {
            mode.releaseOverride(run.getName());
        }
        List<RssSpecifyOverridesDialog> dlgs = RmaJDialog.getOpenWindowsOfClass(RssSpecifyOverridesDialog.class);
        if (dlgs != null && dlgs.size() > 0)
        {
            WindowUtilities.toFront((Window)dlgs.get(0));
        }
    }
    
    /**
     * Loads the input data for the prefixed variant and activates its sim run; then, when a run
     * exists, stores the variant name in the run file, copies the run time window into the
     * simulation and opens the operation support frame. Without a run the user is told in a
     * message dialog. The active dialog is brought to front at the end.
     */
    private void displayOpSupport(ModelAlternative modelAlt, RSimSimulationMode mode)
    {
        String altName = RMAIO.userNameToFileName(modelAlt.getFpart());
        String dir = RMAIO.concatPath(modelAlt.getRunDirectory(), "rss");
        RssRun run = getRssRun(altName, dir);
        RssAlt alt = getRssAlt(modelAlt);
        String variantName = null;
        
        if (modelAlt.getVariantName() != null)
        {
            variantName = VARIANT_PREFIX.concat(modelAlt.getVariantName());
        }
        
        if (alt != null && variantName != null)
        {
            TsVariant variant = alt.getTsVariant(variantName);
            // The data set returned for the variant is not kept.
            alt.getInputTSDataSet(variant);
            setActiveSimRun(alt, modelAlt.getFpart(), mode);
        }
        
        if (run != null)
        {
            if (variantName != null)
            {
                run.setVariantName(variantName);
                // The run is marked modified and written to its own file, so the variant name is
                // stored with it.
                run.setModified(true);
                run.writeFile(run.getIdentifier());
            }           
            RunTimeWindow rtw = modelAlt.getComputeOptions().getRunTimeWindow();
            SimulationPeriod sim = mode.getSimulation();
            sim.setLookbackDate(rtw.getLookbackTimeString());
            sim.setStartDate(rtw.getStartTimeString());
            sim.setEndDate(rtw.getEndTimeString());
            
            OpSupportPlugin.getPlugin().displayOpSupportFrame(run);
        }
        else
        {
            String msg = ResSimPluginI18n.getI18n("NoRunFound.Msg").format(modelAlt.getFpart());
            String title = ResSimPluginI18n.getI18n("NoRunFound.Msg.Title").format(modelAlt.getFpart());
            JOptionPane.showMessageDialog(ClientApp.frame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
        }
        RmaJDialog dlg = RmaJDialog.getActiveDialog();
        if (dlg != null)
        {
            dlg.setAlwaysOnTop(true);
            dlg.toFront();
            dlg.requestFocus();
            dlg.setAlwaysOnTop(false);
        }
    }
    
    /**
     * Looks in dir for *.rssrun files and opens the one whose base name equals altName ignoring
     * case. With no run files it posts an error dialog and returns null; with files but no match
     * it logs and returns null.
     */
    public RssRun getRssRun(String altName, String dir)
    {
        System.out.println("getRssRun:directory=" + dir);
        List runIds = ClientApp.Workspace().getFileList(dir, "*.rssrun");
        Identifier id = null;
        
        boolean found = false;
        if (runIds == null || runIds.size() == 0)
        {
            System.out.println("getRssRun:no Runs found in " + dir);
            ClientApp.app().postError("No ResSim runs found for " + altName, "Error");
            return null;
        }        
        else
        {
            for (int i = 0; i < runIds.size(); ++i)
            {
                id = (Identifier)runIds.get(i);
                String runName = id.getName();
                runName = RMAIO.getFileNameNoExtension(runName);
                System.out.println("getRssRun:runName=" + runName);
                if (runName.equalsIgnoreCase(altName))
                {
                    found = true;
                    break;
                }
            }
        }
        if (!found)
        {
            System.out.println("displayOutput:failed to find RssRun for " + altName);
            return null;
        }
        System.out.println("displayOutput:found run " + id + " for alt " + altName);
        return getRssRun(id);
    }
    
    /**
     * Opens the run file in the simulation's "rss" child workspace, or the base one when no
     * simulation is open. When the workspace cannot open it as a manager, a new RssRun is created,
     * read from the file, named from its contents and saved into that workspace. An opened run
     * named "Untitled" is reloaded, and its output file, alternative, system and input data are
     * fetched.
     */
    public RssRun getRssRun(Identifier id)
    {
        RssRmiWorkspaceImpl wksp = null;
        if (_sim != null)
        {
            wksp = (RssRmiWorkspaceImpl)_sim.getChildWorkspace("rss");
        }
        else
        {
            wksp = (RssRmiWorkspaceImpl)RSS.Workspace().getChildWorkspace("rss");
        }
        if (wksp == null)
        {
            return null;
        }

        String wkspdir = RMAIO.getDirectoryFromPath(id.getPath());
        wkspdir = RMAIO.getDirectoryFromPath(wkspdir);

        Identifier runId2 = null;
        String rssRunPath = id.getPath();
        Identifier runId = new Identifier(rssRunPath);
        System.out.println("getRssRun:runpath=" + runId.getPath());
        RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        try
        {
            // The file manager must open the file for the current user first; a null identifier is
            // logged as a run that probably was never computed.
            runId2 = fm.openFile(ClientApp.app().getUser(), runId);
        }
        catch (RemoteException re)
        {
            System.out.println("RemoteException opening " + rssRunPath + " error " + re);
            ClientApp.app().postError("Error opening ResSim run file " + rssRunPath, "Error");
            return null;
        }
        if (runId2 == null)
        {
            System.out.println("getRssRun:Failed to open ResSim run file for " + rssRunPath +
                    ". Alternative probably hasn't been computed.");
            return null;
        }
        RssRun rssRun = (RssRun)wksp.openManager(runId2);
        if (rssRun == null)
        {
            System.out.println("getRssRun:failed to open RssRun for " + rssRunPath);
            rssRun = (RssRun)wksp.newManager("rss", "hec.rss.model.RssRun");
            if (rssRun == null)
            {
                System.out.println("getRssRun:Failed to load ResSim run file " + rssRunPath);
                return null;
            }
            rssRun.getIdentifier().setPath(runId2.getPath());
            rssRun.readFile(runId2);
            rssRun.getIdentifier().setName(rssRun.getName());
            rssRun.getIdentifier().setDescription(rssRun.getDescription());
            wksp.saveManager("rss", rssRun);
        }
        else
        {
            // Shouldn't happen, but JUST in case...
            if ("Untitled".equals(rssRun.getName()))
            {
                rssRun.reLoadFile();
            }

            rssRun.getDSSOutputFile();
    
            RssAlt alt =  rssRun.getAlternative();
            if (alt != null)
            {
                alt.getSystem();
                alt.getInputTSDataSet();
            }
            else
            {
                System.out.println("getRssRun:failed to get Alternative for run" + rssRun);
            }

    
            System.out.println("getRssRun:opened RssRun for " + rssRunPath);
        }
        return rssRun;
    }
    
    /**
     * Returns true when something needed is missing: no client, null arguments, no workspace, no
     * run folder on disk, no .rssrun files in it, or no alternative. Returns false when the
     * simulation cannot be opened. A null run directory skips the disk checks, and a
     * RemoteException there is logged before the modification time is compared.
     */
    public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime)
    {
        if (!checkApp())
        {
            return true;
        }
        if (modelAlt == null || lastComputeTime == null)
        {
            return true;
        }

        // If we have no workspace, we need to compute.
        if (ClientApp.Workspace() == null)
        {
            return true;
        }
        
        String computeDir = modelAlt.getRunDirectory();
        if (computeDir != null)
        {
            RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
            try
            {
                if (!fm.fileExists(computeDir))
                {
                    System.out.println("needToCompute:no compute dir " + computeDir);
                    return true; // no directory means we haven't computed this alternative yet!
                }
                if (!openSimulation(modelAlt))
                {
                    System.out.println("needToCompute:failed to open ResSim Simulation for Forecast " +
                        modelAlt.getRunDirectory());
                    return false;
                }
                
                List runIds = ClientApp.Workspace().getFileList(computeDir, "*.rssrun");
                if (runIds == null || runIds.size() == 0)
                {
                    System.out.println("needToCompute:no runs found in dir " + computeDir);
                    return true;
                }
            }
            catch (RemoteException e)
            {
                System.out.println("needToCompute: RemoteException " + e);
            }
        }
        
        RssAlt alt = getRssAlt(modelAlt);
        if (alt == null)
        {
            System.out.println("needToCompute:no alternative found for " + modelAlt);
            return true;
        }
        long lastModTime = alt.getLastModifiedTime();
        Date dt = new Date(lastModTime);
        // In SimpleDateFormat, "H" is the hour in the range 0 to 23, and month names are English.
        // Minutes and seconds are not zero-padded, and the default time zone applies. Milliseconds
        // are dropped before HecTime parses the string.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy H:m:s", Locale.ENGLISH);
        String date = sdf.format(dt);
        System.out.println("needToCompute:date=" + date);
        
        HecTime modDate = new HecTime(date);
        System.out.println("needToCompute:alt=" + modelAlt + " lastMod=" + modDate + " lastCompute=" + lastComputeTime);
        
        // greaterThan is strict, so an alternative last changed in the same second as the last
        // compute needs no compute.
        return modDate.greaterThan(lastComputeTime);
    }
        
    /**
     * Opens the map file through the workspace, adds it and refreshes the view; a null path,
     * missing client or workspace, or a failed open does nothing.
     */
    @Override
    public void addMap(String mapPath)
    {
        if (!checkApp())
        {
            return;
        }
        if (mapPath == null)
        {
            return;
        }
        if (!checkWksp())
        {
            return;
        }
        
        Identifier id = new Identifier(mapPath);
        Identifier openId = ClientApp.Workspace().openFile(id, false);
        if (openId != null)
        {
            MapIdentifier mapId = new MapIdentifier(openId);
            ClientApp.Workspace().addMap(mapId);
            ClientApp.frame().updateWorkspace();
        }
    }
    
    /**
     * Same steps as addMap, removing the map by the identifier openFile returns.
     */
    @Override
    public void removeMap(String mapPath)
    {
        if (!checkApp())
        {
            return;
        }
        if (mapPath == null)
        {
            return;
        }
        if (!checkWksp())
        {
            return;
        }
        
        Identifier id = new Identifier(mapPath);
        Identifier openId = ClientApp.Workspace().openFile(id, false);
        if (openId != null)
        {
            MapIdentifier mapId = new MapIdentifier(openId);
            ClientApp.Workspace().removeMap(mapId);
            ClientApp.frame().updateWorkspace();
        }
    }
    
    /**
     * Shows the import alternative dialog and brings it to front.
     */
    @Override
    public void importData()
    {
        ImportAlternativeDialog importDlg = new ImportAlternativeDialog(ClientApp.frame(), false);
        WindowUtilities.toFront(importDlg);
        importDlg.setVisible(true);
    }
    
    /**
     * Opens the import watershed as the current workspace, exports it into the original workspace
     * folder under the original name with the rss child workspace, then reopens the original
     * project. Every failure path reopens the original project before throwing PluginException;
     * null options or no workspace file return false.
     */
    @Override
    public boolean importData(ImportOptions options) throws PluginException
    {
        if (options == null)
        {
            System.out.println("importData:no import options specified");
            return false;
        }
        String file = options.getWorkspaceFile();
        if (file == null)
        {
            System.out.println("importData:no workspace file specified");
            return false;
        }

        ClientApp.Workspace().getWorkspaceConfigFile("");
        String currWkspPath = ClientApp.Workspace().getWorkspacePath();
        String name = ClientApp.Workspace().getTitleName();
        file = file.replace('\\', '/');
        Identifier id = new Identifier(file);
        id.setName(RMAIO.getFileNameNoExtension(file));
        System.out.println("importData:opening import from watershed " + id.getPath());
        // A null workspace afterwards, or one still at the original path, means the import
        // watershed did not open.
        boolean rv = ClientApp.app().openWorkspace(id, true); // true as import!
        ClientWorkspace wksp = ClientApp.Workspace();
        
        if (wksp == null)
        {
            openProject(name, currWkspPath);
            throw new PluginException("Failed to open watershed " + id.getPath());
        }
        
        if (RMAIO.pathsEqual(currWkspPath, wksp.getWorkspacePath()))
        {
            openProject(name, currWkspPath);
            throw new PluginException("Opening of watershed " + id.getPath() + " failed.");
        }
        
        if (rv)
        {
            WkspExportOptions exportoptions = new WkspExportOptions();
            exportoptions.setWkspName(name);
            exportoptions.setWkspDirectory(currWkspPath);
            // Existing content in the target folder is accepted, and projects are copied only when
            // the options ask for it, minus the excluded ones.
            exportoptions.setExistingOk(true);
            exportoptions.setCopyStudyDirectory(options.shouldCopyProjects());
            List<String> excludedProjects = options.getExcludedProjects(); 
            exportoptions.setExcludedProjects(excludedProjects);
            exportoptions.addChildWorkspaceToCopy("rss");

            ExportResults results = ClientApp.Workspace().export(exportoptions);

            if (results.wasSuccessful())
            {
                rv = openProject(name, currWkspPath);
                return rv;
            }
            List<String> messages = results.getMessages();
            // With failure messages, all are logged but only the first goes into the exception;
            // without messages the original project is reopened and its open result returned.
            if (messages.size() > 0)
            {
                for (int i=0; i < messages.size(); ++i)
                {
                    System.out.println("importData:" + messages.get(i));
                }
                openProject(name, currWkspPath);
                throw new PluginException("Import Error. " + messages.get(0));
            }
            System.out.println("importData:reopening original watershed " + name);
            rv = openProject(name, currWkspPath);
            System.out.println("importData:opened watershed " + (rv ? "successfully" : "failed"));
                    
            return rv;
        }
        System.out.println("importData:error open import watershed " + id.getPath()); 
        openProject(name, currWkspPath);
        throw new PluginException("Import Error. Failed to open import watershed " + id.getPath());
    }
    
    /**
     * Stores the information necessary to locate data for display.
     * @param modelAlt model alternitive this list applies to. The list will only contain data locations for this alternitive.
     * @param locations
     */
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) throws ModelLinkingException
    {
        // Returns false for a null alternative, a failed simulation open, or a missing
        // alternative, network or input data set. For each location it finds active proxies with
        // the same element name and variable name, gets or creates the input record, and sets its
        // position and source. Creation failures and a failed save are gathered into one
        // ModelLinkingException, thrown only after saving.
        if (modelAlt == null)
        {
            System.out.println("setDataLocations:no ModelAlternative specified");
            return false;
        }
        System.out.println("setDataLocations:saving datalocations for " + modelAlt +" have " + locations.size() + " locations.");

        if (!openSimulation(modelAlt))
        {
            return false;
        }

        RssAlt alt = getRssAlt(modelAlt);
        if (alt == null)
        {
            System.out.println("setDataLocations:failed to find RssAlt for " + modelAlt);
            return false;
        }

        RssSystem system = alt.getSystem();
        if (system == null)
        {
            System.out.println("setOutputDataLocations:failed to get Network from RssAlt " + alt);
            return false;
        }

        List outputTSProxyVec = system.getActiveTSProxies(null, 1, 0);
        int size = outputTSProxyVec.size();
        
        // getInputDataLocations uses the same prefixed variant name, so records written here are
        // the ones it reads back.
        String variantName = VARIANT_PREFIX.concat(modelAlt.getVariantName());
        TSDataSet dataSet = alt.getInputTSDataSet(variantName, true);
        if (dataSet == null)
        {
            System.out.println("setDataLocations:failed to get Input TSDataSet from " + alt);
            return false;
        }
        ModelLinkingException mle = null;

        // Cycle through our location list, and set the path info for the record
        for (int j=0; j < locations.size(); ++j)
        {
            DataLocation dl = locations.get(j);
            String dlName = dl.getName();
            String dlParam = dl.getParameter();
            for (int i=0; i < size; ++i)
            {
                TSRecordProxy tsr = (TSRecordProxy)outputTSProxyVec.get(i);
                if (tsr == null)
                {
                    continue;
                }

                String name = system.getNameForKeyString(tsr.getName());
                String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());

                if (dlName.equals(name) && dlParam.equals(varId))
                {
                    TSRecord tsrec = dataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
                    if (tsrec == null)
                    {
                        int variableId = tsr.getVariableId();
                        System.out.println("setDataLocations:creating TSRecord for " + name + " " + varId);
                        tsrec = dataSet.createTSRecord(tsr.getName(), variableId, RssModelVariableSet.getParamName(variableId));
                        if (tsrec == null)
                        {
                            System.out.println("setDataLocations:failed to find and create TSRecord for " + name + " " + varId);
                            Object[] args = new Object[]{name, varId};
                            String msg = ResSimPluginI18n.getI18n("Plugin.Msg.ModelLinkError").format(args);
                            if (mle == null)
                            {
                                mle = new ModelLinkingException(msg);
                            }
                            else
                            {
                                mle.addMessage(msg);
                            }
                            continue;
                        }
                    }

                    // The previous model index is copied from the location even when the link is
                    // dropped below.
                    tsrec.setInputDataPos(dl.getPrevModelIndex());

                    // With a downstream location that has a path, the record reads that path: from
                    // the DSS file of a DssDataLocation, or from "forecast.dss" when a plain
                    // location has a model alternative. The break then ends the proxy scan for
                    // this location, also when that path is null.
                    DataLocation dndl = dl.getDownStreamLocation();
                    if (dndl != null)
                    {
                        String path = dndl.getDssPath();
                        if (path != null)
                        {
                            tsrec.setDSSPathname(path);
                            if (dndl instanceof DssDataLocation)
                            {
                                tsrec.setDSSFilename(((DssDataLocation)dndl).get_dssFile());
                            }
                            else if (dndl instanceof DataLocation)
                            {
                                if (dndl.getModelAlternative() != null)
                                {
                                    tsrec.setDSSFilename("forecast.dss");
                                }
                            }
                        }
                        break;
                    }
                    // set to Extract: the record no longer reads the dropped link's record
                    tsrec.setDSSPathname((String)null);
                    tsrec.setDSSFilename(null);
                }
            }
        }

        // The data set is saved even when some records failed, so the records that were set are
        // kept.
        boolean rv = dataSet.saveManager();
        if (!rv)
        {
            String msg = ResSimPluginI18n.getI18n("Plugin.Msg.ModelLinkSaveMgrError").format(dataSet.getName());
            if (mle == null)
            {
                mle = new ModelLinkingException(msg);
            }
            else
            {
                mle.addMessage(msg);
            }
        }

        if (mle != null)
        {
            throw mle;
        }
        return rv;
    }

    /**
     * Method that gets the data locations. Used to describe where in ResSim data linkages from other models can occur. 
     * Should return an empty list (or just a group) if there are no output locations.
     * @param modelAlt
     * @return Returns a list of any data linkage support that can occur in ResSim.
     */
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
    {
        List<DataLocation> list = new ArrayList<DataLocation>();
        if (modelAlt == null)
        {
            System.out.println("getDataLocations:no ModelAlternative specified");
            return list;
        }

        // Clearing the run directory makes openSimulation return true without opening anything and
        // makes getRssAlt use the base workspace; this changes the options object the caller
        // passed in.
        hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
        if (co != null && (co.getRunDirectory() == null || co.getSimulationName() == null))
        {
            // Incomplete compute options: don't open a simulation for them
            co.setRunDirectory(null);
        }
        
        if (!openSimulation(modelAlt))
        {
            return list;
        }

        RssAlt alt = getRssAlt(modelAlt);
        if (alt == null)
        {
            System.out.println("getDataLocations:failed to find RssAlt for " + modelAlt);
            return list;
        }

        // A direction other than the input or output constant returns the empty list.
        if (DataLocation.INPUT_LOCATIONS == direction)
        {
            return getInputDataLocations(modelAlt, alt, list);
        }
        else if (DataLocation.OUTPUT_LOCATIONS == direction)
        {
            return getOutputDataLocations(modelAlt, alt, list);
        }
        return list;
    }
    
    /**
     * Lists output locations from the run's regulated output, then unregulated output when the
     * alternative computes it, then holdouts when it computes them, then extra lines from the
     * alternative's CSV file. The run is looked up in the alternative's own folder and built in
     * memory when missing.
     */
    protected List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt, RssAlt alt, List<DataLocation> list)
    {
        RssSystem system = alt.getSystem();
        if (system == null)
        {
            System.out.println("getOutputDataLocations:failed to get Network from RssAlt " + alt);
            return list;
        }

        String dir = RMAIO.getDirectoryFromPath(alt.getIdentifier().getPath());
        RssRun run = getRssRun(alt.getName(), dir);
        if (run == null)
        {
            run = createRssRun(alt, modelAlt, dir);
        }
        List outputTSProxyVec = system.getActiveTSProxies(null, 0, 0);

        TSDataSet regTsData = run.getOutputTSData();
        outputTSProxyVec = regTsData.getTSRecords();
        
        getOutputDataLocations(modelAlt, null, outputTSProxyVec, list, alt, system, run);

        if (alt.getComputeUnReg()) {
          TSDataSet unRegTsData = run.getUnregOutputTSData();
          outputTSProxyVec = unRegTsData.getTSRecords();
          getOutputDataLocations(modelAlt, "Unreg", outputTSProxyVec, list, alt, system, run);
        }

        if (alt.getComputeHoldout())
        {
            getHoldoutDataLocations(modelAlt, run, alt, system, list);
            // After the holdout passes, the network is prepared for a regulated compute again.
            system.prepRegulatedFlowCompute();
        }

        getAdditionalDataLocations(alt, list, modelAlt);
        
        return list;
    }

    /**
     * Builds one holdout output data set per reservoir, after preparing the network for that
     * reservoir, and lists its records with the "Holdout" suffix. With the system property
     * ResSim.NoDataLocationGroups true they go straight into list; otherwise into one "Reservoir
     * Holdouts" group added at the end, even when it is empty.
     */
    public void getHoldoutDataLocations(ModelAlternative modelAlt, RssRun run, RssAlt alt, RssSystem system, List<DataLocation> list)
    {
        String[] resname = system.getReservoirNames();
        List<DataLocation> holdoutDataLocations = new ArrayList<DataLocation>();
        boolean noGroups = Boolean.getBoolean("ResSim.NoDataLocationGroups");
        List<DataLocation> dlListToUse;
        if (noGroups)
        {
            dlListToUse = list;
        }
        else
        {
            dlListToUse = holdoutDataLocations;
        }

        if (resname != null && resname.length > 0)
        {
            for (int ii = 0; ii < resname.length; ++ii)
            {
              system.prepHoldoutCompute(resname[ii]);
              // Each data set is named "HOLDOUT-" plus the reservoir name, so reservoir R1 gives
              // "HOLDOUT-R1"; a null data set is skipped.
              TSDataSet tsDataSet = run.createOutputTSData(alt.getName(), "HOLDOUT-"+resname[ii], 2);
              if (tsDataSet != null)
              {
                Vector outputTSProxyVec = tsDataSet.getTSRecords();
                getOutputDataLocations(modelAlt, "Holdout", outputTSProxyVec, dlListToUse, alt, system, run);
              }
            }
        }

        if (!noGroups)
        {
            DataLocationGroup holdoutGroup =
                new DataLocationGroup(modelAlt, "Reservoir Holdouts", "Flow-Holdout");
            holdoutGroup.setDataLocations(holdoutDataLocations);
            list.add(holdoutGroup);
        }
    }

    /**
     * Builds an unsaved RssRun for the alternative, keyed by the F part and pointed at dir, with
     * the alternative's workspace, proxies and time step; a time step of -1 falls back to the pair
     * 1 and 2 as in buildComputeInfo.
     */
    private RssRun createRssRun(RssAlt alt, ModelAlternative modelAlt, String dir)
    {
        RssRun run = new RssRun(alt.getName());
        run.setRunId(modelAlt.getFpart());
        run.setForecastDir(dir);
        RemoteWrapper wrap = new RemoteWrapper();
        wrap.setRemote(this);
        run.setWorkspace(alt.getWorkspace());
        run.setProxyList(alt.getProxyList());
        run.setAltPath(alt.getIdentifier().getPath());
        run.setAlternative(alt);
        run.updateOutputFPart();
        run.getAlternative();
        int timeStep = alt.getTimestep();
        int timeStepInc = alt.getTimestepIncrement();
        if (timeStep == -1 || timeStepInc == -1)
        {   
            timeStep = 1;
            timeStepInc = 2;
            System.out.println("getOutputDataLocations:set ResSim alt " + alt +" timestep to 1 HOUR");
        }
        run.getRunTimeWindow().setTimeStep(timeStep, timeStepInc);
        run.getNetwork();

        return run;
    }
    
    /**
     * Fills each record's DSS path first, then adds one location per distinct element name and
     * variable, with the compute type appended after a dash: "Flow" with "Unreg" becomes
     * "Flow-Unreg". Null entries are skipped, and every other entry must be a TSRecordImpl.
     */
    protected List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt, String computeType,
        List outputTSProxyVec, List<DataLocation> list, RssAlt alt, RssSystem system, RssRun run)
    {
        DataLocation dl;
        int size = outputTSProxyVec.size();
        List<String> uniqueTSProxies = new ArrayList<String>(size);

        fillDssPaths(outputTSProxyVec, alt, modelAlt.getFpart(), run);
        
        DSSPathname pathname = new DSSPathname();
        for (int i=0; i < size; ++i)
        {
            TSRecordImpl tsr = (TSRecordImpl)outputTSProxyVec.get(i);
            if (tsr == null)
            {
                continue;
            }
            String name = system.getNameForKeyString(tsr.getName());            
            String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
            if (computeType != null) {
              varId = varId.concat("-").concat(computeType);
            }
            // Duplicates are found by name, a dash and the variable, so two records for the same
            // element and variable yield one location, from the first.
            String key = name + "-" + varId;
            int pos = tsr.getInputDataPos();

            if (!uniqueTSProxies.contains(key))
            {
                dl = new DataLocation(modelAlt, name, varId);
                dl.setPrevModelIndex(pos);
                dl.setDssPath(tsr.getDSSPathname());
                uniqueTSProxies.add(key);
                list.add(dl);
                // A plain Elevation at an element ending in "-Pool" also yields a "Stage" location
                // whose path has C part "Stage"; with a compute type the variable reads like
                // "Elevation-Holdout", so only the regulated pass adds it.
                if (varId.equalsIgnoreCase("Elevation") && name.endsWith("-Pool"))
                {
                    // Duplicate Path for Stage in Pool Elevation
                    dl = new DataLocation(modelAlt, name, "Stage");
                    pathname.setPathname(tsr.getDSSPathname());
                    pathname.setCPart("Stage");
                    dl.setDssPath(pathname.getPathname());
                    list.add(dl);
                }
            }
        }
        return list;
    }
    
    /**
     * Reads a CSV file beside the alternative file with the extension swapped to .csv:
     * /w/rss/Alt1.x gives /w/rss/Alt1.csv, and a path without a dot is used unchanged. Each line
     * is parameter,pathname; the F part is replaced and the location is named by the B part.
     * "Flow,/A/B/FLOW//1HOUR/X/" with alternative "Run1" gives location "B", parameter "Flow", F
     * part "sim:alt:ResSim-Run1".
     */
    private void getAdditionalDataLocations(RssAlt alt, List<DataLocation> dlList, ModelAlternative modelAlt)
    {
        String filename = alt.getIdentifier().getPath();
        System.out.println("getAdditionalDataLocations:alt file =" + filename);
        if (filename == null || filename.isEmpty())
        {
            System.out.println("getAdditionalDataLocations:no alternative filename for " + modelAlt);
            return;
        }
        int idx = filename.lastIndexOf('.');
        String csvpath = filename;
        if (idx > -1)
        {
            csvpath = filename.substring(0,idx)+".csv";
        }
        System.out.println("getAdditionalDataLocations:checking for additional output TimeSeries file " + csvpath);
        
        RmaFile csvFile = FileManagerImpl.getFileManager().getFile(csvpath);
        if (csvFile == null || !csvFile.exists())
        {
            return;
        }
        // isFrm stays false in this method, so the second F part form is used for every line.
        boolean isFrm = false;
        modelAlt.getComputeOptions();
        System.out.println("getAdditionalDataLocations:reading " + csvFile.getAbsolutePath());
        BufferedReader reader = csvFile.getBufferedReader();
        int cnt = 0;
        String line;
        DataLocation datalocation;
        DSSPathname pathname = new DSSPathname();
        String name = modelAlt.getName();
        try
        {
            while ((line = reader.readLine()) != null)
            {
                String tokens[] = line.split(",");
                // Lines with fewer than two fields or an empty second field are logged and
                // skipped; fields past the second are ignored.
                if (tokens == null || tokens.length < 2)
                {
                    System.out.println("getAdditionalDataLocations: invalid line '" + line + "'");
                    continue;
                }
                if (tokens[1] == null || tokens[1].length() == 0)
                {
                    System.out.println("getAdditionalDataLocations: no pathname for line '" + line + "'");
                    continue;
                }
                pathname.setPathname(tokens[1]);
                if (isFrm)
                {
                    pathname.setFPart("c000000:sim:alt:ResSim-"+name);
                }
                else
                {
                    pathname.setFPart("sim:alt:ResSim-"+name);
                }
                datalocation = new DataLocation(modelAlt, pathname.getBPart(), tokens[0]);
                datalocation.setDssPath(pathname.getPathname());
                dlList.add(datalocation);
                cnt++;
            }
        }
        catch (IOException ioe)
        {
            System.out.println("getOutputDataLocations:error reading " + csvFile.getAbsolutePath() + " Error:" + ioe);
        }
        finally
        {
            // The count of added locations is logged and the reader closed on every path, also
            // after a read error.
            System.out.println("getAdditionalDataLocations:added " + cnt + " additional locations");
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
            }
        }
    }
    
    /**
     * @param modelAlt model alternitive this list applies to. The list will only contain data locations for this alternitive.
     */
    protected List<DataLocation> getInputDataLocations(ModelAlternative modelAlt, RssAlt alt, List<DataLocation> list)
    {
        // Lists required input proxies against the prefixed variant's input data, then observed
        // proxies against the observed data with "Obs" before the variable name. A missing
        // network, proxy list or input data set returns the list unchanged.
        RssSystem system = alt.getSystem();
        if (system == null)
        {
            System.out.println("getInputDataLocations:failed to get Network from RssAlt " + alt);
            return list;
        }

        // The network is bound to this alternative before its proxies are refreshed; an exception
        // from the refresh is only logged.
        system.setAlternative(alt);
        try
        {
            system.updateTSProxyList();
        }
        catch (Exception e)
        {
            System.out.println("getInputDataLocations:exception updating network's TS Proxy list " + e);
        }
        List reqTSProxyVec =
            system.getActiveTSProxies(null, 1);

        String variantName = VARIANT_PREFIX.concat(modelAlt.getVariantName());
        TSDataSet inputTSDataSet = alt.getInputTSDataSet(variantName, true);

        if (reqTSProxyVec == null || inputTSDataSet == null)
        {
            System.out.println("getInputDataLocations: failed to find TS Proxies for " + system);
            return list;
        }
            
        addDataLocationsToList(modelAlt, alt, system, reqTSProxyVec, list, inputTSDataSet, null, variantName);

        List obsTSProxyList = getObsTSProxyList(system);
        TSDataSet obsTSDataSet = alt.getObservedTSDataSet();
        if (obsTSProxyList != null && obsTSProxyList.size() > 0 && obsTSDataSet != null)
        {
            addDataLocationsToList(modelAlt, alt, system, obsTSProxyList, list, obsTSDataSet, "Obs", variantName);
        }
        return list;
    }

    /**
     * Keeps only the active proxies whose name:variable key appears in the network's observed data
     * list; a proxy named "J1" with variable id 3 is kept when "J1:3" is listed.
     */
    private List<TSRecordProxy> getObsTSProxyList(RssSystem system)
    {
        Vector obsDataList = new Vector();
        system.updateTSProxyList();
        obsDataList=system.getObservedDataTSProxies(obsDataList);

        if (obsDataList == null)
        {
            obsDataList = new Vector(0);
        }

        Vector reqTSProxyVec =   system.getActiveTSProxies(null, 0);

        // The active list is cloned before removals, so the network's own Vector is not changed.
        reqTSProxyVec=(Vector)reqTSProxyVec.clone();

        // Runs backwards so removals do not skip entries.
        for (int i = reqTSProxyVec.size()-1; i >= 0; --i)
        {
            TSRecordProxy tsr = (TSRecordProxy)reqTSProxyVec.elementAt(i);
            if (tsr == null)
            {
                continue;
            }
            String nameParamIdKey = tsr.getName() + ":" + tsr.getVariableId();
            if (!obsDataList.contains(nameParamIdKey))
            {
                reqTSProxyVec.remove(i);
            }
        }
        return reqTSProxyVec;
    }
    
    /**
     * Adds one location per distinct name and variable, with paramQualStr and a space before the
     * variable when given, as in "Obs Flow". Names starting with "~" are key strings: they are
     * resolved to display names, and the top-level parent of the keyed element, or of a function's
     * element, supplies the map point. The path comes from the data set's record, else from the
     * proxy.
     */
    private void addDataLocationsToList(ModelAlternative modelAlt, RssAlt alt, RssSystem system,
        List reqTSProxyVec, List<DataLocation> list, TSDataSet tsDataSet, String paramQualStr, String variantName)
    {
        DataLocation dl;
        int size = reqTSProxyVec.size();
        List<String> uniqueTSProxies = new ArrayList<String>(size);
        WorldPt wpt = null;
        DSSPathname pathname = new DSSPathname();
        for (int i=0; i < size; ++i)
        {
            TSRecordProxy tsr = (TSRecordProxy)reqTSProxyVec.get(i);
            if (tsr == null)
            {
                continue;
            }
            String name = tsr.getName();
            if(name.startsWith("~"))
            {
                name = system.getNameForKeyString(tsr.getName());
                Object obj = system.getObjectForKeyString(tsr.getName());
                if(obj instanceof Element)
                {
                    Element elem = (Element)obj;
                    while(elem.getParent() != null)
                        elem = elem.getParent();
                    wpt = elem.getReferencePt();
                }
                else
                if(obj instanceof Function)
                {
                    final Function func = (Function)obj;
                    Element elem = func.getElement();
                    while(elem.getParent() != null)
                        elem = elem.getParent();
                    wpt = elem.getReferencePt();
                }
                else
                {
                    wpt = null;
                }
            }
            else
            {
                wpt = null;
            }
            String varId = RssModelVariableSet.getVariableName(tsr.getVariableId());
            if (paramQualStr != null)
            {
                varId = paramQualStr + " " + varId;
            }
            String key = name + "-" + varId;

            if (!uniqueTSProxies.contains(key))
            {
                uniqueTSProxies.add(key);
                dl = new DataLocation(modelAlt, name, varId);
                String path = getPathForLocation(tsr, tsDataSet);
                if (path == null)
                {
                    path = tsr.getDSSPathname();
                }
                dl.setDssPath(path);
                if (wpt != null)
                {
                    dl.setGeoLocation(new GeoLocation(wpt.e, wpt.n));
                }
                
                int pathIdx = path.lastIndexOf(":");

                int pos = getInputDataPos(tsr, alt, variantName);
                String file = getFileForLocation(tsr, tsDataSet);
                // A record with no file or with "forecast.dss" links to the previous model at the
                // input position, which always comes from the variant's input data set, even for
                // observed records; any other file becomes a direct DSS-file link with index -1
                // and a downstream DssDataLocation for that file and path.
                if (file == null || file.isEmpty() || "forecast.dss".equalsIgnoreCase(file))
                {
                    dl.setPrevModelIndex(pos);
                }
                else
                {
                    // custom dss file specified
                    dl.setPrevModelIndex(-1);
                    dl.setModelToLinkTo("DSS File");
                    DssDataLocation dndl = new DssDataLocation(file, path);
                    dl.setDownstreamLocation(dndl);
                }
                list.add(dl);
            }
        }
    }
    
    /**
     * Path of the data set's record for the proxy's name and variable, or null when the set or
     * record is missing.
     */
    private String getPathForLocation(TSRecordProxy tsr, TSDataSet tsDataSet)
    {
        if (tsDataSet == null)
        {
            return null;
        }

        TSRecord record = tsDataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
        if (record == null)
        {
            return null;
        }
        return record.getDSSPathname();
    }

    /**
     * Input position of the matching record in the variant's input data set, or 0 when the set or
     * record is missing.
     */
    private int getInputDataPos(TSRecordProxy tsr, RssAlt alt, String variantName)
    {
        TSDataSet tsDataSet = alt.getInputTSDataSet(variantName, true);
        if (tsDataSet == null)
        {
            return 0;
        }

        TSRecord record = tsDataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
        if (record == null)
        {
            return 0;
        }
        return record.getInputDataPos();
    }
    
    /**
     * DSS file name of the matching record, or null when the set or record is missing.
     */
    private String getFileForLocation(TSRecordProxy tsr, TSDataSet tsDataSet)
    {
        if (tsDataSet == null)
        {
            return null;
        }
        TSRecord record = tsDataSet.getTSRecord(tsr.getName(), tsr.getVariableId());
        if (record == null)
        {
            return null;
        }
        String file = record.getDSSFilename(); 
        return file;
    }
    
    /**
     * Gives each proxy the DSS path the run builds for it. With no run, a temporary one is made
     * for the alternative with F part position 0 and the F part length (0 and 0 for a null F
     * part), F part multiplier 1 and the alternative's time step, falling back to 1 and 2 as
     * elsewhere.
     */
    void fillDssPaths(List locations, RssAlt alt, String fpart, RssRun run)
    {
        if (run == null)
        {
            run = new RssRun();
            run.setRunId(fpart);
            run.setName(alt.getName());
            run.setWorkspace(alt.getWorkspace());
            run.setProxyList(alt.getProxyList());
            run.setAltPath(alt.getIdentifier().getPath());
            run.setFpartMultiplier(1);
            if (null == fpart)
            {
                run.setFpartPos(0,0);
            }
            else
            {
                run.setFpartPos(0,fpart.length());
            }
            run.updateOutputFPart();
            run.getAlternative();
            int timeStep = alt.getTimestep();
            int timeStepInc = alt.getTimestepIncrement();
            if (timeStep == -1 || timeStepInc == -1)
            {   
                timeStep = 1;
                timeStepInc = 2;
                System.out.println("fillDssPaths:set ResSim alt " + alt +" timestep to 1 HOUR");
            }
            run.getRunTimeWindow().setTimeStep(timeStep, timeStepInc);
            run.getNetwork();            
        }

        int size = locations.size();
        // Only the first entry's type is checked; an empty list passes the check and the loop does
        // nothing.
        if (size > 0 && !(locations.get(0) instanceof TSRecordProxy))
        {
            return;
        }
        TSRecordProxy proxy;
        for (int i=0; i < size; ++i)
        {
            proxy = (TSRecordProxy)locations.get(i);
            proxy.setDSSPathname(run.constructTSRecordProxyDssPath(proxy, ""));
        }
    }

    /**
     * Reads "shortVersion" from the client's version properties; a missing key gives an empty
     * string, and only missing properties or a missing client give the unknown-version text.
     */
    @Override
    public String getVersion()
    {
        if (!checkApp())
        {
            return ResSimPluginI18n.getI18n("Plugin.Server.UnknownVersion").getText();
        }

        Properties properties = RMAIO.getAppVersionProperties(RSS.class);
        String version = null;
        if (properties != null)
        {
            version = properties.getProperty("shortVersion", "");
        }
        if (version == null)
        {
            return ResSimPluginI18n.getI18n("Plugin.Server.UnknownVersion").getText();
        }
        return version;
    }

    public String getDirectory() throws RemoteException
    {
        return _projectDirectory;
    }

    /**
     * With "standalone" as the first argument, runs the client's own main and returns; otherwise
     * starts the plugin server through init on the port getRmiPort takes from the arguments, with
     * 3900 as the fallback passed to it.
     */
    public static void main(String[] args)
    {
        System.out.println("AbstractBasicJavaPluginServer:java version=" + System.getProperty("java.runtime.version"));
        System.out.println("AbstractBasicJavaPluginServer:classpath=" + System.getProperty("java.class.path"));
        System.out.println("AbstractBasicJavaPluginServer:boot classpath=" + System.getProperty("sun.boot.class.path"));

        if (args.length > 0 && "standalone".equalsIgnoreCase(args[0]))
        {
            String[] cmdArgs = new String[0];
            RSS.main(cmdArgs);
            return;
        }
        else
        {
            init(getRmiPort(args, 3900), "hec2.rts.plugins.java.impl.rss.ResSimPluginServer");
            System.out.println("main:ResSim server up and running");
        }
    }

    /**
     * Shows the application without an alternative, which selects network mode.
     */
    public boolean displayApplication()
    {
        return displayApplication(null);
    }

    /**
     * Closes any open simulation, then tries to refresh in place between the base and forecast
     * alternatives. Only when that fails and toForecastFolder is true does it fall back to copying
     * the base alternative into the forecast folder. The simulation is closed again at the end, so
     * none stays open afterwards.
     */
    @Override
    public synchronized boolean copyModelFiles(ModelAlternative modelAlt, String destFolder, boolean toForecastFolder)
    {
        closeSimulation();
        
        boolean retval = false;

        System.out.println("copyModelFiles:** modelAlt=" + modelAlt + " destFolder=" + destFolder +
            " toForecastFolder=" + toForecastFolder);

        // Get the workspace we're currently working in
        ClientWorkspace currentProject = ClientApp.Workspace();

        // Get the gmtOffset for the workspace
        int gmtOffset = currentProject.getGmtOffset();
        // Get the unit system for the workspace
        int units = currentProject.getUnitSystem();
        
        // The base workspace's GMT offset and unit system, read above, are only needed when the
        // fallback copy has to create a forecast workspace.
        retval = saveToRefreshFromBase(modelAlt, destFolder, toForecastFolder);
        
        if (!retval && toForecastFolder)
        {
            closeSimulation();
            retval = copyModelFiles(modelAlt, destFolder, toForecastFolder, gmtOffset, units);
        }
        System.out.println("copyModelFiles:** modelAlt=" + modelAlt + " success=" + retval);
        closeSimulation();
        return retval;
    }
    
    /**
     * With toForecastFolder true the forecast alternative is refreshed from the base one;
     * otherwise the base one is refreshed from the forecast. Both alternatives and the forecast
     * sim run must exist; any missing piece or exception returns false.
     */
    private boolean saveToRefreshFromBase(ModelAlternative modelAlt, String destFolder, boolean toForecastFolder)
    {
        if (toForecastFolder)
        {
            System.out.println("saveToRefreshFromBase:saving to base modelAlt " + modelAlt);
        }
        else
        {
            System.out.println("saveToRefreshFromBase:refreshing from base modelAlt " + modelAlt);
        }

        String directoryFromPath = RMAIO.getDirectoryFromPath(destFolder);
        String forecastName = "";
        if (destFolder.length() > directoryFromPath.length())
        {
            forecastName = destFolder.substring(directoryFromPath.length() + 1);
        }
        boolean success;
        ClientWorkspace origWorkspace = ClientApp.Workspace();
        String baseProjectDir = _projectDirectory;
        ManagerProxyListContainer wksp = null;
        try
        {
            hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
            String key = modelAlt.getKey();
            
            success = openSimulation(modelAlt);
            if (!success)
            {
                System.out.println("saveToRefreshFromBase:failed to open Simulation for " + modelAlt.getRunDirectory());
                return false;
            }

            RssPluginSimRun simRun = getSimRun(modelAlt);
            if (simRun == null)
            {
                System.out.println("saveToBase:failed to find Forecast SimRun for " + modelAlt.getFpart());
                return false;
            }

            RssAlt forecastAlt = getRssAlt(modelAlt);
            if (forecastAlt == null)
            {
                System.out.println("saveToBase:failed to find Forecast RssAlt " + modelAlt);
                return false;
            }
            // Clearing key and compute options makes getRssAlt look up the plain name in the base
            // workspace, as getKeyedName shows; both are put back right after, so modelAlt ends as
            // it came in.
            modelAlt.setKey(null);
            modelAlt.setComputeOptions(null);
            RssAlt baseAlt = getRssAlt(modelAlt);
            modelAlt.setComputeOptions(co);
            modelAlt.setKey(key);
            if (baseAlt == null)
            {
                System.out.println("saveToBase:failed to find base RssAlt " + forecastAlt);
                return false;
            }
            
            if (toForecastFolder)
            {
                if (!forecastAlt.refreshData(baseAlt))
                {
                    System.out.println("saveToBase:failed to refresh " + modelAlt + " from base");
                    return false;
                }
                System.out.println("saveToBase: refreshed " + modelAlt + " from base");
            }
            else 
            {
                if (!baseAlt.refreshData(forecastAlt))
                {
                    System.out.println("saveToBase:failed to save " + modelAlt + " to base");
                    return false;
                }
                System.out.println("saveToBase: saved " + modelAlt + " to base");
            }
            
            ComputeOptions rtsCo = (ComputeOptions)co;
            return true;
        }
        catch (Exception e)
        {
            System.out.println("saveToBase:exception saving " + modelAlt + " to base " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same list as getEditActions.
     */
    public List<EditAction> getModelAlternativeActions(ModelAlternative modelAlt) throws RemoteException
    {
        return getEditActions(modelAlt);
    }

    /**
     * Same list as getOutputReports.
     */
    public List<OutputElement> getModelAlternativeReports(ModelAlternative modelAlt) throws RemoteException
    {
        return getOutputReports(modelAlt);
    }

    /**
     * Copies the base alternative into the forecast run folder when no forecast copy exists,
     * creating a forecast workspace when its simulation cannot be opened, then adds the ModelAlt
     * and sim run managers and saves. With toForecastFolder true, destFolder is replaced by the
     * run directory. The base workspace and _projectDirectory are put back at the end whenever a
     * target was set.
     */
    public boolean copyModelFiles(ModelAlternative modelAlt, String destFolder, boolean toForecastFolder, int gmtOffset, int unitSystem)
    {
        boolean retval = false;
        
        boolean checkApp = checkApp();
        if (!checkApp)
        {
            return false;
        }

        System.out.println("copyModelFiles:copy modelAlt " + modelAlt + "(" + modelAlt.getFpart() + ")");

        hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
        if (toForecastFolder)
        {
            destFolder = co.getRunDirectory();
        }

        String directoryFromPath = RMAIO.getDirectoryFromPath(destFolder);
        // forecastName is the last segment of destFolder: for /f/fc1 with folder /f it is "fc1",
        // and it names the workspace createProject may make below.
        String forecastName = "";
        if (destFolder.length() > directoryFromPath.length())
        {
            forecastName = destFolder.substring(directoryFromPath.length() + 1);
        }

        boolean created;
        ClientWorkspace origWorkspace = ClientApp.Workspace();
        String baseProjectDir = _projectDirectory;
        Object target = null;
        try
        {
            created = openSimulation(modelAlt);
            String key = modelAlt.getKey();
            // The same clear-and-restore of key and options as in saveToRefreshFromBase looks up
            // the base alternative.
            modelAlt.setKey(null);
            modelAlt.setComputeOptions(null);
            final RssAlt origAlt = getRssAlt(modelAlt);
            modelAlt.setComputeOptions(co);
            modelAlt.setKey(key);
            System.out.println("copyModelFiles:found base RssAlt " + origAlt);
            if (origAlt == null)
            {
                System.out.println("copyModelFiles:failed to find ResSim alt " + origAlt + " in base area");
                return false;
            }

            RssAlt forecastAlt = null;
            if (created)
            {
                forecastAlt = getRssAlt(modelAlt);
                System.out.println("copyModelFiles:found forecast RssAlt " + forecastAlt);
            }

            key = co.getFpart();
            // An empty or null F part becomes a single space as the sim run key.
            if (key == null || key.isEmpty())
            {
                key = " ";
            }

            if (origAlt != null && forecastAlt == null)
            {
                // No forecast alternative yet, create one here
                directoryFromPath = co.getRunDirectory();
                // When no simulation could be opened, a new workspace is created in the run
                // directory; the base workspace is then made current again before the new
                // simulation is opened from it.
                if (!created)
                {
                    created = createProject(forecastName, directoryFromPath, unitSystem, gmtOffset);
                    target = ClientApp.Workspace();
                    // Switch back to the base workspace
                    if (created)
                    {
                        ClientApp.setWorkspace(origWorkspace);
                        if (this.openSimulation(modelAlt))
                        {
                            target = _sim;
                        }
                        else
                        {
                            System.out.println("copyModelFiles:failed to open simulation");
                        }
                    }
                }
                else
                {
                    target = _sim;
                }
                System.out.println("Copying files for " + modelAlt.getName());
                String path = destFolder + "/" + "rss";
                // The base alternative is saved as a copy under destFolder/rss in the simulation's
                // manager workspace, so _sim must be open at this point.
                forecastAlt = (RssAlt)origAlt.saveManagerAs(path, "", (ManagerProxyListContainer)_sim.getManagerRmiWorkspace());
                if (forecastAlt == null)
                {
                    System.out.println("------------------------------------------------");
                    System.out.println("copyModelAltTo: failed to create new Manager for " +key + " ModelAlt=" + modelAlt);
                    return false;
                }
                
                retval = true;
            }
            else
            {
                target = _sim;
            }
            if (forecastAlt == null)
            {
                System.out.println("copyModelFiles:failed to create ForecastAlternative " + modelAlt + "(" + key + ")");
                return false;
            }
            ManagerProxyListContainer createInWksp = null;
            if (_sim != null)
            {
                createInWksp = (ManagerProxyListContainer)_sim.getManagerRmiWorkspace();
            }
            else
            {
                createInWksp = (ManagerProxyListContainer)target;
            }
            // Supporting managers go into the simulation's manager workspace when one is open,
            // else into the target.
            this.createSupportingAltManagers(forecastAlt, createInWksp, key);
            addSimulationRuns(_sim);
            // A newly created workspace is saved and closed, then the simulation is saved; when a
            // simulation is open, the result follows that save.
            if (target instanceof ClientWorkspace)
            {
                ClientWorkspace cwksp = (ClientWorkspace)target;
                boolean savedOK = cwksp.saveWorkspace();
                if (!savedOK)
                {
                    System.out.println("copyModelFiles:failed to save workspace " + cwksp);
                }
                cwksp.close();
                if (_sim != null)
                {
                    savedOK = _sim.saveWorkspace();
                    if (!savedOK)
                    {
                        System.out.println("copyModelFiles:failed to save simulation " + _sim);
                        retval = false;
                    }
                    else
                    {
                        retval = true;
                    }
                }
            }
            else if (target instanceof SimulationPeriod)
            {
                SimulationPeriod swksp = (SimulationPeriod)target;
                boolean savedOK = swksp.saveWorkspace();
                if (!savedOK)
                {
                    System.out.println("copyModelFiles:failed to save simulation " + swksp);
                    retval = false;
                }
                else
                {
                    retval = true;
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("copyModelFiles:exception " + e);
            e.printStackTrace();
            return false;
        }
        finally
        {
            // Runs on every exit once a target was set, including the exception path;
            // createProject overwrites _projectDirectory, so the earlier value is put back here.
            if (target instanceof ClientWorkspace || target instanceof SimulationPeriod)
            {
                _projectDirectory = baseProjectDir;
                ClientApp.setWorkspace(origWorkspace);
            }
        }

        return retval;
    }
    
    /**
     * Creates a ModelAlt (.malt) that references the alternative by index and class, then an
     * RssPluginSimRun (.simrun) named by key that lists it. Both paths come from
     * getManagerIdentifier under the open simulation, so _sim must be open. Saving works through a
     * ClientWorkspace or an HecRmiWorkspaceImpl's rss proxy list; any other container saves
     * nothing and fails.
     */
    private boolean createSupportingAltManagers(Manager alternative, ManagerProxyListContainer wksp, String key)
    {
        ModelReference modelRef = new ModelReference(alternative.getIndex(), 
            alternative.getClass().getName(),"rss");

        ClientWorkspace clwksp = ClientApp.Workspace();
        
        Identifier maltId = getManagerIdentifier("rss", "hec.model.ModelAlt", alternative.getName(), ".malt");
        maltId.setDescription(alternative.getDescription() + " (Simulation)");
        ModelAlt modelAlt = (ModelAlt)wksp.newManager("rss", "hec.model.ModelAlt");
        if (modelAlt == null)
        {
            System.out.println("createSupportingAltManagers:failed to create ModelAlt for new ResSim alternative " + alternative);
            return false;
        }
        modelAlt.setModelRef(modelRef);
        modelAlt.setAltId(alternative.getName());
        // Index 1 is set on the shared RSS_MODEL program order item before the ModelAlt uses it.
        ProgramOrderItem.RSS_MODEL.setIndex(1);
        modelAlt.setProgramIndex(ProgramOrderItem.RSS_MODEL);
        boolean success = false;

        if (wksp instanceof ClientWorkspace)
        {
            success = ((ClientWorkspace)wksp).saveManagerAs("rss", modelAlt, maltId);
        }
        else if (wksp instanceof HecRmiWorkspaceImpl)
        {
            success = ((HecRmiWorkspaceImpl)wksp).getManagerProxyList("rss").saveManagerAs("rss", modelAlt, maltId);
        }

        if (!success)
        {
            System.out.println("createSupportingAltManagers:failed to save the ModelAlt for new ResSim Alternative " +
                alternative + " to file " + maltId.getPath());
            // After a failed ModelAlt save, the .malt is deleted through the base workspace only
            // when the container is a SimulationPeriod.
            if (wksp instanceof SimulationPeriod)
            {
                clwksp.deleteManager("rss", maltId);
            }
            return false;
        }

        Vector<AltItem> altList = new Vector<AltItem>();
        AltItem altItem = new AltItem("rss", alternative.getName(), 0, modelAlt.getIndex());
        altList.addElement(altItem);

        String padName = key;
        Identifier simRunId = getManagerIdentifier("rss", RssPluginSimRun.class.getName(), padName, ".simrun");
        simRunId.setDescription(alternative.getDescription() + " (Forecast SimRun)");
        SimulationRun simRun = (SimulationRun)wksp.newManager("rss", RssPluginSimRun.class.getName());
        if (simRun == null)
        {
            System.out.println("createSupportingAltManagers:failed to create new SimulationRun for Alternative " +
            alternative);
            // When no sim run can be created, the .malt is deleted through the base workspace.
            clwksp.deleteManager("rss", maltId);
            return false;
        }
        simRun.setAltList(altList);
        simRun.setIdentifier(simRunId);
        simRun.setUserName(key);

        success = false;
        if (wksp instanceof ClientWorkspace)
        {
            success = ((ClientWorkspace)wksp).saveManagerAs("rss", simRun, simRunId);
        }
        else if (wksp instanceof HecRmiWorkspaceImpl)
        {
            success = ((HecRmiWorkspaceImpl)wksp).getManagerProxyList("rss").saveManagerAs("rss", simRun, simRunId);
        }
        // An HecRmiWorkspaceImpl is saved for the current user after the sim run, whatever the
        // save result; a RemoteException there is ignored.
        if (wksp instanceof HecRmiWorkspaceImpl)
        {
            try
            {
                ((HecRmiWorkspaceImpl)wksp).saveWorkspace(UserId.getUserId());
            }
            catch (RemoteException e)
            {
            }
        }
        return success;
    }

    /**
     * Builds simulation path, type and file name joined by "/", the file name coming from the
     * trimmed name through userNameToFileName; ext gets a leading dot unless it has one, so "malt"
     * and ".malt" both give ".malt". Needs an open simulation.
     */
    public Identifier getManagerIdentifier(String type, String classname, String name, String ext)
    {
        Identifier id = null;
        String filename = RMAIO.userNameToFileName(name.trim());
        String sep = "/";
        String path = null;
        
        path = _sim.getSimulationPath() +sep+ type + sep + filename + (ext.length() >0 && ext.charAt(0)=='.'?ext:"."+ext);
        id = new Identifier(path);
        id.setName(name);
        id.setClassName(classname);
        return id;
    }

    /**
     * Registers every RssAlt proxy name of the simulation as one of its alternatives; an exception
     * is only logged.
     */
    private void addSimulationRuns(SimulationPeriod wksp)
    {
        Vector proxies = wksp.getManagerProxyList("rss", RssAlt.class.getName());
        if (proxies != null)
        {
            List<String> altNameList = new ArrayList<String>();
            ManagerProxy proxy;
            for (int i=0; i < proxies.size(); ++i)
            {
                proxy = (ManagerProxy)proxies.get(i);
                altNameList.add(proxy.getName());
            }
            String[] names = new String[altNameList.size()];
            altNameList.toArray(names);
            try
            {
                wksp.setAlternatives(names);
            }
            catch (Exception e)
            {
                System.out.println("createSupportingAltManagers:" + e);
            }
        }
    }
    
    
    /**
     * Forwards the event to every object in the map's cloned glyph list that is a selection
     * listener, with _geSupport as the source.
     */
    public void selectionChange(GraphicElementSelectionEvent event) throws RemoteException
    {
        MapPanel mapPanel;
        mapPanel = ClientApp.frame().getMapPanel();
        List cloneCombinedGlyphList = mapPanel.cloneCombinedGlyphList();
        java.util.Iterator iterator = cloneCombinedGlyphList.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Object object = iterator.next();
            if (object instanceof GraphicElementSelectionEventListener)
            {
                GraphicElementSelectionEventListener eventListener = (GraphicElementSelectionEventListener)object;
                eventListener.selectionChange(_geSupport, event);
            }
        } while(true);

    }
    
    /**
     * Same forwarding as selectionChange, for additions to the selection.
     */
    public void addToSelection(GraphicElementSelectionEvent event) throws RemoteException
    {
        System.out.println("addToSelection");
        MapPanel mapPanel;
        mapPanel = ClientApp.frame().getMapPanel();
        List cloneCombinedGlyphList = mapPanel.cloneCombinedGlyphList();
        java.util.Iterator iterator = cloneCombinedGlyphList.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Object object = iterator.next();
            if (object instanceof GraphicElementSelectionEventListener)
            {
                GraphicElementSelectionEventListener eventListener = (GraphicElementSelectionEventListener)object;
                eventListener.addToSelection(_geSupport, event);
            }
        } while(true);

    }

    /**
     * Same forwarding as selectionChange, for clearing the selection.
     */
    public void clearSelection(GraphicElementSelectionEvent event) throws RemoteException
    {
        System.out.println("clearSelection");
        MapPanel mapPanel;
        mapPanel = ClientApp.frame().getMapPanel();
        List cloneCombinedGlyphList = mapPanel.cloneCombinedGlyphList();
        java.util.Iterator iterator = cloneCombinedGlyphList.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Object object = iterator.next();
            if (object instanceof GraphicElementSelectionEventListener)
            {
                GraphicElementSelectionEventListener eventListener = (GraphicElementSelectionEventListener)object;
                eventListener.clearSelection(_geSupport, event);
            }
        } while(true);

    }

    /**
     * Listeners registered over the plugin interface are kept in _geSupport.
     */
    @Override
    public void addListener(GraphicElementSelectionEventListener listener) throws RemoteException
    {
        _geSupport.addListener(listener);
    }

    public void removeListener(GraphicElementSelectionEventListener listener) throws RemoteException
    {
        _geSupport.removeListener(listener);
    }

    /**
     * A new synchronizer on each call imports the named alternative from the temp file into the
     * current base workspace.
     */
    @Override
    public boolean synch(NamedType altName, String tempfile) throws RemoteException
    {
        ResSimNativeModelSynchronizer syncher = new ResSimNativeModelSynchronizer(this);
        return syncher.importAlt(altName, tempfile, this, ClientApp.Workspace());
    }

    /**
     * Closes the simulation when forecastFolder is its path or an ancestor of it, compared as
     * absolute path strings, then closes DSS files. With simulation path /f/fc1/run and folder
     * /f/fc1 the walk reaches /f/fc1 and closes it; with /f/fc2 it stays open. A null or empty
     * folder returns true at once without closing DSS files.
     */
    public boolean closeForecast(String forecastFolder)
    {
        if (forecastFolder == null || forecastFolder.isEmpty())
        {
            return true;
        }

        if (_sim != null)
        {
            String simulationPath = _sim.getSimulationPath();

            // Compare absolute paths, walking up from the simulation path
            File simulationPathFile = new File(simulationPath);
            File forecastFolderFile = new File(forecastFolder);

            forecastFolder = forecastFolderFile.getAbsolutePath();

            File parent = simulationPathFile;
            while (parent != null)
            {
                if (parent.getAbsolutePath().equals(forecastFolder))
                {
                    closeSimulation();
                    break;
                }
                parent = parent.getParentFile();
            }
        }
        closeDSSFiles();
        return true;
    }
    
    /**
     * Path of the open base workspace file, else the superclass answer.
     */
    @Override
    public String getProjectFile()
    {

        if (ClientApp.Workspace() != null)
        {
            return ClientApp.Workspace().getIdentifier().getPath();
        }
        return super.getProjectFile();
    }

    /**
     * Only clears _userDefinedMenuBuilt; buildUserDefinedPlotMenu rereads the plot type files for
     * each element regardless.
     */
    public void plotTypesChanged(PlotTypeChangedEvent event)
    {
        _userDefinedMenuBuilt = false;
        
    }

    /**
     * True only when the alternative is found and its ensemble plugin data enables compute.
     */
    @Override
    public boolean isEnsembleAlt(ModelAlternative modelAlt)
    {
        if (modelAlt == null)
        {
            return false;
        }
        RssAlt rssAlt = getRssAlt(modelAlt);
        if (rssAlt == null)
        {
            System.out.println("isEnsembleAlt:failed to find ResSim alternative for " + modelAlt);
            return false;
        }
        return isEnsembleAlt(rssAlt);
    }
    
    /**
     * Returns useCompute of the ensemble plugin data; any other data type, or none, gives false.
     */
    public boolean isEnsembleAlt(RssAlt rssAlt)
    {
        if (rssAlt == null)
        {
            return false;
        }
        AltPluginData pluginData = rssAlt.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
        if (pluginData instanceof EnsembleAltPluginData)
        {
            EnsembleAltPluginData edata = (EnsembleAltPluginData)pluginData;
            return edata.useCompute();
        }
        return false;
    }


    /**
     * Copies the ResSim forecast files, the workspace file and the stream.align file
     * into the ensemble folder.
     */
    @Override
    public boolean copyFilesToEnsembleFolder(String forecastDir, String ensembleDir) throws RemoteException, IOException
    {
        // Copies the regular files, not subfolders, of forecastDir/rss into ensembleDir/rss,
        // creating it when needed, then the first .wksp of forecastDir into ensembleDir and
        // stream.align into ensembleDir/rss. Each failure throws IOException, including a forecast
        // folder without a .wksp file; only a failed stream.align copy is ignored.
        String rssForecastDir = RMAIO.concatPath(forecastDir, "rss");
        String rssEnsembleDir = RMAIO.concatPath(ensembleDir, "rss");
        System.out.println("copyFilesToEnsembleFolder:copying " + rssForecastDir + " to " + rssEnsembleDir);
        RmiFileManager fileManager = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
       
        Identifier srcDirId = new Identifier(rssForecastDir);
        Identifier destDirId = new Identifier(rssEnsembleDir);
        File f = new File(rssEnsembleDir);
        if (!f.exists())
        {
            if (!f.mkdirs())
            {
                String msg = "Failed to create ResSim ensemble folder " + rssEnsembleDir;
                System.out.println("copyFilesToEnsembleFolder:" + msg);
                throw new IOException(msg);
            }
        }
        
        boolean rv = copyFolderFiles(rssForecastDir, rssEnsembleDir);

        if (!rv)
        {
            String msg = "Failed to copy source folder " + rssForecastDir + " to dest " + rssEnsembleDir;
            System.out.println("copyFilesToEnsembleFolder:" + msg);
            throw new IOException(msg);
        }

        RMAFilenameFilter wkspFilter = new RMAFilenameFilter("wksp", "wksp files"); 
        wkspFilter.setAcceptDirectories(false);
        List<String> wkspFiles = FileManagerImpl.getFileManager().list(forecastDir, wkspFilter);

        if (wkspFiles != null && wkspFiles.size() > 0)
        {
            String wkspFile = wkspFiles.get(0);
            Identifier srcWkspId = new Identifier(wkspFile);
            String fileName = RMAIO.getFileFromPath(wkspFile);
            String destWkspFile = RMAIO.concatPath(ensembleDir, fileName);
            Identifier destWkspId = new Identifier(destWkspFile);
            
            System.out.println("copyFilesToEnsembleFolder:copying wksp file " + wkspFile + " to " + destWkspFile);
            rv = fileManager.copyFile(srcWkspId, destWkspId);
            if (rv)
            {
                // Also copy the stream.align file into the ensemble's rss folder
                String srcAlignPath = RMAIO.concatPath(rssForecastDir, "stream.align");
                String destAlignPath = RMAIO.concatPath(rssEnsembleDir, "stream.align");
                Identifier srcAlignId = new Identifier(srcAlignPath);
                Identifier destAlignId = new Identifier(destAlignPath);
                fileManager.copyFile(srcAlignId, destAlignId);
                return rv;
            }
            else
            {
                String msg = "Failed to copy " + wkspFile + " to " + destWkspFile;
                System.out.println("copyFilesToEnsembleFolder:" + msg);
                throw new IOException(msg);
            }
        }
        String msg = "Failed to find wksp file in " + rssForecastDir;
        System.out.println("copyFilesToEnsembleFolder:" + msg);
        throw new IOException(msg);
    }
    
    /**
     * Copies each regular file of srcDir through the file manager, without entering subfolders,
     * and stops at the first failed copy; an unreadable folder gives false.
     */
    private static boolean copyFolderFiles(String srcDir, String destDir)
    {
        File[] files = new File(srcDir).listFiles();
        if (files == null)
        {
            System.out.println("copyFolderFiles:failed to list files in " + srcDir);
            return false;
        }
        for (File file : files)
        {
            if (file.isFile())
            {
                String destPath = RMAIO.concatPath(destDir, file.getName());
                RmaFile srcFile = FileManagerImpl.getFileManager().getFile(file.getAbsolutePath());
                RmaFile destFile = FileManagerImpl.getFileManager().getFile(destPath);
                if (!FileManagerImpl.getFileManager().copyFile(srcFile, destFile))
                {
                    System.out.println("copyFolderFiles:failed to copy " + file.getAbsolutePath() + " to " + destPath);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the command list as a process and waits; exit code 0 is success. An interrupted wait
     * leaves the code at -1, which counts as failure. On failure the command and, when bytes are
     * ready, the first line of the error stream are logged.
     */
    private static boolean copyFolder(List<String> cmdList)
    {
        final ProcessBuilder pb = new ProcessBuilder(cmdList);
        final Process proc;
        int exitRv = -1;
        try
        {
            proc = pb.start();
        }
        catch (IOException e)
        {
            System.out.println("copyFolder:Failed to start copy process " + cmdList + " error:" + e);
            System.out.println("copyFolder:cmd=" + cmdList);
            return false;
        }
        try
        {
            exitRv = proc.waitFor();
        }
        catch (InterruptedException e)
        {
        }
        if (exitRv == 0)
        {
            return true;
        }
        System.out.println("copyFolder:cmd=" + cmdList);

        BufferedReader reader = null;
        InputStream errorStream = proc.getErrorStream();
        try
        {
            if (errorStream.available() > 0)
            {
                reader = new BufferedReader(new InputStreamReader(errorStream));
                String reason = reader.readLine();
                System.out.println("copyFolder:" + reason);
            }
        }
        catch (IOException e)
        {
            System.out.println("copyFolder:error trying to determine why copy failed. Error=" + e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return false;
    }

    
}
