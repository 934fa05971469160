/*
 * Adapts a remote RmiFileManager to the local FileManager interface. The remote manager is either
 * passed in directly or looked up by connect() at the URL in the server info. Each supported
 * operation first calls isConnected(), which pings the current manager with isAlive(). It then
 * turns paths into Identifier objects and forwards the call, adding a user id where the remote
 * method takes one. A RemoteException is logged at WARNING and becomes false or null, so callers
 * see failures only through return values. isConnected() never reconnects, so connect() must
 * succeed before any operation when the adapter is built from server info.
 */
package hec2.rts.rmi.files;

import com.rma.client.Browser;
import com.rma.io.CopyDirProgressCallback;
import com.rma.io.FileListener;
import com.rma.io.FileManager;
import com.rma.io.RmaFile;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.lang.UserId;

import hec2.io.RmaToHecFile;
import hec2.rts.rmi.data.RmiServerInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A file manager adapter wrapping the remote file manager in a local file
 * manager interface.
 */
public class RemoteFileManagerAdapter implements FileManager {

	/**
	 * Target of every forwarded call; null until connect() assigns it or the second constructor
	 * supplies it. connect() replaces it when it stops answering isAlive().
	 */
	private RmiFileManager _remoteFileManager;
	/**
	 * Null when the adapter was built from a manager; connect() then cannot look the manager up
	 * again and returns false once that manager is dead.
	 */
	private RmiServerInfo _fileServerInfo;



	/**
	 * Constructor; the remote file manager is looked up on {@link #connect()}.
	 * @param fileServerInfo
	 */
	public RemoteFileManagerAdapter(RmiServerInfo fileServerInfo) {
		super();
		_fileServerInfo = fileServerInfo;
	}

	/**
	 * With no server info, a lost connection to this manager cannot be recovered by connect().
	 */
	public RemoteFileManagerAdapter(RmiFileManager fileManager) {
		super();
		_remoteFileManager = fileManager;
	}

	/**
	 * Reuses the current manager while it answers isAlive(); otherwise it looks it up again at the
	 * server URL, or returns false when no server URL is known. A RemoteException from isAlive()
	 * here is thrown to the caller, not treated as dead.
	 */
	public boolean connect() throws MalformedURLException, RemoteException, NotBoundException {
		if (_remoteFileManager != null) {
			if (_remoteFileManager.isAlive()) {
				return true;
			}
		}

		if (_fileServerInfo == null) {
			return false;
		}
		// The lookup result is cast without a check, so a different bound type throws
		// ClassCastException. true is returned without calling isAlive() on the new manager.
		_remoteFileManager = (RmiFileManager) hec.rmi.RmiLookup.lookup(getServerUrl());
		return true;
	}

	public RmiFileManager getRemoteFileManager() {
		return _remoteFileManager;
	}

	private String getServerUrl() {
		return _fileServerInfo.getUrl();
	}

	/**
	 * Makes one remote isAlive() round trip on every call, so each operation below pays for a ping
	 * before its real call. A null manager gives false without any remote call.
	 */
	public boolean isConnected() {
		RmiFileManager remoteFileManager = getRemoteFileManager();
		if (remoteFileManager == null) { /* if not already connected */

			return false;
		} else {
			/* if already connected */
			/* test the connection */
			try {
			    return remoteFileManager.isAlive();
			}
			catch (java.rmi.RemoteException re) {
				// Logged only at FINEST, so a failed liveness check is normally silent and shows
				// only as false.
				Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.FINEST,
				        "Exception received when checking if file manager is alive.", re);
				return false;
			}
		}
	}

	/**
	 * User id sent with open, create and drive-list calls; the file-list methods take theirs from
	 * the browser or from UserId directly.
	 */
	private String getUserId() {
		return UserId.getUserId();
	}

	@Override
	public RmaFile getUserPreferencesFile(String path) {
		throw new UnsupportedOperationException("not supported");
	}

	@Override
	public boolean fileExists(String name) {
		if (!isConnected()) {
			return false;
		}
		try {
			return getRemoteFileManager().fileExists(name);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error on fileExists " + name, re);
			return false;
		}
	}

	@Override
	public RmaFile getFile(String pathname) {
		if (!isConnected()) {
			return  null;
		}

		Identifier id = new Identifier(pathname);
		try {
			RmiFileManager remoteFileManager = getRemoteFileManager();
			// Opens the path if it exists and otherwise creates it. For example, a missing
			// "runs/a.dss" makes openFile return null, then newFile is tried, and null is returned
			// only when that also yields null.
			Identifier remoteFileID = remoteFileManager.openFile(this.getUserId(), id);
			if (remoteFileID == null)
				remoteFileID = remoteFileManager.newFile(this.getUserId(), id);
			if (remoteFileID == null)
				return null;
			// The result wraps the file held by the server's identifier, not the identifier built
			// from the caller's path.
			return new RmaToHecFile( remoteFileID.getFile());
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error getting file " + pathname, re);
			return null;
		}
	}

	@Override
	public RmaFile getFile(String parent, boolean directory) {
		if (!isConnected()) {
			return null;
		}

		Identifier fileID = new Identifier(parent);
		try {
			RmiFileManager remoteFileManager = getRemoteFileManager();
			// Follows the same open-then-create sequence as getFile(String).
			Identifier remoteFileID = remoteFileManager.openFile(this.getUserId(), fileID);
			if (remoteFileID == null)
				remoteFileID = remoteFileManager.newFile(this.getUserId(), fileID);
			if (remoteFileID == null)
				return null;
			return new RmaToHecFile( remoteFileID.getFile());
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error getting file " + parent, re);
			return null;
		}
	}

	@Override
	public Identifier createFile(Identifier fileID) {
		if (!isConnected()) {
			return null;
		}

		try {
			// Returns the server's identifier for the new file, or null when not connected or on a
			// remote error.
			return getRemoteFileManager().newFile(getUserId(), fileID);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error opening file " + fileID.getPath(), re);
			return null;
		}
	}

	@Override
	public Identifier openFile(Identifier fileID, boolean forWrite) {
		if (!isConnected()) {
			return null;
		}

		try {
			return getRemoteFileManager().openFile(getUserId(), fileID);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error opening file " + fileID.getPath(), re);
			return null;
		}
	}

	public boolean lockFile(Identifier fileID, FileLock lock) {
		if (!isConnected()) {
			return false;
		}

		try {
			// false means not connected, a remote error, or a refusal by the server; callers
			// cannot tell these apart.
			return getRemoteFileManager().lockFile(fileID, lock);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"lockFile:error locking file " + fileID.getPath(), re);
			return false;
		}
	}

	public boolean unlockFile(Identifier fileID, FileLock lock) {
		if (!isConnected()) {
			return false;
		}

		try {
			// Like lockFile, any failure collapses to false.
			return getRemoteFileManager().unlockFile(fileID, lock);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error locking file " + fileID.getPath(), re);
			return false;
		}
	}

	public int getFileCount(String path) {
		throw new UnsupportedOperationException("not supported");
	}

	public void addFileListener(RmaFile file, FileListener listener) {
		throw new UnsupportedOperationException("not supported");
	}

	public void removeFileListener(RmaFile file, FileListener listener) {
		throw new UnsupportedOperationException("not supported");
	}

	public void updateFileTime(RmaFile file, long newTime) {
		throw new UnsupportedOperationException("not supported");
	}

	@Override
	public List<Identifier> getFileList(String dir, String fileExtension) {
		if (!isConnected()) {
			return null;
		}

		try {
			// The user comes from the browser's current user rather than from getUserId().
			return getRemoteFileManager().getRemoteFileIDList(Browser.getBrowser().getUser(), dir, fileExtension);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error getting file list for " + dir, re);
			return null;
		}
	}

	@Override
	public List<Identifier> getFileList(String dir, String patterns, boolean inhibitCaching) {
		if (!isConnected()) {
			return null;
		}

		try {
			// The pattern string is sent as a single-element vector, e.g. "*.dss" becomes
			// ["*.dss"]; a null pattern sends an empty vector.
			Vector v = new Vector();
			if (patterns != null) {
				v.add(patterns);
			}
			return getRemoteFileManager().getRemoteFileIDList(Browser.getBrowser().getUser(), dir, v, inhibitCaching);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error getting file list for " + dir, re);
			return null;
		}
	}

	@Override
	public boolean copyFile(RmaFile src, RmaFile dest) {
		if (!isConnected()) {
			return false;
		}

		// Checked before getPath() is called on either file, which would otherwise throw on null.
		if (src == null || dest == null) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"null file on copyFile src=" + src + " dest =" + dest);
			return false;
		}
		// Only the paths of the two files are sent; the copy itself runs on the server.
		Identifier srcID = new Identifier(src.getPath());
		Identifier destID = new Identifier(dest.getPath());

		try {
			return getRemoteFileManager().copyFile(srcID, destID);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error on copyFile " + src, re);
			return false;
		}
	}

	@Override
	public boolean copyDirectory(String srcdirectory, String destdirectory, FilenameFilter filter,
			CopyDirProgressCallback cb) {
		if (!isConnected()) {
			return false;
		}

		// Only the two directory paths are sent to the server as identifiers.
		Identifier srcID = new Identifier(srcdirectory);
		Identifier destID = new Identifier(destdirectory);

		try {
			return getRemoteFileManager().copyDirectory(srcID, destID);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error on copy directory " + srcdirectory, re);
			return false;
		}
	}

	public List<Identifier> getDriveList() {
		if (!isConnected()) {
			return null;
		}

		try {
			// Null when not connected or on a remote error, so callers must check before
			// iterating.
			return getRemoteFileManager().getRemoteDriveIDList(getUserId());
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING, "Error getting drive list",
					re);
			return null;
		}
	}


	@Override
	public List<String> list(String string, FilenameFilter ff) {
		throw new UnsupportedOperationException("not supported");
	}

	@Override
	public List<String> list(String dir, FilenameFilter ff, boolean inhibitCaching) {
		if (!isConnected()) {
			return null;
		}

		try {
			// An empty pattern vector is sent, and any filtering is done locally with ff below.
			Vector v = new Vector();
			Vector fileIDList = getRemoteFileManager().getRemoteFileIDList(hec.lang.UserId.getUserId(), dir, v,
					inhibitCaching);
			if (fileIDList == null)
				return null;
			List<String> fileNames = new ArrayList<String>();
			for (int i = 0; i < fileIDList.size(); i++) {
				String path = ((Identifier) fileIDList.get(i)).getPath();
				// The filter sees dir as the parent and only the last path component, e.g. "a.dss"
				// for "/data/a.dss", but the full path is what gets added. A null filter keeps
				// every entry.
				if (ff == null || ff.accept(new File(dir), new File(path).getName()))
					fileNames.add(path);
			}
			return fileNames;
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error getting file list for " + dir, re);
			return null;
		}
	}

	@Override
	public boolean createDirectory(String directory) {
		if (!isConnected()) {
			return false;
		}

		// A separator is appended unless one is already there, e.g. "runs" becomes "runs/" while
		// "runs\\" is left as is, so newFile always receives a name that ends in a separator.
		String testname = directory;
		if (!directory.endsWith("/") && !directory.endsWith("\\"))
			testname += "/";

		Identifier dirFileID = new Identifier(testname);

		try {
			Identifier newdir = getRemoteFileManager().newFile(getUserId(), dirFileID);
			// Success is judged only by the server returning a non-null identifier.
			return newdir != null;
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error creating directory for " + directory, re);
			return false;
		}
	}

	@Override
	public boolean deleteDirectory(String directory) {
		if (!isConnected()) {
			return false;
		}

		try {
			// The string is passed to the server unchanged, with no conversion to an absolute
			// path.
			return getRemoteFileManager().deleteDirectory(directory);
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error deleting directory for " + directory, re);
			return false;
		}
	}

	/**
	 * Delete a corresponding remote directory
	 *
	 * @param directory
	 *            The directory to delete
	 * @return The result of the operation: <tt>true</tt> if and only if the
	 *         directory was successfully deleted, <tt>false</tt> otherwise
	 */
	@Override
	public boolean deleteDirectory(File directory) {
		if (!isConnected()) {
			return false;
		}

		try {
			// A relative File is resolved against the local working directory before it is sent to
			// the server.
			return getRemoteFileManager().deleteDirectory(directory.getAbsolutePath());
		} catch (RemoteException re) {
			Logger.getLogger(RemoteFileManagerAdapter.class.getName()).log(Level.WARNING,
					"Error deleting directory for " + directory.getAbsolutePath(), re);
			return false;
		}
	}
}
