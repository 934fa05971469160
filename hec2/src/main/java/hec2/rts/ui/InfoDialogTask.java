/*
 * Runnable that shows a modal information dialog over the browser frame, with the message and
 * title given at construction; the call blocks until the user dismisses it.
 */
package hec2.rts.ui;

import com.rma.client.Browser;

import javax.swing.JOptionPane;

class InfoDialogTask implements Runnable
{
	InfoDialogTask(ForecastArchiveTask dialogHolder, String message, String title)
	{
		this.dialogHolder = dialogHolder;
		this.message = message;
		this.title = title;
	}

	final ForecastArchiveTask dialogHolder;
	final String message;
	final String title;

	public void run()
	{
		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);

	}

}
