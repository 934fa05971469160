/*
 * Hides the confirm-watershed dialog after any button press in its command panel. Before hiding
 * it, sets the dialog's _confirmed flag to true only when the event ID is 8, and to false for
 * every other ID.
 */
package hec2.rts.factories;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ConfirmWatershedButtonListener implements ButtonCmdPanelListener
{
  final NewWatershedFactory.ConfirmWatershedDlg dialog;
	ConfirmWatershedButtonListener(NewWatershedFactory.ConfirmWatershedDlg dialog)
	{
	  this.dialog = dialog;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		if( e.getID() ==  8)
		{
	    dialog._confirmed =true;
		}
		else
		{
	    dialog._confirmed = false;
		}
    dialog.setVisible( false);
	}
}
