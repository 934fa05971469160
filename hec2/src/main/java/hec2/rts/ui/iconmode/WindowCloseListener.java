package hec2.rts.ui.iconmode;

import hec.dssgui.ListSelection;
import hec.iconlocationset.api.DssBrowser.DssBrowserListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Follows the window of a browser listener: when that window closes, the listener's browser is
 * disposed and forgotten.
 */
class WindowCloseListener extends WindowAdapter
{
	final DssBrowserService browseDss;
	final DssBrowserListener listener;

	WindowCloseListener(DssBrowserService dssBrowserService, DssBrowserListener l)
	{
		browseDss = dssBrowserService;
		listener = l;
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		ListSelection sel = DssBrowserService.getListeners(browseDss).remove(listener);
		if (sel != null)
		{
			sel.dispose();
		}
	}
}
