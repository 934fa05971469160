/*
 * Turns button panel commands into the dialog's result: it records whether the choice was canceled
 * and hides the dialog, which returns control from the modal display.
 */
package client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 *   Listens for actions from the button
 */
class WatershedLocationCmdListener implements ButtonCmdPanelListener {

	final SelectWatershedLocationDlg dlg;

	/**
	 *   Creates the listener for the given dialog
	*/
	WatershedLocationCmdListener(SelectWatershedLocationDlg dialog){
		this.dlg = dialog;
	}

	public void buttonCmdActionPerformed(ActionEvent ae) {
		// An ID of 4 marks the dialog canceled and 8 marks it not canceled; both hide it, and any
		// other ID changes nothing.
		switch (ae.getID()){
			case 4:
				SelectWatershedLocationDlg.setCanceled(this.dlg, true);
				this.dlg.setVisible(false);
				break;
			case 8:
				SelectWatershedLocationDlg.setCanceled(this.dlg, false);
				this.dlg.setVisible(false);
				break;
			default:
				break;
		}
	}
}
