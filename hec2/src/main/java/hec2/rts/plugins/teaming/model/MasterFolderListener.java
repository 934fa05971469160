/*
 * Watches the shared server folders of each plugin and turns file events there into user
 * notifications and project tree highlights. addListeners registers this object as file and lock
 * watcher on every folder in the info set, and the server then calls fileCreated, fileChanged and
 * fileDeleted. Revision file changes trigger a comparison of master and local revisions that
 * colors the matching plugin node. Other changes are dropped while a sync runs or while the folder
 * still has an entry in the cache map; otherwise they raise a notification. removeListeners
 * unregisters everything in parallel and empties the info set.
 */
package hec2.rts.plugins.teaming.model;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.ui.ProjectTree;

import hec2.rts.editors.sync.Revision;
import hec2.rts.event.FolderLock;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.TeamingPlugin;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.plugins.teaming.ui.UserNotifier;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.ModelContainerNode;
import hec2.rts.ui.PluginNode;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class MasterFolderListener implements FileListener, FileLockListener
{

	/**
	 * Folders this listener watches; it owns a private copy, and removeListeners empties it.
	 */
	private Set<PluginFolderInfo> _infos;
	private SharedWatershedFileServer _fileServer;
	private ForecastTeamingTab _teamingTab;
	/**
	 * Guards only the no-argument addListeners, so repeated calls do not register the same folders
	 * twice.
	 */
	private boolean _listenersAdded;
	/**
	 * Keyed by folder path; while a folder has an entry, further created, changed and deleted
	 * events in it show no notification.
	 */
	private TimedConcurrentHashMap<String, String> _cacheSet = new TimedConcurrentHashMap<String, String>(2000L);
	/**
	 * Set through setSyncInProgress; while true, non-revision events are dropped without touching
	 * the cache map.
	 */
	private boolean _syncInProgress;
    private UserNotifier _notifier;
	
	/**
	 * Copies the given set so later changes to the caller's set do not alter what is watched; no
	 * watchers are registered here.
	 */
	public MasterFolderListener(Set<PluginFolderInfo> infos, SharedWatershedFileServer fileServer, UserNotifier notifier, ForecastTeamingTab teamingTab)
	{
		_infos = new HashSet<PluginFolderInfo>();
		_infos.addAll(infos);
		_fileServer = fileServer;
        _notifier = notifier;
        _teamingTab = teamingTab;
	}
	
	/**
	 * Adds the new infos and registers them at once, independent of the _listenersAdded flag.
	 */
	public void addListeners(Set<PluginFolderInfo> infos)
	{
		_infos.addAll(infos);
		Iterator<PluginFolderInfo> iter = infos.iterator();
		while (iter.hasNext()) {
			PluginFolderInfo info = iter.next();
			_fileServer.addFileWatcher(info.getFolder(), this);
			_fileServer.addLockFileWatcher(info.getFolder(), this);
		}
	}
	
	public void addListeners() {
	    if (_listenersAdded) {
	        return;
	    }
        Iterator<PluginFolderInfo> iter = _infos.iterator();
        while (iter.hasNext()) {
            PluginFolderInfo info = iter.next();
            _fileServer.addFileWatcher(info.getFolder(), this);
            _fileServer.addLockFileWatcher(info.getFolder(), this);
        }
        _listenersAdded = true;
    }
	
	/**
	 * Each folder's watchers are removed in a pool task and its info is dropped from the set, so a
	 * later addListeners has nothing to register unless infos are added again.
	 */
	public void removeListeners()
	{
	    Iterator<PluginFolderInfo> iter = _infos.iterator();
	    // One thread fewer than the processor count, but at least one: 4 processors give 3
	    // threads, 1 processor gives 1.
	    ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors() - 1));
        while (iter.hasNext()) {
            PluginFolderInfo info = iter.next();
            removeWatchers(info, pool);
            iter.remove();
        }
		pool.shutdown();
 		try {
			// Wait time in seconds from the Teaming.ListenerRemoval.TimeoutSeconds system
			// property, 10 when it is absent or not a number.
			int timeout = Integer.getInteger("Teaming.ListenerRemoval.TimeoutSeconds", 10);
			pool.awaitTermination(timeout, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		    MarkingClassLogger.forMarkingClass(TeamingPlugin.class).atFiner().withCause(e).log("Interupted awaiting termination of watchers");
		    // The finally block still runs before this return, forcing shutdown of any unfinished
		    // removals.
		    return;
		} finally {
			if (!pool.isTerminated()) {
				MarkingClassLogger.forMarkingClass(TeamingPlugin.class).atInfo().log("File Listener Removal Executor not shutdown, shutting down now");
				pool.shutdownNow();
			}
		}
	}
	
	/**
	 * The removal runs asynchronously; removeListeners waits for all such tasks through the pool.
	 */
	private void removeWatchers(final PluginFolderInfo info, ExecutorService pool) {
		pool.submit(() -> {
		    _fileServer.removeFileWatcher(info.getFolder(), this);
			_fileServer.removeLockFileWatcher(info.getFolder(), this);
        });
	}

	@Override
	public void fileChanged(FileChangeEvent event) throws Exception {
		String path = event.getFile().getURL().getPath();
		path = cleanPath(path);
		String folder = RMAIO.getDirectoryFromPath(path);
		String fname = RMAIO.getFileFromPath(path);
		boolean forecastsUpdated = false;
		// Revision files are handled before the sync and cache checks, so the project tree is
		// updated even during a sync or right after another event in the same folder.
		if (path.contains(".block.revision")) {
			checkAndUpdateProjectTree(path);
			return;
		}
		if (".lockFile".equals(fname)) {
			return;
		}
		if (fname.contains(".block.revision")) {
			checkAndUpdateProjectTree(path);
			return;
		}
		// Only picks the forecast message; the event is still subject to the sync and cache checks
		// below.
		if (fname.equals("forecast.wtrshd")) {
			forecastsUpdated = true;
		}
		
		if (_syncInProgress) {
			return;
		}
		
		if (_cacheSet.get(folder) != null) {
			return;
		}
		
		// Marks the folder so events that follow in it are not reported again while the entry
		// remains.
		_cacheSet.put(folder, folder);

		if (_notifier != null) {
		    String title = TeamingI18n.getI18n("Msg.Files.Changed.Title").getText();
		    String msg;
		    if (forecastsUpdated) {
		        msg = TeamingI18n.getI18n("Msg.Forecasts.Changed").format(folder);
		    }
		    else {
		        msg = TeamingI18n.getI18n("Msg.Files.Changed").format(folder);
		    }
		    _notifier.showNotification(title, msg, UserNotifier.INFORMATION);
		}
		
	}
	
	/**
	 * Recomputes the highlight of every plugin node, but only when TeamUtils reports a team
	 * watershed.
	 */
	public void checkAndUpdateProjectTree() {
		if (!TeamUtils.isTeamWatershed()) {
			return;
		}
		
		List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
		for (int i = 0; i < plugins.size(); i++) {
			String program = plugins.get(i).getName();
			checkPluginRevision(program);
		}
	}

	/**
	 * Colors the plugin's node from its revisions: no master revision clears it, a master revision
	 * without a local .block.revision gives yellow, differing revision numbers give orange, and
	 * equal ones clear it. For example, master 5 and local 4 gives orange.
	 */
	private void checkPluginRevision(String program) {
		String masterFolder = TeamUtils.getMasterPluginFolder(program);
		Revision masterRev = RevisionUtilities.getLatestMasterRevision(masterFolder);
		if (masterRev != null) {
			String localPluginFolder = TeamUtils.getPluginLocalFolder(program);
			String localRevPath = RMAIO.concatPath(localPluginFolder, ".block.revision");
			RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
			Revision localRev = RevisionUtilities.loadLocalRevision(localRevFile);
			if (localRev != null) {
				if (localRev.getRevision() != masterRev.getRevision()) {
					updateModelNode(program, Color.ORANGE);
				}
				else {
					updateModelNode(program, null);
				}
			}
			else {
				updateModelNode(program, Color.YELLOW);
			}
		}
		else {
			updateModelNode(program, null);
		}
	}

	/**
	 * A null color clears the highlight. Only the first ModelContainerNode is searched, its
	 * children are taken as PluginNodes, and the first name match is recolored and refreshed in
	 * the tree.
	 */
	private void updateModelNode(String program, Color bgColor) {
		if (program == null) {
			return;
		}
		ProjectTree ptree = Browser.getBrowserFrame().getProjectTab().getProjectTree();
		List<MutableTreeNode> modelContainerNodes = ptree.getNodesOfType(ModelContainerNode.class);
		if (modelContainerNodes == null || modelContainerNodes.isEmpty()) {
			return;
		}
		ModelContainerNode mcNode = (ModelContainerNode)modelContainerNodes.get(0);
		int cnt = mcNode.getChildCount();
		for (int i = 0; i < cnt; i++) {
			PluginNode pNode = (PluginNode)mcNode.getChildAt(i);
			if (program.equals(pNode.getPlugin().getName())) {
				pNode.setBackground(bgColor);
				ptree.nodeChanged(pNode);
				break;
			}
		}
	}

	/**
	 * The plugin is found from the revision file's parent folder name:
	 * C:/srv/myplugin/.block.revision gives dir C:/srv/myplugin and dirPart myplugin. Folders
	 * matching no plugin are ignored.
	 */
	private void checkAndUpdateProjectTree(String serverPath) {
		String dir = RMAIO.getDirectoryFromPath(serverPath);
		String dirPart = RMAIO.getFileFromPath(dir);
		SimpleRtsPlugin plugin = TeamUtils.getPluginForFolder(dirPart);
		if (plugin == null) {
			return;
		}
		String program = plugin.getName();
		checkPluginRevision(program);
	}

	@Override
	public void fileCreated(FileChangeEvent event) throws Exception {
		String path = event.getFile().getURL().getPath();
		path = cleanPath(path);
		String folder = RMAIO.getDirectoryFromPath(path);
		// Unlike fileChanged, the sync and cache checks come first here, so no event type bypasses
		// them.
		if (_syncInProgress) {
			return;
		}
		
		if (_cacheSet.get(folder) != null) {
			return;
		}
		
		// The folder is cached before the file name filters, so even a lock or revision file event
		// suppresses later notifications for that folder.
		_cacheSet.put(folder, folder);

		String fname = RMAIO.getFileFromPath(path);
		if (".lockFile".equals(fname)) {
			return;
		}
		if (fname.contains(".block.revision")) {
			return;
		}
		// Creating a .nouploads or .nodownloads marker refreshes the teaming tab for the current
		// forecast tree selection and warns that the model is protected; the case of the name is
		// ignored.
		if (".nouploads".equalsIgnoreCase(fname)) {
			// refresh the teaming tab for the current selection
			path = RMAIO.getDirectoryFromPath(path);
			path = RMAIO.getFileFromPath(path);
			if (_teamingTab != null) {
				_teamingTab.modelTreeSelected(getSelectionPath());
			}
			if (_notifier != null) {
				String title = TeamingI18n.getI18n("Msg.Model.Protected.Title").getText();
				String msg = TeamingI18n.getI18n("Msg.Model.Protected.Upload").format(folder);
				_notifier.showNotification(title, msg, UserNotifier.WARNING);
			}
			return;
		}
		if (".nodownloads".equalsIgnoreCase(fname)) {
			// refresh the teaming tab for the current selection
			path = RMAIO.getDirectoryFromPath(path);
			path = RMAIO.getFileFromPath(path);
			if (_teamingTab != null) {
				_teamingTab.modelTreeSelected(getSelectionPath());
			}
			if (_notifier != null) {
				String title = TeamingI18n.getI18n("Msg.Model.Protected.Title").getText();
				String msg = TeamingI18n.getI18n("Msg.Model.Protected.Download").format(folder);
				_notifier.showNotification(title, msg, UserNotifier.WARNING);
			}
			return;
		}
		if (_notifier != null) {
		    String title = TeamingI18n.getI18n("Msg.File.Added.Title").getText();
		    String msg = TeamingI18n.getI18n("Msg.File.Added").format(folder);
		    _notifier.showNotification(title, msg, UserNotifier.INFORMATION);
		}
	}

	/**
	 * Returns the forecast tab's selected tree path, or null when no teaming tab was given.
	 */
	protected TreePath getSelectionPath() {
		if (_teamingTab != null) {
			ForecastTab ftab = _teamingTab.getForecastTab();
			TreePath path = ftab.getSelectedTreePath();
			return path;
		}
		return null;
	}
	
	@Override
	public void fileDeleted(FileChangeEvent event) throws Exception {
		String path = event.getFile().getURL().getPath();
		path = cleanPath(path);
		String folder = RMAIO.getDirectoryFromPath(path);

		if (_syncInProgress) {
			return;
		}
		
		if (_cacheSet.get(folder) != null) {
			return;
		}
		
		_cacheSet.put(folder, folder);

		String fname = RMAIO.getFileFromPath(path);
		if (".lockFile".equals(fname)) {
			return;
		}
		if (fname.contains(".block.revision")) {
			return;
		}
		// Deleting a marker is the reverse case: the tab is refreshed and the user is told that
		// uploads or downloads are available again.
		if (".nouploads".equalsIgnoreCase(fname)) {
			// refresh the teaming tab for the current selection
			path = RMAIO.getDirectoryFromPath(path);
			path = RMAIO.getFileFromPath(path);
			if (_teamingTab != null) {
				_teamingTab.modelTreeSelected(getSelectionPath());
			}
			if (_notifier != null) {
				String title = TeamingI18n.getI18n("Msg.Model.Upload.Available.Title").getText();
				String msg = TeamingI18n.getI18n("Msg.Model.Upload.Available").format(folder);
				_notifier.showNotification(title, msg, UserNotifier.INFORMATION);
			}
			return;
		}
		if (".nodownloads".equalsIgnoreCase(fname)) {
			// refresh the teaming tab for the current selection
			path = RMAIO.getDirectoryFromPath(path);
			path = RMAIO.getFileFromPath(path);
			if (_teamingTab != null) {
				_teamingTab.modelTreeSelected(getSelectionPath());
			}
			if (_notifier != null) {
				String title = TeamingI18n.getI18n("Msg.Model.Download.Available.Title").getText();
				String msg = TeamingI18n.getI18n("Msg.Model.Download.Available").format(folder);
				_notifier.showNotification(title, msg, UserNotifier.INFORMATION);
			}
			return;
		}
		// Other deletions are reported only when the system property
		// Teaming.ShowDeleteNotification is set to true.
		if (_notifier != null && Boolean.getBoolean("Teaming.ShowDeleteNotification")) {
		    String title = TeamingI18n.getI18n("Msg.Model.Files.Deleted.Title").getText();
		    String msg = TeamingI18n.getI18n("Msg.Model.Files.Deleted").format(folder);
		    _notifier.showNotification(title, msg, UserNotifier.INFORMATION);
		}
	}

	@Override
	public void fileLockChanged(FolderLock flcEvent) {
		LockType lockType = flcEvent.getLockType();
		if (lockType == null) {
			return;
		}
		System.out.println("fileLockChanged:got locked changed event " + lockType + " for " + flcEvent.getFolder());
		switch (lockType) {
			default:
				return;
		}
	}
	
	/**
	 * Drops leading slashes while the path holds a colon, turning /C:/dir/f into C:/dir/f and
	 * //C:/f into C:/f; /srv/f has no colon and stays as is. Null passes through.
	 */
	private String cleanPath(String path) {
		if (path == null) {
			return path;
		}
		while (path.startsWith("/") && path.contains(":")) {
			path = path.substring(1);
		}
		return path;
	}

	public void setSyncInProgress(boolean syncRunning) {
		_syncInProgress = syncRunning;
	}
}
