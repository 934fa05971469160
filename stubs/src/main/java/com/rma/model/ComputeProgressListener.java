// Stand-in for the host framework's compute progress listener.
package com.rma.model;

public interface ComputeProgressListener
{
	void computeComplete(boolean success);

	void setStatusMessage(String message);

	void setModelPosition(int position);

	void setComputePosition(int position);

	void addMessage(String message);

	void addWarningMessage(String message);

	void addErrorMessage(String message);

	void addLogMessage(String message);

	void addImage(String pathname);
}
