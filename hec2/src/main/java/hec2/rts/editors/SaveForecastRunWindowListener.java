/*
 * Treats closing the window as a cancel. The dialog is flagged canceled and not closed before it
 * is hidden.
 */
package hec2.rts.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveForecastRunWindowListener extends WindowAdapter
{
	final SaveForecastRunDialog dialog;

	SaveForecastRunWindowListener( SaveForecastRunDialog dialog )
	{
		super();
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent evt)
	{
		SaveForecastRunDialog.setCanceled(this.dialog, true);
		SaveForecastRunDialog.setClosed(this.dialog, false);
		this.dialog.setVisible(false);
	}
}
