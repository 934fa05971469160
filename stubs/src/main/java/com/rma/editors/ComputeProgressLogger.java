// Stand-in for the host framework's compute progress logger: a compute log that also keeps the
// compute's progress.
package com.rma.editors;

/**
 * A compute log for a compute that runs without a progress window; the progress and status it is
 * told are held (see ComputeLog) and the messages go to the log file.
 */
public abstract class ComputeProgressLogger extends ComputeLog
{
	public ComputeProgressLogger()
	{
		super();
	}
}
