/*
 * Uploads a selected node of the teaming sync tree to the shared watershed server. The node is
 * either one model folder or the root watershed, in which case every unprotected child is uploaded
 * with one set of comments. uploadFolder() checks protection and the master lock, shows a busy
 * overlay and saves the project. It then calls uploadWatershed or uploadFolder(node, options),
 * which locks server folders and starts one sync per local folder. Each started sync raises
 * _uploadCnt, and syncActionComplete lowers it. While the count is positive, checkProjectEvent
 * vetoes project changes. When the count reaches zero, a one-shot project-open listener clears the
 * overlay and refreshes the revision info of the uploaded rows.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectVetoException;
import com.rma.event.VetoableProjectEvent;
import com.rma.event.VetoableProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RtsI18n;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.editors.sync.Revision;
import hec2.rts.io.LockType;
import hec2.rts.plugins.teaming.TeamSyncDialog;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.model.SyncWatershedUtils;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.model.UploadCommentsOptions;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.plugins.teaming.ui.WaitingGlassPane;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.ui.synchronize.RootCheckBoxNode;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

/**
 * Registered as a vetoable project listener only while an upload is running, so that project
 * events are refused until every sync has reported back.
 */
public class WatershedUploadFolderAction extends UploadFolderAction implements VetoableProjectListener {

	/** Node for which upload action was invoked */
	private LogicalBlockNode _node;

	/** Parent dialog */
	private TeamSyncDialog _dialog;

	/** Tracks when uploads are complete */
	private int _uploadCnt = 0;
	
	/** List of local folders that have been uploaded */
	private List<String> _localFolders = new ArrayList<String>();
	
	/** Disables forecast UI so that user knows we are busy */
	private WaitingGlassPane _waitingGlassPane;
	
	/** Closes and reopens the watershed around uploads */
	private SyncWatershedUtils _watershedUtils = new SyncWatershedUtils();
	
	/**
	 * Created when the last sync completes. It removes itself on the next project open and then
	 * refreshes every row listed in _localFolders.
	 */
	private ProjectAdapter _projectListener;

	/**
	 * List of SyncWatershedActions
	 */
	private List<SynchronizeWatershedAction> _actions = new Vector<SynchronizeWatershedAction>();
	
	/**
	 * Constructor
	 * @param parent
	 */
	public WatershedUploadFolderAction(ForecastTeamingTab parent, TeamSyncDialog dialog) {
		super(parent);
		_dialog = dialog;
		// The busy overlay is built around the dialog, so _dialog must be assigned before this
		// line.
		_waitingGlassPane = new WaitingGlassPane(_dialog);
	}
	
	/**
	 * Do the actual upload.
	 */
	@Override
	public void uploadFolder() {
		if (_node == null) {
			return;
		}
		// Reset on every invocation: each sync started in uploadFolder(node, options) adds one,
		// and syncActionComplete counts it back down.
		_uploadCnt = 0;
		_localFolders.clear();
		// A node is refused if its own server folder or that folder's parent is protected.
		if (isProtected(_node)) {
			String msg = TeamingI18n.getI18n("Upload.Msg.Protected").format(_node.getUserObject());
			String title = TeamingI18n.getI18n("Upload.Msg.Protected.Title").getText();
			JOptionPane.showMessageDialog(_dialog, msg, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Returns without feedback when the master lock cannot be taken; no overlay has been shown
		// yet, so nothing needs undoing.
		if (!TeamUtils.canLockMasterWatershed()) {
			return;
		}
		setGlassPane(RtsI18n.getI18n("SynchronizeWatershed.Uploading.Text").getText());
		
		Browser.getBrowserFrame().saveProjectAction();
		
		// uploadWatershed gets called when exporting a full (root) watershed
		if (_node instanceof RootCheckBoxNode) {
			// The overlay is cleared here only when no upload started; otherwise the project-open
			// listener armed in syncActionComplete clears it.
			if (!uploadWatershed(_node)) {
				resetGlassPane();
			}
		} 
		else {
			// Null means the node was behind the server, its folder could not be locked, or the
			// comments dialog was cancelled.
			if (uploadFolder(_node, null) == null) {
				resetGlassPane();
			}
		}
	}
	
	/**
	 * Close watershed before uploading changes.
	 */
	private void closeWatershed() {
		_watershedUtils.closeWatershed();
	}
	
	/**
	 * This function uploads all of the branches of the full watershed
	 * this allows us to have the user enter only one set of comments
	 * that will apply to all of the branches.
	 * @param node
	 * @return True if any of the uploads succeeded
	 */
	private synchronized boolean uploadWatershed(LogicalBlockNode node) {
		// The children are walked three times: to find protected folders, to refresh their
		// revisions and to upload them.
		int kidCnt = _node.getChildCount();
		
		// if any of the model folders are protected, ask the user
		// before going on with the remaining folders
		List<LogicalBlockNode> protectedNodes = new ArrayList<LogicalBlockNode>();
		// Children that are not LogicalBlockNode instances are ignored in all three passes.
		for (int i = 0; i < kidCnt; ++i) {
			TreeNode kid = _node.getChildAt(i);
			if (kid instanceof LogicalBlockNode) {
				LogicalBlockNode lbnKid = (LogicalBlockNode) kid;
				if (isProtected(lbnKid)) {
					protectedNodes.add(lbnKid);
				}
			}
		}
		// Protected folder names are joined with <br> into one confirmation message; answering No
		// returns false before any listener change or lock.
		if (protectedNodes.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < protectedNodes.size(); ++i) {
				builder.append(protectedNodes.get(i).getUserObject().toString());
				builder.append("<br>");
			}
			String msg = TeamingI18n.getI18n("Upload.Msg.FoldersProtected").format(builder.toString());
			String title = TeamingI18n.getI18n("Upload.Msg.FoldersProtected.Title").getText();
			int opt = JOptionPane.showConfirmDialog(_dialog, msg, title, JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		// the veto listener is removed in syncActionComplete
		removeVetoProjectListener();
		addVetoProjectListener();
		try {
			// update the latest revision numbers
			for (int i = 0; i < kidCnt; ++i) {
				TreeNode kid = _node.getChildAt(i);
				if (kid instanceof LogicalBlockNode) {
					LogicalBlockNode lbnKid = (LogicalBlockNode) kid;
					if (!protectedNodes.contains(lbnKid)) {
						// Forces a fresh server lookup, so that the cached revision read in
						// uploadFolder is current for each child.
						lbnKid.getLatestServerRevision(true);
					}
				}
			}

			// The root upload runs first with null options, which prompts for comments; a null
			// result stops before any child is touched.
			UploadCommentsOptions options = uploadFolder(_node, null);	
			if (options == null) {
				return false;
			}
			closeWatershed();
			
			// upload each unprotected branch with the same comments
			for (int i = 0; i < kidCnt; ++i) {
				TreeNode kid = _node.getChildAt(i);
				if (kid instanceof LogicalBlockNode) {
					LogicalBlockNode lbnKid = (LogicalBlockNode) kid;
					if (!protectedNodes.contains(lbnKid)) {
						// Each child still gets its own revision and lock check; a child that
						// fails them is skipped while the rest continue with the same options.
						uploadFolder(lbnKid, options);
					}
				}
			}
		}
		finally {
			// if the upload count is decremented, the removeVetoListener
			// will occur in the syncActionComplete--else no uploads started
			if (_uploadCnt <= 0) {
				removeVetoProjectListener();
			}
		}
		return _uploadCnt > 0;
	}
	
	/**
	 * This function is called when this action is invoked and includes upload
	 * of all related folders.
	 */
	protected synchronized UploadCommentsOptions uploadFolder(LogicalBlockNode node, UploadCommentsOptions options) {
		// Root nodes map to the server watershed folder itself; other nodes append the name of
		// their first local folder.
		String masterFolder = getMasterFolder(node);
		
		// Uses the cached server revision. For example, recorded remote 12 and server 14 refills
		// the info panel, and 14 becomes the revision checked against the local copy.
		Revision masterRev = node.getLatestServerRevision(false);
		int remoteRevision = node.getRemoteRevision();// last server revision
		if (masterRev != null) {
			if (masterRev.getRevision() != remoteRevision) {
				// the server revision changed, so refresh the info panel
				_tab.fillInfoPanel(node);
			}
			remoteRevision = masterRev.getRevision();
		}
        int localRevision = node.getLocalRevision(); // copy from revision

        // check for latest revision
        String program = node.getUserObject().toString();
		// Stops before any lock is taken when the local copy is behind the server.
		if (!hasLatestRevision(masterFolder, localRevision, remoteRevision, program)) {
			return null;
		}
		
		// Element 0 is the primary folder; further entries are uploaded beside it in the loop
		// below.
		String localFolder  = node.getFolders()[0]; 
		String subfolder = RMAIO.getFileFromPath(localFolder);
		
		SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
		
		// lock folder on remote file server for upload
		if (lockFolder(masterFolder, LockType.ExclusiveLockBySelf)) {

			// show dialog for entering comments. Give option to upload
			// ALL checks that are configured
			if ( options == null) {
			    // Comments are requested only for the first folder of a batch, and the watershed
			    // is closed only after the user has confirmed them.
			    options = _tab.getComments(program, remoteRevision != -1);
				if (options != null) {
					closeWatershed();
				}
			}
		
			// A cancelled prompt must release the lock just taken, or the folder would stay locked
			// on the server.
			if (options == null) {
				unlockFolder(getMasterFolder(node));
				return null; // canceled
			}
		
			boolean pending = false;
			boolean started = false;
			try {
		        RMAIO.concatPath(masterFolder, ".block.revision.dss");
				// The revision DSS path of the first folder, built from the program name and its
				// server revision; each extra folder below numbers its record from its own.
				String pathname = RevisionUtilities.getUploadRevisionDssPath(program, remoteRevision);
				_uploading = true; 
				// The counter is raised before the sync starts, so a completion callback that
				// arrives quickly still finds a positive count.
				++_uploadCnt;
				pending = true;
				System.out.println("uploadFolder:local=" + localFolder + " master=" + masterFolder);
				// A missing local folder is created so that the sync has a source; for the primary
				// folder a failed create is only logged.
				if (!FileManagerImpl.getFileManager().fileExists(localFolder)) {
					System.out.println("uploadFolder: creating missing folder " + localFolder);
					if (!FileManagerImpl.getFileManager().createDirectory(localFolder)) {
						System.out.println("uploadFolder: WARNING failed to create folder " + localFolder);
					}
				}
				// Passes this object as the completion listener, so syncActionComplete runs once
				// per sync; the tenth argument is false only for the root node.
				List<SynchronizeWatershedAction> actions = _tab.syncLocalToRemote(
																          localFolder, 
															              masterFolder, 
		                                                                  pathname, 
															      	      options.getComments(), 
																	      options.shouldUploadAll(),
																	      this, 
																	      false, 
																	      null,
																	      !(node instanceof RootCheckBoxNode),
																	      null);
		
				if (actions != null) {
					_actions.addAll(actions);
				}
		
				pending = false;
				started = true;
				if (node.getFolders().length > 1) {
					String[] folders = node.getFolders();
					// Extra folders map next to the primary master folder, not inside it: master
					// /srv/ws/base with local /x/extra maps to /srv/ws/extra.
					masterFolder = RMAIO.getDirectoryFromPath(masterFolder);
					for (int i = 1; i < folders.length; ++i) {
						localFolder = folders[i];
						subfolder = RMAIO.getFileFromPath(localFolder);
						if (!FileManagerImpl.getFileManager().fileExists(localFolder)) {
							System.out.println("uploadFolder:creating missing folder " + localFolder);
							if (!FileManagerImpl.getFileManager().createDirectory(localFolder)) {
								System.out.println("uploadFolder:WARNING failed to create folder " + localFolder + " so skipping it");
								// Unlike the primary folder, an extra folder that cannot be
								// created is skipped.
								continue;
							}
						}
						String subMasterFolder = RMAIO.concatPath(masterFolder, subfolder);
						if (lockFolder(subMasterFolder, LockType.ExclusiveLockBySelf)) {
							++_uploadCnt;
							pending = true;
							Revision subRev = RevisionUtilities.getLatestServerRevision(subMasterFolder);
							actions = _tab.syncLocalToRemote(
																  localFolder, 
																  subMasterFolder, 
			                                                      RevisionUtilities.getUploadRevisionDssPath(program, subRev == null ? -1 : subRev.getRevision()), 
																  options.getComments(), 
																  options.shouldUploadAll(),
																  this, 
																  false, 
							                                      null,
																  !(node instanceof RootCheckBoxNode),
																  null);
							if (actions != null) {
								_actions.addAll(actions);
							}
							pending = false;
						}
					}
				}
			} catch (Exception e) {
				// Any failure while starting the syncs is logged and the primary master folder is
				// unlocked; the options are returned only if the primary sync started.
				System.out.println("uploadFolder:exception " + e);
				unlockFolder(getMasterFolder(node));
				if (pending) {
					--_uploadCnt;
				}
				if (!started) {
					return null;
				}
			}			
		}
		return options;
	}


	/**
	 * At least something needs to be selected in tree in order to enable 
	 * the menu item.
	 */
	@Override
	public void modelTreeSelected(TreePath path) {
		// Cleared first, so that a path ending in some other node type leaves nothing selected and
		// the runnable changes no state.
		_node = null;
		if (path == null) {
			setEnabled(false);
			return;
		}
		Object node = path.getLastPathComponent();
		if (node instanceof LogicalBlockNode) {
			_node = (LogicalBlockNode) node;
		}
		// Enable state is applied on the event dispatch thread. The runnable reads _node when it
		// runs, so a newer selection may already have replaced it.
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				if (_node != null) {
					if (isProtected(_node)) {
						setEnabled(false);
						if (_button != null) {
							_button.setEnabled(false);
						}
					} 
					else {
						setEnabled(true);
						if (_button != null) {
							_button.setEnabled(true);
						}
					}
				if (_button != null) {
						_button.revalidate();
					}
				}
			}
		};
		
		EventQueue.invokeLater(runner);
	}
	
	/**
	 * Check the server to see if the model folder is protected from
	 * upload.
	 * @param node
	 * @return
	 */
	protected boolean isProtected(LogicalBlockNode  node) {
		// Checks the node's folder and its parent, so protecting a watershed folder also blocks
		// every model folder directly beneath it.
		SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
		String masterFolder = getMasterFolder(node);
		String parentFolder = RMAIO.getDirectoryFromPath(masterFolder);
		return fileServer.isProtectedAgainstUploads(masterFolder) || fileServer.isProtectedAgainstUploads(parentFolder);
	}
	
	// Get the server folder of the selected node
    public String getMasterFolder() {
    	return getMasterFolder(_node);
    }
    
    // Get the server folder of the given node
    public String getMasterFolder(LogicalBlockNode node) {
    	// A null node gives null, which unlockFolder(LogicalBlockNode) treats as nothing to
    	// unlock.
    	if (node == null) {
    		return null;
    	}
    	String masterFolder = node.getServerWatershedFolder();
    	if (node instanceof RootCheckBoxNode) {
    		return masterFolder;
    	}
    	// For example, server folder /srv/ws with first local folder /local/ws/model gives
    	// /srv/ws/model.
    	masterFolder = RMAIO.concatPath(masterFolder, RMAIO.getFileFromPath(node.getFolders()[0]));
    	return masterFolder;
    }

    /**
     * When there are multiple folders, this get called for each one
     */
	@Override
	public synchronized void syncActionComplete(SynchronizeWatershedAction action) {
		// Synchronized because each sync reports here separately. Calls before the last one only
		// unlock their own remote folder.
		--_uploadCnt;
		_localFolders.add(action.getLocalWatershedDir());
		if (_uploadCnt <= 0) {
			removeVetoProjectListener();
			// The refresh waits for projectOpened because the watershed is closed during the
			// upload and reopened only afterwards, by the super call below.
			_projectListener = new ProjectAdapter() {
				public void projectOpened(ProjectEvent e) {
					Project.removeStaticProjectListener(_projectListener);
					Runnable runner = new Runnable() {
						@Override
						public void run() {
							resetGlassPane();
							for (int i = 0; i < _localFolders.size(); ++i) {
								String localDir = _localFolders.get(i);
								if (_dialog != null) {
									LogicalBlockNode node = _dialog.getNodeForLocalDir(localDir);
									if (node != null) {
										node.updateRevisionInfo();
									}
									// Called once for each uploaded folder, and only when a dialog
									// exists.
									_dialog.treeRowSelected();
								}
							}
						}
					};
					EventQueue.invokeLater(runner);	
				}
			};
			Project.addStaticProjectListener(_projectListener);
			super.syncActionComplete(action);
		} else {
			unlockFolder(action.getRemoteWatershedDir());
		}
	}
	
	/**
	 * Reopen the forecast after upload and unlock the master watershed
	 * once it is open.
	 */
	@Override
	protected void reopenForecast() {
		// The master lock is released only once the reopened project fires projectOpened; the
		// listener, registered before the reopen, removes itself, so it acts once.
		ProjectAdapter projectListener = new ProjectAdapter() {
			public void projectOpened(ProjectEvent e) {
				TeamUtils.unlockMasterWatershed();
				Project.removeStaticProjectListener(this);
			}
		};
		Project.addStaticProjectListener(projectListener);
		_watershedUtils.reopenForecast();
	}
	
	/**
	 * Unlock the master folder 
	 */
	protected void unlockFolder(LogicalBlockNode node) {
		// Restores the cursor even when there is no master folder to unlock.
		_tab.setCursor(Cursor.getDefaultCursor());
		
		SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
		String masterFolder = getMasterFolder(node); 
		if (masterFolder == null) {
			return;
		}
		// Unlocking is a lockFolder call with UnlockedBySelf; a failure only shows a warning.
		if (!fileServer.lockFolder(masterFolder, LockType.UnlockedBySelf)) {
			String msg = TeamingI18n.getI18n("Msg.FailedToUnlock").format(masterFolder);
			String title = TeamingI18n.getI18n("Msg.FailedToUnlock.Title").format(masterFolder);
			JOptionPane.showMessageDialog(_tab, msg, title, JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public void checkProjectEvent(VetoableProjectEvent event) throws ProjectVetoException {
		// While any sync is outstanding, every checked project event is refused with an
		// in-progress message.
		if ( _uploadCnt > 0) {
			String msg = TeamingI18n.getI18n("InProgress.Msg.Upload").getText();
			throw new ProjectVetoException(msg);
		}
	}
	
	/**
	 * Set the glass pane to show a busy spinner
	 * @param msg Message to display with spinner
	 */
	private void setGlassPane(String msg) {
		_waitingGlassPane.setGlassPane(msg);
	}

	/**
	 * Reset the glass pane to empty
	 */
	private void resetGlassPane() {
		_waitingGlassPane.resetGlassPane();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
}
