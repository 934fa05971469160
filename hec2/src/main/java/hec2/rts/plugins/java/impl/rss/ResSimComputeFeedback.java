/*
 * Adapts the UserInterface and RmiProgress callbacks onto the inherited ComputeFeedback, so
 * compute output reaches the RmiComputeFeedbackImpl given at construction. Print calls go to the
 * message, log, warning and error adders, and progress calls set the model position. Completion
 * calls end the compute through computeComplete.
 */
package hec2.rts.plugins.java.impl.rss;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;
import hec.model.UserInterface;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;

import java.rmi.RemoteException;

/**
 * ComputeFeedback instance where the RmiComputeFeedbackImpl has a RMI connection.
 *
 */
public class ResSimComputeFeedback extends ComputeFeedback implements UserInterface, RmiProgress {

	public ResSimComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl) {
		super(computeFeedbackImpl);
	}

    /**
     * Always reports not canceled, and setComputeCanceledCallback drops its callback, so no cancel
     * request is passed on from here.
     */
    public boolean isCanceled()
    {
        return false;
    }

    public void computeComplete() {
		super.computeComplete(true);
	}

	public void printMessage(String msg) {
		super.addMessage(msg);
	}

	/**
	 * Status text is written to the log rather than kept as a separate status.
	 */
	public void printStatus(String msg) {
		super.addLogMessage(msg);
	}

	public void printWarningMessage(String msg) {
		super.addWarningMessage(msg);
	}

	public void printErrorMessage(String msg) {
		super.addErrorMessage(msg);
	}

	public void setProgress(int progress) {
		super.setModelPosition(progress);
	}

	//rts RMI interface

	public void setCanceledComputeFinished(boolean success) {
		// Passes the caller's success flag through, unlike computeComplete and runComplete, which
		// always report success.
		super.computeComplete(success);
	}

	public void setComputeCanceledCallback(final RMIComputeCanceledCallback callback) {

	}

	public void printSeparator() {

	}

	public void printTableRow(boolean isHeader, String tableRow) {

	}

	public void setLineAttributes(HtmlAttributes attributes) {

	}

	public void printLogMessage(String msg) {
		super.addLogMessage(msg);
	}

	/**
	 * The argument is ignored, so completion is reported as successful whatever it holds.
	 */
	public void runComplete(Object obj) {
		super.computeComplete(true);
	}
	
    public void setProgressFactor(int i)
    {
    	// The factor is used directly as the model position.
    	setModelPosition(i);
    }

    /**
     * Task counts and numbers are accepted and discarded.
     */
    public void setNumberTasks(int numberTasks) throws RemoteException
    {
    }
    public void setTaskNumber(int taskNumber) throws RemoteException
    {
    }


}
