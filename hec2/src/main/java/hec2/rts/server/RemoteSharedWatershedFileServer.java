/*
 * Runs shared watershed folder operations against the file server the current session is logged in
 * to. Each public operation fetches a connected remote adapter through fileManager() and falls
 * back to null, false, 0 or an empty list when none is available. Uploads and downloads build one
 * of four nested synchronize actions, chosen by whether the settings are a forecast, configure it
 * through prepare, and run it at once through actionPerformed(null). Lock and protection state
 * lives in small text files in the folder, read through readFirstLine and written or removed
 * through writeFile and deleteFile. Watching is passed to two watcher objects built with this
 * server.
 */
package hec2.rts.server;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.csinterface.RmiFileManager;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;

import hec2.rts.action.watershedsynch.DssRecordCopier;
import hec2.rts.action.watershedsynch.SyncSettings;
import hec2.rts.action.watershedsynch.SynchronizeForecastAction;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;
import hec2.rts.io.RtsFileWatcher;
import hec2.rts.io.ThreadedFileWatcherImpl;
import hec2.rts.io.ThreadedLockfileWatcherImpl;
import hec2.rts.plugin.model.CwmsDssManager;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.ui.ProgressMessageListener;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.apache.commons.vfs2.FileListener;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Shared watershed folders kept on the file server the user logged in to, reached through the
 * remote file manager. Folder locks and protections are marker files in the folder, as for
 * {@link LocalSharedWatershedFileServer}: the lock file holds "E" or "S" and the user's id.
 */
public class RemoteSharedWatershedFileServer implements SharedWatershedFileServer
{
	private static final Logger LOGGER = Logger.getLogger(RemoteSharedWatershedFileServer.class.getName());
	/**
	 * Lock file tags, written by lockFolder as the first word of the line, followed by a space and
	 * the user id.
	 */
	private static final String EXCLUSIVE = "E";
	private static final String SHARED = "S";

	/**
	 * Lock file watching and plain file watching use separate watchers, each created with this
	 * server when the server is constructed.
	 */
	private final RtsFileWatcher lockWatcher = new ThreadedLockfileWatcherImpl(this);
	private final ThreadedFileWatcherImpl fileWatcher = new ThreadedFileWatcherImpl(this);

	/** The session's remote file manager, connected; null when no file server is logged in to. */
	private RemoteFileManagerAdapter fileManager()
	{
		Browser browser = Browser.getBrowser();
		if (!(browser instanceof RmiLoginSession))
		{
			return null;
		}
		RmiLoginSession session = (RmiLoginSession) browser;
		if (session.getRmiServerInfo() == null)
		{
			return null;
		}
		// The adapter is fetched and connect is called on every call here, so each public
		// operation does its own lookup and connect.
		RemoteFileManagerAdapter adapter = session.getRemoteFileOpener(session.getRmiServerInfo());
		try
		{
			adapter.connect();
		}
		catch (Exception e)
		{
			// A connect failure is logged and treated the same as not being logged in to a server.
			LOGGER.log(Level.WARNING, "Error connecting to the file server", e);
			return null;
		}
		return adapter;
	}

	@Override
	public SynchronizeWatershedAction copyLocalFolderToMaster(SyncSettings settings)
	{
		RemoteFileManagerAdapter fm = fileManager();
		// Null settings or no server give null before any message view, listener or action is
		// created.
		if (settings == null || fm == null)
		{
			return null;
		}
		Browser.getBrowserFrame().getMessagesView().getMessageView("Upload", true);
		ProgressMessageListener progressListener = new ProgressMessageListener("Upload");
		SynchronizeWatershedAction uploadAction;
		// Forecast uploads use ForecastUploadAction with the forecast proxy and master workspace
		// id; other uploads use WatershedUploadAction with multipart false and a new
		// CwmsDssManager.
		if (settings.isForecast())
		{
			uploadAction = new ForecastUploadAction(this, settings, progressListener, fm);
			((SynchronizeForecastAction) uploadAction).setForecastProxy(settings.getManagerProxy());
			((SynchronizeForecastAction) uploadAction).setForecastWkspFile(settings.getMasterForecastWkspId());
		}
		else
		{
			uploadAction = new WatershedUploadAction(this, false, fm, new CwmsDssManager(true), settings,
					progressListener);
		}
		uploadAction.addSkipDirectories(settings.getExcludeFolders());
		uploadAction.setFilesToCopy(settings.getFilesToCopy());
		uploadAction.setProgressListener(progressListener);
		// prepare must run before actionPerformed, because it sets the paths, direction and file
		// manager the action runs with.
		String alias = prepare(uploadAction, settings, false, fm);
		progressListener.addStatus("Uploading " + settings.getLocalFolder());
		Browser.getBrowserFrame().addMessage("Upload", "Uploading " + alias + " files to " + settings.getRemoteFolder());
		// The action runs with a null event and is returned once actionPerformed returns.
		uploadAction.actionPerformed(null);
		return uploadAction;
	}

	@Override
	public SynchronizeWatershedAction copyMasterFolderToLocal(SyncSettings settings)
	{
		RemoteFileManagerAdapter fm = fileManager();
		if (settings == null || fm == null)
		{
			return null;
		}
		Browser.getBrowserFrame().getMessagesView().getMessageView("Download", true);
		ProgressMessageListener progressListener = new ProgressMessageListener("Download");
		// Unlike the upload path, the download listener is started here, before the action is
		// built.
		progressListener.start();
		SynchronizeWatershedAction syncAction;
		if (settings.isForecast())
		{
			syncAction = new ForecastDownloadAction(this, fm, new CwmsDssManager(true));
			((SynchronizeForecastAction) syncAction).setForecastProxy(settings.getManagerProxy());
			((SynchronizeForecastAction) syncAction).setForecastWkspFile(settings.getMasterForecastWkspId());
		}
		else
		{
			// Watershed downloads use multipart true; WatershedDownloadAction captures no DSS
			// manager, so it is given one through setRemoteDssManager.
			syncAction = new WatershedDownloadAction(this, true, fm);
			syncAction.setRemoteDssManager(new CwmsDssManager(true));
		}
		syncAction.setProgressListener(progressListener);
		syncAction.setFilesToCopy(settings.getFilesToCopy());
		String alias = prepare(syncAction, settings, true, fm);
		progressListener.addStatus("Downloading " + settings.getLocalFolder());
		Browser.getBrowserFrame().addMessage("Download", "Downloading " + alias + " files to " + settings.getLocalFolder());
		syncAction.actionPerformed(null);
		return syncAction;
	}

	/** Hands the settings to the action; returns the watershed's alias. */
	private String prepare(SynchronizeWatershedAction action, SyncSettings settings, boolean download,
			RemoteFileManagerAdapter fm)
	{
		String localPath = settings.getLocalFolder();
		String remotePath = settings.getRemoteFolder();
		// The alias comes from the local folder path and also forms the action type, e.g. alias
		// Basin gives the type "Watershed Basin".
		String alias = RMAIO.getFileFromPath(localPath);
		// Action.NAME holds the full local path, not the alias.
		action.putValue(Action.NAME, localPath);
		action.setIsDownload(download);
		action.setFileManager(fm);
		action.setLocalWatershedDetails(alias, localPath);
		action.setType("Watershed " + alias);
		// The remote folder is passed as an Identifier flagged as a directory.
		Identifier remoteFolder = new Identifier(remotePath);
		remoteFolder.setIsDirectory(true);
		action.setRemoteWatershedDetails(alias, remoteFolder);
		action.setRecurseFolders(settings.shouldRecurseDirectories());
		action.copyAllFiles(settings.shouldCopyAllFiles());
		action.setParent(settings.getSyncParent());
		action.setRevisionInfo(settings.getRevisionDssPath(), settings.getRevisionComments());
		return alias;
	}

	private static String lockFilePath(String folder)
	{
		return RMAIO.concatPath(folder, LOCK_FILE);
	}

	/** The first line of a file on the server, or null when it is missing; empty when it cannot be read. */
	private String readFirstLine(String path)
	{
		RemoteFileManagerAdapter fm = fileManager();
		if (fm == null || !fm.fileExists(path))
		{
			return null;
		}
		RmaFile file = fm.getFile(path);
		// A missing file object or reader gives null, the same as a missing file.
		BufferedReader reader = file == null ? null : file.getBufferedReader();
		if (reader == null)
		{
			return null;
		}
		// The reader is closed by try-with-resources on every path out of this block.
		try (BufferedReader r = reader)
		{
			String line = r.readLine();
			// An empty file yields null; otherwise the first line is trimmed, so a blank first
			// line gives an empty string.
			return line == null ? null : line.trim();
		}
		catch (IOException e)
		{
			LOGGER.log(Level.WARNING, "Error reading " + path, e);
			// A read error returns an empty string rather than null; getLockType treats both as
			// NotLocked, but lockFolder sees an empty line as present and not held by self, so it
			// refuses an exclusive lock.
			return "";
		}
	}

	private boolean writeFile(String path, String text)
	{
		// False comes back when there is no server, file object or writer, or when the write
		// fails.
		RemoteFileManagerAdapter fm = fileManager();
		RmaFile file = fm == null ? null : fm.getFile(path);
		BufferedWriter writer = file == null ? null : file.getBufferedWriter();
		if (writer == null)
		{
			return false;
		}
		try (BufferedWriter w = writer)
		{
			// The text is written as one line followed by a line separator, which readFirstLine
			// reads back.
			w.write(text);
			w.newLine();
			return true;
		}
		catch (IOException e)
		{
			LOGGER.log(Level.WARNING, "Error writing " + path, e);
			return false;
		}
	}

	private boolean deleteFile(String path)
	{
		RemoteFileManagerAdapter fm = fileManager();
		// A path that does not exist counts as a failed delete and returns false.
		if (fm == null || !fm.fileExists(path))
		{
			return false;
		}
		try
		{
			// Deletion goes through the RMI file manager; a RemoteException is logged and gives
			// false.
			RmiFileManager remote = fm.getRemoteFileManager();
			return remote.deleteFile(path);
		}
		catch (RemoteException e)
		{
			LOGGER.log(Level.WARNING, "Error deleting " + path, e);
			return false;
		}
	}

	@Override
	public LockType getLockType(String folder)
	{
		// As for the local server, the path names the locked folder itself.
		String line = readFirstLine(lockFilePath(folder));
		if (line == null || line.isEmpty())
		{
			return LockType.NotLocked;
		}
		// The line is split once on whitespace into tag and owner, e.g. "S u1" read by u1 gives
		// SharedLockBySelf and read by any other user gives LockedByOther.
		String[] parts = line.split("\\s+", 2);
		String owner = parts.length > 1 ? parts[1] : "";
		if (!owner.equals(UserId.getUserId()))
		{
			return LockType.LockedByOther;
		}
		// Any tag other than E on a line owned by the current user reads as a shared lock.
		return EXCLUSIVE.equals(parts[0]) ? LockType.ExclusiveLockBySelf : LockType.SharedLockBySelf;
	}

	@Override
	public boolean lockFolder(String folder, LockType lockType)
	{
		if (folder == null || lockType == null)
		{
			return false;
		}
		String lockFile = lockFilePath(folder);
		String line = readFirstLine(lockFile);
		String user = UserId.getUserId();
		// Ownership here is a suffix test on the whole line, so "E u1" and "S u1" both count as
		// held by u1.
		boolean heldBySelf = line != null && line.endsWith(" " + user);
		switch (lockType)
		{
			// Unlocking always returns true and ignores the delete result: a self-held lock file
			// is deleted, UnlockedOtherUser deletes any lock file present, and anything else is
			// left in place.
			case UnlockedBySelf:
			case UnlockedOtherUser:
				if (line != null && (heldBySelf || lockType == LockType.UnlockedOtherUser))
				{
					deleteFile(lockFile);
				}
				return true;
			// An exclusive lock is refused only when a line is present and not held by self; a
			// missing file or one held by self is overwritten with E and the user id.
			case ExclusiveLockBySelf:
				if (line != null && !heldBySelf)
				{
					return false;
				}
				return writeFile(lockFile, EXCLUSIVE + " " + user);
			// A shared lock may also be written over another user's line that starts with S, after
			// which the file names only the current user.
			case SharedLockBySelf:
				if (line != null && !heldBySelf && !line.startsWith(SHARED))
				{
					return false;
				}
				return writeFile(lockFile, SHARED + " " + user);
			// Any other lock type is rejected without touching the file.
			default:
				return false;
		}
	}

	@Override
	public String getLockFileOwner(String folder)
	{
		if (folder == null)
		{
			return null;
		}
		String line = readFirstLine(lockFilePath(folder));
		if (line == null)
		{
			return null;
		}
		// The owner is everything after the first run of whitespace; a line holding only a tag
		// gives null.
		String[] parts = line.split("\\s+", 2);
		return parts.length > 1 ? parts[1] : null;
	}

	@Override
	public boolean addLockFileWatcher(String folder, FileLockListener listener)
	{
		// Watching is passed straight to lockWatcher, and file watching below to fileWatcher,
		// whose results are returned unchanged.
		return lockWatcher.addLockFileWatcher(folder, listener);
	}

	@Override
	public boolean removeLockFileWatcher(String folder, FileLockListener listener)
	{
		return lockWatcher.removeLockFileWatcher(folder, listener);
	}

	@Override
	public boolean addFileWatcher(String path, FileListener listener)
	{
		return fileWatcher.addFileWatcher(path, listener);
	}

	@Override
	public boolean removeFileWatcher(String path, FileListener listener)
	{
		return fileWatcher.removeFileWatcher(path, listener);
	}

	@Override
	public boolean protectAgainstDownloads(String folder, boolean protect)
	{
		return setProtection(RMAIO.concatPath(folder, DOWNLOAD_PROTECT_FILE), protect);
	}

	@Override
	public boolean protectAgainstUploads(String folder, boolean protect)
	{
		return setProtection(RMAIO.concatPath(folder, UPLOAD_PROTECT_FILE), protect);
	}

	private boolean setProtection(String path, boolean protect)
	{
		RemoteFileManagerAdapter fm = fileManager();
		if (fm == null)
		{
			return false;
		}
		if (!protect)
		{
			// Clearing a protection deletes the marker and returns false when it was not there.
			return deleteFile(path);
		}
		// Setting a protection fails while the marker already exists, whoever wrote it, so
		// setProtection never overwrites it.
		if (fm.fileExists(path))
		{
			return false;
		}
		// The marker holds the protecting user's id, which getProtectedBy reads back for upload
		// protection.
		return writeFile(path, UserId.getUserId());
	}

	@Override
	public boolean isProtectedAgainstDownloads(String folder)
	{
		// Protection is only the marker file's existence; its content is not read here.
		return fileExists(RMAIO.concatPath(folder, DOWNLOAD_PROTECT_FILE));
	}

	@Override
	public boolean isProtectedAgainstUploads(String folder)
	{
		return fileExists(RMAIO.concatPath(folder, UPLOAD_PROTECT_FILE));
	}

	@Override
	public boolean directoryExists(String path)
	{
		RemoteFileManagerAdapter fm = fileManager();
		if (fm == null || !fm.fileExists(path))
		{
			return false;
		}
		// An existing path counts only when its file object reports a directory; fileExists
		// applies the opposite test.
		RmaFile file = fm.getFile(path);
		return file != null && file.isDirectory();
	}

	@Override
	public boolean fileExists(String path)
	{
		RemoteFileManagerAdapter fm = fileManager();
		// Unlike directoryExists, a null path is checked here before the server is asked.
		if (fm == null || path == null || !fm.fileExists(path))
		{
			return false;
		}
		RmaFile file = fm.getFile(path);
		return file != null && !file.isDirectory();
	}

	@Override
	public String getProtectedBy(String folder)
	{
		// Only the upload marker is read, so a folder protected only against downloads gives null.
		return folder == null ? null : readFirstLine(RMAIO.concatPath(folder, UPLOAD_PROTECT_FILE));
	}

	@Override
	public HecFile getFile(String path)
	{
		RemoteFileManagerAdapter fm = fileManager();
		return fm == null ? null : fm.getFile(path);
	}

	@Override
	public List<String> findRevisionFolders(String folder)
	{
		List<String> revisionFolders = new ArrayList<>();
		RemoteFileManagerAdapter fm = fileManager();
		// No server or a null or empty folder gives an empty list.
		if (fm == null || folder == null || folder.isEmpty())
		{
			return revisionFolders;
		}
		// DSS files are listed recursively; each one ending in .block.revision.dss adds its
		// directory once, e.g. two such files in one folder yield one entry.
		List<String> files = fm.list(folder, new RMAFilenameFilter("dss", "dss files"), true);
		if (files != null)
		{
			for (String file : files)
			{
				String revisionFolder = RMAIO.getDirectoryFromPath(file);
				if (file.endsWith(".block.revision.dss") && !revisionFolders.contains(revisionFolder))
				{
					revisionFolders.add(revisionFolder);
				}
			}
		}
		return revisionFolders;
	}

	@Override
	public List<Identifier> getFileList(String folder, String filter, boolean recursive)
	{
		RemoteFileManagerAdapter fm = fileManager();
		// The filter string and recursion flag are passed unchanged to the adapter.
		return fm == null ? new ArrayList<>() : fm.getFileList(folder, filter, recursive);
	}

	@Override
	public long getCheckSum(String path)
	{
		RemoteFileManagerAdapter fm = fileManager();
		if (fm == null || !fm.fileExists(path))
		{
			// Zero is also returned for no server, a missing path or a missing file object.
			return 0L;
		}
		RmaFile file = fm.getFile(path);
		return file == null ? 0L : file.getCheckSum();
	}

	/**
	 * Forecast sync bound to the captured RemoteFileManagerAdapter and CwmsDssManager. Both are fixed
	 * at construction, so an instance always talks to the same managers.
	 */
	static class ForecastDownloadAction extends SynchronizeForecastAction {
		final RemoteFileManagerAdapter fileManager;
		final CwmsDssManager dssFileManager;
		final RemoteSharedWatershedFileServer server;

		ForecastDownloadAction(RemoteSharedWatershedFileServer server, RemoteFileManagerAdapter fileManager, CwmsDssManager dssFileManager) {
			this.server = server;
			this.fileManager = fileManager;
			this.dssFileManager = dssFileManager;
		}

		@Override
		public FileManager getFileManager() {
			return this.fileManager;
		}

		@Override
		protected boolean hasFileServerInfo() {
			// Always reports file server info as present.
			return true;
		}

		@Override
		protected DssFileManager getRemoteDssManager() {
			return this.dssFileManager;
		}
	}

	/**
	 * Watershed sync through the captured remote adapter and CwmsDssManager, adding a DSS record copy
	 * step when the settings name any F parts.
	 */
	static class WatershedUploadAction extends SynchronizeWatershedAction {
		final RemoteFileManagerAdapter fileManager;
		final CwmsDssManager dssFileManager;
		final SyncSettings options;
		final ProgressMessageListener progressListener;
		final RemoteSharedWatershedFileServer server;

		/**
		 * multipart goes to the parent constructor; copyLocalFolderToMaster passes false.
		 */
		WatershedUploadAction(RemoteSharedWatershedFileServer server, boolean multipart, RemoteFileManagerAdapter fileManager, CwmsDssManager dssFileManager, SyncSettings options, ProgressMessageListener progressListener) {
			super(multipart);
			this.server = server;
			this.fileManager = fileManager;
			this.dssFileManager = dssFileManager;
			this.options = options;
			this.progressListener = progressListener;
		}

		@Override
		public FileManager getFileManager() {
			return this.fileManager;
		}

		@Override
		protected boolean hasFileServerInfo() {
			return true;
		}

		@Override
		protected DssFileManager getRemoteDssManager() {
			return this.dssFileManager;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// DSS records are copied as a sub task, started once the folder sync has been kicked off
			DssRecordCopier dssRecordCopier = null;
			// With no F parts, no copier is created, no sub task is added and nothing is started.
			if (!this.options.getFParts().isEmpty()) {
				// The copier's second argument is true, where ForecastUploadAction passes false.
				dssRecordCopier = new DssRecordCopier(this.options, true);
				dssRecordCopier.setRemoteDssFileManager(this.getRemoteDssManager());
				// Both copier ends are given the captured CwmsDssManager, since that is what
				// getRemoteDssManager returns.
				dssRecordCopier.setLocalDssFileManager(this.getRemoteDssManager());
				dssRecordCopier.setMessageProgressListener(this.progressListener);
				this.addSubTask(dssRecordCopier);
			}

			// The copier must be a sub task before the parent runs and is started only after it returns.
			super.actionPerformed(evt);
			if (dssRecordCopier != null) {
				dssRecordCopier.start();
			}

		}
	}

	/**
	 * Forecast sync through the captured remote adapter, adding a DSS record copy step when the
	 * settings name any F parts.
	 */
	static class ForecastUploadAction extends SynchronizeForecastAction {
		final SyncSettings options;
		final ProgressMessageListener progressListener;
		final RemoteFileManagerAdapter fileManager;
		final RemoteSharedWatershedFileServer server;

		ForecastUploadAction(RemoteSharedWatershedFileServer server, SyncSettings options, ProgressMessageListener progressListener, RemoteFileManagerAdapter fileManager) {
			this.server = server;
			this.options = options;
			this.progressListener = progressListener;
			this.fileManager = fileManager;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// DSS records are copied as a sub task, started once the forecast sync has been kicked off
			DssRecordCopier dssRecordCopier = null;
			if (!this.options.getFParts().isEmpty()) {
				// Passes false here, where the watershed variants pass true.
				dssRecordCopier = new DssRecordCopier(this.options, false);
				// No CwmsDssManager is captured, so this comes from the parent action's
				// getRemoteDssManager.
				dssRecordCopier.setRemoteDssFileManager(this.getRemoteDssManager());
				dssRecordCopier.setLocalDssFileManager(this.getRemoteDssManager());
				dssRecordCopier.setMessageProgressListener(this.progressListener);
				this.addSubTask(dssRecordCopier);
			}

			// The sub task is added before the parent runs and started after it returns.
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
			return this.fileManager;
		}
	}

	/**
	 * Watershed sync through the captured remote adapter, with no DSS copy step and the inherited DSS
	 * manager.
	 */
	static class WatershedDownloadAction extends SynchronizeWatershedAction {
		final RemoteFileManagerAdapter fileManager;
		final RemoteSharedWatershedFileServer server;

		/**
		 * copyMasterFolderToLocal passes multipart true.
		 */
		WatershedDownloadAction(RemoteSharedWatershedFileServer server, boolean multipart, RemoteFileManagerAdapter fileManager) {
			super(multipart);
			this.server = server;
			this.fileManager = fileManager;
		}

		@Override
		protected boolean hasFileServerInfo() {
			return true;
		}

		@Override
		public FileManager getFileManager() {
			return this.fileManager;
		}
	}
}
