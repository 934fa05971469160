package hec2.client;

import com.rma.model.ComputeProgressListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The client end of a compute that runs in a plug-in's server program: an exported remote object
 * that the server's compute feedback calls back, and that hands each call on to the listeners of
 * the compute in this application.
 */
public class RmiComputeFeedbackImpl extends UnicastRemoteObject implements RmiComputeFeedback
{
	private static final long serialVersionUID = 1L;

	private final List<ComputeProgressListener> _listeners;

	public RmiComputeFeedbackImpl(List<ComputeProgressListener> listeners) throws RemoteException {
		_listeners = listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
	}

	public void computeComplete(boolean success) {
		_listeners.forEach(l -> l.computeComplete(success));
	}

	public void setStatusMessage(String message) {
		_listeners.forEach(l -> l.setStatusMessage(message));
	}

	public void setModelPosition(int position) {
		_listeners.forEach(l -> l.setModelPosition(position));
	}

	public void setComputePosition(int position) {
		_listeners.forEach(l -> l.setComputePosition(position));
	}

	public void addMessage(String message) {
		_listeners.forEach(l -> l.addMessage(message));
	}

	public void addWarningMessage(String message) {
		_listeners.forEach(l -> l.addWarningMessage(message));
	}

	public void addErrorMessage(String message) {
		_listeners.forEach(l -> l.addErrorMessage(message));
	}

	public void addLogMessage(String message) {
		_listeners.forEach(l -> l.addLogMessage(message));
	}

	public void addImage(String pathname) {
		_listeners.forEach(l -> l.addImage(pathname));
	}
}
