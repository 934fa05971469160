package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Next of the grid preview: shows the grid of the following row. */
class PreviewNextListener implements ActionListener
{
	final DSSGridListJDialog.GridPreviewDialog preview;

	PreviewNextListener(DSSGridListJDialog.GridPreviewDialog preview)
	{
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		preview.owner.step(1);
	}
}
