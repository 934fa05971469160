package hec2.rts.editors.sync;

import javax.swing.JOptionPane;

/**
 * Shows a warning that the watershed could not be locked for uploading files.
 */
class LockFailedRunnable implements Runnable
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	LockFailedRunnable(WatershedSyncDialog d)
	{
		dialog = d;
	}

	public void run()
	{
		// Parented to the dialog so the modal warning appears over it and blocks it.
		JOptionPane.showMessageDialog(dialog,
		"Failed to Lock Watershed for uploading files",
		"Lock Failed", JOptionPane.WARNING_MESSAGE);
	}
}
