/*
 * Component listener that runs when the DSS browser window is hidden. It disposes the list
 * selection the service holds for this listener, if there is one, and removes the listener's entry
 * from the service's listener map.
 */
package hec2.rts.ui.iconmode;

import hec.dssgui.ListSelection;
import hec.iconlocationset.api.DssBrowser.DssBrowserListener;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DssBrowserHideListener extends ComponentAdapter
{
	final DssBrowserListener listener;
	final DssBrowserService	browseDss;

	DssBrowserHideListener(DssBrowserService dssBrowserService, DssBrowserListener l)
	{
		browseDss = dssBrowserService;
		listener = l;
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
		ListSelection sel = DssBrowserService.getListeners(browseDss).get(listener);
		if(sel!=null)
		{
			sel.dispose();
		}
		DssBrowserService.getListeners(browseDss).remove(listener);
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}

}
