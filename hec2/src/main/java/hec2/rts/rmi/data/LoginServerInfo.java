package hec2.rts.rmi.data;

import hec2.rts.rmi.serverinfo.RmiLoginContext;

/**
 * The login server a user signs in to, at a URL "//host:port/LoginServer".
 */
public class LoginServerInfo implements RmiLoginContext
{
	private final String _url;

	public LoginServerInfo(String url)
	{
		_url = url;
	}

	@Override
	public String getUrl()
	{
		return _url;
	}

	@Override
	public String toString()
	{
		return String.valueOf(_url);
	}
}
