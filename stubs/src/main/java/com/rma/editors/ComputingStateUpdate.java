// Stand-in for the host framework's helper that reports a computable's computing state.
package com.rma.editors;

import com.rma.model.Computable;

/**
 * Names the computable whose computing state is reported.
 */
public abstract class ComputingStateUpdate
{
	public abstract Computable getComputable();

	/** True when the computable can compute now. */
	public boolean isComputable()
	{
		Computable c = getComputable();
		return c != null && c.isComputable();
	}
}
