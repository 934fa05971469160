package hec2.plugin.timewindow.ui;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * The buttons of the time window adjustment editor: OK keeps the adjustment, Cancel drops it;
 * both close the editor.
 */
class TimeWindowModifierCmdListener implements ButtonCmdPanelListener
{
	private final TimeWindowModifierDialog _dialog;

	TimeWindowModifierCmdListener(TimeWindowModifierDialog dialog) {
		_dialog = dialog;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e) {
		if (e.getID() == ButtonCmdPanel.OK_BUTTON) {
			TimeWindowModifierDialog.setCancelled(_dialog, false);
			_dialog.saveForm();
			_dialog.setVisible(false);
		} else if (e.getID() == ButtonCmdPanel.CANCEL_BUTTON) {
			TimeWindowModifierDialog.setCancelled(_dialog, true);
			_dialog.setVisible(false);
		}
	}
}
