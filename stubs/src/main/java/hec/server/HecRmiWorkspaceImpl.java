// Stand-in for the host framework's server-side workspace of the modelling programs.
package hec.server;

import hec.io.Identifier;

import java.rmi.RemoteException;

public class HecRmiWorkspaceImpl extends RmiWorkspaceImpl
{
	public HecRmiWorkspaceImpl(int port) throws RemoteException
	{
		super(port);
	}

	public HecRmiWorkspaceImpl(Integer port) throws RemoteException
	{
		super(port);
	}

	public HecRmiWorkspaceImpl(String user, Identifier id) throws RemoteException
	{
		super(user, id);
	}

	public boolean saveWorkspace(String user) throws RemoteException
	{
		return saveWorkspace((Object) user);
	}
}
