// Stand-in for the server suite's file manager: lists, opens, creates, copies and deletes files in
// the server's folder.
package hec.csinterface;

import hec.io.FileLock;
import hec.io.Identifier;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

public interface RmiFileManager extends ControllableServer
{
	boolean isAlive() throws RemoteException;

	boolean fileExists(String path) throws RemoteException;

	Identifier openFile(String user, Identifier id) throws RemoteException;

	Identifier newFile(String user, Identifier id) throws RemoteException;

	boolean removeFile(String user, Identifier id) throws RemoteException;

	void removeReference(Identifier id, String user) throws RemoteException;

	boolean deleteFile(String path) throws RemoteException;

	boolean deleteDirectory(String path) throws RemoteException;

	boolean copyFile(Identifier src, Identifier dest) throws RemoteException;

	boolean copyDirectory(Identifier src, Identifier dest) throws RemoteException;

	boolean lockFile(Identifier id, FileLock lock) throws RemoteException;

	boolean unlockFile(Identifier id, FileLock lock) throws RemoteException;

	Vector getRemoteDriveIDList(String user) throws RemoteException;

	/** Identifiers of the files in a folder whose names end with the extension ("" or null: all). */
	Vector getRemoteFileIDList(String user, String dir, String extension) throws RemoteException;

	/** Identifiers of the files in a folder that match any of the wild cards (String) or filters. */
	Vector getRemoteFileIDList(String user, String dir, Vector patterns, boolean inhibitCaching) throws RemoteException;

	/** Names of the files in a folder that match a wild card. */
	String[] list(String dir, String pattern) throws RemoteException;

	/** Bare names of the files and folders in a folder. */
	String[] directoryListing(String dir) throws RemoteException;

	/** Paths of the files under a folder, or the file itself. */
	String[] getAllFileNames(String user, String path) throws RemoteException;

	/** Open files by path, with the users that hold them. */
	Map getFileWrappersTable() throws RemoteException;

	/** Runs a command in the server's folder; true when it exits with status 0. */
	boolean exec(String command) throws RemoteException;
}
