/*
 * Wraps a ForecastDeleter so it can be passed where a Runnable is expected; run simply calls the
 * deleter's run.
 */
package client;

import hec2.rts.ui.ForecastDeleter;

/**
 *
 * Simple runnable to wrap the task delegate
 *
 */
class UiRunnableDelegate implements Runnable
{
	final CopyDataWorker copyWorker;
	final ForecastDeleter task;

	UiRunnableDelegate(CopyDataWorker copyWorker, ForecastDeleter task)
	{
		this.copyWorker = copyWorker;
		this.task = task;
	}


	public void run()
	{
		task.run();
	}
}
