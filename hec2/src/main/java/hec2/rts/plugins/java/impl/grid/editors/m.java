package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Enter key of the grid selector. */
class m implements ActionListener
{
	final GridDataSelector dialog;

	m(GridDataSelector dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.enterPressed();
	}
}
