// Stand-in for the server suite's compute callback: tells a running compute it was canceled.
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIComputeCanceledCallback extends Remote
{
	void setComputeCanceled(boolean canceled) throws RemoteException;
}
