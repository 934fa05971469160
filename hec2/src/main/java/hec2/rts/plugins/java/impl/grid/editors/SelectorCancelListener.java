/*
 * Sets the selector's canceled flag through its static setter before hiding it, so the flag is in
 * place once it is hidden.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel of the grid selector. */
class SelectorCancelListener implements ActionListener
{
	final GridDataSelector dialog;

	SelectorCancelListener(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		GridDataSelector.setCanceled(dialog, true);
		dialog.setVisible(false);
	}
}
