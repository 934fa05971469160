package hec2.rts.editors.sync;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener for the revision history table. Any click of the mouse notifies the panel
 * that a revision row was selected.
 */
class RevisionTableMouseListener extends MouseAdapter
{
	final RevisionHistoryPanel panel;

	/**
	 * Constructor.
	 */
	RevisionTableMouseListener(RevisionHistoryPanel e)
	{
		super();
		panel = e;
	}

	/**
	 * Notifies the panel of the row selection on every click.
	 */
	@Override
	public void mouseClicked(MouseEvent evt)
	{
		// Every click notifies the panel, even on an already selected row where the selection does
		// not change.
		panel.revisionTableRowSelected();
	}
}
