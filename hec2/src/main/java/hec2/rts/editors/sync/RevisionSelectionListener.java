package hec2.rts.editors.sync;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for row changes on the revision history table.
 */
class RevisionSelectionListener implements ListSelectionListener
{
	final RevisionHistoryPanel panel;

	/**
	 * Constructor
	 */
	RevisionSelectionListener(RevisionHistoryPanel e)
	{
		panel = e;
	}

	/**
	 * Notifies the panel once the selection has stopped adjusting.
	 */
	@Override
	public void valueChanged(ListSelectionEvent evt)
	{
		// Skip events while the selection is still changing, such as during a drag, so the panel
		// updates once.
		if (evt.getValueIsAdjusting())
			return;

		panel.revisionTableRowSelected();
	}
}
