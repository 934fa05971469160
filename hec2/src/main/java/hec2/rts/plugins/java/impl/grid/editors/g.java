package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Next of the grid preview: shows the grid of the following row. */
class g implements ActionListener
{
	final DSSGridListJDialog.GridPreviewDialog preview;

	g(DSSGridListJDialog.GridPreviewDialog preview)
	{
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		preview.owner.step(1);
	}
}
