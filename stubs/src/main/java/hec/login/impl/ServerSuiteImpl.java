// Stand-in for the server suite's client pieces: the server choice page.
package hec.login.impl;

import hec.login.data.ServerInfoPanel;

public final class ServerSuiteImpl
{
	private ServerSuiteImpl()
	{
	}

	public static ServerInfoPanel getServerInfoPage()
	{
		return new ServerInfoPanel();
	}
}
