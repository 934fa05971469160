// Stand-in for the host framework's computable object.
package com.rma.model;

public interface Computable
{
	boolean compute();

	/** Runs the compute on the caller's thread. */
	default void run()
	{
		compute();
	}

	boolean isComputable();

	boolean needToCompute();

	boolean cancelCompute();

	int getModelCount();

	String getLogFile();

	String getName();

	void addComputeListener(ComputeProgressListener listener);

	void removeComputeProgressListener(ComputeProgressListener listener);
}
