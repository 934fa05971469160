// Stand-in for the host framework's compute completion listener.
package com.rma.model;

public interface ComputeCompleteListener
{
	void computeComplete(boolean success);
}
