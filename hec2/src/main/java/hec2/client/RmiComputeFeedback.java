package hec2.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The calls a plug-in's server program makes back to the client of a compute it runs.
 */
public interface RmiComputeFeedback extends Remote
{
	void computeComplete(boolean success) throws RemoteException;

	void setStatusMessage(String message) throws RemoteException;

	void setModelPosition(int position) throws RemoteException;

	void setComputePosition(int position) throws RemoteException;

	void addMessage(String message) throws RemoteException;

	void addWarningMessage(String message) throws RemoteException;

	void addErrorMessage(String message) throws RemoteException;

	void addLogMessage(String message) throws RemoteException;

	void addImage(String pathname) throws RemoteException;
}
