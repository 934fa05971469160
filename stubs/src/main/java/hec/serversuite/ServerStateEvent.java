// Stand-in for the server suite's state event: the login state changed.
package hec.serversuite;

import hec.serversuite.data.ServerLoginState;

public class ServerStateEvent extends ServerSuiteStatus
{
	public ServerStateEvent(ServerLoginState newState)
	{
		super(newState);
	}
}
