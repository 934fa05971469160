// Stand-in for the host framework's server suite: wraps a remote object so it can be handed on
// and unwrapped at the other end.
package hec.server;

import java.io.Serializable;

public class RemoteWrapper implements Serializable
{
	private Object _remote;

	public RemoteWrapper()
	{
	}

	public RemoteWrapper(Object remote)
	{
		_remote = remote;
	}

	public Object getRemote()
	{
		return _remote;
	}

	public void setRemote(Object remote)
	{
		_remote = remote;
	}
}
