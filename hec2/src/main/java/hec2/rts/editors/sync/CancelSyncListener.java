/*
 * Forwards any action event it is registered for to its dialog's cancel routine; it keeps no state
 * beyond the dialog reference.
 */
package hec2.rts.editors.sync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the canceling of synchronization.
 */
class CancelSyncListener implements ActionListener
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	CancelSyncListener(WatershedSyncDialog d)
	{
		dialog = d;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.cancelSyncronization();
	}
}
