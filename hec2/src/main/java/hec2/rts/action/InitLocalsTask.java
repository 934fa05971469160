package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

/**
 * Run after the data validation dialog stores its results: redraws the main window, so that the
 * map's location icons show the validated data.
 */
class InitLocalsTask implements Runnable
{
	final DataValidationAction action;

	InitLocalsTask(DataValidationAction action)
	{
		this.action = action;
	}

	public void run()
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		if (frame != null)
		{
			frame.repaint();
		}
	}
}
