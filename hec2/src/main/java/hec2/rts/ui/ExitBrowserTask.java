/*
 * Runnable whose run asks the application's browser frame to perform its exit action.
 */
package hec2.rts.ui;

import com.rma.client.Browser;

class ExitBrowserTask implements Runnable
{
	final CwmsHomePage page;
	ExitBrowserTask(CwmsHomePage page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		Browser.getBrowserFrame().exitBrowserAction();
	}
}
