/*
 * When notified that icons changed, repaints the browser's currently active map window, if one
 * exists.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.iconlocationset.UpdateServiceListener;

public class MapRepaintListener implements UpdateServiceListener
{
	public void iconsUpdated()
	{
		MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();

		if (mapWindow != null) {
			 mapWindow.paintMap();
		}
	}
}
