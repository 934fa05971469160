/*
 * Forwards an action event to the page's overrideCwmsHomeLocalAction method, passing on no details
 * of the event.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CwmsHomeOverrideListener implements ActionListener
{
	final CwmsHomePage page;
	CwmsHomeOverrideListener(CwmsHomePage page)
	{
		this.page = page;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		page.overrideCwmsHomeLocalAction();
	}

}
