package client;

/**
 * Runnable that closes the copy progress monitor.
 *
 */
class ProgressCloseTask implements Runnable
{
	final CopyProgressMonitor progressMonitor;

	ProgressCloseTask(CopyProgressMonitor progressMonitor)
	{
		this.progressMonitor = progressMonitor;
	}

	/**
	 * Wraps the static close call so it can be scheduled as a Runnable.
	 */
	public void run()
	{
		CopyProgressMonitor.closeProgressMonitor(progressMonitor);
	}
}
