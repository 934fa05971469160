/*
 * Handles the watcher dialog's button panel: an event with ID 256 clears the dialog's watchers and
 * then hides it, and any other ID is ignored.
 */
package client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class WatcherCancelListener implements ButtonCmdPanelListener
{
	final EnsembleComputeWatcherDlg dialog;

	WatcherCancelListener(EnsembleComputeWatcherDlg dialog)
	{
		this.dialog = dialog;
	}

	public void buttonCmdActionPerformed(ActionEvent ae)
	{
		switch (ae.getID())
		{
			case 256:
				dialog.clearWatchers();
				dialog.setVisible(false);
				break;
			default:
				break;
		}
	}
}
