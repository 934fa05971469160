package hec2.rts.editors.sync;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * ButtonCmdPanel listener for the watershed synchronization dialog.
 */

class WatershedSyncButtonListener implements ButtonCmdPanelListener
{

	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	WatershedSyncButtonListener(WatershedSyncDialog d)
	{
		dialog = d;
	}

	/**
	 * Called by the button panel when a button has been pressed.
	 */
	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch (evt.getID())
		{
			case 8: // ok
				// OK saves and closes only when the form validates; otherwise the dialog stays
				// open.
				if (dialog.isValidForm(true))
				{
					dialog.saveForm();
					dialog.setVisible(false);
				}
				break;
			case 256: // cancel
				dialog.setVisible(false);
				break;
			case 2: // apply
				// Apply saves but leaves the dialog open.
				if (dialog.isValidForm(true))
				{
					dialog.saveForm();
				}
				break;
		}
	}
}
