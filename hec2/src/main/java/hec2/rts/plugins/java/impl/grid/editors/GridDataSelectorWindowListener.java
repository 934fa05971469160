/*
 * Closing the window calls escapePressed, just as the Escape key does, so both ways of closing act
 * the same.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the grid selector's window cancels it. */
class GridDataSelectorWindowListener extends WindowAdapter
{
	final GridDataSelector dialog;

	GridDataSelectorWindowListener(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		dialog.escapePressed();
	}
}
