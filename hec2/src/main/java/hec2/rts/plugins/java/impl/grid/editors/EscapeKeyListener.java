/*
 * Sends the action event on to escapePressed, the method the window-closing listener also calls,
 * so both act the same way.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Escape key of the grid selector. */
class EscapeKeyListener implements ActionListener
{
	final GridDataSelector dialog;

	EscapeKeyListener(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.escapePressed();
	}
}
