/*
 * Writes each received message string as its own line to standard output.
 */
package hec2.rts.editors;

import hec2.rts.event.MessageListener;

class AutoforecastMessagePrinter implements MessageListener
{
	final AutoforecastTableDlg dlg;

	AutoforecastMessagePrinter( AutoforecastTableDlg dlg)
	{
		this.dlg = dlg;
	}

	public void messageRecieved(String msg) {
		System.out.println(msg);
	}
}
