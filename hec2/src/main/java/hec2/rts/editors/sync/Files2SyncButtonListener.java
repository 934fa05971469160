package hec2.rts.editors.sync;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Button Listener class for the files to synchronize dialog.
 */
class Files2SyncButtonListener implements ButtonCmdPanelListener
{
	final Files2SyncDialog dialog;

	/**
	 * Constructor
	 */
	Files2SyncButtonListener( Files2SyncDialog d )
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
			// Only cancel is handled; it hides the dialog without disposing it, and other buttons
			// do nothing here.
			case 256: // cancel
				dialog.setVisible(false);
			break;
		}
	}
}
