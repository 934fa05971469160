package hec2.client;

import com.rma.model.ComputeProgressListener;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The compute listener a plug-in's server program is handed with a compute. It travels to the
 * server by value and calls each progress report and message back to the client's
 * {@link RmiComputeFeedbackImpl}; a lost connection is logged and the compute goes on.
 */
public class ComputeFeedback implements ComputeProgressListener, Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ComputeFeedback.class.getName());

	/** Work done on the client end, which may not be reachable. */
	private interface Call
	{
		void run() throws RemoteException;
	}

	private final RmiComputeFeedback _handler;

	public ComputeFeedback(RmiComputeFeedback handler) {
		_handler = handler;
	}

	private void call(Call call) {
		try {
			call.run();
		} catch (RemoteException e) {
			LOGGER.log(Level.WARNING, "Lost the compute's client", e);
		}
	}

	public void computeComplete(boolean success) {
		call(() -> _handler.computeComplete(success));
	}

	public void setStatusMessage(String message) {
		call(() -> _handler.setStatusMessage(message));
	}

	public void setModelPosition(int position) {
		call(() -> _handler.setModelPosition(position));
	}

	public void setComputePosition(int position) {
		call(() -> _handler.setComputePosition(position));
	}

	public void addMessage(String message) {
		call(() -> _handler.addMessage(message));
	}

	public void addWarningMessage(String message) {
		call(() -> _handler.addWarningMessage(message));
	}

	public void addErrorMessage(String message) {
		call(() -> _handler.addErrorMessage(message));
	}

	public void addLogMessage(String message) {
		call(() -> _handler.addLogMessage(message));
	}

	public void addImage(String pathname) {
		call(() -> _handler.addImage(pathname));
	}
}
