/*
 * Appends each received message string, in arrival order, to the list given at construction.
 */
package hec2.rts.editors;

import hec2.rts.event.MessageListener;

import java.util.List;

class AutoforecastMessageCollector implements MessageListener
{
	/**
	 * The constructor's caller keeps its own reference to this list, so it sees each message added
	 * here.
	 */
	final List messages;
	final AutoforecastTableDlg dlg;

	AutoforecastMessageCollector( AutoforecastTableDlg dlg, List list)
	{
		this.dlg = dlg;
		this.messages = list;
	}

	public void messageRecieved(String msg)
	{
		this.messages.add(msg);
	}
}
