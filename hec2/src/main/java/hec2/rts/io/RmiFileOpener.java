package hec2.rts.io;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;

import client.RTS;
import hec2.rts.util.RmiServices;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Implementation of <code>FileOpener</code> that uses the RmiFileManager to open a file
 * from a remote location<P>
 */
public class RmiFileOpener implements FileOpener
{
/**
 * the manager that does that remote file io
 */	
private RmiFileManager fileManager = RmiServices.getRmiFileManager();

/**
 * The manager is looked up once, when this opener is built; if none was available then, every
 * method below returns null.
 */
public RmiFileManager getFileManager()
{
	return fileManager;
}
/**
 * @param id of the file to open
 * @param forceAppend not used by the remote file manager
 * @return Identifier of newly opened file
 */
public Identifier openFile( Identifier id, boolean forceAppend ) 
{
	if ( fileManager == null) {
		return null;
	}
	
	try
	{
		// The request is made on behalf of the current RTS user; forceAppend is not passed on.
		return fileManager.openFile(RTS.getRTS().getUser(), id);
	}
	catch( RemoteException re )
	{
		// Remote failures are only printed, so callers get null, the same as when there is no
		// manager.
		System.out.println("openFile:error opening file with RmiFileManager " + re );
		return null;
	}
	
}

/**
 * create a new file and return its Identifier
 * @param id of the file to create
 * @return Identifier of newly created file
 */
public Identifier createFile( Identifier id )
{
	if ( fileManager == null) {
		return null;
	}

	try
	{
		return fileManager.newFile(RTS.getRTS().getUser(), id);
	}
	catch( RemoteException re )
	{
		System.out.println("createFile:error creating file with RmiFileManager " + re );
		return null;
	}
}

public boolean lockFile( Identifier id, FileLock fl )
{
	// Always reports failure; no lock is taken or recorded.
	System.out.println("lockFile TODO implement me");
	return false;
}

public boolean unlockFile( Identifier id, FileLock fl )
{
	System.out.println("unlockFile TODO implement me");
	return false;
}

/**
 * get the list of files from a folder
 * @param path
 * @param extension
 * @return list of files from the remote file manager
 */
public List getFileList( String path, String extension )
{
	if ( fileManager == null) {
		return null;
	}

	try
	{
		// path and extension go to the manager unchanged, and the list it returns is handed back
		// as is.
		return fileManager.getRemoteFileIDList(RTS.getRTS().getUser(), path, extension);
	}
	catch( RemoteException re )
	{
		System.out.println("getFileList:error listing files with RmiFileManager " + re );
		return null;
	}

}

/**
 * @return list of drives at the file manager location
 */
public List getDriveList()
{
	if ( fileManager == null) {
		return null;
	}
	
	try
	{
		return fileManager.getRemoteDriveIDList(RTS.getRTS().getUser());
	}
	catch( RemoteException re )
	{
		System.out.println("getDriveList:error listing drives with RmiFileManager " + re );
		return null;
	}
}

}
