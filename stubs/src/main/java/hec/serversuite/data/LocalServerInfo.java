// Stand-in for the server suite's description of working without a server, on local files.
package hec.serversuite.data;

public class LocalServerInfo extends ServerInfo
{
	public LocalServerInfo(String name)
	{
		setDisplayName(name);
	}

	@Override
	public String toSerializeString()
	{
		return "";
	}
}
