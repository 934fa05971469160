/*
 * Runnable that shows a modal error dialog over the browser frame, using the message and title
 * given at construction; the call blocks until the user dismisses it.
 */
package hec2.rts.ui;

import com.rma.client.Browser;

import javax.swing.JOptionPane;

class ErrorDialogTask implements Runnable
{

	ErrorDialogTask(ForecastArchiveTask dialogHolder, String message, String title)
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
		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), message, title, JOptionPane.ERROR_MESSAGE);
	}
}
