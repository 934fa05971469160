/*
 * When icons are updated, repaints the browser's active map window; when no map window is active,
 * nothing happens.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.iconlocationset.UpdateServiceListener;

public class MapRefreshListener implements UpdateServiceListener
{
	public void iconsUpdated()
	{
		MapSchematic mapWindow = Browser.getBrowserFrame().getActiveMapWindow();

		if (mapWindow != null) {
			 mapWindow.paintMap();
		}
	}
}
