// Stand-in for the host framework's remote workspace interface: a model program's workspace as
// clients reach it.
package hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiWorkspace extends Remote
{
	/** Saves the workspace for the user. */
	boolean saveWorkspace(Object user) throws RemoteException;
}
