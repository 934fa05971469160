/*
 * Shows location info in the data locations dialog on a double click, using the point of the
 * release event to find the location.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewLocationsMouseListener extends MouseAdapter {
	final ViewDataLocationsDlg dialog;
	
	ViewLocationsMouseListener(final ViewDataLocationsDlg dialog) {
		super();
		this.dialog = dialog;
	}
	
	public void mouseReleased(MouseEvent e)
	{
		if( e.getClickCount() == 2 )
		{
			dialog.displayLocationInfo( e.getPoint() );
		}
	}
}
