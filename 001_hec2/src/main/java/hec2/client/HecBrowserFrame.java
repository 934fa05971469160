package hec2.client;

import com.rma.client.BrowserFrame;

/**
 * The main window of the client programs: the framework's browser window, which the forecasting
 * application's window fills with its tabs, menus and tool bars.
 */
public class HecBrowserFrame extends BrowserFrame
{
	private static final long serialVersionUID = 1L;

	public HecBrowserFrame() {
		super();
	}
}
