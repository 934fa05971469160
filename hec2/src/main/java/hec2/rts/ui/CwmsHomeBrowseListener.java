/*
 * Forwards a button action to the page's browseCwmsHome method; the event object itself is not
 * used.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CwmsHomeBrowseListener implements ActionListener
{
	final CwmsHomePage page;
	CwmsHomeBrowseListener(CwmsHomePage page)
	{
		this.page = page;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		page.browseCwmsHome();
	}
}
