// Stand-in for the reservoir model program's server workspace that loads its managers from a
// working folder, alone or under a parent workspace.
package hec.rss.server;

import hec.io.Identifier;
import hec.model.Manager;
import hec.server.RmiWorkspaceImpl;

import java.io.File;
import java.rmi.RemoteException;

public class AutoLoadRssRmiWorkspaceImpl extends RssRmiWorkspaceImpl
{
	private RmiWorkspaceImpl _parent;
	private boolean _local;

	public AutoLoadRssRmiWorkspaceImpl(int port) throws RemoteException
	{
		super(port);
	}

	public AutoLoadRssRmiWorkspaceImpl(Integer port) throws RemoteException
	{
		super(port);
	}

	public AutoLoadRssRmiWorkspaceImpl(String user, Identifier id) throws RemoteException
	{
		super(user, id);
	}

	public void setParentWorkspace(RmiWorkspaceImpl parent)
	{
		_parent = parent;
	}

	public RmiWorkspaceImpl getParentWorkspace()
	{
		return _parent;
	}

	/** Whether files are read from this machine rather than through a file server. */
	public void setLocal(boolean local)
	{
		_local = local;
	}

	public boolean isLocal()
	{
		return _local;
	}

	public void setWorkingDirectory(String dir)
	{
		setWorkspacePath(dir);
	}

	/** Opens a manager by its path relative to the working folder. */
	@Override
	public Manager openManager(String relativePath)
	{
		File f = new File(relativePath);
		return openManager(new Identifier(f.isAbsolute() ? relativePath : new File(getWorkspacePath(), relativePath).getPath()));
	}
}
