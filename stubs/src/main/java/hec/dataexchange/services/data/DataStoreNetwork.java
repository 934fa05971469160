// Stand-in for the host framework's data-exchange engine: a data store reached through a server (host and port).
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStoreNetwork extends DataStore
{
	DataStoreNetwork(Element e)
	{
		super(e);
	}

	public String getHost()
	{
		return childText("host");
	}

	public void setHost(String host)
	{
		setChildText("host", host);
	}

	public int getPort()
	{
		String p = childText("port");
		try
		{
			return p == null ? 0 : Integer.parseInt(p.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public void setPort(int port)
	{
		setChildText("port", Integer.toString(port));
	}

	@Override
	public String getUrl()
	{
		return getHost() == null ? null : getHost() + ":" + getPort();
	}
}
