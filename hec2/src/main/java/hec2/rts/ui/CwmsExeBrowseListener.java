/*
 * Forwards a button action to the page's browseCwmsExe method; the event object itself is not
 * used.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CwmsExeBrowseListener implements ActionListener
{
	final CwmsHomePage page;
	CwmsExeBrowseListener(CwmsHomePage page)
	{
		this.page = page;
	}
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		page.browseCwmsExe();
	}
}
