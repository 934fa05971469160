package hec2.rts.editors.sync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the listener that gets attached to the files2SyncButton.
 */
class Files2SyncActionListener implements ActionListener
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	Files2SyncActionListener(WatershedSyncDialog d)
	{
		dialog = d;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Forwards the files2SyncButton press; the dialog does all the work.
		dialog.files2SyncAction();
	}
}
