/*
 * Hides the owning AutoforecastTableDlg when the button command panel reports event id 256, and
 * ignores every other event id.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class AutoforecastButtonListener implements ButtonCmdPanelListener
{
	final AutoforecastTableDlg dlg;

	AutoforecastButtonListener( AutoforecastTableDlg dlg)
	{
		super();
		this.dlg = dlg;
	}

	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch (evt.getID()) {
		case 256:
			this.dlg.setVisible(false);
			break;
		}
	}
}
