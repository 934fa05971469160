/*
 * On every server state change, refreshes the tab's data validation button; the event's contents
 * are not examined.
 */
package hec2.rts.ui;

import hec.serversuite.ServerSuiteListener;
import hec.serversuite.ServerStateEvent;

class ServerStateListener implements ServerSuiteListener
{
	final DataAcqTab tab;
	ServerStateListener(DataAcqTab tab)
	{
		this.tab = tab;
	}
	
	@Override
	public void serverStateChanged(final ServerStateEvent state)
	{
		tab.updateDataValidationButton();
	}
	
}
