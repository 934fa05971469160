// Stand-in for the server suite's server entry: a host and port.
package hec.serversuite.data;

import java.io.Serializable;

public class ServerEntry implements Serializable
{
	protected String _host;
	protected Integer _port;

	public ServerEntry()
	{
	}

	public ServerEntry(String host, Integer port)
	{
		_host = host;
		_port = port;
	}

	public String getHost()
	{
		return _host;
	}

	public Integer getPort()
	{
		return _port;
	}
}
