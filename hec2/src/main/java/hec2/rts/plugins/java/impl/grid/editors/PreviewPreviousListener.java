package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Previous of the grid preview: shows the grid of the row before. */
class PreviewPreviousListener implements ActionListener
{
	final DSSGridListJDialog.GridPreviewDialog preview;

	PreviewPreviousListener(DSSGridListJDialog.GridPreviewDialog preview)
	{
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		preview.owner.step(-1);
	}
}
