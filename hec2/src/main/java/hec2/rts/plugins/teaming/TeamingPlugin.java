/*
 * Adds team-sharing features to the RTS client when main() creates the single instance: it
 * replaces the Watershed menu's sync submenu with a Team menu, adds a teaming tab to the forecast
 * tab and registers a properties page factory. A static project listener then reacts on every
 * project open by dropping the old master-folder watchers, checking whether the opened watershed
 * is the master copy or out of date, and watching the new watershed's master folders. The
 * MasterFolderListener in _listener is the shared state: it is created lazily, replaced on each
 * open and discarded on close.
 */
package hec2.rts.plugins.teaming;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.model.Project;
import com.rma.swing.EnablableJMenu;

import client.RTS;
import hec2.rts.editors.SaveForecastRunDialog;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.teaming.action.SyncBaseAction;
import hec2.rts.plugins.teaming.action.SyncForecastAction;
import hec2.rts.plugins.teaming.action.SyncWatershedAction;
import hec2.rts.plugins.teaming.action.TeamCopyDataToServerAction;
import hec2.rts.plugins.teaming.action.UpdateWatershedToMasterAction;
import hec2.rts.plugins.teaming.factory.TeamingPageFactory;
import hec2.rts.plugins.teaming.model.MasterFolderListener;
import hec2.rts.plugins.teaming.model.PluginFolderInfo;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.plugins.teaming.ui.UserNotifier;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTab;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * Entry point class for plugin
 */
public class TeamingPlugin {

	/**
	 * Set only by main(), so getInstance() returns null until the plugin has been loaded that way.
	 */
	private static TeamingPlugin _plugin;
	
	private ForecastTeamingTab _forecastTeamingTab;	//tab in the forecast tab
	private UpdateWatershedToMasterAction _shareWkspAction; //menu item Team>Update
	private SyncWatershedAction _syncWatershedAction; //menu item Team>Get Latest
	private MasterFolderListener _listener;
	private SharedWatershedFileServer _fileServer;
	private UserNotifier _notifier;
	
	private TeamCopyDataToServerAction _copyToMasterAction;
	private OutOfDateDialog _dlg;
	
	public TeamingPlugin(){
		//build teaming menu=Update, Get Latest
		//build forecast tree tab
		addComponentsToRts();
	}
	
	/**
	 * Returns the instance built by main(), or null if main() has not run.
	 */
	public static TeamingPlugin getInstance(){
		return _plugin;
	}

	/**
	 * update menu and add forecast teaming tab
	 */
	private void addComponentsToRts(){
		// Both actions are built before the menu search, so they exist even when no Watershed menu
		// or sync submenu is found.
		_shareWkspAction = new UpdateWatershedToMasterAction();
		_syncWatershedAction = new SyncWatershedAction();
		
		//find watershed menu
		JMenu watershedMenu = RTS.getBrowserFrame().getTopMenu("Watershed");
		if (watershedMenu != null){
			Component[] comps = watershedMenu.getMenuComponents();
			for (int i=0; i<comps.length; i++){
				if(comps[i] instanceof JMenu){
					JMenu menu = (JMenu)comps[i];
					// Only the first submenu named "watershedsync", compared without case, is
					// replaced, and the loop stops there.
					if ("watershedsync".equalsIgnoreCase(menu.getName())){
						JPopupMenu parent = (JPopupMenu) menu.getParent();
						// The index is read before the submenu is removed, so the Team menu is
						// inserted in the same slot the old submenu held.
						int pos = findMenuPosition(parent, menu);
						parent.remove(menu);
						
						//add Team menu
						//  - Get Latest (sync' local)
						//  - Update (push local to master)
						//
						JMenu teamMenu = TeamingI18n.getI18n("Watershed.Menu.Team").createMenu();
						parent.insert(teamMenu, pos);
						teamMenu.add(_syncWatershedAction);
						teamMenu.add(_shareWkspAction);
						((EnablableJMenu)teamMenu).setAlwaysEnabled(true);
						break;
					}
				}
			}
		}
		
		_notifier = new UserNotifier(TeamingI18n.getI18n("TeamingTab.Name").getText());
		
		//add teaming tab to the forecast tab
		ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
		// Without a forecast tab no teaming tab is built, and _forecastTeamingTab stays null.
		if (ftab!=null){
			ForecastModelsPanel mPanel = ftab.getModelsPanel();
			_forecastTeamingTab = new ForecastTeamingTab(mPanel.getForecastTree(), true);
			ftab.addTab(_forecastTeamingTab);
		}
		
		ProjectPropertiesPageFactory.addPropertyPageFactory(new TeamingPageFactory());
		
		//add project listener to watch if watershed changes
		//-note: listener will be added when plugin is loaded
		Project.addStaticProjectListener(
			new ProjectAdapter(){
				// The event may arrive off the Swing thread, so the work is queued on the event
				// dispatch thread because it opens dialogs and changes components.
				public void projectOpened(ProjectEvent e){
					//on EDTHREAD: project has been opened, add listeners to master folders
					EventQueue.invokeLater(
						new Runnable(){
							public void run(){
								//remove listeners for prev watershed and add for new watershed
								removeWatershedFileWatchers();
								checkProjectStatus();
								addWatershedFileWatchers();
								// The save dialog's actions are reset last, so they always match
								// the project that was just opened.
								updateCopyServerDialog();
							}
						});
				}
				public void projectClosed(ProjectEvent e){
					removeWatershedFileWatchers();
				}
			});
	}
	
	//set action for save forecast run dialog that copies database to server
	//and openbase database to server
	private static void updateCopyServerDialog(){
		// A team watershed gets fresh actions that copy the run and the base to the server without
		// reopening the forecast afterward; any other project only has its copy-server action
		// cleared.
		if (TeamUtils.isTeamWatershed()){
			SyncForecastAction action = new SyncForecastAction();  
			action.setReopenForecast(false);
			SaveForecastRunDialog.setCopyServerAction(action);
			
			SyncBaseAction action2 = new SyncBaseAction();
			action2.setReopenForecast(false);
			SaveForecastRunDialog.setCopyMasterBaseAction(action2);
		} else {
			SaveForecastRunDialog.setCopyServerAction(null);
		}
	}
	
	/**
	 * called from addComponentsToRts() in the constructor
	 * on load
	 */
	private static int findMenuPosition(JPopupMenu parent, JMenu watershedMenu){
		// Returns the menu's index in the parent, or the component count when it is absent, which
		// makes an insert at that index append at the end.
		int cnt = parent.getComponentCount();
		for (int i=0; i<cnt; i++){
			if (parent.getComponent(i) == watershedMenu){
				return i;
			}
		}
		return cnt;
	}
	
	/**
	 * - when the current project is a shared Watershed, adds listeners to the master folders
	 *   of the watershed, its plugins and the cavi folders
	 * - called when project is opened
	 */
	public void addWatershedFileWatchers(){
		Project proj = Project.getCurrentProject();
		// Nothing is watched unless the current project is a Watershed whose options mark it as
		// shared.
		if (!(proj instanceof Watershed))
			return;
		final Watershed wksp = (Watershed) proj;
		SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
		if (!opts.isShared()){
			return;
		}
		
		// The master directory comes from the server folder for CwmsServer, or from the configured
		// path for LocalNetwork.
		String masterDir = null;
		if (opts.getSharedLocation() == SharedLocation.CwmsServer){
			masterDir = TeamUtils.getMasterWkspFolder();
		} else if (opts.getSharedLocation() == SharedLocation.LocalNetwork){
			masterDir = opts.getMasterWkspPath();
		}
		
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		
		// The watched set holds the master root, then one folder under it for each loaded plugin,
		// then the fixed cavi folders.
		Set<PluginFolderInfo> infos = new HashSet<PluginFolderInfo>();
		PluginFolderInfo info = new PluginFolderInfo(masterDir, RMAIO.getFileFromPath(masterDir));
		infos.add(info);
		String dir, masterPath;
		for(int i=0; i<plugins.size(); i++){
			SimpleRtsPlugin plugin = plugins.get(i);
			dir = plugin.getDirectory();
			// A plugin directory given as a full path is first reduced with getFileFromPath, so
			// the joined path is built under masterDir rather than left at the plugin's own
			// location.
			if (RMAIO.isFullPath(dir))
				dir = RMAIO.getFileFromPath(dir);
			masterPath = RMAIO.concatPath(masterDir, dir);
			info = new PluginFolderInfo(masterPath, plugin.getName());
			infos.add(info);
		}
		
		//add cavi folders
		String caviFolders[] = new String[]{"cavi","maps","reports","scripts","shared","study"};
		for(int i=0; i<caviFolders.length; i++){
			masterPath = RMAIO.concatPath(masterDir, caviFolders[i]);
			info = new PluginFolderInfo(masterPath, caviFolders[i]);
			infos.add(info);
		}
		
		if(infos.size() > 0){
			// The first call creates the listener and starts its watchers; if a listener already
			// exists, the new folder set is added to it.
			if(_listener == null){
				_listener = new MasterFolderListener(infos, getFileServer(), _notifier, null);
				_listener.addListeners(); //adds file watchers
			} else{
				_listener.addListeners(infos);
			}
			// After the watchers are in place, the listener is asked to check the folders and
			// update the project tree.
			_listener.checkAndUpdateProjectTree();
		}
	}
	
	/**
	 * retrieve the master folder listener, which listens to file events (read/write changes) in
	 * the master folders
	 */
	public MasterFolderListener getMasterFolderListener(){
		// Creates the listener on demand, but the result is still null when the current project is
		// not a shared watershed.
		if(_listener == null){
			addWatershedFileWatchers();
		}
		return _listener;
	}

	/**
	 * retrieve global file server object
	 */
	public SharedWatershedFileServer getFileServer(){
		return TeamingFileServer.getFileServer();
	}

	/**
	 * removes listeners for _listener, if not null
	 */
	public void removeWatershedFileWatchers(){
		if(_listener != null){
			_listener.removeListeners();
			// The field is cleared so the next addWatershedFileWatchers() builds a new listener
			// instead of reusing the stopped one.
			_listener = null;
		}
	}
	
	/*
	 * shows the master copy notice or the out of date dialog for a team watershed
	 */
	private void checkProjectStatus(){		
		Project proj = Project.getCurrentProject();
		if (proj instanceof Watershed){
			List<RmaJDialog> dlgs = RmaJDialog.getOpenWindows();
			for (int i=0; i<dlgs.size(); i++){
				RmaJDialog dlg = dlgs.get(i);
				// While a TeamSyncDialog is visible the status check is skipped, so no second
				// prompt appears during a sync.
				if (dlg instanceof TeamSyncDialog){
					if (dlg.isVisible())
						return;	//when team sync dialog is open, do not do this test
				}
			}
			String projDir = proj.getProjectDirectory();
			String masterFileMarker = RMAIO.concatPath(projDir, ".masterWtrshd");
			if (TeamUtils.isTeamWatershed()){
				SharedWatershedFileServer fs = getFileServer();
				// A ".masterWtrshd" marker in the project directory means the master copy itself
				// is open: the user is told, and the frame gets a red titled border as a warning.
				if (fs != null && fs.fileExists(masterFileMarker)) {
					String msg = TeamingI18n.getI18n("LoadingMasterWksp.Msg")
							.format(new Object[]{proj.getName(), proj.getProjectDirectory()});
					String title = TeamingI18n.getI18n("LoadingMasterWksp.Msg.Title").getText();
					JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
					
					Border border = BorderFactory.createLineBorder(Color.RED, 2);
					title = TeamingI18n.getI18n("LoadingMasterWksp.Border.Title").format(proj.getName());
					border = BorderFactory.createTitledBorder(border, title);
			 		((JComponent)Browser.getBrowserFrame().getContentPane()).setBorder(border);
				} else {
					
					((JComponent)Browser.getBrowserFrame().getContentPane()).setBorder(null);
					// A dialog that is still showing is reused and refilled; a hidden or missing
					// one is replaced with a new instance.
					if (_dlg == null || !_dlg.isVisible()){
						_dlg = new OutOfDateDialog(Browser.getBrowserFrame());
					}
					_dlg.fillFormForWatershed();
					_dlg.setVisible(true);
				}
			} else {
				((JComponent)Browser.getBrowserFrame().getContentPane()).setBorder(null);
			}
		}
	}


	/**
	 * Plugin entry point: builds the singleton, whose constructor installs every UI component.
	 */
	public static void main(String args[]){
		
		_plugin = new TeamingPlugin();
	}


	/**
	 * A change in team options can turn sharing on or off, so the save dialog's server actions are
	 * chosen again.
	 */
	public void watershedTeamOptionsChanged(SharedWatershedOptions options) {
		updateCopyServerDialog();
	}
}
