/*
 * Connects the host application's plugin interfaces to a RAS server that runs as a separate
 * process. Construction launches javaServer.exe on a free RMI port, finds the "RasPluginServer"
 * binding, and registers the plugin and its options page only after the server answers a ping.
 * Most public methods follow one path: build a request document named after a RasCommandType
 * value, add a RestartRas flag plus project or model-alternative details, send it through callRas,
 * and read the return status and child elements of the response. callRas reconnects or relaunches
 * the server when the remote call fails, and a waiter thread relaunches a server that exits with a
 * nonzero code after running more than three seconds. Shared state includes the server stub, the
 * chosen port, the map windows showing inundation grids for each alternative, and the import
 * listeners.
 */
package hec2.rts.plugins.java.impl.ras;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserPreferences;
import com.rma.client.MapSchematic;
import com.rma.editors.TextEditorDialog;
import com.rma.factories.OptionsPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.ImportException;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldLine;
import hec.map.WorldRegion;
import hec.map.vrt.VrtMapGlyph;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.PolygonElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.ClientServerPlugin;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.InstallablePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.impl.RASPluginPageFactory;
import hec2.plugin.com.impl.RasDebugger;
import hec2.plugin.event.ImportListener;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import client.RTS;
import client.RtsMapWindowImpl;
import hec2.rts.io.ProcessOutputReader;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SaveWatershedAsPlugin;
import hec2.rts.plugin.XmlPluginUtils;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.plugins.com.impl.ras.RasPluginI18n;
import hec2.rts.plugins.com.impl.ras.RasRestartCopyDialog;
import hec2.rts.plugins.com.impl.ras.RestartType;
import hec2.rts.plugins.com.impl.ras.SelectRasRestartFileDialog;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaJFrame;
import rma.util.ColorContour;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;
import rma.util.WildCardFileFilter;

/**
 * RAS Plugin client side class for use in CWMS CAVI.
 * The implementation starts a separate RAS server process and makes calls to it
 * over an RMI interface.
 */
public class RasPluginClient extends AbstractComputablePlugin
  implements RtsPlugin,ComputablePlugin,BackgroundImportPlugin, NonInteractiveImportablePlugin,
  ClientServerPlugin, RasDebugger,SaveWatershedAsPlugin, InstallablePlugin
{
  /**
   * Appears only in log lines and in the InvocationTargetException message built by callRas; the
   * request itself goes straight to _server.sendCommand.
   */
  private static final String SEND_METHOD_NAME = "sendCommand";
  /**
   * Joined to the RasPlugin.exe.dir system property, or to user.dir when that property is absent,
   * to form the first element of the launch command line.
   */
  private static final String RAS_EXE = "javaServer.exe";
  /**
   * Subfolder name appended to the project directory and to run directories wherever RAS files
   * live, for example <project>/ras or <runDir>/ras.
   */
  private static final String RAS_DIR = "ras";
  /**
   * Default number of registry lookup attempts. The RasPlugin.ServerLookupTries system property
   * overrides it; each failed attempt sleeps at least 750 ms, so 15 tries wait roughly 11 seconds
   * before the plugin is dropped.
   */
  private static final int MAX_LOOKUP_TRIES = 15;
  
  /**
   * Remote stub for the running server, stored by lookupServer when a binding of the right type is
   * found. It stays null until the first lookup succeeds, and it is replaced after every relaunch.
   */
  private RasPluginServer _server;
  private XmlPluginUtils _xmlUtils;
  /**
   * Loaded from the RasPluginClient preference node. When true, callRas prints every request and
   * response. Its current value is also sent in every request as the DebugXml element.
   */
  private boolean _debugXml = false;
  /**
   * Sent as ShowComputeWindow in each Compute request and stored back to preferences by
   * setShowComputeWindow.
   */
  private boolean _showComputeWindow;
  /**
   * Set right after the process launches. The waiter thread compares it with the current time so
   * that a server dying within 3000 ms is not relaunched over and over.
   */
  private long _lastStartTime;
  /**
   * The most recently launched server process. Each relaunch overwrites it, and its waiter thread
   * waits on whichever process the field holds when that thread runs.
   */
  private Process _proc;
  /**
   * A new callback object is created for every compute and registered with the server before the
   * Compute request is sent.
   */
  private CallbackMessengerImpl _computeCallback;
  /**
   * Starts at 4901. getRmiPort moves it up in steps of 100 until nothing listens on it. The same
   * value is passed on the server's command line and used by every registry lookup, so the client
   * and the server agree on the port.
   */
  private int _requestedPort = 4901;
  private List<ImportListener> _importListeners = new ArrayList<>();
  /**
   * Maps a model alternative name to the map windows where mapDataAction added an output grid.
   * After a compute, updateInnudationMaps reloads the grids in those windows. The close listener
   * prunes windows through cleanDisplayedMaps.
   */
  private Map<String, List<MapSchematic>> _displayedMaps = new HashMap<>();
  /**
   * Created in finishCaviInit and attached to each map window that receives a grid, so that closed
   * windows drop out of _displayedMaps.
   */
  private InternalFrameAdapter _internalFrameListener;

  /**
   * Reads both preference flags, sets the display name and program order item, then starts the
   * server without waiting. The constructor therefore returns while launch and lookup continue on
   * a background thread, and registration with the plugin manager happens later in finishCaviInit.
   */
  public RasPluginClient()
  {
    super();
    _xmlUtils = new XmlPluginUtils("CAVI");
    BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
    Preferences node = prefs.getNode("RasPluginClient");
    _debugXml = node.getBoolean("debugXml", false);
    _showComputeWindow = node.getBoolean("showComputeWindow", true);
    setName(RasPluginI18n.getI18n("Plugin.RAS").getText());
    
    // The program order item must exist before startRasServer runs, because a failed launch or
    // lookup removes this same item to take the plugin out of the program order.
    setProgramOrderItem(new ProgramOrderItem("RAS",
      RasPluginI18n.getI18n("Plugin.RAS.Description").getText(), true, 3,
      RasPluginI18n.getI18n("Plugin.RAS.ShortName").getText(),
      RasPluginI18n.getI18n("Plugin.RAS.Icon").getText()));
    startRasServer(false);
  }

  /**
   * Runs at the end of each start attempt that gets that far, including relaunches triggered from
   * callRas, compute and the waiter thread. It registers the plugin, adds the options page
   * factory, creates the map-window close listener and installs a shutdown hook.
   */
  private void finishCaviInit() {
    System.out.println("RASPlugin:RAS started at " + new Date().toString());

    RtsPluginManager.register(this);

    OptionsPageFactory.addPropertyPageFactory(new RASPluginPageFactory(this));
    
    // When a map window closes, it is removed from every alternative's list and the listener
    // detaches itself, so later computes do not try to reload grids in a window that is gone.
    _internalFrameListener = new InternalFrameAdapter() {
      @Override
      public void internalFrameClosed(InternalFrameEvent evt)
      {
        JInternalFrame iframe = evt.getInternalFrame();
        if (iframe instanceof MapSchematic)
        {
          MapSchematic map = (MapSchematic) iframe;
          cleanDisplayedMaps(map);
          map.removeInternalFrameListener(_internalFrameListener);
        }
      }
    };
    
    // Try to close RAS when the program is closing.
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      @Override
      public void run()
      {
        // Passing true makes close send the Exit command instead of CloseProject.
        close(true);
      }
    });
  }

  /**
   * Walks every key because one window can hold grids from several alternatives. Removing through
   * the iterator avoids ConcurrentModificationException, and dropping keys whose list becomes
   * empty means updateInnudationMaps returns early for those alternatives. A null window is
   * ignored.
   */
  protected void cleanDisplayedMaps(MapSchematic map)
  {
    if ( map == null) return;
    Iterator<String> keyIter = _displayedMaps.keySet().iterator();
    while (keyIter.hasNext())
    {
      String key = keyIter.next();
      List<MapSchematic> maps = _displayedMaps.get(key);
      if ( maps == null) continue;
      maps.remove(map);
      if ( maps.size() == 0)
      {
        keyIter.remove();
      }
    }
  }

  /**
   * Start a new Java RAS Server in a separate process.
   */
  private boolean startRasServer(boolean waitForStartup)
  {
    // When the DEBUG_RASSERVERS system property is true, no process is launched. The lookup uses
    // _requestedPort unchanged and expects a server that was started separately on that port.
    boolean debuggingServer = Boolean.getBoolean("DEBUG_RASSERVERS"); // Debugging on the local machine not running external server process
    // getRmiPort is called for its effect of moving _requestedPort to a port nothing listens on. The
    // command line and lookupServer below both read that field.
    int port = debuggingServer?_requestedPort:getRmiPort();;
    if (!debuggingServer)
    {
      // Does the whole start sequence: launch, output readers, exit watcher, lookup, and finally
      // finishCaviInit. Any failure returns before finishCaviInit, so the plugin is never
      // registered.
      Thread startThread = new Thread("RAS Plugin Starter Thread")
      {
        @Override
        public void run()
        {
          String dir = System.getProperty("RasPlugin.exe.dir");
          if (dir == null)
          {
            dir = System.getProperty("user.dir");
          }
          // The base arguments are the executable, -crasplugin.config and the port; a
          // ClientCheckInURL property adds one more. For example, with the URL set and port 4901
          // the array is [<dir>/javaServer.exe, -DClientCheckInURL=<url>, -crasplugin.config,
          // 4901].
          int cnt = 3;
          String url = System.getProperty("ClientCheckInURL");
          if (url != null)
          {
            cnt++;
          }
          String exePath[] = new String[cnt];
          int i = 0;
          exePath[i++] = RMAIO.concatPath(dir, RAS_EXE);
          if (url != null)
          {
            exePath[i++] = "-DClientCheckInURL=" + url;
          }
          exePath[i++] = "-crasplugin.config";
          exePath[i++] = String.valueOf(_requestedPort);
          ProcessBuilder builder = new ProcessBuilder(exePath);
          
          try
          {
            System.out.println("startRasServer:starting RAS server " + Arrays.toString(exePath));
            // If the launch throws, the error goes to the message panel and an error dialog, and
            // the program order item is removed. No waiter or lookup runs.
            _proc = builder.start();
          }
          catch (IOException ioe)
          {
            System.out.println("startRasServer:failed to start RAS server " + ioe);
            String msgTxt = RasPluginI18n.getI18n("RasPlugin.FailedToStart").format(ioe);
            Message msg = new Message(msgTxt, Color.RED);
            Browser.getBrowserFrame().addMessage(msg);
            postError(msgTxt, "");
            // Remove the plugin since the program failed to start.
            ProgramOrderItem.removeProgramOrderItem(_programOrderItem);
            return;
          }
          _lastStartTime = System.currentTimeMillis();
          // Both process streams are handed to ProcessOutputReader: the error stream with the flag
          // true, standard output with false.
          BufferedReader reader1 = new BufferedReader(new InputStreamReader(_proc.getErrorStream()));
          ProcessOutputReader or1 = new ProcessOutputReader(reader1, true, _proc);
          BufferedReader reader2 = new BufferedReader(new InputStreamReader(_proc.getInputStream()));
          ProcessOutputReader or2 = new ProcessOutputReader(reader2, false, _proc);
          or1.start();
          or2.start();

          // Blocks until the server process ends. A relaunch happens only for a nonzero exit code
          // after more than 3000 ms of run time. For example, a crash with code 1 after 10 seconds
          // relaunches and reopens the current project if one is loaded; a crash after 2 seconds,
          // or a normal exit with code 0, does nothing.
          Thread t = new Thread("RAS Process Waiter")
          {
            @Override
            public void run()
            {
              try
              {
                int rv = _proc.waitFor();
                // Only restart RAS if it failed after running for more than 3 seconds.
                if (rv != 0 && System.currentTimeMillis() - _lastStartTime > 3000)
                {
                  // The relaunch reuses the caller's waitForStartup value. Because this runs on
                  // the waiter thread, a blocking relaunch only holds this thread.
                  if (startRasServer(waitForStartup) && !Project.getCurrentProject().isNoProject())
                  {
                    openProject(Project.getCurrentProject());
                  }
                }
              }
              catch (InterruptedException e1)
              {
                // do nothing
              }
            }
          };
          // Sleep a few seconds allowing RAS to startup before watching for
          // the RAS process to exit.
          try
          {
            System.out.println("startRasServer:waiting for RAS Server startup...");
            // The sleep also gives the server time to bind its registry before lookupServer makes
            // its first attempt.
            Thread.sleep(2000);
          }
          catch (InterruptedException e)
          {
            // do nothing
          }
          t.start();
          
          // check for server. If no server is found, shutdown the plugin.
          int lookupTries = Integer.getInteger("RasPlugin.ServerLookupTries", MAX_LOOKUP_TRIES);
          if (!lookupServer(lookupTries))
          {
            System.out.println("startRasServer:failed to find RAS server");
            Message msg = new Message("Failed to find RAS Server.", Color.RED);
            Browser.getBrowserFrame().addMessage(msg);
            postError("Failed to find RAS server. RAS Plugin not loaded", "RAS Plugin Error");
            ProgramOrderItem.removeProgramOrderItem(_programOrderItem);
            return;
          }
          
          finishCaviInit();
        }
      };

      // With waitForStartup true, run() executes on the calling thread, so compute, callRas and
      // startServer block through the sleep and the lookup and get a usable stub when it returns.
      // The constructor passes false and uses a separate thread.
      if (waitForStartup)
      {
        startThread.run();
      }
      else
      {
        startThread.start();
      }
    }
    else
    {
      // check for server. If no server is found, shutdown the plugin.
      int lookupTries = Integer.getInteger("RasPlugin.ServerLookupTries", MAX_LOOKUP_TRIES);
      if (!lookupServer(lookupTries))
      {
        System.out.println("startRasServer:failed to find RAS server");
        Message msg = new Message("Failed to find RAS Server.", Color.RED);
        Browser.getBrowserFrame().addMessage(msg);
        postError("Failed to find RAS server. RAS Plugin not loaded", "RAS Plugin Error");
        ProgramOrderItem.removeProgramOrderItem(_programOrderItem);
      }
      
      finishCaviInit();
    }
    
    // Returns true on every path. Launch and lookup failures are reported through the message
    // panel, error dialogs and removal of the program order item.
    return true;
  }
  
  /**
   * Makes up to maxTries attempts. Each attempt gets a registry stub for _requestedPort, looks up
   * "RasPluginServer", checks its type, stores it in _server and pings it. A maxTries of 1 is used
   * by compute and callRas as a quick check that the server can be reached, and it also refreshes
   * _server after a relaunch.
   */
  private boolean lookupServer(int maxTries)
  {
    int cnt = 0;
    System.out.println("lookupServer:checking for RAS Server...");
    // If java.rmi.server.hostname is set and not empty, the registry is looked up on that host.
    // Otherwise the local host is used.
    String overrideHost = System.getProperty("java.rmi.server.hostname");
    do
    {
      System.out.println("startServer(RAS):locating RMI Registry on port " +
        (overrideHost != null? overrideHost + ":": "") + _requestedPort);
      Remote remote;
      Registry registry = null;

      try
      {
        if ( overrideHost != null && !overrideHost.isEmpty())
        {
          registry = LocateRegistry.getRegistry(overrideHost, _requestedPort);
        }
        else
        {
          registry = LocateRegistry.getRegistry(_requestedPort);
        }
      }
      catch (RemoteException e1)
      {
        try
        {
          // getRegistry normally only builds a stub without connecting, so this extra one-second
          // wait applies only if building the stub throws.
          Thread.sleep(1000); // If the server has not started yet wait a second and try again.
        }
        catch (InterruptedException e)
        {
          // do nothing
        }
      }
      
      // The registry is null only when getRegistry threw. That attempt then skips straight to the
      // 750 ms pause.
      if (registry != null)
      {
        try
        {
          remote = registry.lookup("RasPluginServer");
          // A binding under that name that is not a RasPluginServer is ignored and the loop tries
          // again.
          if (remote instanceof RasPluginServer)
          {
            // The stub is stored before the ping because pingServer reaches the server through
            // callRas, which uses _server.
            _server = (RasPluginServer) remote;
            if ( pingServer())
            {
              String msg = "RAS Plugin Server started";
              Browser.getBrowserFrame().addMessage(msg);
              return true;
            }
          }
        }
        catch (RemoteException | NotBoundException e)
        {
          System.out.println("startRasServer:haven't found RAS server on " + cnt + " of " + maxTries + " tries");
        }
      }
      
      try
      {
        Thread.sleep(750); // Wait before trying again.
      }
      catch (InterruptedException e)
      {
        // do nothing
      }
    } while( ++cnt < maxTries);
    
    return false;
  }

  /**
   * Sends Ping with RestartRas false and calls callRas with restarts disabled. A ping therefore
   * never relaunches the server, which keeps the lookupServer → pingServer → callRas →
   * lookupServer chain from starting a server. A failed call returns false.
   */
  private boolean pingServer()
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.Ping.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,false);
    
    try
    {
      Document responseDoc = callRas(doc,false);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.createProject: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Create a new Project in RAS. The project directory will be <project directory>/ras.
   */
  @Override
  public boolean createProject(Project proj)
  {
    // The RAS project directory is the host project's directory plus "ras". The result is the
    // server's return status, or false if the call fails.
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.CreateProject.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    Element nameElem = new Element("ProjectName");
    nameElem.setText(proj.getName());
    root.addContent(nameElem);
    
    Element dirElem = new Element("ProjectDirectory");
    dirElem.setText(RMAIO.concatPath(proj.getProjectDirectory(), RAS_DIR));
    root.addContent(dirElem);
    
    try
    {
      Document responseDoc = callRas(doc,true);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.createProject: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Open an existing RAS Project.
   */
  @Override
  public boolean openProject(Project proj)
  {
    // A "no project" placeholder returns false without contacting the server.
    if (proj.isNoProject())
    {
      return false;
    }
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.OpenProject.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addProject(root, proj);
    
    try
    {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      return b;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.openProject: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Close an open project.
   */
  @Override
  public boolean close(boolean appExiting)
  {
    // Sends Exit when the application is exiting and CloseProject otherwise. Both carry RestartRas
    // false.
    Document doc;
    if (appExiting)
    {
      doc = _xmlUtils.createRequestDocument(RasCommandType.Exit.toString());
    }
    else
    {
      doc = _xmlUtils.createRequestDocument(RasCommandType.CloseProject.toString());
    }
    Element root = doc.getRootElement();
    addRestartFlag(root,false);
    
    try
    {
      Document responseDoc = callRas(doc,true);
      return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.close: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public String getProjectName()
  {
    // Returns an empty string when no project is open, the call fails, the status is false, or the
    // response has no ProjectName child.
    if (Project.getCurrentProject().isNoProject())
    {
      return "";
    }
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetProjectName.toString());
    
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    
    String debug = _xmlUtils.getXmlString(doc);
    
    String projectName = "";
    try
    {
      Document responseRv = callRas(doc);
      if (_xmlUtils.getReturnStatusAsBoolean(responseRv, false))
      {
        root = responseRv.getRootElement();
        projectName = root.getChildText("ProjectName");
        if (projectName == null)
        {
          projectName = "";
        }
      }
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.getProjectName: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return projectName;
  }

  @Override
  public boolean saveProject()
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.SaveProject.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,false);
    
    try
    {
      Document responseDoc = callRas(doc);
      return _xmlUtils.getReturnStatusAsBoolean(responseDoc,true);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.saveProject: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public String getLogfile()
  {
    // Returns null when the status is false or LogFileName is missing, and an empty string when
    // the call itself fails, so callers can see two different empty results.
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetLogfile.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,false);
    
    try
    {
      String name = null;
      Document responseDoc = callRas(doc);
      if (_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
      {
        root = responseDoc.getRootElement();
        Element element = root.getChild("LogFileName");
        if (element != null)
        {
          name = element.getText();
        }
      }
      return name;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.getLogfile: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public boolean displayApplication()
  {
    // A null alternative makes displayApplication send the project name and RAS directory instead
    // of alternative details.
    return displayApplication(null);
  }

  @Override
  public String getVersion()
  {
    // Returns "unknown" for a false status or a missing Version element, the trimmed version text
    // otherwise, and an empty string when the call fails.
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetVersion.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    
    try
    {
      Document responseDoc = callRas(doc);
      if (!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
      {
        return "unknown";
      }
      Element rvRoot = responseDoc.getRootElement();
      Element infoElement = rvRoot.getChild("Version");
      if (infoElement == null)
      {
        return "unknown";
      }
      String version = infoElement.getTextTrim();
      return version;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.getVersion: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public String getDirectory()
  {
    // Computed locally from the current project, with no server call, as <project directory>/ras.
    Project project = Project.getCurrentProject();
    String directory = RMAIO.concatPath(project.getProjectDirectory(), RAS_DIR);
    return directory;
  }
  
  /**
   * Reads the server's GraphicElements children in order and turns Reach, XSection, StorageArea
   * and Area2d elements into map elements; other names are skipped. Reaches and cross sections get
   * output actions cloned from templates built below, so no two elements share an action object.
   * Returns an empty list when the status is false or the call fails.
   */
  @Override
  public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetGraphicElements.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    
    /*
     * Create the default output actions for reaches and cross sections.
     */
    
    ComputeOptions co = modelAlt.getComputeOptions();

    List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();
    String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
    String profPlotName = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
    String profTableName = RasPluginI18n.getI18n("RasPlugin.TableProfile").getText();

    // These templates are never added to an element themselves. Only their clones are, each bound
    // again to the alternative.
    OutputElement profPlot = new OutputElementImpl(profPlotName, pluginName, "ProfilePlot");
    profPlot.setModelAlternative(modelAlt);
    OutputElement profTable = new OutputElementImpl(profTableName, pluginName, "ProfileTable");
    profTable.setModelAlternative(modelAlt);

    String plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
    OutputElement plotXYZ = new OutputElementImpl(plotName, pluginName, "PlotXYZ");

    plotName = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
    OutputElement plotCrossSection = new OutputElementImpl(plotName, pluginName, "CrossSectionPlot");
    plotCrossSection.setModelAlternative(modelAlt);
    plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
    String tableName = RasPluginI18n.getI18n("RasPlugin.TableXSection").getText();
    OutputElement tableCrossSection = new OutputElementImpl(tableName, pluginName, "CrossSectionTable");
    tableCrossSection.setModelAlternative(modelAlt);
    plotXYZ.setModelAlternative(modelAlt);
    
    try
    {
      Document responseDoc = callRas(doc);
      // Cross sections find their reach by the name in their Reach child, so a reach must appear
      // in the response before its sections. Any other order, or an unknown name, leaves the
      // section's reach null.
      Map<String, ReachElement> reaches = new HashMap<String, ReachElement>();
      XSectionElement xs;

      if (!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
      {
        return graphicElementList;
      }
      Element rvRoot = responseDoc.getRootElement();
      Element parent = rvRoot.getChild("GraphicElements");
      if (parent != null)
      {
        List<Element> elementList = parent.getChildren();
        String programName = getName();
        for (int i = 0; i < elementList.size(); i++)
        {
          Element element = elementList.get(i);
          if ("Reach".equals(element.getName()))
          {
            ReachElement reach = new ReachElement();
            XMLUtilities.loadNamedType(element, reach);
            String streamName = XMLUtilities.getChildElementAsString(element, "Stream", null);
            reach.setStreamName(streamName);
            // Missing station values default to 0.
            double dnStation = XMLUtilities.getChildElementAsDouble(element, "DownstreamStation", 0.);
            reach.setDownstreamStation(dnStation);
            double upStation = XMLUtilities.getChildElementAsDouble(element, "UpstreamStation", 0.);
            reach.setUpstreamStation(upStation);
            WorldLine reachLine = new WorldLine();
            XMLUtilities.loadWorldLine(element, reachLine);
            reach.setLine(reachLine);
            reach.setModelAlternative(modelAlt);
            reach.setProgramName(programName);
            // Every reach gets three actions: profile plot, profile table and the XYZ plot.
            OutputElement profPlotClone = profPlot.clone();
            profPlotClone.setModelAlternative(modelAlt);
            reach.addOutputAction(profPlotClone);
            OutputElement profTableClone = profTable.clone();
            profTableClone.setModelAlternative(modelAlt);
            reach.addOutputAction(profTableClone);
            OutputElement plotXYZClone = plotXYZ.clone();
            plotXYZClone.setModelAlternative(modelAlt);
            reach.addOutputAction(plotXYZClone);

            reaches.put(reach.getName(), reach);
            graphicElementList.add(reach);

          }
          else if ("XSection".equals(element.getName()))
          {
            xs = new XSectionElement();
            XMLUtilities.loadNamedType(element, xs);
            String reachName = XMLUtilities.getChildElementAsString(element, "Reach", null);
            if (reachName != null)
            {
              ReachElement reach = reaches.get(reachName);
              xs.setReach(reach);
            }
            double station = XMLUtilities.getChildElementAsDouble(element, "StreamStation", 0.);
            xs.setStreamStation(station);
            WorldLine line = new WorldLine();
            XMLUtilities.loadWorldLine(element, line);
            xs.setLine(line);
            xs.setModelAlternative(modelAlt);
            xs.setProgramName(programName);
            // Every cross section gets its own plot and table plus a profile plot clone. It is
            // added to the result list before the profile plot is attached.
            OutputElement plotCrossSectionClone = plotCrossSection.clone();
            plotCrossSectionClone.setModelAlternative(modelAlt);
            xs.addOutputAction(plotCrossSectionClone);

            OutputElement tableCrossSectionClone = tableCrossSection.clone();
            tableCrossSectionClone.setModelAlternative(modelAlt);
            xs.addOutputAction(tableCrossSectionClone);
            graphicElementList.add(xs);
            OutputElement profPlotClone = profPlot.clone();
            profPlotClone.setModelAlternative(modelAlt);
            xs.addOutputAction(profPlotClone);
          }
          else if ("StorageArea".equals(element.getName()))
          {
            PolygonElement poly = new PolygonElement();
            XMLUtilities.loadNamedType(element, poly);
            // Storage areas use the FillColor child if present, else the default color given here,
            // always with a blue outline and no edit action. 2D areas below default to gray and
            // keep the polygon's default outline.
            Color fillClr = XMLUtilities.getChildElementAsColor(element, "FillColor", new Color(0, 173, 206));
            poly.setFillColor(fillClr);
            poly.setOutlineColor(Color.BLUE);
            WorldRegion region = new WorldRegion();
            XMLUtilities.loadWorldRegion(element, region);
            poly.setRegion(region);

            poly.setModelAlternative(modelAlt);
            poly.setProgramName(programName);
            poly.setElementType(RasPluginI18n.getI18n("GraphicElement.StorageArea.Type").getText());
            poly.setHasEditAction(false);
            
            graphicElementList.add(poly);
          }
          else if ("Area2d".equals(element.getName()))
          {
            PolygonElement poly = new PolygonElement();
            XMLUtilities.loadNamedType(element, poly);
            Color fillClr = XMLUtilities.getChildElementAsColor(element, "FillColor", Color.GRAY);
            poly.setFillColor(fillClr);
            WorldRegion region = new WorldRegion();
            XMLUtilities.loadWorldRegion(element, region);
            poly.setRegion(region);

            poly.setModelAlternative(modelAlt);
            poly.setProgramName(programName);
            poly.setElementType(RasPluginI18n.getI18n("GraphicElement.Area2d.Type").getText());
            poly.setHasEditAction(false);

            graphicElementList.add(poly);
          }
        }
        return graphicElementList;
      }
    }
    catch (InvocationTargetException e)
    {
      System.out.println("HmsRtsAdapter.getGraphicElements: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return graphicElementList;
  }

  /**
   * Sends the alternative and its compute options. Each OutputElement child becomes an output
   * entry: the element's own trimmed text is the label, the Command child is the command, and the
   * Description child is stored as LongDescription. For viewMapData entries, mapDataAction later
   * reads LongDescription as the grid file path.
   */
  @Override
  public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetOutputReports.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    
    ComputeOptions co = modelAlt.getComputeOptions();
    _xmlUtils.addComputeOptions(root, co);
    List<OutputElement> oeList = new ArrayList<OutputElement>();
    
    try
    {
      Document responseDoc = callRas(doc);

      if (_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
      {
        String pluginName = this.getName();
        Element rvRoot = responseDoc.getRootElement();
        Element outputElems = rvRoot.getChild("OutputElements");
        if ( outputElems != null)
        {
          List<Element> elementList = outputElems.getChildren("OutputElement");
          for( Element outputElement : elementList )
          {
            String label = outputElement.getTextTrim();
            String command = outputElement.getChildText("Command");
            OutputElementImpl output = new OutputElementImpl(label, pluginName, command);
            output.putValue("LongDescription", outputElement.getChildText("Description"));
            output.setModelAlternative(modelAlt);
            oeList.add(output);
          }
        }
      }      
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.getOutputReports: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return oeList;
  }

  /**
   * The graphic element is identified by a name element holding a Type child. For cross sections
   * it also carries the Reach and StreamStation details used by the server to find the section.
   */
  @Override
  public boolean displayEditor(GraphicElement element)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayElementEditor.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    
    Element geElem = new Element("GraphicElement");
    geElem.setText(element.getName());
    root.addContent(geElem);

    Element typeElem = new Element("Type");
    geElem.addContent(typeElem);
    typeElem.setText(element.getElementType());

    if (element instanceof XSectionElement)
    {
      XSectionElement xs = (XSectionElement) element;
      addXSectionInfo(geElem, xs);
    }
    
    ModelAlternative modelAlt = element.getModelAlternative();
    if (modelAlt != null)
    {
      _xmlUtils.addModelAlt(modelAlt, root);
      ComputeOptions co = modelAlt.getComputeOptions();
    }
    
    try
    {
      Document responseDoc = callRas(doc);

      return _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.displayEditor: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Writes a Reach element with Name and StreamName attributes and a StreamStation element holding
   * String.valueOf of the station, so 1250 is sent as "1250.0". The cross section must have a
   * reach set.
   */
  private void addXSectionInfo(Element geElem, XSectionElement xs)
  {
    ReachElement rch = xs.getReach();
    Element reachElem = new Element("Reach");
    geElem.addContent(reachElem);
    reachElem.setAttribute("Name", rch.getName());
    reachElem.setAttribute("StreamName", rch.getStreamName());
    Element stationElem = new Element("StreamStation");
    geElem.addContent(stationElem);
    stationElem.setText(String.valueOf(xs.getStreamStation()));
  }

  /**
   * Same Reach element as for cross sections, without a station.
   */
  private void addReachInfo(Element geElem, ReachElement rch)
  {
    Element reachElem = new Element("Reach");
    geElem.addContent(reachElem);
    reachElem.setAttribute("Name", rch.getName());
    reachElem.setAttribute("StreamName", rch.getStreamName());
  }
  
  /**
   * Two commands are handled here without the server: viewMapData toggles a grid in the map
   * windows, and computeLog-<path> opens the log in a text editor. Every other command goes to the
   * server as DisplayOutput, along with the graphic element, the alternative and any comparison
   * alternatives.
   */
  @Override
  public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException
  {
    String action = element.getCommand();
    
    if ("viewMapData".equals(action))
    {
      ModelAlternative modelAlt = element.getModelAlternative();
      mapDataAction(element, modelAlt);
      return true;
    }
    
    if (action != null && action.startsWith("computeLog"))
    {
      // The path starts after the first dash. For example "computeLog-/runs/a-b.log" opens
      // "/runs/a-b.log"; a plain "computeLog" has no dash and returns false.
      int idx = action.indexOf("-");
      if (idx > 0)
      {
        String wcfLog = action.substring(idx + 1);
        Identifier id = new Identifier(wcfLog);
        RmaFile file = FileManagerImpl.getFileManager().getFile(wcfLog);
        id.setFile(file);
        TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
        editor.setSize(700, 600);
        editor.setLocationRelativeTo(editor.getParent());
        editor.setVisible(true);
        return true;
      }
      return false;
    }

    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayOutput.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    
    Element oeElem = new Element("OutputElement");
    oeElem.setText(action);
    root.addContent(oeElem);

    GraphicElement ge = element.getGraphicElement();
    if (ge != null)
    {
      Element geElem = new Element("GraphicElement");
      geElem.setText(ge.getName());
      oeElem.addContent(geElem);

      Element typeElem = new Element("Type");
      geElem.addContent(typeElem);
      typeElem.setText(ge.getElementType());

      if (ge instanceof XSectionElement)
      {
        XSectionElement xs = (XSectionElement) ge;
        addXSectionInfo(geElem, xs);
      }
      else if (ge instanceof ReachElement)
      {
        ReachElement rch = (ReachElement) ge;
        addReachInfo(geElem, rch);
      }
    }
    
    ModelAlternative modelAlt = element.getModelAlternative();
    if (modelAlt != null)
    {
      _xmlUtils.addModelAlt(modelAlt, root);
    }

    // Comparison alternatives are grouped under OtherAlternatives so the server can tell them
    // apart from the primary one added just above.
    if (otherAlts != null && !otherAlts.isEmpty())
    {
      Element otherAltsElem = new Element("OtherAlternatives");
      root.addContent(otherAltsElem);
      int size = otherAlts.size();
      for (int i = 0; i < size; i++)
      {
        _xmlUtils.addModelAlt(otherAlts.get(i), otherAltsElem);
      }
    }
    
    try
    {
      Document responseDoc = callRas(doc);
      boolean rv = _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      // When the status is false, the server's reason text is posted to the message panel in red.
      if ( !rv)
      {
        String msg = _xmlUtils.getReturnReason(responseDoc);
        Browser.getBrowserFrame().addMessage(new Message(msg,Color.RED));
      }
      return rv;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.displayOutput: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The server's status is read, but the method returns nothing and failures are only logged.
   */
  public void editAlternative(ModelAlternative modelAlt)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.EditAlternative.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    
    _xmlUtils.addModelAlt(modelAlt, root);
    try
    {
      Document responseDoc = callRas(doc);
      _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.editAlternative: InvocationTargetException " + e);
      e.printStackTrace();
    }
  }

  /**
   * Builds a new action list on every call. Quasi-steady flow, sediment and water quality editors
   * are marked as non-default. The two restart-file actions appear only for alternatives whose tab
   * type equals 3.
   */
  @Override
  public List<EditAction> getEditActions(ModelAlternative modelAlt)
  {
    String plugin = RasPluginI18n.getI18n("Plugin.RAS").getText();
    List<EditAction> actions = new ArrayList<EditAction>();
    
    String pluginName = this.getName();
    // Compute uses ComputeModelAction with the plugin's name; the editors use EditActionImpl with
    // the same localized plugin text.
    ComputeModelAction caction = new ComputeModelAction("Compute", pluginName, "computeModel");
    actions.add(caction);
    
    EditActionImpl action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.GeoData").getText(), plugin, "editGeometricData");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.SteadyFlow").getText(), plugin, "editSteadyFlow");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.QuasiSteadyFlow").getText(), plugin,
      "editQuasiSteadyFlow");
    action.setDefaultAction(false);
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.UnsteadyFlow").getText(), plugin,
      "editUnsteadyFlow");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.SedimentData").getText(), plugin, "editSediment");
    action.setDefaultAction(false);
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.WaterQuality").getText(), plugin,
      "editWaterQuality");
    action.setDefaultAction(false);
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.PlanData").getText(), plugin, "editPlan");
    actions.add(action);

    action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.RasMapper").getText(), plugin, "displayRasMapper");
    actions.add(action);
    
    action = new EditActionImpl("Breach Locations", plugin, "viewBreachLocations");
    actions.add(action);
    
    if (modelAlt.getTabType() == 3)
    {
      action = new EditActionImpl("Copy Restart Files", plugin, "copyRestartFiles");
      actions.add(action);

      action = new EditActionImpl("Select Restart File", plugin, "selectRestartFileAction");
      actions.add(action);
    }

    // Every action, including Compute, is bound to the alternative it was built for.
    for (int i = 0; i < actions.size(); i++)
    {
      actions.get(i).setModelAlternative(modelAlt);
    }
    
    return actions;
  }

  /**
   * The two restart commands open dialogs on the client side. Any other command string, such as
   * editGeometricData or viewBreachLocations, is sent unchanged as the Action text of an
   * EditAction request.
   */
  @Override
  public void editAction(String action, ModelAlternative modelAlt)
  {
    if ("copyRestartFiles".equals(action))
    {
      copyRestartFilesAction(modelAlt);
    }
    else if ("selectRestartFileAction".equals(action))
    {
      selectRestartFileAction(modelAlt);
    }
    else
    {
      Document doc;
      doc = _xmlUtils.createRequestDocument(RasCommandType.EditAction.toString());
      Element root = doc.getRootElement();
      addRestartFlag(root,true);
      _xmlUtils.addCurrentProject(root);
      
      Element actionElem = new Element("Action");
      actionElem.setText(action);
      root.addContent(actionElem);
      
      if (modelAlt != null)
      {
        _xmlUtils.addModelAlt(modelAlt, root);
      }
      try
      {
        Document responseDoc = callRas(doc);
        _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
      }
      catch (InvocationTargetException e)
      {
        System.out.println("RasPluginClient.editAction: InvocationTargetException " + e);
        e.printStackTrace();
      }
    }
  }


  /**
   * Does nothing without compute options. Otherwise it opens the copy dialog with the simulation
   * name, the run directory and every RAS alternative of the forecast shown in the forecast tab.
   */
  private void copyRestartFilesAction(ModelAlternative modelAlt)
  {
    ComputeOptions co = modelAlt.getComputeOptions();
    if ( co == null)
    {
      return;
    }
    Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
    List modelAlts = forecast.getModelAlternatives("RAS");
    RasRestartCopyDialog dlg = new RasRestartCopyDialog(Browser.getBrowserFrame(), co.getSimulationName(), co.getRunDirectory(), modelAlts);
    dlg.setVisible(true);
  }

  /**
   * Loads the stored restart choice so the dialog can show it, then shows the dialog. Its state is
   * read after setVisible returns. Cancelling keeps the stored choice; otherwise
   * saveRestartInformation writes the new one.
   */
  private void selectRestartFileAction(ModelAlternative modelAlt)
  {
    ComputeOptions co = modelAlt.getComputeOptions();
    if (co == null)
    {
      return;
    }
    // Load Restart File Information
    RestartInfo restartInfo = loadRestartFileInformation(modelAlt);
    Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
    SelectRasRestartFileDialog dlg = new SelectRasRestartFileDialog(Browser.getBrowserFrame(), forecast, modelAlt.getName());
    dlg.setRestartInfo(restartInfo);
    dlg.setVisible(true);

    if (dlg.isCanceled())
    {
      return;
    }
    
    HecFile restartFile = dlg.getSelectedFile();
    saveRestartInformation(modelAlt, dlg);
    if (restartFile == null)
    {
      return;
    }
  }

  /**
   * Writes the restart choice to an XML file next to the plan file, which
   * loadRestartFileInformation reads back. The path derivation must stay the same as
   * getRestartFile's. Returns false when either argument is null or no plan file can be found;
   * otherwise it returns whether the document was saved.
   */
  private boolean saveRestartInformation(ModelAlternative modelAlt,
    SelectRasRestartFileDialog restartDlg)
  {
    if ( modelAlt == null || restartDlg == null)
    {
      return false;
    }

    String filename = modelAlt.getFilename();
        
    if (filename == null)
    {
      filename = getPlanFile(modelAlt); // Filename might need to be loaded.
      if (filename == null)
      {
        System.out.println("saveRestartInformation:no file for modelAlt:" + modelAlt);
        return false;
      }	
    }
    
    ComputeOptions co = modelAlt.getComputeOptions();
    if (co != null)
    {
      // With compute options, only the plan file's name is kept and placed in the run directory's
      // ras folder. For example, plan C:/w/ras/Model.p01 with run directory C:/f/run1 gives
      // C:/f/run1/ras/Model.p01. Without options, the plan path is used as it is.
      filename = RMAIO.getFileFromPath(filename);
      String dir = RMAIO.concatPath(co.getRunDirectory(), RAS_DIR);
      filename = RMAIO.concatPath(dir, filename);
    }
    
    // The suffix is appended with no separator, giving for example Model.p01rstInfo.
    String restartPath = filename + "rstInfo"; // Create an restart information file.
    
    Element root = new Element("RestartInfo");
    Document doc = new Document(root);
    
    RmaFile restartInfoFile = FileManagerImpl.getFileManager().getFile(restartPath);
    Element fileElem = new Element("RestartFile");
    Element restartType = new Element("RestartType");
    root.addContent(restartType);
    RestartType rstType = restartDlg.getRestartType();
    restartType.setText(rstType.name());
    
    HecFile restartFile = restartDlg.getSelectedFile();
    String	restartFilePath = restartFile.getPath();
    String projectDirectory = Project.getCurrentProject().getProjectDirectory();
    // A SelectedRange choice stores the chosen file's full path. Any other type copies the file
    // into <runDir>/ras and stores only its name; without compute options the path relative to the
    // project is stored instead.
    if ( rstType == RestartType.SelectedRange)
    {
      fileElem.setText(restartFile.getPath());
    }
    else
    {
      // Otherwise the restart file is copied to the local RAS directory.
      if (co != null)
      {
        String dest = RMAIO.concatPath(co.getRunDirectory(), "ras");
        String fname = RMAIO.getFileFromPath(restartFilePath);
        dest = RMAIO.concatPath(dest, fname);

        fileElem.setText(fname);
        copyFile(restartFilePath, dest);
      }
      else
      {
        fileElem.setText(Project.getCurrentProject().getRelativePath(restartFilePath));
      }
    }
    
    root.addContent(fileElem);
    boolean rv = XMLUtilities.saveDocument(doc, restartInfoFile);
    return rv;
  }

  /**
   * Both paths go through the file manager, and its copy result is returned.
   */
  private boolean copyFile(String srcPath, String destPath)
  {
    RmaFile src = FileManagerImpl.getFileManager().getFile(srcPath);
    RmaFile dest = FileManagerImpl.getFileManager().getFile(destPath);
    return FileManagerImpl.getFileManager().copyFile(src, dest);
  }

  /**
   * Gives the restart information path for an alternative, derived the same way
   * saveRestartInformation derives it. Returns null for a null alternative or when no plan file is
   * known.
   */
  private String getRestartFile(ModelAlternative modelAlt)
  {
    if (modelAlt == null)
    {
      return null;
    }

    String filename = modelAlt.getFilename();

    if (filename == null)
    {
      filename = getPlanFile(modelAlt); // Filename might need to be loaded.
      if (filename == null)
      {
        System.out.println("getRestartFile:no file for modelAlt:" + modelAlt);
        return null;
      }
    }

    ComputeOptions co = modelAlt.getComputeOptions();
    if (co != null)
    {
      filename = RMAIO.getFileFromPath(filename);
      String dir = RMAIO.concatPath(co.getRunDirectory(), RAS_DIR);
      filename = RMAIO.concatPath(dir, filename);
    }

    String restartPath = filename + "rstInfo"; // Path of the restart information file.
    return restartPath;
  }
  
  /**
   * Reads back what saveRestartInformation wrote. Returns null if the information file is absent,
   * its root is not RestartInfo (compared ignoring case), or RestartFile is missing or empty. The
   * type may be null when RestartType is missing, and an unknown type name makes
   * RestartType.valueOf throw IllegalArgumentException.
   */
  private RestartInfo loadRestartFileInformation(ModelAlternative modelAlt)
  {
    String filename = modelAlt.getFilename();
        
    if (filename == null)
    {
      filename = getPlanFile(modelAlt); // Filename might need to be loaded.
      if (filename == null)
      {
        System.out.println("loadRestartFileInformation:no file for modelAlt:" + modelAlt);
        return null;
      }	
    }
    
    // The plan lookup above only provides the early null return; getRestartFile derives the actual
    // information file path again.
    filename = getRestartFile(modelAlt);
    String restartPath = filename;

    RestartType restartType = null;
    if (FileManagerImpl.getFileManager().fileExists(restartPath))
    {
      RmaFile restartFile = FileManagerImpl.getFileManager().getFile(restartPath);
      Document doc = XMLUtilities.loadDocument(restartFile);
      Element root = doc.getRootElement();
      if ("RestartInfo".equalsIgnoreCase(root.getName()))
      {
        String restartTypeStr = XMLUtilities.getChildElementAsString(root, "RestartType", null);
        if ( restartTypeStr != null)
        {
          restartType = RestartType.valueOf(restartTypeStr);
        }
        Element fileElem = root.getChild("RestartFile");
        if (fileElem != null)
        {
          String relPath = fileElem.getText();
          if (relPath == null || relPath.isEmpty())
          {
            return null;
          }
          ComputeOptions co = modelAlt.getComputeOptions();
          // A relative name is resolved against <runDir>/ras and returned only if that file
          // exists; for example "Model.rst" becomes C:/f/run1/ras/Model.rst. Without compute
          // options it is resolved against the project with no existence check. A full path is
          // returned without any check.
          if (!RMAIO.isFullPath(relPath))
          {
            if ( co != null)
            {
              String rasDir = RMAIO.concatPath(co.getRunDirectory(), RAS_DIR);
              String rstPath = RMAIO.makeAbsolutePath(rasDir, relPath);
              if (FileManagerImpl.getFileManager().fileExists(rstPath))
              {
                RestartInfo restartInfo = new RestartInfo(restartType, rstPath);
                return restartInfo;
              }
              else
              {
                return null;
              }
            }
            else
            {
              String rstPath = Project.getCurrentProject().getAbsolutePath(relPath);
              RestartInfo restartInfo = new RestartInfo(restartType, rstPath);
              return restartInfo;
            }
          }
          RestartInfo restartInfo = new RestartInfo(restartType, relPath);
          return restartInfo;
        }
      }
    }
    
    return null;
  }

  /**
   * Sends GetPlanFile with project and alternative details but no RestartRas element, unlike most
   * requests. Returns the PlanFile child text, or null when the status is false, the child is
   * missing, or the call fails.
   */
  public String getPlanFile(ModelAlternative modelAlt)
  {
    Document doc = _xmlUtils.createRequestDocument(RasCommandType.GetPlanFile.toString());
    Element root = doc.getRootElement();
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    
    try
    {
      Document responseDoc = callRas(doc);
      if (!_xmlUtils.getReturnStatusAsBoolean(responseDoc, true))
      {
        return null;
      }

      root = responseDoc.getRootElement();
      String planFile = XMLUtilities.getChildElementAsString(root, "PlanFile", null);
      return planFile;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.addMap: InvocationTargetException " + e);
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Forwards the map path to the server. The returned status is read but not passed back to the
   * caller.
   */
  @Override
  public void addMap(String mapPath)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.AddMap.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    Element mapPathElem = new Element("MapPath");
    mapPathElem.setText(mapPath);
    root.addContent(mapPathElem);
    
    try
    {
      Document responseDoc = callRas(doc);
      _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.addMap: InvocationTargetException " + e);
      e.printStackTrace();
    }
  }

  @Override
  public void removeMap(String mapPath)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.RemoveMap.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    Element mapPathElem = new Element("MapPath");
    mapPathElem.setText(mapPath);
    root.addContent(mapPathElem);
    
    try
    {
      Document responseDoc = callRas(doc);
      _xmlUtils.getReturnStatusAsBoolean(responseDoc, true);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.removeMap: InvocationTargetException " + e);
      e.printStackTrace();
    }
  }

  /**
   * Looks for RAS project files in the "ras" folder beside the source watershed file and creates
   * the "ras" folder beside the destination project file. Files.createDirectory creates one level
   * only, so the parent folder must already exist. The first .prj returned by File.listFiles is
   * used, and listFiles does not define an order.
   */
  @Override
  public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws ImportException
  {
    String wkspFolder = srcWatershedFile.getParent();
    String rasFolder = RMAIO.concatPath(wkspFolder, "ras");
    File f = new File(rasFolder);
    String newWkspFolder = destWatershed.getProjectFile().getParent();
    String newRasFolder = RMAIO.concatPath(newWkspFolder, "ras");
    // Create a new folder for the new Project
    File newF = new File(newRasFolder);
    if ( newF.exists() == false)
    {
      Path path = Paths.get(newF.toURI());
      try
      {
        Files.createDirectory(path);
      }
      catch (IOException e)
      {
        System.out.println("importWatershed:" + e);
        throw new ImportException(e.getMessage());
      }
    }
    
    RMAFilenameFilter filter = new RMAFilenameFilter(new String[]{"prj"});
    filter.setAcceptDirectories(false);
    File[] rasPrjFiles = f.listFiles(filter);
    
    if ( rasPrjFiles == null || rasPrjFiles.length == 0)
    {
      // An empty or missing source ras folder stops the import with ImportException.
      throw new ImportException("No RAS Project files found in " + f.getAbsolutePath());
    }

    Document doc = _xmlUtils.createRequestDocument(RasCommandType.ImportData.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    Element sourceElement = new Element("ProjectFileName");
    sourceElement.setText(rasPrjFiles[0].getAbsolutePath());
    root.addContent(sourceElement);
    
    String projectDirectory = Project.getCurrentProject().getProjectDirectory();

    if (projectDirectory == null)
    {
      String text = "Project directory is not defined. Cannot import RAS project to undefined directory.";
      Message message = new Message(text, XmlPluginUtils.ERROR_COLOR);

      addMessage(message);
      return false;
    }

    String directory = getDirectory();
    
    // The destination file name comes from the current project's directory and project file, named
    // <project>/ras/<project file name>.prj.
    Element dirElem = new Element("DestinationProjectFile");
    String destPath = RMAIO.concatPath(projectDirectory, RAS_DIR);
    RmaFile prjFile = Project.getCurrentProject().getProjectFile();
    String fileName = RMAIO.getFileNameNoExtension(prjFile.getAbsolutePath());

    destPath = RMAIO.concatPath(destPath, fileName.concat(".prj"));
    dirElem.setText(destPath);
    root.addContent(dirElem);
    
    boolean success = false;
    
    try
    {
      Document responseDoc = callRas(doc);
      success = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
      return success;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.importData: InvocationTargetException " + e);
      e.printStackTrace();
      return false;
    }
  }


  @Override
  public void removeImportListener(ImportListener listener)
  {
    _importListeners.remove(listener);
  }

  @Override
  public void addImportListener(ImportListener listener)
  {
    _importListeners.add(listener);
  }

  /**
   * Steps, in order: build the Compute request with any stored restart file; check the server with
   * a single lookup and relaunch it if needed; register a new callback; then send the request.
   * callRas blocks until the server replies. On success, any inundation grids shown for this
   * alternative are reloaded; on failure, the server's reason is posted.
   */
  @Override
  public boolean compute(ModelAlternative modelAlt)
  {
    Document request = _xmlUtils.createRequestDocument(RasCommandType.Compute.toString());
    Element root = request.getRootElement();
    addRestartFlag(root,true);
    XMLUtilities.addChildContent(root, "ShowComputeWindow", _showComputeWindow);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    RestartInfo rstInfo = loadRestartFileInformation(modelAlt);
    if ( rstInfo != null)
    {
      _xmlUtils.addRestartFile(rstInfo, root);
    }
    // The one-try lookup refreshes _server, so the callback below is added to the stub of the
    // server that is running now.
    if ( !lookupServer(1))
    {
      if ( !startRasServer(true))
      {
        addComputeErrorMessage("Failed to restart RAS server");
        return false;
      }
    }
    try
    {
      try
      {
        // Add the compute callback to the RAS server.
        _computeCallback = new CallbackMessengerImpl(this);
        _server.addCallback(_computeCallback);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
        addComputeErrorMessage("Failed to add Compute Callback to RAS server. Error:" + e);

        return false;
      }
      Document responseDoc = callRas(request);
      boolean success = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
      if (success)
      {
        String message = "Finished RAS compute";
        addComputeMessage(message);
        // Reload any inundation maps displayed for this alternative.
        updateInnudationMaps(modelAlt);
      }
      else
      {
        String reason = _xmlUtils.getReturnReason(responseDoc);
        String message = "RAS compute failed";
        addComputeErrorMessage(message);
        addComputeErrorMessage(reason);
      }

      return success;
    }
    catch (InvocationTargetException e)
    {
      addComputeErrorMessage("Error during Compute. error:" + e);
      System.out.println("RasPluginClient.compute: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * For each window recorded under the alternative's name, reloads the VRT glyph returned by
   * findGlyphOfClass and repaints. The zoom by 1.000001 is queued on the event thread to force a
   * full redraw while leaving the scale effectively unchanged. A load failure is logged and the
   * remaining windows are still processed.
   */
  private void updateInnudationMaps(ModelAlternative modelAlt)
  {
    List<MapSchematic> maps = _displayedMaps.get(modelAlt.getName());
    if (maps == null)
    {
      return;
    }

    for (int i = 0; i < maps.size(); i++)
    {
      MapSchematic map = maps.get(i);
      MapGlyph glyph = map.getMapPanel().findGlyphOfClass(VrtMapGlyph.class.getName());
      if (glyph != null)
      {
        try
        {
          System.out.println("updateInnudationMaps:updating " + glyph.getMap());
          glyph.getMap().load();
          glyph.setRepaintNeeded(true);
          final MapSchematic fmap = map;
          fmap.paintMap();
          EventQueue.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              fmap.getMapPanel().zoomByFactor(1.000001);
            }
          });
        }
        catch (IOException e)
        {
          System.out.println("updateInnudationMaps:error on load for " + glyph + " Error:" + e);
        }
      }
    }

  }

  /**
   * Asks the server for the alternatives in <project>/ras. Each Alternative child needs a
   * non-empty Name or it is skipped; Description and Filename are optional. Each result is tagged
   * with this plugin's name as its program. Returns an empty list when no project is open or the
   * call fails.
   */
  @Override
  public List<ModelAlternative> getModelAlternatives(Condition schematic)
  {
    List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>();

    Project project = Project.getCurrentProject();
    if (project.isNoProject())
    {
      return modelAltList;
    }
    
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetModelAlternatives.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    
    // Add the current directory (local RAS folder for the schematic)
    String directory = RMAIO.concatPath(project.getProjectDirectory(), RAS_DIR);

    Element element = new Element("ProjectDirectory");
    element.setText(directory);
    root.addContent(element);
    
    try
    {
      Document responseDoc = callRas(doc);
      if (responseDoc == null)
      {
        return modelAltList;
      }
      if ( !_xmlUtils.getReturnStatusAsBoolean(responseDoc, false))
      {
        return modelAltList;
      }
      Element rvRoot = responseDoc.getRootElement();
      List<Element> alternativeList = rvRoot.getChildren("Alternative");
      for( Element alternativeElement : alternativeList )
      {
        ModelAlternative modelAlt = new ModelAlternative();
        modelAlt.setProgram(this.getName());
        
        String name = XMLUtilities.getChildElementAsString(alternativeElement, "Name", null);
        if (name == null || name.isEmpty())
        {
          continue;
        }
        modelAlt.setName(name);

        String description = XMLUtilities.getChildElementAsString(alternativeElement, "Description", null);
        if ( description != null)
        {
          modelAlt.setDescription(description);
        }
        String filename = XMLUtilities.getChildElementAsString(alternativeElement, "Filename", null);
        if ( filename != null)
        {
          modelAlt.setFilename(filename);
        }
        
        modelAltList.add(modelAlt);
      }
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.getModelAlternatives: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return modelAltList;
  }

  @Override
  public boolean cancelCompute()
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.CancelCompute.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    
    String debug = _xmlUtils.getXmlString(doc);
    try
    {
      Document responseDoc = callRas(doc);
      return _xmlUtils.getReturnStatusAsBoolean(responseDoc);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.cancelCompute: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Sends the last compute time using HecTime.toString, so lastComputeTime must not be null.
   * Returns true only when the status is true and NeedToCompute reads "true" in any letter case;
   * every other result, including a failed call, returns false.
   */
  @Override
  public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.NeedToCompute.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(malt, root);
    Element timeElem = new Element("LastComputeTime");
    timeElem.setText(lastComputeTime.toString());
    root.addContent(timeElem);
    boolean needToCompute = false;
    
    try
    {
      Document responseDoc = callRas(doc);
      if (_xmlUtils.getReturnStatusAsBoolean(responseDoc))
      {
        Element rvRoot = responseDoc.getRootElement();
        String need = rvRoot.getChildText("NeedToCompute");
        if (need != null)
        {
          needToCompute = need.equalsIgnoreCase("true");
        }
      }
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.needToCompute: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return needToCompute;
  }

  @Override
  public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.GetDataLocations.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    Element dirElem = new Element("Direction");
    // Direction 0 means input. Any other value is treated as output and read with the output
    // loader below.
    boolean isInput = (direction == DataLocation.INPUT_LOCATIONS);
    String dirString = isInput?"Input":"Output";
    dirElem.setText(dirString);
    root.addContent(dirElem);
    
    ComputeOptions co = modelAlt.getComputeOptions();
    // Without compute options there is no run directory, so the base RAS project directory is sent
    // for the server to use.
    if (co == null)
    {
      Element directory = new Element("ProjectDirectory");
      directory.setText(getDirectory());
      root.addContent(directory);
    }

    List<DataLocation> dataLocationList = new ArrayList<DataLocation>();
    try
    {
      Document responseDoc = callRas(doc);
      if (!_xmlUtils.getReturnStatusAsBoolean(responseDoc))
      {
        return dataLocationList;
      }
      
      Element rvRoot = responseDoc.getRootElement();
      if (isInput)
      {
        DataLocationUtilities.loadDataLocations(rvRoot, dataLocationList, modelAlt);
      }
      else
      {
        DataLocationUtilities.loadOutputDataLocations(rvRoot, dataLocationList, modelAlt);
      }
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.getDataLocations: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return dataLocationList;
  }

  /**
   * The list is written into the request by DataLocationUtilities.saveDataLocations. The return
   * value is the server's status, or false when the call fails.
   */
  @Override
  public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.SetDataLocations.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    _xmlUtils.addModelAlt(modelAlt, root);
    ComputeOptions co = modelAlt.getComputeOptions();
    DataLocationUtilities.saveDataLocations(root, dataLocations);
    
    try
    {
      Document responseDoc = callRas(doc);
      return _xmlUtils.getReturnStatusAsBoolean(responseDoc);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.setDataLocations: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean canImport()
  {
    return true;
  }

  /**
   * Stops with an error message when the project has no directory. Otherwise it shows a file
   * chooser filtered to .prj files and returns quietly if the user cancels or selects nothing.
   */
  @Override
  public void importData()
  {
    String projectDirectory = Project.getCurrentProject().getProjectDirectory();

    if (projectDirectory == null)
    {
      String text = "Project directory is not defined. Cannot import RAS project to undefined directory.";
      Message message = new Message(text, XmlPluginUtils.ERROR_COLOR);

      addMessage(message);
      return;
    }

    String directory = getDirectory();
    
    JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(projectDirectory);
    RMAFilenameFilter filter = new RMAFilenameFilter("prj", "RAS Project Files");
    chooser.setFileFilter(filter);
    chooser.setDialogTitle("Select RAS project to import from");

    int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
    if (rv != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    
    File f = chooser.getSelectedFile();
    if (f == null)
    {
      return;
    }
    
    importData(f, projectDirectory);
  }

  /**
   * The second argument is either a project directory, for user imports, or a full destination
   * .prj path, for saveWatershedAs. The result goes to the message panel and to import listeners.
   * Listeners are not notified when the call itself fails.
   */
  private void importData(File rasFileToImport, String projectDirectory)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.ImportData.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    Element srcElem = new Element("ProjectFileName");
    srcElem.setText(rasFileToImport.getAbsolutePath());
    root.addContent(srcElem);
    
    Element dirElem = new Element("DestinationProjectFile");
    String destPath;
    /*
     * The destination is either the given .prj path or
     * "<project directory>/ras/<project name>.prj".
     * The destination directory is created if it does not exist.
     */
    if (projectDirectory.endsWith(".prj"))
    {
      destPath = projectDirectory;
      String destDir = RMAIO.getDirectoryFromPath(destPath);
      RmaFile destFile = FileManagerImpl.getFileManager().getFile(destDir);
      if ( !destFile.exists())
      {
        destFile.mkdirs();
      }
    }
    else
    {
      destPath = RMAIO.concatPath(projectDirectory, RAS_DIR);
      RmaFile destFile = FileManagerImpl.getFileManager().getFile(destPath);
      if ( !destFile.exists())
      {
        destFile.mkdirs();
      }
      RmaFile prjFile = Project.getCurrentProject().getProjectFile();
      String fileName = RMAIO.getFileNameNoExtension(prjFile.getAbsolutePath());
      destPath = RMAIO.concatPath(destPath, fileName.concat(".prj"));
    }
    dirElem.setText(destPath);
    root.addContent(dirElem);
    
    try
    {
      Document resonseDoc = callRas(doc);
      boolean statusRv = _xmlUtils.getReturnStatusAsBoolean(resonseDoc);
      Browser.getBrowserFrame().addMessage("RAS import " + (statusRv?"successful":"failed"));
      fireImportComplete(statusRv);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.importData: InvocationTargetException " + e);
      e.printStackTrace();
    }
  }

  /**
   * Walks the list from the end, so a listener that removes itself during importComplete does not
   * shift listeners that have not yet been called.
   */
  protected void fireImportComplete(boolean success)
  {
    for (int i = _importListeners.size() - 1; i >= 0; i--)
    {
      _importListeners.get(i).importComplete(success);
    }
  }

  /**
   * With an alternative, the server gets its details. Without one, it gets the project name and
   * the RAS directory. The result is the server's status, or false when the call fails.
   */
  @Override
  public boolean displayApplication(ModelAlternative modelAlt)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.DisplayUserInterface.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    
    if (modelAlt != null)
    {
      _xmlUtils.addModelAlt(modelAlt, root);
    }
    else
    {
      // No model alternative: pass the project name and the RAS project directory.
      Project project = Project.getCurrentProject();
      Element element = new Element("ProjectName");
      element.setText(project.getName());
      root.addContent(element);

      String directory = project.getProjectDirectory();
      directory = RMAIO.concatPath(directory, RAS_DIR);

      element = new Element("ProjectDirectory");
      element.setText(directory);
      root.addContent(element);

    }
    try
    {
      Document responseDoc = callRas(doc);
      return _xmlUtils.getReturnStatusAsBoolean(responseDoc);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.displayApplication: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The toForecast child is written as false on every call; the direction is carried only by which
   * directory is the source and which the destination. For example, toForecastFolder true copies
   * <project>/ras to <runDir>/ras, and false copies the other way.
   */
  @Override
  public boolean copyModelFiles(ModelAlternative modelAlt, String fromDir, boolean toForecastFolder)
  {
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.CopyModelFiles.toString());
    Element root = doc.getRootElement();
    _xmlUtils.addCurrentProject(root);
    addRestartFlag(root,true);
    
    _xmlUtils.addModelAlt(modelAlt, root);
    XMLUtilities.addChildContent(root, "toForecast", false);
    // Set the fromDir and toDir
    if ( toForecastFolder)
    {
      String source = getDirectory();

      Element dirElem = new Element("SourceDirectory");
      dirElem.setText(source);
      root.addContent(dirElem);

      String destination = modelAlt.getRunDirectory();
      destination = RMAIO.concatPath(destination, RAS_DIR);

      dirElem = new Element("DestinationDirectory");
      dirElem.setText(destination);
      root.addContent(dirElem);

    }
    else
    {
      String source = modelAlt.getRunDirectory();
      source = RMAIO.concatPath(source, RAS_DIR);
      Element dirElem = new Element("SourceDirectory");
      dirElem.setText(source);
      root.addContent(dirElem);
      
      String destination = getDirectory();

      dirElem = new Element("DestinationDirectory");
      dirElem.setText(destination);
      root.addContent(dirElem);
    }
    
    try
    {
      Document responseDoc = callRas(doc);
      return _xmlUtils.getReturnStatusAsBoolean(responseDoc);
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.copyModelFiles: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Writes "true" or "false" as text. Most commands send true; Ping, SaveProject, GetLogfile and
   * the close commands send false.
   */
  private void addRestartFlag(Element parent, boolean restart)
  {
    Element restartRas = new Element("RestartRas");
    restartRas.setText(String.valueOf(restart));
    parent.addContent(restartRas);
  }

  /**
   * Called by callRas for every request, so each request carries the debug flag as it is when
   * sent.
   */
  private void addDebugFlag(Element parent)
  {
    Element restartRas = new Element("DebugXml");
    restartRas.setText(String.valueOf(_debugXml));
    parent.addContent(restartRas);
  }
  
  @Override
  public List<EditAction> getGlobalEditActions(RtsTabType tabType)
  {
    List<EditAction> actions = new ArrayList<EditAction>(0);
    return actions;
  }

  /**
   * A null folder is taken to mean there is nothing to close and returns true without contacting
   * the server.
   */
  @Override
  public boolean closeForecast(String forecastFolder)
  {
    if ( forecastFolder == null) return true;
    Document doc;
    doc = _xmlUtils.createRequestDocument(RasCommandType.CloseForecast.toString());
    Element root = doc.getRootElement();
    addRestartFlag(root,true);
    _xmlUtils.addCurrentProject(root);
    Element folderElem = new Element("ForecastFolder");
    folderElem.setText(forecastFolder);
    root.addContent(folderElem);
    
    try
    {
      Document responseDoc = callRas(doc);
      boolean b = _xmlUtils.getReturnStatusAsBoolean(responseDoc);
      return b;
    }
    catch (InvocationTargetException e)
    {
      System.out.println("RasPluginClient.closeForecast: InvocationTargetException " + e);
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The default form allows the server to be relaunched when it cannot be reached.
   */
  private Document callRas(Document requestDoc) throws InvocationTargetException
  {
    return callRas(requestDoc, true);
  }

  /**
   * Sends the request to the RAS server through "sendCommand".
   * @param requestDoc the request document
   * @param restartRasServer whether the RAS server may be restarted if it can not be reached, and
   * the request sent once more to the server that is then found
   * @return the response document
   * @throws InvocationTargetException
   */
  private Document callRas(Document requestDoc, boolean restartRasServer) throws InvocationTargetException
  {
    Exception ee = null;
    
    addDebugFlag(requestDoc.getRootElement());
    String xmlStr = _xmlUtils.getXmlString(requestDoc);
    if (_debugXml)
    {
      System.out.println("Call(RAS):" + xmlStr);
    }
    try
    {
      String rvXml = _server.sendCommand(xmlStr);
      if (_debugXml)
      {
        System.out.println("Return(RAS):" + rvXml);
      }
      // The server replies with an XML string, which is parsed into the response document that
      // callers read for status and data.
      return XMLUtilities.loadDocument(rvXml);
      
    }
    catch(IllegalArgumentException e)
    {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):IllegalArgumentException " + e);
      e.printStackTrace();
      ee = e;
    }
    catch(IllegalAccessException e)
    {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):IllegalAccessException " + e);
      e.printStackTrace();
      ee = e;
    }
    catch(InvocationTargetException e)
    {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):InvocationTargetException " + e.getCause());
      e.getCause().printStackTrace();
      ee = e;
    }
    catch(RemoteException e)
    {
      System.out.println("callRas:RemoteException " + e);
      ee = e;
      
      if ( !lookupServer(1))
      {
        if ( restartRasServer)
        {
          if ( startRasServer(true))
          {
            return callRas(requestDoc, false);
          }
        }
      }
      else if ( restartRasServer)
      {
        return callRas(requestDoc, false);
      }
    }
    catch(Exception e)
    {
      System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):Exception " + e);
      e.printStackTrace();
      ee = e;
    }
    throw(new InvocationTargetException(ee, "failed to call " + SEND_METHOD_NAME));
  }

  /**
   * Updates the field at once. The preference is stored only when the browser frame exists.
   */
  public void setDebugXml(boolean debug)
  {
    _debugXml = debug;
    if ( Browser.getBrowserFrame() != null)
    {
      BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
      Preferences node = prefs.getNode("RasPluginClient");
      node.putBoolean("debugXml", debug);
    }
  }
  
  public boolean isDebugXml()
  {
    return _debugXml;
  }
  
  public boolean showComputeWindow()
  {
    return _showComputeWindow;
  }
  
  /**
   * The new value applies to the next Compute request and is stored only when the browser frame
   * exists.
   */
  public void setShowComputeWindow(boolean showComputeWindow)
  {
    _showComputeWindow = showComputeWindow;
    if ( Browser.getBrowserFrame() != null)
    {
      BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
      Preferences node = prefs.getNode("RasPluginClient");
      node.putBoolean("showComputeWindow", _showComputeWindow);
    }
  }
  
  /**
   * Constructs the client only when checkForApp returns true. The constructor itself starts the
   * server launch.
   */
  public static void main(String[] args)
  {
    boolean rv = checkForApp();
    if ( !rv)
    {
      return;
    }
    new RasPluginClient();
  }

  /**
   * The folder the server's launcher is started from: the RasPlugin.exe.dir folder, else the
   * folder the program runs in.
   */
  @Override
  public String getInstallLocation()
  {
    return System.getProperty("RasPlugin.exe.dir", System.getProperty("user.dir"));
  }

  /**
   * Names the folder the server's next start takes its launcher from; none gives back the folder
   * the program runs in.
   */
  @Override
  public void setInstallLocation(String location)
  {
    if (location == null || location.isEmpty())
    {
      System.clearProperty("RasPlugin.exe.dir");
    }
    else
    {
      System.setProperty("RasPlugin.exe.dir", location);
    }
  }

  /**
   * Returns whether the RAS server answers a ping.
   */
  @Override
  public boolean isServerAlive()
  {
    return pingServer();
  }

  /**
   * Starts the RAS server and waits for it.
   */
  @Override
  public boolean startServer()
  {
    return  startRasServer(true);
  }

  /**
   * Returns the port used to connect to the RAS server.
   */
  @Override
  public int getServerPort()
  {
    return _requestedPort;
  }

  /**
   * Displays the map data of the output element in the maps, or removes it if already shown.
   */
  private boolean mapDataAction(OutputElement element, ModelAlternative modelAlt)
  {
    String runDir = modelAlt.getRunDirectory();

    // Locate the maps to put the data into.
    Window w = RmaJFrame.getTopWindow();
    ForecastRun forecastRun = null;
    List<MapSchematic> msList = null;
    ForecastTab forecastTab = null;

    if (w instanceof BrowserFrame)
    {
      BrowserFrame frame = (BrowserFrame) w;
      forecastTab = (ForecastTab) frame.getActiveTab();
      forecastRun = forecastTab.getSelectedForecastRun();
      msList = Browser.getBrowserFrame().getMapSchematicsContainingManager(forecastRun);
    }
    else if (w instanceof RtsMapWindowImpl)
    {
      RtsMapWindowImpl frame = (RtsMapWindowImpl) w;
      JComponent aPanel = frame.getAccessoryPanel();
      if (aPanel instanceof ForecastTab)
      {
        forecastTab = (ForecastTab) aPanel;
        forecastRun = forecastTab.getSelectedForecastRun();
        msList = new ArrayList<MapSchematic>(1);
        msList.add(frame.getMapSchematic());
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }

    String filename = (String) element.getValue("LongDescription");
    if (filename == null)
    {
      System.out.println("mapDataAction:missing map file pathname");
      return false;
    }

    // LongDescription holds a path template. %FPART% is replaced with the alternative's F part,
    // for example .../out/%FPART%/depth.vrt with F part F1 becomes .../out/F1/depth.vrt.
    filename = RMAIO.replace(filename, "%FPART%", modelAlt.getFpart());

    String outputPart = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), filename);
    
    String gridPath;
    // When the path relative to the project directory is not a full path, such as
    // ras/out/F1/depth.vrt, it is placed under the run directory, giving
    // <runDir>/ras/out/F1/depth.vrt. Otherwise the path is used unchanged.
    if (!RMAIO.isFullPath(outputPart))
    {
      gridPath = RMAIO.concatPath(runDir, outputPart);
    }
    else
    {
      gridPath = filename;
    }
    
    RmaFile file;
    
    file = FileManagerImpl.getFileManager().getFile(gridPath);
    if (!file.exists())
    {
      // As a fallback, the F part text in the path is replaced with the alternative's name. If
      // that file is also missing, nothing is shown.
      gridPath = RMAIO.replace(gridPath, modelAlt.getFpart(), modelAlt.getName());

      file = FileManagerImpl.getFileManager().getFile(gridPath);
    }
    
    if (!file.exists())
    {
      return false;
    }
    
    MapIdentifier mapId = new MapIdentifier(gridPath);
    mapId.setFile(file);
    
    if (!hasMapDisplayed(msList, forecastRun, gridPath))
    {
      // If no window shows the forecast run yet, the run is displayed in a map first and the
      // browser's full map list is used as the target.
      if (msList.isEmpty())
      {
        // No map shows the forecast run yet: display it and use the map list.
        if (forecastRun != null)
        {
          forecastTab.displayRunInMap(forecastRun);
          msList = Browser.getBrowserFrame().getMapSchematicList();
        }
      }

      MapObject mapObj = MapObjectFactory.newMapObject(Project.getCurrentProject(), mapId);
      if (mapObj == null)
      {
        System.out.println("mapDataAction:failed to create MapObject for " + gridPath);
        return false;
      }
      try
      {
        mapObj.load();
      }
      catch (IOException e)
      {
        System.out.println("mapDataAction:failed to load output map " + gridPath + " Exception:" + e);
        return false;
      }
      
      mapId = mapObj.getMapIdentifier();
      GlyphDataRecord dataRecord = mapId.getGlyphDataRecord();
      if (dataRecord == null)
      {
        dataRecord = new ElevationGlyphDataRecord();
        mapId.setGlyphDataRecord(dataRecord);
      }
      // The contour limits come from the map's own minimum and maximum elevation, and the casts
      // rely on the object created for the grid being an ElevationMap. Aspect shading is turned
      // off and alpha is set to 0.5 so the schematic stays visible underneath.
      if (dataRecord instanceof ElevationGlyphDataRecord)
      {
        ElevationGlyphDataRecord egDataRecord = (ElevationGlyphDataRecord) dataRecord;
        ColorContour cc = new WaterDepthColorContour();
        cc.setMinValue(((ElevationMap) mapObj).getMinimumElevation());
        cc.setMaxValue(((ElevationMap) mapObj).getMaximumElevation());
        egDataRecord.setColorContour(cc);
        egDataRecord.setAspectEnabled(false);
        egDataRecord.setAlpha(0.5f);
      }
      
          
      for (MapSchematic map : msList)
      {
        // Only windows that already contain the forecast run glyph receive the grid.
        if (map.getMapPanel().findGlyphForMapObject(forecastRun) != null)
        {
          MapGlyph glyph = MapGlyphFactory.newMapGlyph(map.getMapPanel(), mapObj);
          if (glyph != null)
          {
          // Check for a map already showing the same grid
            List<MapGlyph> glyphList = map.getMapPanel().findGlyphsOfClass(glyph.getClass().getName());
            // A window that already has a glyph of the same class whose map is named exactly
            // gridPath is skipped, so the grid is never added twice to one window.
            boolean bFound = false;
            for (MapGlyph aGlyph : glyphList)
            {
              String strName = aGlyph.getMap().getName();
              if(strName.equals(gridPath))
              {
                bFound = true;
                break;
              }
            }
            if (!bFound)
            {
              glyph.setShown(true);
              map.getMapPanel().addManagerMap(mapObj, glyph, true);
              map.getMapPanel().paintMap();
              // The window is recorded under the alternative's name and gets the close listener,
              // so the next compute reloads this grid and closing the window removes the record.
              List<MapSchematic> maps = _displayedMaps.get(modelAlt.getName());
              if (maps == null)
              {
                maps = new ArrayList<MapSchematic>();
                _displayedMaps.put(modelAlt.getName(), maps);
              }
              map.addInternalFrameListener(_internalFrameListener);
              maps.add(map);
            }
          }
        }
      }
      return true;
    }
    else
    {
        // For removal, VRT glyph map paths are compared with pathsEqual, and at most the first
        // match in each window is removed.
        for (MapSchematic map : msList)
        {
          List<MapGlyph> glyphList = map.getMapPanel().findGlyphsOfClass(VrtMapGlyph.class.getName());
            boolean bFound = false;
            for (MapGlyph aGlyph : glyphList)
            {
              String mapPath = aGlyph.getMap().getMapIdentifier().getPath();
              if (RMAIO.pathsEqual(mapPath, gridPath))
              {
                map.removeManagerMap(aGlyph.getMap());
                map.paintMap();
                break;
              }
            }
        }
    }
    return false;
  }

  /**
   * Scans the manager glyphs of every window and returns true on the first map identifier whose
   * path equals gridPath by pathsEqual. A null or empty window list returns false.
   */
  private boolean hasMapDisplayed(List<MapSchematic> msList, ForecastRun foreCastRun, String gridPath)
  {
    if (msList == null || msList.isEmpty())
    {
      return false;
    }

    for (int i = 0; i < msList.size(); i++)
    {
      MapSchematic mapSchematic = msList.get(i);
      if (mapSchematic != null)
      {
        List mgrGlyphs = mapSchematic.getMapPanel().managerGlyphList();
        for (int m = 0; m < mgrGlyphs.size(); m++)
        {
          MapGlyph glyph = (MapGlyph) mgrGlyphs.get(m);
          if (glyph != null)
          {
            MapIdentifier mapId = glyph.getMap().getMapIdentifier();
            if (mapId != null && RMAIO.pathsEqual(gridPath, mapId.getPath()))
            {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  // Get method to pass the XmlUtilities to Dialogs managed by RasPluginClient
  XmlPluginUtils getXmlUtilities()
  {
    return _xmlUtils;
  }

  /**
   * Get an RMI Port that is not being used.
   * @return the port
   */
  protected int getRmiPort()
  {
    boolean portInUse = false;
    do 
    {
      try
      {
        Registry registry = LocateRegistry.getRegistry("localhost",_requestedPort);
        if (registry != null)
        {
          // getRegistry only builds a stub, so list() makes the actual network round trip that
          // proves a registry is serving on the port.
          registry.list();
          System.out.println("getRmiPort(" + getName() + ") found registry on port " + _requestedPort);
          portInUse = true;
          _requestedPort += 100;
        }
      }
      catch (RemoteException e)
      {
        // When no registry answers, a plain socket connect checks whether anything else is
        // listening; if something is, the next port is tried. A refused connection means the port
        // is free and ends the loop.
        Socket sock = null;
        try
        {
          sock = new Socket("localhost", _requestedPort);
          portInUse = true;
          _requestedPort += 100;
        }
        catch (UnknownHostException e1)
        {
          portInUse = false;
          System.out.println("getRmiPort(" + getName() + ") on port " + _requestedPort + " UnknownHostException " + e1);
        }
        catch (ConnectException ce)
        {
          System.out.println("getRmiPort(" + getName() + ") on port " + _requestedPort + " ConnectException " + ce);
          portInUse = false;
        }
        catch (BindException be)
        {
          System.out.println("getRmiPort(" + getName() + ") on port " + _requestedPort + " BindException " + be);
          _requestedPort += 100;
          portInUse = true;
        }
        catch (IOException e1)
        {
          portInUse = false;
          System.out.println("getRmiPort(" + getName() + ") on port " + _requestedPort + " IOException " + e1);
        }
        if (sock != null)
        {
          try
          {
            sock.close();
          }
          catch (IOException e1)
          {
            // do nothing
          }
        }
      }
    }
    while (portInUse);
    System.out.println("getRmiPort(" + getName() + ") returning port " + _requestedPort);
    return _requestedPort;
  }

  /**
   * Controller to deal with the callback messages from the RAS compute calls.
   */
  private class RasComputeController implements Observer
  {
    RasPluginClient _rasPlugin;
    boolean _done;
    boolean _successful;

    RasComputeController(RasPluginClient adapter)
    {
      _rasPlugin = adapter;
      _done = false;
      _successful = false;
    }
    
    void startCompute(String command) throws InvocationTargetException
    {
      Document doc;
      doc = _xmlUtils.createRequestDocument(command);
      Document responseDoc = _rasPlugin.callRas(doc);
      _done = false;
      _successful = false;

    }
    
    boolean isComputeDone()
    {
      return _done;
    }
    
    boolean isComputeSuccessful()
    {
      return _successful;
    }

    /**
     * XML Callback received when the RAS compute is finished.
     */
    @Override
    public void update(Observable o, Object arg)
    {
      if (arg instanceof Document)
      {
        Element root = ((Document)arg).getRootElement();
        String docType = root.getName();
        if ("Notification".equals(docType))
        {
          Element type = root.getChild("NotificationType");
          String text = type.getText();
          if ("EndCompute".equals(text))
          {
            // Success is read as a child of the NotificationType element, and Boolean.parseBoolean
            // gives true only for "true" in any letter case. Without that child, _done is still
            // set and _successful stays as it was.
            String success = type.getChildText("Success");
            if (success != null)
            {
              _successful = Boolean.parseBoolean(success);
            }
            _done = true;
          }
          
        }
      }
    }

  }

  /**
   * Returns a new, empty Properties object on each call.
   */
  public Properties getProperties()
  {
    return new Properties();
  }

  /**
   * Imports the current project's RAS workspace into the new location, <new project
   * directory>/ras/<new project file name>.prj; a new project file named Basin2 produces
   * .../ras/Basin2.prj. The return value is true on every path, while importData reports the real
   * result through messages and import listeners. A project with no RAS project file has nothing to
   * import, and the listeners are told so at once.
   */
  @Override
  public boolean saveWatershedAs(Project currentProject, Project saveAsProject)
  {
    // The current RAS project is imported into <new project directory>/ras/<new project name>.prj
    String currentWkspPath = getWorkspacePath(currentProject);
    if (currentWkspPath == null)
    {
      fireImportComplete(true);
      return true;
    }
    File currentFile = new File(currentWkspPath);
   
    RmaFile file = saveAsProject.getProjectFile();
    String newName = file.getName();
    newName = RMAIO.getFileNameNoExtension(newName);
    String dir =  saveAsProject.getProjectDirectory();
    dir = RMAIO.concatPath(dir, RAS_DIR);
    dir = RMAIO.concatPath(dir, newName);
    dir = dir.concat(".prj");
    importData(currentFile, dir);
    return true;
  }

  /**
   * Lists the .prj files in <project directory>/ras and prefers the one whose base name matches
   * the project name, ignoring case. Otherwise it takes the first file listed. Returns null when
   * the folder holds no .prj files.
   */
  private String getWorkspacePath(Project project)
  {
    String projectDirectory = project.getProjectDirectory() + RmaFile.separator + "ras";
    WildCardFileFilter filter = new WildCardFileFilter("*.prj");
    filter.setAcceptDirectories(false);
    
    List<String> l = FileManagerImpl.getFileManager().list(projectDirectory, filter);
    if (l.size() == 0)
    {
      System.out.println("getWorkspacePath:no RAS workspace files found in " + projectDirectory);
      return null;
    }

    String wkspPath = null;
    String name = project.getName();
    for (int i = 0; i < l.size(); i++)
    {
      String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
      if (name.equalsIgnoreCase(wkspFilename))
      {
        wkspPath = l.get(i);
        break;
      }
    }
    if ( wkspPath == null)
    {
      wkspPath = l.get(0);
    }
    return wkspPath;
  }
}
