/*
 * Sends the command panel's done button to the dialog's closeDialog method; the apply button is
 * given an empty handler.
 */
package hec2.rts.plugins.importer;

import rma.swing.CmdPanelEvent;
import rma.swing.CmdPanelListener;

/**
 * Closes the dialog from its Close button.
 */
class ImportDialogCloseListener implements CmdPanelListener
{
	private final ImportCwms2xDialog _dialog;

	ImportDialogCloseListener(ImportCwms2xDialog dialog)
	{
		_dialog = dialog;
	}

	public void doneButtonPressed(CmdPanelEvent evt)
	{
		_dialog.closeDialog();
	}

	public void applyButtonPressed(CmdPanelEvent evt)
	{
	}
}
