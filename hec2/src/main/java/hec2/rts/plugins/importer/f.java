package hec2.rts.plugins.importer;

import rma.swing.CmdPanelEvent;
import rma.swing.CmdPanelListener;

/**
 * Closes the dialog from its Close button.
 */
class f implements CmdPanelListener
{
	private final ImportCwms2xDialog _dialog;

	f(ImportCwms2xDialog dialog)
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
