// Stand-in for the server suite's status change: the new login state.
package hec.serversuite;

import hec.serversuite.data.ServerLoginState;

public class ServerSuiteStatus
{
	private final ServerLoginState _newState;

	public ServerSuiteStatus(ServerLoginState newState)
	{
		_newState = newState;
	}

	public ServerLoginState getNewState()
	{
		return _newState;
	}
}
