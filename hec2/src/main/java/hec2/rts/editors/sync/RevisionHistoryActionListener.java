package hec2.rts.editors.sync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the revision history button on the synchronization dialog
 */
class RevisionHistoryActionListener implements ActionListener
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	RevisionHistoryActionListener(WatershedSyncDialog d)
	{
		dialog = d;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The dialog handles the revision history button; this listener only forwards the press.
		dialog.revisionHistoryAction();
	}
}
