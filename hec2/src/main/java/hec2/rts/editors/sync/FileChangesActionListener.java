package hec2.rts.editors.sync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the file changes button in the revision history panel.
 */
class FileChangesActionListener implements ActionListener
{
	final RevisionHistoryPanel panel;

	/**
	 * Constructor
	 */
	FileChangesActionListener(RevisionHistoryPanel e)
	{
		panel = e;
	}

	public void actionPerformed(ActionEvent e)
	{
		// All handling of the file changes button lives in the panel.
		panel.fileChangesAction();
	}
}
