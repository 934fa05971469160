package hec2.rts.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

/**
 * Shows a copy worker's progress in the action's progress monitor, and cancels the worker when
 * the monitor is canceled.
 */
class ProgressPropertyListener implements PropertyChangeListener
{
	final CopyDataToServerAction action;
	final SwingWorker worker;

	ProgressPropertyListener(CopyDataToServerAction action, SwingWorker worker)
	{
		this.action = action;
		this.worker = worker;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		ProgressMonitor monitor = CopyDataToServerAction.getProgressMonitor(action);
		if (monitor == null || !"progress".equals(evt.getPropertyName()))
		{
			return;
		}
		monitor.setProgress((Integer) evt.getNewValue());
		if (monitor.isCanceled() && !worker.isDone())
		{
			worker.cancel(true);
		}
	}
}
