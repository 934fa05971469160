/*
 * Repaints the browser's active map window whenever icons are reported as updated. When no map
 * window is active, nothing happens.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.iconlocationset.UpdateServiceListener;

public class MapRepaintListener implements UpdateServiceListener
{

	@Override
	public void iconsUpdated()
	{
		MapSchematic mw = Browser.getBrowserFrame().getActiveMapWindow();
		if( mw != null )
		{
			mw.paintMap();
		}	
	}

}
