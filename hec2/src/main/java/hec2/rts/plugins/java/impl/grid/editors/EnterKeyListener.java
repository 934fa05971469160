/*
 * Sends an action event, such as Enter, on to the grid selector's enterPressed, which decides what
 * happens.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Enter key of the grid selector. */
class EnterKeyListener implements ActionListener
{
	final GridDataSelector dialog;

	EnterKeyListener(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.enterPressed();
	}
}
