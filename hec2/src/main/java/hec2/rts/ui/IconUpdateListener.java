/*
 * Answers each icon update notification by repainting the browser's active map window, when one is
 * open.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.iconlocationset.UpdateServiceListener;

public class IconUpdateListener implements UpdateServiceListener
{
	public IconUpdateListener()
	{
		
	}
	@Override
	public void iconsUpdated()
	{
		MapSchematic msch = Browser.getBrowserFrame().getActiveMapWindow();
		if (msch != null)
			msch.paintMap();
	}
}
