package hec2.rts.editors.sync;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * a listener class added to the download combo Box
 */
class DownloadLocationListener implements ActionListener
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	DownloadLocationListener(WatershedSyncDialog d)
	{
		dialog = d;
	}

	/**
	 * Called whenever something is chosen in the combo box; notifies the dialog that the
	 * download location changed.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// The dialog works out the new location itself; nothing from the event is used here.
		dialog.downloadLocationChanged();
	}
}
