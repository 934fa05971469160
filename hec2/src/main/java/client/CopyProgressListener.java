package client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the worker's "progress" property to the monitor and cancels the worker when the dialog
 * is cancelled.
 */
class CopyProgressListener implements PropertyChangeListener
{
	final ForecastCopier copier;

	CopyProgressListener(ForecastCopier copier)
	{
		this.copier = copier;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("progress".equals(evt.getPropertyName()) && copier.getProgressMonitor() != null)
		{
			int progress = (Integer) evt.getNewValue();
			// update the displayed progress unless the monitor is set to close when done
			if (!copier.isCloseWhenDone())
				copier.getProgressMonitor().setProgress(progress);
			// check if canceled or finished by doInBackground
			if ((copier.getProgressMonitor().isCanceled() || copier.getCopyWorker().isDone()) && copier.getProgressMonitor().isCanceled())
			{
				System.out.println("copyFiles: Progress dialog canceled...");
				copier.getCopyWorker().cancel(true);
			}
		}
	}
}
