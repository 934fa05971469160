// Stand-in for the server suite's description of a server that clients log in to by URL.
package hec.serversuite.data;

public class ClientServerInfo extends ServerInfo
{
	public ClientServerInfo(String loginUrl)
	{
		super(loginUrl);
	}
}
