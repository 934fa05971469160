/*
 * Calls the page's cwmsExeChanged each time the watched component loses focus; gaining focus does
 * nothing.
 */
package hec2.rts.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class CwmsExeFocusListener implements FocusListener
{
	final CwmsHomePage page;
	CwmsExeFocusListener(CwmsHomePage page)
	{
		this.page = page;
	}

	@Override
	public void focusGained(FocusEvent ev)
	{
		
	}

	@Override
	public void focusLost(FocusEvent ev)
	{
		page.cwmsExeChanged();
	}

}
