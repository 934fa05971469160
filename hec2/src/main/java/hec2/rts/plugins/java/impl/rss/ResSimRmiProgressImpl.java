/*
 * Passes progress, message and completion events, whether they arrive as ComputeProgressListener
 * or RmiProgress calls, to a wrapped listener, and coordinates cancellation with a running
 * compute. setComputeCanceledCallback stores a callback. setComputeCanceled asks that callback to
 * cancel, then waits until setCanceledComputeFinished or a completion call clears it, and returns
 * the flag recorded by setCanceledComputeFinished.
 */
package hec2.rts.plugins.java.impl.rss;

import com.rma.model.ComputeProgressListener;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;

import java.rmi.Remote;
import java.rmi.RemoteException;

public class ResSimRmiProgressImpl implements Remote, RmiProgress, ComputeProgressListener {
	private ComputeProgressListener _listener;
    /**
     * Volatile because setComputeCanceled polls it while other calls clear it; null means there is
     * no compute to cancel.
     */
    private volatile RMIComputeCanceledCallback _callback;
    /**
     * Holds the last flag passed to setCanceledComputeFinished, and is false until then.
     */
    private boolean _canceledSuccessful;
	
    public ResSimRmiProgressImpl(ComputeProgressListener listener) {
		_listener = listener;
	}

	public void computeComplete(boolean success) {
		_listener.computeComplete(success);
		// Clearing the callback ends any wait loop in setComputeCanceled.
		_callback = null;
	}

	public void setStatusMessage(String msg) {
		_listener.setStatusMessage(msg);
	}

	public void setModelPosition(int i) {
		_listener.setModelPosition(i);
	}

	public void addMessage(String msg) {
		_listener.addMessage(msg);
	}

	public void addWarningMessage(String msg) {
		_listener.addWarningMessage(msg);
	}

	public void addErrorMessage(String msg) {
		_listener.addErrorMessage(msg);
	}

	public void setComputePosition(int i) {
		//do nothing
	}

	public void addLogMessage(String msg) {
		_listener.addLogMessage(msg);
	}

	public void addImage(String filename) {
		_listener.addImage(filename);
	}

	/*
	 * RmiProgress Interface
	 */

	public void setProgress(int progress)
		throws RemoteException {
		_listener.setModelPosition(progress);
	}
	
	public void printMessage(String msg)
		throws RemoteException {
		_listener.addMessage(msg);
	}
	public void printStatus(String msg)
		throws RemoteException {
		_listener.setStatusMessage(msg);
	}
	public void setProgressFactor(int progressFactor)
		throws RemoteException {
	}
	public void printErrorMessage(String msg)
		throws RemoteException {
		_listener.addErrorMessage(msg);
	}
	public void printWarningMessage(String msg)
		throws RemoteException {
		_listener.addWarningMessage(msg);
	}
	public void runComplete(Object msg)
		throws RemoteException {
		// The object's text is parsed, so only "true" in any letter case counts as success;
		// Boolean.TRUE passes, and any other value reports failure.
		_listener.computeComplete(Boolean.parseBoolean(msg.toString()));
		_callback = null;
	}
	
    public void setNumberTasks(int numberTasks) throws RemoteException {
    }

    public void setTaskNumber(int taskNumber) throws RemoteException {
    }
    
	public void printLogMessage(String msg) throws RemoteException {
		_listener.addLogMessage(msg);
	}
	
    public void setLineAttributes(HtmlAttributes a) throws RemoteException {
    }
    
    public void printTableRow(boolean isHeading, String tabColumnSeparatedValues) throws RemoteException {
    }
    
    public void printSeparator() throws RemoteException {
    }

	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback) throws RemoteException {
		_callback = callback;
	}

	public void setCanceledComputeFinished(boolean success) throws RemoteException {
		_canceledSuccessful = success;
		RMIComputeCanceledCallback callback = _callback;
		if (callback != null) {
			// notifyAll requires the callback's monitor; it wakes setComputeCanceled at once
			// instead of after its next 100 ms timeout.
			synchronized (callback) {
				callback.notifyAll();
				_callback = null;
			}
		}
	}

	public boolean setComputeCanceled() {
		RMIComputeCanceledCallback callback = _callback;
		if (callback != null) {
			System.out.println("setComputeCanceled:canceling compute");
			try {
				// A RemoteException is printed, and the wait below still runs.
				callback.setComputeCanceled(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			synchronized (callback) {
				System.out.println("setComputeCanceled:waiting for compute to finish...");
				// The timed wait rechecks the field every 100 ms, so a completion call that clears
				// it without notifying still ends the loop; interrupts are printed and waiting
				// continues.
				while (_callback != null) {
					try {
						callback.wait(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return _canceledSuccessful;
			}
		}
		// With no callback registered nothing is canceled, and the last recorded flag is returned.
		return _canceledSuccessful;
	}

}
