/*
 * Lists the files under a remote directory through the RMI file manager and returns only the paths
 * of non-directory entries. The optional filter is passed to the remote call in a one-element
 * Vector. The current user id is sent with each request.
 */
package hec2.rts.plugins.teaming;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.lang.UserId;

import hec2.rts.rmi.files.RemoteFileManagerAdapter;

import java.io.FilenameFilter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @see RemoteFileManagerAdapter
 *
 */
public class RemoteSyncFileManagerImpl extends RemoteFileManagerAdapter 
{
	public RemoteSyncFileManagerImpl(RmiFileManager fm)
	{
		super(fm);
	}

	@Override
	public List<String> list(String directory, FilenameFilter filter, boolean recurse) 
	{
		// Returns null rather than an empty list in three cases: when not connected, when the
		// remote list is null, or on a RemoteException, which is logged as a warning.
		if (!isConnected()) return null;
		try
		{
			Vector filters = null;
			if (filter != null)
			{
				filters = new Vector();
				filters.add(filter);
			}
			RmiFileManager rmiFileMgr = getRemoteFileManager();
			Vector<Identifier> remoteFileIDList = rmiFileMgr.getRemoteFileIDList(UserId.getUserId(), directory, filters, recurse);
			if (remoteFileIDList == null)
			{
				return null;
			}
			List<String> pathList = new ArrayList<String>();
			
			for(int i = 0; i < remoteFileIDList.size(); ++i)
			{
				Identifier id = remoteFileIDList.get(i);
				if(!id.isDirectory())
					pathList.add(id.getPath());
			}
			return pathList;
		}
		catch(RemoteException e)
		{
			Logger logger = Logger.getLogger(RemoteFileManagerAdapter.class.getName());
			logger.log(Level.WARNING, "Error getting file list for " + directory, e);
		}
		return null;
		
	}

}
