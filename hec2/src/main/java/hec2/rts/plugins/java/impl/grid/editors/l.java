package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Escape key of the grid selector. */
class l implements ActionListener
{
	final GridDataSelector dialog;

	l(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.escapePressed();
	}
}
