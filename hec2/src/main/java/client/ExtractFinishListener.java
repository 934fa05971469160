/*
 * Handles the extract-finished notification that ForecastCopier.copyFiles registers when it must
 * wait for an extract. Only finish does anything: it clears the copier's wait flag, counts down
 * the forecast's extract latch and closes the copy progress monitor; every other callback is
 * empty.
 */
package client;

import hec.ui.ProgressListener;
import hec.ui.ProgressListener.MessageType;

public class ExtractFinishListener implements ProgressListener
{
	final ForecastCopier copier;

	public ExtractFinishListener(ForecastCopier copier)
	{
		this.copier = copier;
	}

	public void start()
	{
	}

	public void progress(String msg, MessageType type)
	{
	}

	public void progress(int percentComplete)
	{
	}

	public void finish()
	{
		System.out.println("finish:Forecast Extract complete");
		copier.setWaitForExtract(false);
		copier.getForecast().decrementExtractCountDownLatch();
		// The monitor is null on the RunningAutoForecast path, which copies without a dialog.
		if (copier.getProgressMonitor() != null)
			copier.getProgressMonitor().close();
	}

	public void switchToIndeterminate()
	{
	}

	public void setStayOnTop(boolean stayOnTop)
	{
	}

	public void start(int totalAmountOfWork)
	{
	}

	public void incrementProgress(int units)
	{
	}

	public void progress(String msg)
	{
	}

	public void switchToDeterminate(int totalAmountOfWork)
	{
	}

	public void progress(String msg, int percentComplete)
	{
	}

	public void progress(String msg, MessageType type, int percentComplete)
	{
	}
}
