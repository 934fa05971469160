package hec2.rts.action;

import hec2.rts.io.ModelDownloadThread;

import java.util.List;

/**
 * Runs the given download tasks, then resumes the copy of the worker passed in.
 */
class CopyListTask extends ModelDownloadThread
{
	final CopyDataToServerWorker worker;
	/**
	 * @param worker worker whose copy continues once the tasks are done
	 * @param tasks list of tasks
	 */
	CopyListTask(CopyDataToServerWorker worker, List tasks)
	{
		super(tasks);
		this.worker=worker;
	}
	/**
	 * Runs once the tasks finish and hands the copy back to the worker through its static entry
	 * point.
	 */
	@Override
	public void done()
	{
		CopyDataToServerWorker.runCopy(worker);
	}

}
