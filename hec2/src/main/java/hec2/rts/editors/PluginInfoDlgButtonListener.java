/*
 * Hides the plugin info dialog when the button command panel reports event id 256. Other ids are
 * ignored, and the dialog is hidden, not disposed.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class PluginInfoDlgButtonListener implements ButtonCmdPanelListener
{
	final PluginInfoPage.DisplayPluginInfoDlg dialog;

	PluginInfoDlgButtonListener( PluginInfoPage.DisplayPluginInfoDlg dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch (evt.getID())
		{
		case 256:
			dialog.setVisible(false);
			break;
		}
	}
}
