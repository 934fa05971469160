// Stand-in for the host framework's compute progress receiver.
package com.rma.model;

public interface ComputeProgress
{
	void addComputeMessage(String message);

	void setComputeProgress(int position);

	void computeComplete(boolean success);
}
