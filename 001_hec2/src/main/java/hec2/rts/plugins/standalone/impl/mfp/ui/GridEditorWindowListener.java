package hec2.rts.plugins.standalone.impl.mfp.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a grid editor's window hides the editor through closeDialog, which unregisters it and
 * refreshes the parent panel.
 */
class GridEditorWindowListener extends WindowAdapter
{
	private final GridEditorDialog _dialog;

	GridEditorWindowListener(GridEditorDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		_dialog.closeDialog();
	}
}
