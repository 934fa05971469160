package hec2.rts.editors.sync;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for a window closing event, and then calls the closeWindow() method
 */
class WatershedSyncWindowListener extends WindowAdapter
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	WatershedSyncWindowListener(WatershedSyncDialog d)
	{
		super();
		dialog = d;
	}

	/**
	 * Called when the window is closing.
	 */
	@Override
    public void windowClosing(WindowEvent evt)
	{
		// Route the window close box through closeWindow so the dialog's own close handling runs.
		dialog.closeWindow();
	}
}
