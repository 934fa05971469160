/*
 * Connects the host application to a ResSim server, adding ResSim reports to map elements, routing
 * map selection events and importing ResSim watersheds. The constructor registers the plugin and
 * either creates the server in this JVM or starts it. A background thread then waits for the
 * server and hooks up the selection callbacks, with _geSupport as the shared hub for selection
 * events in both directions. Imports run on a separate thread that reports its result through
 * fireImportComplete. The blocking import methods wait on a CountDownLatch that an ImportListener
 * releases, and read the result from _importSuccess. Time step settings live in _timeStepMap,
 * which is bound to a project in createProject/openProject and saved in close.
 */
package hec2.rts.plugins.java.impl.rss;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ProjectTree;

import hec.io.AsciiDBFDataStorage;
import hec.io.DataStorage;
import hec.map.selection.GraphicElementSelectionEventListener;
import hec.map.selection.GraphicElementSelectionEventSupport;
import hec.model.CommonDataList;
import hec.util.ProgressDialog;
import hec.watershed.model.Condition;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;
import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.model.CaviVersion;
import hec2.model.ProgramOrderItem;
import hec2.plugin.ClientServerPlugin;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.GraphicElementSelectingPlugin;
import hec2.plugin.ImportOptions;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.PluginException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.event.ImportListener;
import hec2.plugin.event.selection.RmiGraphicElementSelection;
import hec2.plugin.event.selection.RmiGraphicElementSelectionCallback;
import hec2.plugin.event.selection.RmiGraphicElementSelectionNotifier;
import hec2.plugin.event.selection.RmiSelectionWrapper;
import hec2.plugin.java.AbstractJavaServerPlugin;
import hec2.plugin.java.TimeStepInfo;
import hec2.plugin.java.TimeStepMapper;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.WorkspaceFileFinder;
import hec2.rts.action.ImportModelAltKeysAction;
import hec2.rts.action.watershedsynch.NativeModelSynchronizer;
import hec2.rts.action.watershedsynch.RmiNativeModelSynchronizer;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.EnsemblePluginServer;
import hec2.rts.plugin.NativeSyncPlugin;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SaveWatershedAsPlugin;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.plugin.java.AbstractRtsJavaClientPlugin;
import hec2.rts.plugin.java.RtsJavaPluginServer;
import hec2.rts.plugins.java.impl.rss.synch.ResSimNativeModelSynchronizer;
import hec2.rts.ui.RtsStudyManagerContainer;
import hec2.rts.ui.RtsTabType;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.StudyManager;
import hec2.watershed.model.StudyProject;
import hec2.watershed.ui.StudyManagerNode;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Class implementing ResSim Plugin for RTS.
 * This class provides the client side of the RTS-RSS plugin.
 * It communicates with the server class ResSimPluginServer via RMI calls.
 *
 */
public class ResSimPluginClient extends AbstractRtsJavaClientPlugin implements DynamicLinkagePlugin,
        GraphicElementSelectingPlugin,
        NativeSyncPlugin,
        NonInteractiveImportablePlugin,
        ClientServerPlugin,
        SaveWatershedAsPlugin,
        EnsemblePlugin
{

    private static final long serialVersionUID = 937915340053834024L;

    /**
     * Holds time step settings per model alternative. It is bound to a project only after a
     * successful create or open, read and written through get/setTimeStepInformation, and saved on
     * close.
     */
    private TimeStepMapper _timeStepMap = new TimeStepMapper();

    /**
     * Stays null until displayTimeStepEditor first runs. After that the same editor is reused, and
     * close hides it.
     */
    private ResSimTimeStepEditor _timeStepEditor;

    /**
     * Selection hub shared by both directions. Client listeners join through addListener, server
     * events are delivered into it by the RMI callback, and a wrapper added in
     * hookupSelectionCallbacks forwards its events to the server.
     */
    private GraphicElementSelectionEventSupport _geSupport = new GraphicElementSelectionEventSupport();

    /**
     * Written by an import listener just before its latch counts down, and read by the waiting
     * method after await. Both blocking import methods share this one field.
     */
    protected boolean _importSuccess;

    /**
     * The port is passed straight to the superclass. The rest of construction registers the
     * plugin, gets a server running and starts a watcher thread that finishes the setup.
     */
    public ResSimPluginClient(int port)
    {
        super(port);
        // The description, short name and icon text all come from ResSimPluginI18n resource keys.
        setProgramOrderItem(new ProgramOrderItem("ResSim", 
        		ResSimPluginI18n.getI18n("Plugin.ResSim.Description").getText(), true, 2, 
        		ResSimPluginI18n.getI18n("Plugin.ResSim.ShortName").getText(), ResSimPluginI18n.getI18n("Plugin.ResSim.Icon").getText()));
        setName(ResSimPluginI18n.getI18n("Plugin.ResSim").getText());
		// Turns the class name into a resource path, e.g. hec2.rts.plugin.RtsPluginManager becomes
		// hec2/rts/plugin/RtsPluginManager.class. The path is looked up through the system class
		// loader, so the printed location is null when that loader cannot see it.
		String clsName = RtsPluginManager.class.getName().replace('.', '/') + ".class";
		System.out.println("ResSimPluginClient:" + clsName + " loaded from:" + ClassLoader.getSystemResource(clsName));
        // Registration happens before any server exists, so the manager may see this plugin while
        // _javaServer is still unset.
        RtsPluginManager.register(this);
		// Boolean.getBoolean reads the system property ResSimPlugin.singleJVM and is true only for
		// the text "true", ignoring case. In that case the server object is built in this JVM;
		// otherwise startServer launches it. If the in-process constructor throws, the exception
		// is only printed.
		if (Boolean.getBoolean("ResSimPlugin.singleJVM")) {
			try {
				_javaServer = new ResSimPluginServer();
			} catch (RemoteException e) {
				System.out.println("ResSimPluginClient: RemoteException " + e);
			}
		} else {
			startServer();
		}
		// Polls _serverStarted once a second, up to 10 times, so it gives up after about ten
		// seconds. It runs on its own thread, so the constructor returns without waiting.
		Runnable runable = new Runnable() {
			public void run() {
				for ( int i = 0; (!_serverStarted) && (i < 10); i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Logger.getLogger(ResSimPluginClient.class.getName()).log(Level.WARNING, "Caught InterruptedException", e);
						Thread.currentThread().interrupt();
					}
				}
				// When the flag never becomes true, selection callbacks are never hooked up and
				// selection events do not cross between client and server.
				if (_serverStarted) {
					serverStarted();
				} else {
					System.out.println("ResSim:Server still hasn't started, can't hook up Selection Listeners and callbacks.");
				}
			}
		};
		(new Thread(runable)).start();
   }
    /**
     * Override this method to do something when the server is actually
     * started.
     * This method is invoked once the Server has been found to be started.
     */
	protected void serverStarted() {
		// Runs on the watcher thread started by the constructor, not on the Swing event thread.
		hookupSelectionCallbacks();
	}
	/**
	 * Hookup GE Selection Events for the ResSim Plugin.
	 * Selection events from the server are forwarded to the client via an RMI callback,
	 * and selection events in the client are forwarded to the server.
	 */
	protected void hookupSelectionCallbacks() {
		try {
			// Server-to-client: a callback cookie whose destination is _geSupport is registered
			// with the server, so server selections reach client listeners. Client-to-server
			// forwarding is added only when the server also implements RmiGraphicElementSelection.
			if (_javaServer instanceof RmiGraphicElementSelectionNotifier) {
				System.out.println("ResSim:Adding ge selection callback in server.");
				RmiGraphicElementSelectionNotifier gePlugin = (RmiGraphicElementSelectionNotifier) _javaServer;
				RmiGraphicElementSelectionCallback callbackCookie = new RmiGraphicElementSelectionCallback();
				callbackCookie.setDestination(_geSupport);
				RmiSelectionWrapper wrappedCookie = new RmiSelectionWrapper(callbackCookie);
				gePlugin.addListener(wrappedCookie);
				if (_javaServer instanceof RmiGraphicElementSelection) {
					System.out.println("ResSim:Adding selection call forwarding for ressim server.");
					RmiGraphicElementSelection rmiSelection = (RmiGraphicElementSelection) _javaServer;
					RmiSelectionWrapper wrappedServer = new RmiSelectionWrapper(rmiSelection);
					// The wrapped server becomes one of _geSupport's listeners, so a selection fed
					// into the hub is also sent to the server. The same wrapper is set as the
					// cookie's source.
					_geSupport.addListener(wrappedServer);
					callbackCookie.setSource(wrappedServer);
				}
			} else {
				System.out.println("ResSim:_javaServer not a selection notifier.");
			}
		} catch (RemoteException e) {
			// A RemoteException thrown after addListener leaves the server-to-client link in place
			// without the forwarding direction.
			Logger.getLogger(ResSimPluginClient.class.getName()).log(Level.WARNING, "Caught RemoteException", e);
		}
	}
    
    public String getName() {
        // Returns a fixed name regardless of the localized name set in the constructor. This value
        // is also stamped on every OutputElementImpl built below.
        return "ResSim";
    }
    
    protected ComputeFeedback createComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl) {
		return new ResSimComputeFeedback(computeFeedbackImpl);
	}
    
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {

		// Null or empty lists from the superclass are returned unchanged, with no reports added.
		List<GraphicElement> elements = super.getGraphicElements(modelAlt);
		if ((elements == null) || (elements.size() == 0)) {
			return elements;
		}
		// Each of the five report templates is built once per call, and every element receives its
		// own clone of a template.
		String reportName = ResSimPluginI18n.getI18n("ResimPlugin.Plot").getText();
		OutputElement plot = new OutputElementImpl(reportName, getName(), "plot");
		reportName = ResSimPluginI18n.getI18n("ResSimPlugin.PlotPower").getText();
		OutputElement plotPower = new OutputElementImpl(reportName, getName(), "plotPower");
		reportName = ResSimPluginI18n.getI18n("ResSimPlugin.PlotReleases").getText();
		OutputElement plotReleases = new OutputElementImpl(reportName, getName(), "plotReleases");
		reportName = ResSimPluginI18n.getI18n("ResSimPlugin.PlotOperations").getText();
		OutputElement plotOperations = new OutputElementImpl(reportName, getName(), "plotOperations");
		reportName = ResSimPluginI18n.getI18n("ResSimPlugin.PlotInflowOutflow").getText();
		OutputElement plotInflowOutflow = new OutputElementImpl(reportName, getName(), "plotInflowOutflow");

		int size = elements.size();

		// put the plugin reports first, followed by the reports received from the server
		for (int i = 0; i < size; i++) {
			hec2.map.GraphicElement obj = elements.get(i);
			List<OutputElement> serverReports = obj.getOutputActions();
			List<OutputElement> serverReportsCopy = new ArrayList<OutputElement>();
			serverReportsCopy.addAll(serverReports);
			serverReports.clear();
			// Element types outside these four get no plugin reports and end up with only their
			// server reports, in the original order.
			if (obj instanceof hec2.map.graphicElements.ReservoirElement) {
				reportName = ResSimPluginI18n.getI18n("ResSimPlugin.ReleaseDecisionReport").getText();

				obj.addOutputAction(new OutputElementImpl(reportName, getName(), "ReleaseDecisionReport"));
				obj.addOutputAction(plot.clone());
				obj.addOutputAction(plotPower.clone());
				obj.addOutputAction(plotReleases.clone());
				obj.addOutputAction(plotOperations.clone());
			} else if (obj instanceof hec2.map.graphicElements.ReachElement) {
				obj.addOutputAction(plot.clone());
			} else if (obj instanceof hec2.map.graphicElements.JunctionElement) {
				obj.addOutputAction(plot.clone());
				obj.addOutputAction(plotInflowOutflow.clone());
			} else if (obj instanceof hec2.map.graphicElements.DiversionElement) {
				obj.addOutputAction(plot.clone());
			}

			for (int s = 0; s < serverReportsCopy.size(); s++) {
				OutputElement rpt = serverReportsCopy.get(s);
				obj.addOutputAction(rpt);
			}
		}

		return elements;

	}
    
    /**
	 * Returns true if this RTS plugin can import new watershed alternatives.
	 * 
	 * @return true if import is allowed
	 */
	public boolean canImport() {
		return true;
	}
	
	/**
	 * implements createProject from ClientServerPlugin
	 */
	public boolean createProject(Project project) {
		// The time step map is bound only when the superclass succeeds, so a failed create leaves
		// it on the previous project.
		boolean b = super.createProject(project);
		if (b) {
			_timeStepMap.setProject(project);
		}
		return b;
	}

	/**
	 * implements openProject from ClientServerPlugin
	 */
	public boolean openProject(Project project) {
		boolean b = super.openProject(project);
		if (b) {
			_timeStepMap.setProject(project);
		}
		return b;
	}

	@Override
	public boolean close(boolean watExiting) {
		boolean b = super.close(watExiting);
		// The map is saved even when the superclass close returns false. A visible time step
		// editor is hidden afterwards.
		_timeStepMap.save();
		if ((_timeStepEditor != null) && _timeStepEditor.isVisible()) {
			_timeStepEditor.setVisible(false);
		}
		return b;
	}

	public TimeStepInfo getTimeStepInformation(ModelAlternative malt) {
		TimeStepInfo tsi = _timeStepMap.getMapping(malt);
		return tsi;
	}

	public void setTimeStepInformation(ModelAlternative malt, TimeStepInfo tsi) {
		// A null alternative or null info is ignored silently rather than stored.
		if((malt == null) || (tsi == null)) {
			return;
		}
		_timeStepMap.setTimeStepInfo(malt, tsi);
	}

	protected void displayTimeStepEditor() {
		// The editor is created on the first call. A hidden editor is refilled from this plugin
		// before being shown again, while an already visible one is shown without a refresh.
		if (_timeStepEditor == null) {
			_timeStepEditor = new ResSimTimeStepEditor(Browser.getBrowserFrame(), false, this);
		} else if (_timeStepEditor.isVisible() == false) {
			_timeStepEditor.fillForm(this);
		}
		_timeStepEditor.setVisible(true);
	}




	/*
	 * Compute a Model Alternative
	 */
	@Override
	public boolean compute(ModelAlternative modelAlt, boolean restartOnCrash) {
		// Delegates to the superclass with no ResSim-specific handling.
		return super.compute(modelAlt, restartOnCrash);
	}
	
	public String getAppRegistryName() {
		return "ResSim";
	}

	protected String getInstalledConfigFileName() {
		return "HEC-ResSim.config";
	}

	protected String getConfigFileTemplate() {
		return "resSimServer.template";
	}
	
	protected boolean shouldUseAppPrefVersionOnly() {
		return false;
	}
	
	/*
	 * Imports the watershed file and waits for the import to complete.
	 */
	@Override
	public boolean importWatershed(Project destWatershed, File srcWatershedFile, 
									CaviVersion version) 
	{
		// The latch of one blocks this thread until the import thread reports completion. The
		// listener stores the outcome in _importSuccess before releasing the latch, so the value
		// is set by the time await returns.
		final CountDownLatch latch = new CountDownLatch(1);
		ImportListener il = new ImportListener() {
			@Override
			public void importComplete(boolean successful) {
				_importSuccess = successful;
				latch.countDown();
			}
		};
		addImportListener(il);
		// The open watershed goes in as null, which keeps its icon file through the import.
		importWatershed(srcWatershedFile, "ResSim Import",
				destWatershed == Browser.getBrowserFrame().getCurrentProject() ? null : destWatershed);
		try {
			// An interrupt ends the wait early, and the method then returns whatever
			// _importSuccess already holds.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The listener is removed after the wait so that later imports do not count down a latch
		// nobody waits on.
		removeImportListener(il);
		return _importSuccess;
	}
	
	/**
	 * Overriden from RtsPlugin to present the dialog to select which types of 
	 * items to import
	 */
	public void importData() {
		// The result is the index of the chosen button: 0 is Alternative, 1 is Watershed and 2 is
		// Cancel. Closing the dialog gives JOptionPane.CLOSED_OPTION, which is -1.
		int opt = JOptionPane.showOptionDialog(Browser.getBrowserFrame(), 
									  "Do you want to import a ResSim alternative or the entire Watershed?",
									  "Import Type", 
									  JOptionPane.YES_NO_CANCEL_OPTION,
									  JOptionPane.QUESTION_MESSAGE,
									  null,
									  new Object[] {"Alternative","Watershed", "Cancel"},
									  "Watershed");
		// The Alternative branch calls server.importData on the calling thread and reports the
		// outcome directly with fireImportComplete.
		if (opt == 0) {
			Logger.getLogger(ResSimPluginClient.class.getName()).log(Level.WARNING, "Not implemented.");
			
			RtsJavaPluginServer server = getJavaPluginServer();
			if (server == null) {
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
						"Error in communication with ResSim Application", 
						"Import Failed",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			try { 
				// This branch stops with an error when the server reports no open project; it does
				// not try to open one.
				if (checkProjectOpened() == false) {
					JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
							"Failed to open ResSim Watershed", "Import Failed",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				server.importData();
				fireImportComplete(true);
			} catch (RemoteException e) {
				System.out.println("importData" + getName() + ":RemoteException " + e);
				fireImportComplete(false);
			} catch (Exception e) {
				System.out.println("importData" + getName() + ":Exception " + e);
				e.printStackTrace();
				fireImportComplete(false);
			}
		} else if ((opt == 2) || (opt == JOptionPane.CLOSED_OPTION)){
			// cancel
		} else {
			// importWatershed() blocks until its import finishes. ImportModelAltKeysAction then
			// runs for this plugin whatever the import's outcome, including when the file chooser
			// was cancelled.
			importWatershed();
			new ImportModelAltKeysAction().importModelAltKeysAction(new RtsPlugin[] { this });
		}
		
	}
	/**
	 * Import a ResSim Watershed file.  The user is prompted to pick a file and 
	 * then the ResSim file is imported into the current project.
	 * 
	 */
	protected void importWatershed()  {
			// The chooser is limited to .wksp files by default, though other filters the chooser
			// already holds stay selectable.
			JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(null);
			RMAFilenameFilter filter = 
				new RMAFilenameFilter("wksp", "ResSim Watershed Files");
			chooser.addChoosableFileFilter(filter);
			chooser.setFileFilter(filter);
			chooser.setDialogTitle("Select Watershed File to Import From");
			
			int opt = chooser.showOpenDialog(Browser.getBrowserFrame());
			if (opt != JFileChooser.APPROVE_OPTION) {
				return;
			}
			
			File f = chooser.getSelectedFile();
	
			if (f == null) {
				return;
			}
			// Uses the same latch pattern as the project-based importWatershed, so the calling
			// thread blocks until the background import ends and only then shows the result
			// message.
			final CountDownLatch latch = new CountDownLatch(1);
			ImportListener il = new ImportListener() {
				@Override
				public void importComplete(boolean successful) {
					_importSuccess = successful;
					latch.countDown();
				}
			};
			addImportListener(il);
			importWatershed(f, "ResSim Import", null);
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Example: importing a.wksp successfully gives the message "ResSim import of a.wksp
			// was successful".
			String msg = "ResSim import of " + f.getName() + 
						 (_importSuccess ? " was successful" : " failed.");
			String title = "Import Finished";
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, 
						JOptionPane.INFORMATION_MESSAGE);
			removeImportListener(il);
	}
	
	protected void importWatershed(File wkspToImportFile, String dlgTitle,
			Project importIntoPrj) {
		// This dialog is hidden in the outermost finally of the import thread, so it closes on
		// every exit from that thread.
		final ProgressDialog dlg = new ProgressDialog(Browser.getBrowserFrame(), -1, false);
		dlg.setTitle(dlgTitle);

		// When no target is given, the current project is used. Either way the project is cast to
		// StudyProject.
		final StudyProject prj;
		if(importIntoPrj != null) {
			prj = (StudyProject) importIntoPrj;
		} else {
			prj = (StudyProject) Browser.getBrowserFrame().getCurrentProject();
		}
		// Any other extension is swapped for .wksp, e.g. C:/w/a.wtrshd becomes C:/w/a.wksp. A path
		// already ending in .wksp is kept as is.
		String wkspToImportPath = wkspToImportFile.getAbsolutePath();
		if (!wkspToImportPath.endsWith(".wksp")) {
			int idx = wkspToImportPath.lastIndexOf('.');
			wkspToImportPath = wkspToImportPath.substring(0, idx);
			wkspToImportPath += ".wksp";
		}
		final String importWkspPath = wkspToImportPath;
		// The import runs off the calling thread. For that reason every message box inside it is
		// posted through EventQueue.invokeLater.
		Thread importThread = new Thread("ResSim Watershed Import") {
			public void run() {
				File saveIconFile = null;
				RmaFile origIconFile = null;
				try {
					// The first icon location file is renamed to the same path plus ".sav" for the
					// duration of the import, and the finally block below renames it back. If the
					// rename fails, saveIconFile is set to null so that nothing is restored later.
					// A save-as leaves it in place: the copy of the watershed's files, running
					// meanwhile, gives it the watershed's own icons.
					List<ManagerProxy> iconProxyList = prj.getManagerProxyListForType("hec.iconlocationset.model.IconLocationSet");
					// The icon file is moved aside only when importing into the current project
					// (null target) and an IconLocationSet proxy exists. Only the first proxy's
					// file is handled.
					if (iconProxyList.size() > 0 && importIntoPrj == null) {
						origIconFile = iconProxyList.get(0).getFile();
						saveIconFile = new File(origIconFile.getAbsoluteFile() + ".sav");
						if (!origIconFile.renameTo(saveIconFile)) {
							System.out.println("ResSim.import:failed to save off Time Series Icon File");
							saveIconFile = null;
						}
					}
					try {
						// The options carry the normalized workspace path, with copyProjects set
						// to true.
						boolean copyProjects = true;
						// need to get the condition Manager Names and combo box rows
						ConditionManager cm = null;
						Condition defaultCondition = null;
						// The common data lists are captured before the import. Afterwards each
						// StudyManager backed by AsciiDBFDataStorage is told that its own file
						// changed.
						List<CommonDataList> cdls = prj.getCommonDataLists();
						ImportOptions options = new ImportOptions();
						options.setWorkspaceFile(importWkspPath);
						options.setCopyProjects(copyProjects);
	
						dlg.setStatusMessage("Importing Watershed...");
						// With no server, the error is posted to the event thread and failure is
						// reported. The finally blocks still restore the icon file and hide the
						// dialog.
						final RtsJavaPluginServer server = getJavaPluginServer();
						if (server == null) {
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(Browser
											.getBrowserFrame(),
											"Error in communication with ResSim Application",
											"Import Failed",
											JOptionPane.ERROR_MESSAGE);
								}
							});
							fireImportComplete(false);
							return;
						}
						try {
							// The project to import into is opened when the server has no project
							// open, or when it is not the open watershed (Save As). The import fails
							// only if that attempt also fails.
							if ( (checkProjectOpened() == false || prj != Browser.getBrowserFrame().getCurrentProject()) && 
								 (openProject(prj) == false)) 
							{
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										JOptionPane
												.showMessageDialog(
														Browser
																.getBrowserFrame(),
														"ResSim has failed to open a Watershed.\nNo Watershed to import into",
														"Import Failed",
														JOptionPane.ERROR_MESSAGE);
									}
								});
								fireImportComplete(false);
								return;
							}
							boolean successful = false;
							// Only a server that is an AbstractJavaServerPlugin is asked to
							// import. For any other server, successful stays false and the import
							// is reported as failed.
							if (server instanceof AbstractJavaServerPlugin) {
								AbstractJavaServerPlugin pluginServer = (AbstractJavaServerPlugin) server;
								successful = pluginServer.importData(options);
							}
							if (!successful) {
								System.out.println("importData: import failed for "
												+ wkspToImportFile);
								fireImportComplete(false);
								return;
							}
							
							dlg.setStatusMessage("Updating Projects...");
	
							// could eventually put this stuff in importData().
							if((cm != null) && (defaultCondition != null)) {
								cm.addNewObject(defaultCondition);
								List<ConditionManager> smList = prj
										.getManagerListForType(ConditionManager.class);
								for (int i = 0; i < smList.size(); i++) {
									ConditionManager sm = smList.get(i);
									Condition smCond = sm
											.getCurrentCondition();
									if ((smCond != null)
											&& smCond.getName().equals(
													defaultCondition.getName())) {
										sm.setCurrentCondition(defaultCondition);
									}
								}
							}
							for (int i = 0; i < cdls.size(); i++) {
								CommonDataList cdl = cdls.get(i);
								if (cdl instanceof StudyManager) {
									DataStorage ds = ((StudyManager) cdl).getDataStorage();
									if (ds instanceof AsciiDBFDataStorage) {
										AsciiDBFDataStorage ads = (AsciiDBFDataStorage) ds;
										ads.fileChanged(ads.getFile());
									}
								}
							}
							
							
							// Only the first StreamAlignmentContainer proxy is used, and it is
							// reloaded only when its manager is non-null.
							List<ManagerProxy> streamProxies = prj.getManagerProxyListForType(StreamAlignmentContainer.class);
							if(streamProxies.size() > 0) {
								ManagerProxy proxy = streamProxies.get(0);
								StreamAlignmentContainer align = (StreamAlignmentContainer)proxy.getManager();
								if(align != null) {
									align.reload();
								}
							}

							Browser.getBrowserFrame().addMessage("ResSim Import Complete.");
							// Each StudyManagerNode child of the study manager container gets
							// nodeStructureChanged so the tree shows the imported data. Children
							// are visited from last to first.
							RtsStudyManagerContainer containernode = (RtsStudyManagerContainer)prj.getContainerNode(RtsStudyManagerContainer.class);
							if(null != containernode) {
								int cnt = containernode.getChildCount();
								ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
								for (int i = cnt - 1; i >= 0; i--) {
									TreeNode child = containernode.getChildAt(i);
									if(child instanceof StudyManagerNode){
										tree.nodeStructureChanged((StudyManagerNode)child);
									}
								}
							}
							// delete extra .wksp and .wtrshd files if they exist,
							// keeping only the ones of the open workspace and watershed.
							RMAFilenameFilter filter = new RMAFilenameFilter(new String[] {"wksp" });
							filter.setAcceptDirectories(false);
							RmaFile prjDir = FileManagerImpl.getFileManager().getFile(prj.getWorkspacePath());
							File[] wkspFiles = prjDir.listFiles(filter);
							if (wkspFiles != null) {
								String openWkspPath = getJavaPluginServer().getProjectFile();
								if (openWkspPath != null) {
									String openWkspFilename = RMAIO.getFileFromPath(openWkspPath);
									for (int i = 0; i < wkspFiles.length; i++) {
										if (!wkspFiles[i].getName().equals(openWkspFilename)) {
											System.out.println("importWatershed: deleting extra wksp file " + wkspFiles[i].getAbsolutePath());
											wkspFiles[i].delete();
										}
									}
								}
							}
							
							// The same cleanup runs for .wtrshd files, compared against the name
							// of the project's own file.
							filter = new RMAFilenameFilter( new String[] { "wtrshd" });
							filter.setAcceptDirectories(false);
							wkspFiles = prjDir.listFiles(filter);
							if (wkspFiles != null) {
								RmaFile prjFile = prj.getProjectFile();
								String openWatershedFilename = prjFile.getName();
								for (int i = 0; i < wkspFiles.length; i++) {
									if (!wkspFiles[i].getName().equals(openWatershedFilename)) {
										System.out.println("importWatershed: deleting extra wtrshd file " + wkspFiles[i].getAbsolutePath());
										wkspFiles[i].delete();
									}
								}
							}

							Browser.getBrowserFrame().getProjectTree().revalidate();
							// Success is reported last, after the tree and files are updated, so a
							// waiting caller resumes only once that work is done.
							fireImportComplete(true);
						} catch (PluginException e) {
							// A PluginException's message is shown to the user as a warning. Other
							// exceptions are only printed.
							System.out.println("importData:" + e);
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(Browser
											.getBrowserFrame(), e.getMessage(),
											"Import Error",
											JOptionPane.WARNING_MESSAGE);
								}
							});
							fireImportComplete(false);
						} catch (Exception e) {
							System.out.println("importData:Exception " + e);
							e.printStackTrace();
							fireImportComplete(false);
						}
					} finally {
						// Runs on every exit from the inner block, including the early returns.
						// Any icon file written during the import is deleted and the saved copy is
						// renamed back; if that rename fails, the .sav file is left in place.
						if(saveIconFile != null) {
							origIconFile.delete();
							if(!saveIconFile.renameTo(origIconFile)) {
								System.out.println("ResSim.Import:failed to rename " + 
										saveIconFile.getAbsolutePath() + " to " + 
										origIconFile.getAbsolutePath());
							}
						}
					}
				} finally {
					dlg.setVisible(false);
				}
			}
		};
		// Returns as soon as the thread starts. Callers learn the result only through an
		// ImportListener.
		importThread.start();
	}
	
	/**
	 * Returns the relative folder from the installation root for the RTS
	 * model.  For instance 'rss' for ressim.
	 * @return String the folder name for the model, e.g. 'rss' for rss
	 */
	public String getDirectory() {
		return "rss";
	}

	public String getVersion()  {
		// Gives an empty string when no server is available or the remote call fails.
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null) {
			return "";
		}
		try {
			return server.getVersion();
		} catch (RemoteException e) {
			return "";
		} 
	}
	
	public List<EditAction> getGlobalEditActions(RtsTabType tabType) {
		// Adds nothing to the superclass's actions.
		List<EditAction> editActions = super.getGlobalEditActions(tabType);
		return editActions;
	}

	public boolean copyModelFiles(ModelAlternative modelAlt, String destFolder, boolean toForecastFolder) {
		// Returns false when there is no server or the call throws RemoteException. The GMT offset
		// and unit system of the current project are passed only to a ResSimPluginServer; any
		// other server gets the three-argument call.
		RtsJavaPluginServer server = getJavaPluginServer(true);
		boolean retval = false;
		if (server != null) {
			try {
				Project currentProject = Project.getCurrentProject();
				int gmtOffset = currentProject.getGmtOffset();
				int unitSystem = currentProject.getUnitSystem();
				// we have to call a different version of the method here
				// depending on which server is running
				if (server instanceof ResSimPluginServer) {
					ResSimPluginServer rssServer = (ResSimPluginServer) server;
					retval = rssServer.copyModelFiles(modelAlt, destFolder, toForecastFolder, gmtOffset, unitSystem);
				} else {
					retval = server.copyModelFiles(modelAlt, destFolder, toForecastFolder);
				}
			} catch (RemoteException e) {
				System.out.println("copyModelFiles:error copying model files "
						+ e);
				e.printStackTrace();
			}
		}
		return retval;
	}
       
	/**
	 * Compute a Model Alternative
	 */
	public boolean compute(ModelAlternative modelAlt) {
		// Always asks for a restart after a crash.
		return compute(modelAlt, true);
	}
	
	
	/*
	 * Action methods.
	 */

	public void editAction(String action, ModelAlternative modelAlt) {
		// Does nothing when the liveness check fails. Remote and other errors are printed, not
		// rethrown.
		if (!isServerAlive(true)) {
			return;
		}
		if (_javaServer instanceof RtsJavaPluginServer) {
			RtsJavaPluginServer server = (RtsJavaPluginServer) _javaServer;
			try {
				server.editAction(action, modelAlt);
			} catch (RemoteException re) {
				System.out.println("editAction" + getName()
						+ ":RMI Error " + re);
				re.printStackTrace();
			} catch (Exception e) {
				System.out.println("editAction" + getName()
						+ ":Exception " + e);
				e.printStackTrace();
			}

		}
	}
	
	@Override
	public void editAlternative(ModelAlternative modelAlt) {
		System.out.println("editAlternative TODO implement me");
	}

	/**
	 * Add a Map to the Map List. Called to open a map.
	 */
	public void addMap(String mapPath) {
		// Silently skipped when the server is not alive, and failures are only printed.
		if (!isServerAlive(false)) {
			return;
		}
		try {
			_javaServer.addMap(mapPath);
		} catch (RemoteException e) {
			System.out.println("addMap" + getName() + ":RemoteException "
					+ e);
		} catch (Exception e) {
			System.out.println("addMap" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
	}

	public void removeMap(String mapPath) {
		// Same pattern as addMap: skipped when the server is not alive, with errors only printed.
		if (!isServerAlive(false)) {
			return;
		}
		try {
			_javaServer.removeMap(mapPath);
		} catch (RemoteException e) {
			System.out.println("removeMap" + getName()
					+ ":RemoteException " + e);
		} catch (Exception e) {
			System.out.println("removeMap" + getName() + ":Exception "
					+ e);
			e.printStackTrace();
		}
	}

	/**
	 * main for Testing.
	 * Must be added to the plugin list manually.
	 */
	public static void main(String[] args) {
		// Stops unless checkForApp succeeds. Otherwise the constructor on port 3900 performs the
		// registration and server startup.
		if (!checkForApp()) {
			return;
		}
		new ResSimPluginClient(3900);
	}
	@Override
	public GraphicElementSelectionEventListener getSelectionListener(){
		// Returns the hub itself, so events fed to it reach every registered listener, including
		// the server forwarder once it is hooked up.
		return _geSupport;
	}

	@Override
	public void addListener(GraphicElementSelectionEventListener listener) {
		_geSupport.addListener(listener);		
	}

	@Override
	public void removeListener(GraphicElementSelectionEventListener listener) {
		_geSupport.removeListener(listener);		
	}

	@Override
	public NativeModelSynchronizer getSynchronizer() {
		// Builds a new synchronizer on each call around the current server, cast to
		// RmiNativeModelSynchronizer.
		return new ResSimNativeModelSynchronizer(
			(RmiNativeModelSynchronizer) getJavaPluginServer());
	}

	@Override
	public boolean isServerAlive() {
		return isServerAlive(false);
	}
	
	/**
	 * implements SaveWatershedAsPlugin - finds the workspace file of the current
	 * project and imports it into the save-as project.
	 * @param currentProject - the open source watershed project we are saving from.
	 * @param saveAsProject - an empty new project we are saving to.
	 * @return true if save was started
	 */
	public boolean saveWatershedAs(Project currentProject, Project saveAsProject) {
		// Returns false when there is no server, the finder throws, or no workspace is found.
		// Otherwise the import into saveAsProject is started and true is returned before it
		// finishes. Because the target is non-null, the icon file is left in place.
		RtsJavaPluginServer pluginServer = getJavaPluginServer(true);
		if(pluginServer == null) 
			return false;
		String dir = currentProject.getProjectDirectory();
		// Looks for *.wksp files in the source project's directory and lets WorkspaceFileFinder
		// pick one by project name.
		WildCardFileFilter filter = new WildCardFileFilter("*.wksp");
		filter.setAcceptDirectories(false);
		String wkspPath = null;
		try {
			wkspPath = WorkspaceFileFinder.findWorkspaceFile(currentProject.getName(), dir, filter);
		} catch (PluginException e) {
			e.printStackTrace();
			return false;
		}
		if(wkspPath == null)
			return false;
		File f = new File(wkspPath);
		importWatershed(f, "ResSim Save Project As...", saveAsProject);
		return true;	//I am assuming all goes well.
	}

	/**
	 * indicates whether this alternative is an Ensemble alternative.
	 */
	@Override
	public boolean isEnsembleAlt(ModelAlternative modelAlt) {
		// The server is cast to EnsemblePluginServer. False is returned when there is no server or
		// the remote call fails.
		EnsemblePluginServer pluginServer = (EnsemblePluginServer)getJavaPluginServer(true);
		if(pluginServer == null)
			return false;
		try {
			return pluginServer.isEnsembleAlt(modelAlt);
		} catch (RemoteException e) {
			System.out.println("isEnsembleAlt:Exception calling server " + e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * indicates whether model plugin class copies the folder,
	 * or RTS should copy it.
	 */
	@Override
	public boolean selfCopiesFolder() {
		return true;
	}

	/**
	 * Copies only files from forecast folder that are inputs to ensemble folder.
	 * Assumes this is only called for an ensemble alternative.
	 */
	@Override
	public boolean copyFilesToEnsembleFolder(String forecastDir, String ensembleDir) throws IOException {
		// RemoteException is a subclass of IOException, so its clause must come first. Remote
		// failures return false, while any other IOException is printed and rethrown to the
		// caller.
		EnsemblePluginServer pluginServer = (EnsemblePluginServer)getJavaPluginServer(true);
		if(pluginServer == null)
			return false;
		try {
			return pluginServer.copyFilesToEnsembleFolder(forecastDir, ensembleDir);
		} catch (RemoteException e) {
			System.out.println("copyFilesToEnsembleFolder:Exception calling server " + e);
			e.printStackTrace();
			return false;
		} catch (IOException ioe) {
			System.out.println("copyFilesToEnsembleFolder:Exception copying files " + ioe);
			throw ioe;
		}
	}

}
