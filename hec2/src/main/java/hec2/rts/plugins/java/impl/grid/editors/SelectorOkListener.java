/*
 * Accepts the grid selector's form when OK is pressed: if isValidData fails, a warning is shown
 * and the dialog stays open; otherwise the dialog is marked not canceled, then hidden.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** OK of the grid selector: closes it when the form is complete. */
class SelectorOkListener implements ActionListener
{
	final GridDataSelector dialog;

	SelectorOkListener(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (!dialog.isValidData())
		{
			JOptionPane.showMessageDialog(dialog, "Select the files and the A, B, C and F parts of the grids.", dialog.getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		GridDataSelector.setCanceled(dialog, false);
		dialog.setVisible(false);
	}
}
