/*
 * Serves shared watershed folders that are reachable as ordinary file paths. The two copy methods
 * build an upload or download action, forecast or whole-folder as the SyncSettings say, configure
 * it from those settings, start it with actionPerformed(null) and return it. Folder locks taken by
 * this process are kept in lockedFolders keyed by Path, and getLockType falls back to probing the
 * folder's .lockFile when no entry exists. Upload and download protection are marker files named
 * .nouploads and .nodownloads, with the protecting user id on their first line. File and lock
 * watching are handed to two watcher objects built with this server.
 */
package hec2.rts.server;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;

import hec2.rts.action.watershedsynch.DssRecordCopier;
import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.action.watershedsynch.SyncSettings;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;
import hec2.rts.io.RtsFileWatcher;
import hec2.rts.io.ThreadedFileWatcherImpl;
import hec2.rts.io.ThreadedLockfileWatcherImpl;
import hec2.rts.model.SharedLocation;
import hec2.rts.plugin.model.CwmsDssManager;
import hec2.ui.ProgressMessageListener;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.apache.commons.vfs2.FileListener;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Shared watershed folders stored on the local network.
 * 
 * Responsibilities:
 * 
 * 1. Copy a local folder to the master location. Copy the master folder to the local folder.
 * 
 * 2. Folder locking and protection
 * 
 * 		a. Lock a folder (shared or exclusive) and report its lock status.
 * 		b. Protect a folder against uploads or downloads.
 * 		
 * 3. Turns on/off watching for locks, and file events.
 */
public class LocalSharedWatershedFileServer implements SharedWatershedFileServer, RtsFileWatcher {
	/**
	 * Key: locked folder
	 */
	private Map<Path, FolderLock> lockedFolders = new HashMap<>();
	/**
	 * Handles addLockFileWatcher and removeLockFileWatcher; it is created along with this server
	 * and given a reference to it.
	 */
	private RtsFileWatcher lockWatcher = new ThreadedLockfileWatcherImpl(this);
	/**
	 * Handles addFileWatcher and removeFileWatcher, and is created the same way.
	 */
	private ThreadedFileWatcherImpl fileWatcher = new ThreadedFileWatcherImpl(this);

	/**
	 *   Upload all the files from the local workspace to the master location.
	 *
	 */
	@Override
	public SynchronizeWatershedAction copyLocalFolderToMaster(SyncSettings settings) {
		// Null settings start nothing and return null.
		if (settings == null) {
			return null;
		}

		Browser.getBrowserFrame().getMessagesView().getMessageView("Upload", true);
		ProgressMessageListener progressListener = new ProgressMessageListener("Upload");

		// If the master location is a forecast location then use a forecast upload procedure
		SynchronizeWatershedAction uploadAction = null;
		if (settings.isForecast()) {
			uploadAction = new ForecastUploadAction(this);
			// Tell the action what the source forecast file is and what type of forecast manager to use to get at the file
			((SynchronizeForecastAction)uploadAction).setForecastProxy(settings.getManagerProxy());
			((SynchronizeForecastAction)uploadAction).setForecastWkspFile(settings.getMasterForecastWkspId());
		} else {	// Upload an entire local folder to the master location
			// Multipart is false here; the settings and progress listener are kept so
			// actionPerformed can queue a DSS record copier when F parts are set.
			uploadAction = new WatershedUploadAction(this, false, settings, progressListener);
		}

		// Folders named in the exclude list are passed as directories to skip.
		uploadAction.addSkipDirectories(settings.getExcludeFolders());
		uploadAction.setProgressListener(progressListener);

		String myLocalPath = settings.getLocalFolder();

		String myRemotePath = settings.getRemoteFolder();

		progressListener.addStatus("Uploading " + myLocalPath);

		// The alias comes from the local path and serves as both the local and the remote
		// watershed alias, and in the status messages.
		String alias = RMAIO.getFileFromPath(myLocalPath);

		uploadAction.putValue(Action.NAME, myLocalPath);

		uploadAction.setIsDownload(false);
		uploadAction.setLocalWatershedDetails(alias, myLocalPath);
		uploadAction.setType(myLocalPath);
		uploadAction.setType("Watershed " + alias);

		// The remote folder is wrapped in an Identifier marked as a directory and bound to the
		// file manager's file for that path.
		Identifier remoteFolder = new Identifier(myRemotePath);
		remoteFolder.setIsDirectory(true);
		remoteFolder.setFile(FileManagerImpl.getFileManager().getFile(myRemotePath));

		uploadAction.setRemoteWatershedDetails(alias, remoteFolder);
		uploadAction.setRecurseFolders(settings.shouldRecurseDirectories());
		uploadAction.copyAllFiles(settings.shouldCopyAllFiles());
		uploadAction.setParent(settings.getSyncParent());

		// The browser message is posted only when a browser frame exists.
		if (Browser.getBrowserFrame() != null) {
			Browser.getBrowserFrame().addMessage("Upload", "Uploading " + alias + " files to " + remoteFolder.getPath());
		}

		uploadAction.setRevisionInfo(settings.getRevisionDssPath(), settings.getRevisionComments());

		// go
		uploadAction.actionPerformed(null);

		// The action is returned after actionPerformed has been called on it with a null event.
		return uploadAction;
	}

	/**
	 *   Download all the files from the MasterLocation to this location.
	 *
	 */
	@Override
	public SynchronizeWatershedAction copyMasterFolderToLocal(SyncSettings settings) {
		// Null settings start nothing and return null.
		if (settings == null) {
			return null;
		}

		Browser.getBrowserFrame().getMessagesView().getMessageView("Download", true);
		ProgressMessageListener progressListener = new ProgressMessageListener("Download");
		// This listener is started before any status lines are added.
		progressListener.start();

		// If the master location is a forecast location then use a forecast download procedure
		SynchronizeWatershedAction syncAction = null;
		if (settings.isForecast()) {
			// The forecast download gets the settings and listener so it can add a DSS record
			// copier; the whole-folder download below is multipart and gets neither.
			syncAction = new ForecastDownloadAction(this, settings, progressListener);
			// Tell the action what the source forecast file is and what type of forecast manager to use to get at the file
			((SynchronizeForecastAction)syncAction).setForecastProxy(settings.getManagerProxy());
			((SynchronizeForecastAction)syncAction).setForecastWkspFile(settings.getMasterForecastWkspId());
		} else { // Download an entire local folder from the master location
			syncAction = new WatershedDownloadAction(this, true);
		}
		syncAction.setProgressListener(progressListener);

		String myLocalPath = settings.getLocalFolder();

		String myRemotePath = settings.getRemoteFolder();

		progressListener.addStatus("Downloading " + myLocalPath);

		String alias = RMAIO.getFileFromPath(myLocalPath);

		syncAction.putValue(Action.NAME, myLocalPath);

		syncAction.setIsDownload(true);
		syncAction.setLocalWatershedDetails(alias, myLocalPath);
		syncAction.setType(myLocalPath);
		syncAction.setType("Watershed " + alias);

		Identifier remoteFolder = new Identifier(myRemotePath);
		remoteFolder.setIsDirectory(true);
		remoteFolder.setFile(FileManagerImpl.getFileManager().getFile(myRemotePath));

		syncAction.setRemoteWatershedDetails(alias, remoteFolder);
		syncAction.setRecurseFolders(settings.shouldRecurseDirectories());
		boolean copyAllFiles = settings.shouldCopyAllFiles();
		syncAction.copyAllFiles(copyAllFiles);

		// Pick the dss manager that matches the master location
		SharedLocation masterLoc = settings.getMasterLocation();
		// A CwmsServer master gets a CwmsDssManager and a LocalNetwork master gets the factory's
		// DSS manager; any other location leaves the action's remote DSS manager as it is.
		if (masterLoc == SharedLocation.CwmsServer) {
			syncAction.setRemoteDssManager(new CwmsDssManager(true));
		} else if (masterLoc == SharedLocation.LocalNetwork) {
			syncAction.setRemoteDssManager((com.rma.io.DssFileManagerFactory.getDssFileManager()));
		}
		List<String> filesToCopy = settings.getFilesToCopy();

		// The file list is logged only when not copying all files, but it is handed to the action
		// in both cases, null included.
		if (!copyAllFiles) {		
			if (filesToCopy != null && filesToCopy.size() > 0) {
				progressListener.addStatus("Downloading the following files:");
				for (int t = 0; t < filesToCopy.size(); t++) {
					progressListener.addStatus("\t" + filesToCopy.get(t));
				}
			}
		}
		syncAction.setFilesToCopy(filesToCopy);
		syncAction.setParent(settings.getSyncParent());

		if (Browser.getBrowserFrame() != null) {
			Browser.getBrowserFrame().addMessage("Download", "Downloading " + alias + " files to " + remoteFolder.getPath());
		}

		syncAction.setRevisionInfo(settings.getRevisionDssPath(), settings.getRevisionComments());
		syncAction.actionPerformed(null);
		return syncAction;
	}

	/**
	 * Answers from this process's own lock first: a valid held lock gives SharedLockBySelf or
	 * ExclusiveLockBySelf, and an invalid one gives NotLocked. With no held lock, a missing lock
	 * file means NotLocked. An existing one is probed by a fresh FolderLock, whose successful
	 * trial exclusive lock is released and deletes the lock file.
	 */
	@Override
	public LockType getLockType(String folder) {
		// The lock is looked up on the folder itself, under the path lockFolder stored it by.
		Path folderPath = Paths.get(folder);
		FolderLock lock = findLockHolder(folderPath);
		if (lock == null) {
			// We need to determine if some other process has the lock.
			// We create a new FolderLock instance and try to get exclusive access, this determines if
			// another process has the file locked.
			String lockFileName = lockFilePath(folderPath.toString());
			boolean exists = Files.exists(Paths.get(lockFileName));
			if (exists) {
				lock = new FolderLock(this, folderPath.toString());
				LockType type = lock.determineIfLockedbyOther();
				return type;
			}
			return LockType.NotLocked;
		} else {
			if (lock.isLocked ()) {
				if (lock.isSharedLock()) {
					return LockType.SharedLockBySelf;
				} else {
					return LockType.ExclusiveLockBySelf;
				}
			} else {
				return LockType.NotLocked;
			}
		}
	}

	/**
	 * Joins .lockFile onto the folder path; FolderLock gets the same path through lockFileOf.
	 */
	private String lockFilePath(String folder) {
		return RMAIO.concatPath(folder, ".lockFile");
	}

	/**
	 * Static bridge so FolderLock, in the same package, can reach the private lockFilePath through
	 * a server instance.
	 */
	static String lockFileOf(LocalSharedWatershedFileServer server, String folder) {
		return server.lockFilePath(folder);
	}

	/**
	 * Reports the owner the file system records for the lock file; a null folder, a missing file
	 * or any IOException gives null.
	 */
	@Override
	public String getLockFileOwner(String folder) {
		if (folder == null) {
			return null;
		}

		String lockFilePath = lockFilePath(folder);

		UserPrincipal owner;
		try {
			owner = Files.getOwner(Paths.get(lockFilePath));
		} catch (IOException e) {
			System.out.println("getLockFileOwner:IOException getting owner for " + lockFilePath + " Error:" + e);;
			return null;
		}
		if (owner != null) {
			return owner.getName();
		} else {
			return null;
		}
	}

	/**
	 * Null is reported as absent instead of reaching Paths.get.
	 */
	@Override
	public boolean directoryExists(String serverFolder) {
		return serverFolder != null && Files.isDirectory(Paths.get(serverFolder));
	}

	/**
	 * True only for an existing non-directory; serverFile must not be null, since it goes straight
	 * to Paths.get.
	 */
	@Override
	public boolean fileExists(String serverFile) {
		Path filePath = Paths.get(serverFile);
		return Files.exists(filePath) && !Files.isDirectory(filePath);
	}

	/**
	 * Returns the trimmed first line of the folder's .nouploads file, which is the user id
	 * setProtectionFile writes; .nodownloads is not consulted. Null comes back for a null path, no
	 * file or reader from the file manager, an empty file or a read error. Once opened, the reader
	 * is closed in every case.
	 */
	@Override
	public String getProtectedBy(String serverPath)  {
		if (serverPath == null) {
			return null;
		}
		String uploadProtectionFilePath = RMAIO.concatPath(serverPath, ".nouploads");
		RmaFile file = FileManagerImpl.getFileManager().getFile(uploadProtectionFilePath);
		if (file == null) {
			return null;
		}
		BufferedReader reader = file.getBufferedReader();
		if (reader == null) {
			return null;
		}
		try {
			try {
				String userId = reader.readLine();
				if (userId != null) {
					return userId.trim();
				}
				return null;
			} catch (IOException ex) {
				System.out.println("getProectedBy:error reading " + file.getAbsolutePath() + " Error:" + ex);
				return null;

			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

		}
	}

	/**
	 * Locks out another user who wants to perform a synchronization
	 * operation against this watershed.
	 */
	@Override
	public boolean lockFolder(String folder, LockType locktype) {
		// A null folder or lock type is refused.
		if (folder == null || locktype == null) {
			return false;
		}
		// This Path is the map key; getLockType builds its key the same way.
		Path path = Paths.get(folder);
		FolderLock lock = findLockHolder(path);

		// If the folder is already locked, release that lock first; a request to unlock
		// is then complete, otherwise the folder is re-locked with the desired lock.
		if (lock != null) {
			lock.unlock();
			lockedFolders.remove(path);
			lock = null;
			if (locktype == LockType.UnlockedBySelf
				||	locktype == LockType.UnlockedOtherUser) {
				return true;
			}
		}
		
		// For example, holding a shared lock and asking for ExclusiveLockBySelf first releases the
		// shared lock; if the exclusive try then fails, false is returned and the folder is left
		// unlocked. Unlock requests with nothing held succeed, and a new lock is stored only when
		// it is taken. LockedByOther and NotLocked return false, after releasing any held lock.
		switch (locktype) {
		case UnlockedBySelf:
		case UnlockedOtherUser:
			return true;
		case ExclusiveLockBySelf:
			lock = new FolderLock(this, folder);
			boolean locked = lock.lockExclusive();
			if (locked) {
				lockedFolders.put(path, lock);
				return true;
			}
			break;
		case LockedByOther:
			break;
		case NotLocked:
			break;
		case SharedLockBySelf:
			lock = new FolderLock(this, folder);
			locked = lock.lockShared();
			if (locked) {
				lockedFolders.put(path, lock);
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Knows only locks taken through lockFolder on this server instance.
	 */
	private FolderLock findLockHolder(Path path) {
		return lockedFolders.get(path);
	}

	/**
	 * Both lock watcher methods pass straight through to lockWatcher, and the two file watcher
	 * methods below pass through to fileWatcher, returning their results unchanged.
	 */
	@Override
	public boolean addLockFileWatcher(String folder, FileLockListener listener) {
		return lockWatcher.addLockFileWatcher(folder, listener);
	}

	@Override
	public boolean removeLockFileWatcher(String folder, FileLockListener listener) {
		return lockWatcher.removeLockFileWatcher(folder, listener);
	}

	@Override
	public boolean addFileWatcher(String folder, FileListener fileListener) {
		return fileWatcher.addFileWatcher(folder, fileListener);
	}

	@Override
	public boolean removeFileWatcher(String folder, FileListener listener) {
		return fileWatcher.removeFileWatcher(folder, listener);
	}

	/**
	 * Protection is a marker file in the folder: .nodownloads here and .nouploads for uploads,
	 * both handled by setProtectionFile.
	 */
	@Override
	public boolean protectAgainstDownloads(String serverFolder, boolean shouldProtect) {
		String downloadProtectionFile = RMAIO.concatPath(serverFolder, ".nodownloads");
		return setProtectionFile(downloadProtectionFile, shouldProtect);
	}

	@Override
	public boolean protectAgainstUploads(String serverFolder, boolean shouldProtect) {
		String uploadProtectionFile = RMAIO.concatPath(serverFolder, ".nouploads");
		return setProtectionFile(uploadProtectionFile, shouldProtect);
	}

	/**
	 * Protecting creates the marker atomically with createNewFile and writes the current user id
	 * plus a newline. If the marker already exists, even from the same user, it returns false and
	 * leaves the file untouched. Unprotecting deletes the marker and returns false when there was
	 * nothing to delete or the delete failed.
	 */
	private boolean setProtectionFile(String protectFilePath, boolean shouldProtect) {
		File protectedFile = new File(protectFilePath);
		if (shouldProtect) {
			boolean created;
			try {
				created = protectedFile.createNewFile();
			} catch (IOException e) {
				System.out.println("protectFolder:failed to create new file " + e);
				return false;
			}
			if (!created) {
				return false;
			}
			BufferedWriter writer = null;
			try {
				// FileWriter here overwrites the empty file just created.
				writer = new BufferedWriter(new FileWriter(protectedFile));
				String owner = UserId.getUserId();
				writer.write(owner);
				writer.newLine();
				return true;
			} catch (IOException e) {
				System.out.println("protectFolder:failed to write UserId to new file " + e);
				return false;
			}
			finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
				return protectedFile.delete();
		}
	}

	/**
	 * Protection is judged by the marker's existence alone, whoever wrote it.
	 */
	@Override
	public boolean isProtectedAgainstDownloads(String serverFolder) {
		String downloadProtectionFile = RMAIO.concatPath(serverFolder, ".nodownloads");
		return protectionFileExists(downloadProtectionFile);
	}

	@Override
	public boolean isProtectedAgainstUploads(String serverFolder) {		
		String uploadProtectionFile = RMAIO.concatPath(serverFolder, ".nouploads");
		return protectionFileExists(uploadProtectionFile);
	}

	/**
	 * A null path counts as unprotected.
	 */
	private boolean protectionFileExists(String protectionFile) {
		if (protectionFile == null) {
			return false;
		}
		return new File(protectionFile).exists();
	}

	/**
	 * File lookups and listings go through the shared file manager unchanged.
	 */
	@Override
	public HecFile getFile(String filename) {
		return FileManagerImpl.getFileManager().getFile(filename);
	}

	@Override
	public List<Identifier> getFileList(String serverFolder, String fileFilter, boolean recurseSubfolders) {
		return FileManagerImpl.getFileManager().getFileList(serverFolder, fileFilter, recurseSubfolders);
	}

	/**
	 * Returns each folder holding at least one .block.revision.dss file, in the order first found;
	 * a null or empty source path gives an empty list, as does a null listing.
	 */
	@Override
	public List<String> findRevisionFolders(String revisionSourcePath) {
		List<String> revisionFolders = new ArrayList<>();
		if (revisionSourcePath == null || revisionSourcePath.isEmpty()) {
			return revisionFolders;
		}
		// only dss files are searched for revision files
		RMAFilenameFilter dssFilter = new RMAFilenameFilter("dss", "dss files");
		List<String> startingFiles = FileManagerImpl.getFileManager().list(revisionSourcePath, dssFilter, true);
		if (startingFiles == null)
			return revisionFolders;
		// Other dss files, such as a plain a.dss, are listed but skipped here.
		String revisionSuffix = ".block.revision.dss";
		for (int i = 0; i < startingFiles.size(); i++) {
			String srcFile = startingFiles.get(i);
			// /m/ws/r/a.block.revision.dss adds /m/ws/r; a folder holding two such files is added
			// once.
			if (srcFile.endsWith(revisionSuffix)) {
				String folder = RMAIO.getDirectoryFromPath(srcFile);
				if (!revisionFolders.contains(folder)) {
					revisionFolders.add(folder);
				}
			}
		}
		return revisionFolders;
	}

	/**
	 * Computed from the file at this path as the local machine sees it.
	 */
	@Override
	public long getCheckSum(String filename) {
		return RMAIO.getCheckSum(new File(filename));
	}

	/**
	 * Forecast upload that reads files through the shared file manager and takes its remote DSS
	 * manager from DssFileManagerImpl.
	 */
	static class ForecastUploadAction extends SynchronizeForecastAction {
		final LocalSharedWatershedFileServer server;

		ForecastUploadAction(LocalSharedWatershedFileServer server) {
			this.server = server;
		}

		@Override
		public FileManager getFileManager() {
			return FileManagerImpl.getFileManager();
		}

		@Override
		protected boolean hasFileServerInfo() {
			return true;
		}

		@Override
		protected DssFileManager getRemoteDssManager() {
			return DssFileManagerImpl.getDssFileManager();
		}
	}

	/**
	 * Whole-folder upload that can carry a DSS record copier as a sub task.
	 */
	static class WatershedUploadAction extends SynchronizeWatershedAction {
		final SyncSettings options;
		final ProgressMessageListener progressListener;
		final LocalSharedWatershedFileServer server;

		WatershedUploadAction(LocalSharedWatershedFileServer server, boolean multipart, SyncSettings options, ProgressMessageListener progressListener) {
			super(multipart);
			this.server = server;
			this.options = options;
			this.progressListener = progressListener;
		}

		@Override
		public FileManager getFileManager() {
			return FileManagerImpl.getFileManager();
		}

		@Override
		protected boolean hasFileServerInfo() {
			return true;
		}

		@Override
		protected DssFileManager getRemoteDssManager() {
			return DssFileManagerImpl.getDssFileManager();
		}

		/**
		 * The copier is added as a sub task before super.actionPerformed runs and is started only
		 * after it returns; it is skipped when the settings list no F parts. Its remote and local
		 * sides both get the DSS manager from getRemoteDssManager.
		 */
		@Override
		public void actionPerformed(ActionEvent evt) {
			// DSS records are copied as a sub task, started once the folder sync has been kicked off
			DssRecordCopier dssRecordCopier = null;
			if (!this.options.getFParts().isEmpty()) {
				// The second argument is true here and false in ForecastDownloadAction.
				dssRecordCopier = new DssRecordCopier(this.options, true);
				dssRecordCopier.setRemoteDssFileManager(this.getRemoteDssManager());
				dssRecordCopier.setLocalDssFileManager(this.getRemoteDssManager());
				dssRecordCopier.setMessageProgressListener(this.progressListener);
				this.addSubTask(dssRecordCopier);
			}

			super.actionPerformed(evt);
			if (dssRecordCopier != null) {
				dssRecordCopier.start();
			}

		}
	}

	/**
	 * Forecast download with the same sub task pattern as WatershedUploadAction; it does not
	 * override getRemoteDssManager, so the copier uses what the base class returns.
	 */
	static class ForecastDownloadAction extends SynchronizeForecastAction {
		final SyncSettings options;
		final ProgressMessageListener progressListener;
		final LocalSharedWatershedFileServer server;

		ForecastDownloadAction(LocalSharedWatershedFileServer server, SyncSettings options, ProgressMessageListener progressListener) {
			this.server = server;
			this.options = options;
			this.progressListener = progressListener;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// DSS records are copied as a sub task, started once the forecast sync has been kicked off
			DssRecordCopier dssRecordCopier = null;
			if (!this.options.getFParts().isEmpty()) {
				dssRecordCopier = new DssRecordCopier(this.options, false);
				dssRecordCopier.setRemoteDssFileManager(this.getRemoteDssManager());
				dssRecordCopier.setLocalDssFileManager(this.getRemoteDssManager());
				dssRecordCopier.setMessageProgressListener(this.progressListener);
				this.addSubTask(dssRecordCopier);
			}

			super.actionPerformed(evt);
			if (dssRecordCopier != null) {
				dssRecordCopier.start();
			}

		}

		@Override
		protected boolean hasFileServerInfo() {
			return true;
		}

		@Override
		public FileManager getFileManager() {
			return FileManagerImpl.getFileManager();
		}
	}

	/**
	 * Whole-folder download; multipart comes from the caller, which passes true, and no DSS copier
	 * is added.
	 */
	static class WatershedDownloadAction extends SynchronizeWatershedAction {
		final LocalSharedWatershedFileServer server;

		WatershedDownloadAction(LocalSharedWatershedFileServer server, boolean multipart) {
			super(multipart);
			this.server = server;
		}

		@Override
		protected boolean hasFileServerInfo() {
			return true;
		}

		@Override
		public FileManager getFileManager() {
			return FileManagerImpl.getFileManager();
		}
	}
}
