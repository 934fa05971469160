package hec2.rts.ui.iconmode;

import hec.dssgui.ListSelection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

/**
 * Follows a browser's own window: once the browser is closed it is forgotten, so the next
 * browse of its listener opens a new one.
 */
class DssBrowserWindowListener extends WindowAdapter
{
	final DssBrowserService browseDss;
	final ListSelection browser;

	DssBrowserWindowListener(DssBrowserService dssBrowserService, ListSelection browser)
	{
		browseDss = dssBrowserService;
		this.browser = browser;
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		Iterator<ListSelection> it = DssBrowserService.getListeners(browseDss).values().iterator();
		while (it.hasNext())
		{
			if (it.next() == browser)
			{
				it.remove();
			}
		}
	}
}
