/*
 * Downloads the selected watershed or plugin folder from the shared server into the local
 * watershed, running one sync per folder and tracking when they finish. A tree selection sets
 * _node. downloadFolder checks that a project is open and the master watershed can be locked, then
 * asks for server revisions. For a root node it downloads the watershed folder and then each child
 * block; otherwise it downloads only the selected block. Each sync calls back into
 * syncActionComplete, which decrements _downloadCnt and records the local directory. When no
 * actions remain, the saved project is reopened and NodeUpdateListener updates run, map and
 * revision metadata, while _downloading makes checkProjectEvent veto project changes.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectVetoException;
import com.rma.event.VetoableProjectEvent;
import com.rma.io.DssFileManager;
import com.rma.model.Project;

import hec.io.FileManagerImpl;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RtsI18n;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.editors.sync.Revision;
import hec2.rts.io.LockType;
import hec2.rts.model.SharedLocation;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.teaming.TeamSyncDialog;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.model.DownloadType;
import hec2.rts.plugins.teaming.model.SyncWatershedUtils;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.plugins.teaming.ui.WaitingGlassPane;
import hec2.rts.ui.synchronize.RootCheckBoxNode;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

public class WatershedDownloadFolderAction extends DownloadFolderAction {
  
  /**
   * Block chosen in the model tree by modelTreeSelected; it is null when the selection is not a
   * LogicalBlockNode, and then downloadFolder does nothing.
   */
  private LogicalBlockNode _node;
  private TeamSyncDialog _dialog;
  /**
   * Copy-all answer from the first prompt of a run, reused for later folders that are downloaded
   * without asking.
   */
  private boolean _copyAllFiles;
  /**
   * Path of the open project when a root node is downloaded. Non-null means the watershed is
   * reopened once all syncs finish; null means single plugins are closed and later reopened
   * instead.
   */
  private String _lastProjectPath;
  /**
   * Number of folder syncs still expected: the download methods raise it, syncActionComplete
   * lowers it, and the veto message reports it.
   */
  private int _downloadCnt;
  /**
   * Local directories whose sync completed, replayed by NodeUpdateListener to refresh metadata.
   */
  private List<String> _updateDirs = new ArrayList<String>();
  private WaitingGlassPane _waitingGlassPane;
  private String _forecastName;
  private SyncWatershedUtils _watershedUtils = new SyncWatershedUtils();
  private NodeUpdateListener _nodeUpdateListener;
  /**
   * Plugins closed before their folder was overwritten, reopened and cleared by
   * reopenPluginProjects.
   */
  private List<SimpleRtsPlugin> _closedPlugins = new ArrayList<SimpleRtsPlugin>();

  public WatershedDownloadFolderAction(ForecastTeamingTab parent, TeamSyncDialog dialog) {
    super(parent);
    _dialog = dialog;
    _waitingGlassPane = new WaitingGlassPane(_dialog);
    _nodeUpdateListener = new NodeUpdateListener();
  }
  
  @Override
  protected void downloadFolder() {
    // Without an open project there is nothing to download into, so a message dialog is shown and
    // the run ends.
    if(Project.getCurrentProject().isNoProject()) {
      JOptionPane.showMessageDialog(Browser.getBrowserFrame(), 
          "", "", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    
    if(_node == null) {
      return;
    }
    
    // If the master watershed cannot be locked, the run stops before any state is reset or the
    // glass pane is shown.
    if(!TeamUtils.canLockMasterWatershed()) {
      return;
    }

    // Per-run state is reset here so that counts, directories and closed plugins from an earlier
    // download do not carry into this one.
    _closedPlugins.clear();
    _completedActions.clear();
    
    _downloadCnt = 0;
    _updateDirs.clear();
    _lastProjectPath = null;

    _tab.getDssManager();
    _fileServer = ForecastTeamingTab.getFileServer();
    
    setGlassPane(RtsI18n.getI18n("SynchronizeWatershed.Downloading.Text").getText());
    // The project is saved before any of its folders are overwritten.
    Browser.getBrowserFrame().saveProjectAction();
    
    // Asks with the true flag for the latest server revision of the node and of each direct block
    // child, before the per-folder downloads read it with false.
    _node.getLatestServerRevision(true);
    
    int kidCount = _node.getChildCount();
    if(kidCount > 0) {
      for(int i = 0; i < kidCount; i++) {
        Object kid = _node.getChildAt(i);
        if(kid instanceof LogicalBlockNode) {
          LogicalBlockNode kidNode = (LogicalBlockNode)kid;
          kidNode.getLatestServerRevision(true);
        }
      }
    }

    // A root node remembers the open project so it can be reopened, and it downloads the watershed
    // plus every child; other nodes download only the selected block.
    if( _node instanceof RootCheckBoxNode ) {
      if(Project.hasOpenProject()) {
        _lastProjectPath = Project.getCurrentProject().getProjectFile().getPath();
      }
      
      // Completions wait until every folder's sync has started, so the run ends once.
      synchronized(this) {
        if(!downloadModelsFolder((RootCheckBoxNode)_node)) {
          resetGlassPane();
        }
      }
    }
    else {
      // A block with several folders adds all of them to the count; for example, three folders
      // adds 3.
      if(_node.getFolders().length > 1) {
        String[] folders = _node.getFolders();
        _downloadCnt += folders.length;
      }

    // A plugin download prompts the user (askToCopy true) and recurses into subfolders.
      synchronized(this) {
        if( !downloadModelsFolder( _node, true, true, DownloadType.Plugin)) {
          setDownloading(false);
          reopenPluginProjects();
          TeamUtils.unlockMasterWatershed();
          resetGlassPane();
        }
      }
    }
  }
  
  /**
   * Logs a message only when the watershed was actually closed.
   */
  protected void closeWatershed() {
    if(_watershedUtils.closeWatershed()) {
      Browser.getBrowserFrame().addMessage("Download", "Closed Watershed ");
    }
  }

  private void setGlassPane(String msg) {
    _waitingGlassPane.setGlassPane( msg );
  }

  private void resetGlassPane() {
    _waitingGlassPane.resetGlassPane();
  }


  
  /**
   * Counts the expected syncs, downloads the watershed folder with a prompt, then each child block
   * without a prompt, reusing that answer. The count is 1 for the root, plus folders.length - 1
   * for its extra folders, plus each block child's own folder count. For example, 2 root
   * folders and 3 block children with 2 folders each give 1 + 1 + 6 = 8. Returns false when the
   * watershed step is declined or fails.
   */
  private boolean downloadModelsFolder(RootCheckBoxNode node) {
    _copyAllFiles = false;
    _downloadCnt++;

    if(node.getFolders().length > 1) {
      String[] folders = node.getFolders();
      _downloadCnt += folders.length - 1;
    }
    
    int kidCnt = _node.getChildCount();
    for( int i = 0; i < kidCnt; i++) {
      TreeNode kid = _node.getChildAt(i);
      if( kid instanceof LogicalBlockNode) {
        LogicalBlockNode lbnKid = (LogicalBlockNode)kid;
        String[] folders = lbnKid.getFolders();
        _downloadCnt += folders.length;
      }
    }

    if( !downloadModelsFolder( _node, true, false, DownloadType.Watershed)) {
      // On failure the counter is cleared, the downloading flag lowered and the forecast reopened,
      // and the caller then removes the glass pane.
      _downloadCnt = 0;
      setDownloading(false);
      reopenForecast();
      return false;
    }
    
    for( int i = 0; i < kidCnt; i++) {
      TreeNode kid = _node.getChildAt(i);
      if( kid instanceof LogicalBlockNode) {
        LogicalBlockNode lbnKid = (LogicalBlockNode)kid;
        downloadModelsFolder( lbnKid, false, true, DownloadType.Plugin);
      }
    }

    return true;
  }
  
  /**
   * Acts only when no download is running. A one-shot listener, registered before the forecast is
   * reopened, unlocks the master watershed on the next project open and then removes itself; when
   * no watershed was closed for the download, no project open follows and the master watershed is
   * unlocked here.
   */
  @Override
  protected void reopenForecast() {
    
    if(!_downloading) {
      ProjectAdapter projectListener = new ProjectAdapter() {
        public void projectOpened( ProjectEvent e) {
          TeamUtils.unlockMasterWatershed();
          Project.removeStaticProjectListener(this);
        }
  
      };
      
      Project.addStaticProjectListener(projectListener);
      if(!_watershedUtils.reopenForecast()) {
        Project.removeStaticProjectListener(projectListener);
        TeamUtils.unlockMasterWatershed();
      }
    }
  }
  
  /**
   * Starts the syncs for one block. The first folder maps to the block's master folder, and any
   * further folders map to same-named subfolders of the server watershed folder. Returns false if
   * the user declines or the shared lock fails, and true once the syncs are started, not when they
   * finish.
   */
  private boolean downloadModelsFolder( LogicalBlockNode node, boolean askToCopy, boolean recurseFolders, DownloadType downloadType ) {
    String masterFolder = getMasterFolder(node);
    getFileServer();
    _tab.getDssManager();

    String localFolder;
    String subfolder;
    String wkspFolder;
    
    // A one-element array lets shouldDownload write back the copy-all choice.
    final boolean[] copyAllFiles = new boolean[1];
    if( askToCopy ) {
      if(! shouldDownload( copyAllFiles, downloadType)) {
        return false;
      }
      _copyAllFiles = copyAllFiles[0];
    } else {
      copyAllFiles[0] = _copyAllFiles;
    }

    // The watershed is closed at most once per run, before _downloading is set, and only for a
    // watershed download or a block whose workspace file needs updating.
    if(   !_downloading
       && ( downloadType == DownloadType.Watershed || node.shouldUpdateWkspFile()) )  {
      closeWatershed();
    }

    setDownloading(true);

    localFolder = node.getFolders()[0];
    subfolder = RMAIO.getFileFromPath(localFolder);
    
    if(_lastProjectPath == null) {
      // The watershed will not be reopened, so close the plugin that is being updated
      SimpleRtsPlugin plugin = getPluginForFolder(subfolder);
      if(plugin != null) {
        plugin.close(false);
        _closedPlugins.add(plugin);
      }
    }

  
    // A shared lock held by this user on the master folder is required before any copy starts.
    if(!lockFolder(masterFolder, LockType.SharedLockBySelf)) {
      return false;
    }
    
    RMAIO.concatPath(masterFolder, ".block.revision.dss");
    String revPath = null;

    // The server revision pathname is passed to every sync of this block; it stays null when the
    // server has no revision.
    Revision remoteRevision = node.getLatestServerRevision(false);
    if(remoteRevision != null) {
      revPath = remoteRevision.getPathname();
    }
    
    List<String> files2Copy = null;
    // Without copy-all, only files newer than the local revision are listed, and they are made
    // absolute under the master folder.
    if( !copyAllFiles[0]) {
      int localRevision = node.getLocalRevision();
      files2Copy = RevisionUtilities.getListOfOutdatedFiles( masterFolder, localRevision);
      files2Copy = makeAbsolutePaths(files2Copy, masterFolder);
    }
    
    // Removing before adding keeps a single veto listener registered across repeated calls.
    removeVetoProjectListener();
    addVetoProjectListener();
      
    SynchronizeWatershedAction action;
    action = _tab.syncRemoteToLocal(localFolder, masterFolder, revPath, copyAllFiles[0], files2Copy, this, false, null, null);
    // Only non-null actions are tracked, and the reopen step waits until _actions is empty.
    if(action != null) _actions.add(action);
      
    
    // Each extra folder is paired by its last path component; for example, a local .../ws/maps
    // syncs against <server watershed>/maps. recurseFolders is passed only for these.
    if(node.getFolders().length > 1) {
      String[] folders = node.getFolders();
      for(int i = 1; i < folders.length; i++) {
        localFolder = folders[i];
        subfolder = RMAIO.getFileFromPath(localFolder);
        wkspFolder = node.getServerWatershedFolder();
        masterFolder = RMAIO.concatPath(wkspFolder, subfolder);
        // Each extra folder fetches what its own master folder's records name since its own revision.
        if( !copyAllFiles[0]) {
          Revision localRevision = RevisionUtilities.getLocalRevision(localFolder);
          files2Copy = RevisionUtilities.getListOfOutdatedFiles( masterFolder, localRevision == null ? -1 : localRevision.getRevision());
          files2Copy = makeAbsolutePaths(files2Copy, masterFolder);
        }
        action = _tab.syncRemoteToLocal(localFolder, masterFolder, revPath, copyAllFiles[0], files2Copy, this, false, null, null, recurseFolders, null);
        if(action != null) _actions.add(action);
      }
      
    }
    return true;
  }

  /**
   * Matches a plugin by the last component of its directory, ignoring case; a relative directory
   * is compared as it is. Returns null for null input or when nothing matches.
   */
  private SimpleRtsPlugin getPluginForFolder(String subfolder) {
    if(subfolder == null) {
      return null;
    }
    
    List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
    for(int i = 0; i < plugins.size(); i++) {
      SimpleRtsPlugin plugin = plugins.get(i);
      if(plugin != null) {
        String pluginDir = plugin.getDirectory();
        if(RMAIO.isFullPath(pluginDir)) {
          pluginDir = RMAIO.getFileFromPath(pluginDir);
        }
        if(subfolder.equalsIgnoreCase(pluginDir)) {
          return plugin;
        }
      }
    }
    
    return null;
  }

  /**
   * Turn relative paths into absolute paths. Fully qualified
   * paths in the list are left unchanged.
   * 
   * @param files2Copy list of relative file paths
   * @param masterPath the master watershed path
   * @return the same list with absolute paths, or null if null was passed
   */
  @Override
  public List<String> makeAbsolutePaths(List<String> files2Copy, String masterPath) {
    
    if(files2Copy == null)
      return files2Copy;
    
    String basePath = masterPath;
    
    for(int i=0; i<files2Copy.size(); ++i) {
      String fileName = files2Copy.get(i);
      if(!RMAIO.isFullPath(fileName)) {
        fileName = RMAIO.makeAbsolutePath(basePath, fileName);
        files2Copy.set(i, fileName);
      }
    }
    
    return files2Copy;
  }

  public String getMasterFolder() {
    return getMasterFolder(_node);
  }

  
  /**
   * Get the server master folder for the passed node
   * 
   * @param node
   * @return
   */
  protected String getMasterFolder( LogicalBlockNode node ) {
    if(node == null)
      return null;
    
    String masterFolder = node.getServerWatershedFolder();
    
    // A non-root block lives in a server subfolder named after the last component of its first
    // local folder; for example, local .../ws/cavi gives <server folder>/cavi.
    if( !node.isRoot())
      masterFolder = RMAIO.concatPath( masterFolder, RMAIO.getFileFromPath( node.getFolders()[0]));

    if( !masterFolder.endsWith("/") && !masterFolder.endsWith("\\"))
      masterFolder.concat("/");

    return masterFolder;
  }

  /**
   * Synchronized so that concurrent completions update the counter and lists one at a time. The
   * last completion registers the node listener before reopening the project, so the open event is
   * caught.
   */
  @Override
  public synchronized void syncActionComplete(SynchronizeWatershedAction action) {

    super.syncActionComplete(action);
    
    _downloadCnt--;
    String localDir = action.getLocalWatershedDir();
    _updateDirs.add(localDir);
    _actions.remove(action);
    
    if(_actions.size() == 0) {
      // Listen for when a project is set so we can update any
      // metadata that needs updating.
      Project.addStaticProjectListener(_nodeUpdateListener);
      
      // Open the watershed that was closed for the download,
      // this should fire off a project open event handled
      // by the NodeUpdateListener, which will update
      // the metadata.
      if(_lastProjectPath != null) {
        Browser.getBrowserFrame().addMessage("Download" , "Reopening Watershed " + _lastProjectPath);
        Browser.getBrowserFrame().projectOpen(_lastProjectPath);
      }
      
      // Remove the waiting glass pane
      EventQueue.invokeLater( new Runnable() {
        @Override
        public void run() {
          resetGlassPane();
        }
      });
    }
   
  }

  /**
   * Writes the latest master revision from the shared watershed's DSS store into the local
   * folder's .block.revision XML, but only if that folder exists. The info panel and the selected
   * node's revision data are refreshed in either case.
   */
  @Override
  protected void updateModelsRevisionFiles(String localModelFolder,
      String masterModelFolder) {

    SharedLocation watershedLocation = TeamUtils.getSharedWatershedLocation();
    DssFileManager dssFm = RevisionUtilities.getDssFileManager(watershedLocation);

    // Update the revision info for the watershed
    // where the models are installed
    if(FileManagerImpl.getFileManager().fileExists(localModelFolder)) {
      Revision r = RevisionUtilities.getLatestMasterRevision(masterModelFolder, dssFm);
      if( r != null) {
        r.writeXml(RMAIO.concatPath(localModelFolder, ".block.revision"));
      }
      else {
        System.out.println("updateModelsRevisionFiles:failed to create local revision file for " + masterModelFolder);
      }
    }
    _tab.fillInfoPanel(localModelFolder, masterModelFolder);
    if(_node != null)
      _node.updateRevisionInfo();
  }

  protected void updateWatershedFileWithMaps( String mapsDir ) {
    if(mapsDir == null)
      return;
  }

  /**
   * The selection is cleared first, so a non-block node leaves _node null; a null path also
   * disables the action.
   */
  @Override
  public void modelTreeSelected(TreePath path) {
    _node = null;
    if( path == null) {
      setEnabled(false);
    } else {
      Object node = path.getLastPathComponent();
      if( node instanceof LogicalBlockNode) {
        _node = (LogicalBlockNode)node;
      }
    }
  }
  


  @Override
  protected void setDownloading(boolean downloading) {
    if(!downloading && _downloadCnt <= 0) {
      _downloading = downloading;
    }
    else {
      _downloading = downloading;
    }
  }
  
  /**
   * Vetoes project changes while a download runs, adding the outstanding sync count to the
   * message.
   */
  @Override
  public void checkProjectEvent(VetoableProjectEvent event)
      throws ProjectVetoException {
    if(_downloading) {
      String msg = TeamingI18n.getI18n("InProgress.Msg.Download").getText();
      msg = msg.concat(" DownloadCnt=" + _downloadCnt);
      throw new ProjectVetoException(msg);
    }
  }

  /**
   * Plugins were closed only for non-root downloads. The list is cleared in every case, so no
   * plugin is reopened twice.
   */
  @Override
  protected void reopenPluginProjects() {
    if( !(_node instanceof RootCheckBoxNode)) {

      Project proj = Project.getCurrentProject();

      for(int i = 0; i < _closedPlugins.size(); i++ ) {
        _closedPlugins.get(i).openProject(proj);
      }
    }

    _closedPlugins.clear();
  }


  /**
   * One-shot listener: on the first project open it removes itself, then on the event thread it
   * reopens closed plugins when no project path was saved. It also updates the watershed file for
   * cavi or maps directories and refreshes each matching block's revision info.
   */
  class NodeUpdateListener 
    extends ProjectAdapter {
    
    public void projectOpened(ProjectEvent e) {
      Project.removeStaticProjectListener(_nodeUpdateListener);
      
      EventQueue.invokeLater( new Runnable() {
        @Override
        public void run() {
          for(int i = 0; i < _updateDirs.size(); i++) {
            String dir = _updateDirs.get(i);
            
            if(_lastProjectPath == null) {
              // re-open the plugin project we closed
              String subDir = RMAIO.getFileFromPath(dir);
              SimpleRtsPlugin plugin = getPluginForFolder(subDir);
              if(plugin != null) {
                plugin.openProject(Project.getCurrentProject());
              }
            }
            
            if(dir.endsWith("cavi")) {
              TeamUtils.updateWatershedFileWithRuns(dir, _lastProjectPath);
            }
            else if(dir.endsWith("maps")) {
              updateWatershedFileWithMaps(dir);
            }
            
            
            // Directories with no matching dialog tree node are skipped.
            LogicalBlockNode node = _dialog.getNodeForLocalDir(dir);
            if(node != null) {
              node.updateRevisionInfo();
            }
          }
          
          // Redo to make sure we now have the latest revision data
          _dialog.treeRowSelected();       
        }
      });
      
    }
  }
}
