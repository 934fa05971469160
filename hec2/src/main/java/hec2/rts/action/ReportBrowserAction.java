/*
 * Base class for the report menu actions, built as a template method: actionPerformed shows the
 * wait cursor and builds a new ReportWindow on each click. It then lets the subclass fill that
 * window through makeReport and shows it.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.watershed.client.ReportWindow;

import java.awt.event.ActionEvent;

public abstract class ReportBrowserAction extends BrowserAction 
{
	public ReportBrowserAction(I18n i18n, Object obj, String cmd) 
	{
		super(i18n, obj, cmd);
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		try
		{
			Browser.getBrowserFrame().setWaitCursor();
			ReportWindow win = new ReportWindow();
			makeReport(win);
			win.setVisible(true);
		}
		finally
		{
			// In finally so the default cursor comes back even if makeReport or the window throws.
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}
	
	protected abstract void makeReport(ReportWindow win);

}
