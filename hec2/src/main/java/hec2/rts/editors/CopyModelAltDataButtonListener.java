/*
 * Handles the copy dialog's command buttons by event id. Id 256 marks the dialog canceled, calls
 * columnSizes on the run table and hides the dialog. Id 8 selects the copy-to-server check and
 * then takes the id 32 path.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CopyModelAltDataButtonListener implements ButtonCmdPanelListener
{
	final CopyModelAltDataDialog dialog;

	CopyModelAltDataButtonListener( CopyModelAltDataDialog dlg )
	{
		super();
		this.dialog = dlg;
	}

	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch (evt.getID())
		{
		case 256:
			CopyModelAltDataDialog.setCanceled(dialog, true);
			CopyModelAltDataDialog.getRunTable(dialog).columnSizes();
			dialog.setVisible(false);
			break;
		case 8:
			// There is no break here, so id 8 continues into the id 32 case with the check already
			// set.
			CopyModelAltDataDialog.getCopyToServerCheck(dialog).setSelected(true);
			// falls through
		case 32:
			boolean closed = CopyModelAltDataDialog.performDialogAction(dialog);
			// Only when performDialogAction returns true is the wait cursor shown and the canceled
			// flag cleared.
			if (closed)
			{
				dialog.setWaitCursor();
				CopyModelAltDataDialog.setCanceled(dialog, false);
			}
		}
	}
}
