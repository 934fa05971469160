/*
 * Reacts to the command panel's done button by hiding the held dialog and then disposing it, which
 * releases its window resources.
 */
package hec2.rts.plugins.com.impl.ras;

import rma.swing.CmdPanelEvent;
import rma.swing.CmdPanelListener;

/**
 * Closes the breach locations dialog from its Close button.
 */
class BreachLocDlgCloseListener implements CmdPanelListener
{
	private final RasBreachLocationsDlg _dialog;

	BreachLocDlgCloseListener(RasBreachLocationsDlg dialog)
	{
		// Kept so the done handler closes this same dialog.
		_dialog = dialog;
	}

	public void doneButtonPressed(CmdPanelEvent evt)
	{
		_dialog.setVisible(false);
		_dialog.dispose();
	}

	public void applyButtonPressed(CmdPanelEvent evt)
	{
	}
}
