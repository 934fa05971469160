// Stand-in for the server suite's server description: where its login server is, as a URL
// "//host:port/name".
package hec.serversuite.data;

public class ServerInfo extends ServerEntry
{
	/** Name the login server is bound under in its registry. */
	public static final String LOGIN_SERVER_NAME = "LoginServer";

	private String _url;
	private String _displayName;

	public ServerInfo()
	{
	}

	public ServerInfo(String url)
	{
		setUrl(url);
	}

	public void setUrl(String url)
	{
		_url = url;
		_host = null;
		_port = null;
		if (url == null)
		{
			return;
		}
		String s = url;
		int i = s.indexOf("//");
		if (i >= 0)
		{
			s = s.substring(i + 2);
		}
		int slash = s.indexOf('/');
		if (slash >= 0)
		{
			s = s.substring(0, slash);
		}
		int colon = s.lastIndexOf(':');
		if (colon >= 0)
		{
			_host = s.substring(0, colon);
			try
			{
				_port = Integer.valueOf(s.substring(colon + 1).trim());
			}
			catch (NumberFormatException e)
			{
				_port = null;
			}
		}
		else
		{
			_host = s;
		}
	}

	public String getUrl()
	{
		return _url;
	}

	/** The URL of the login server, "//host:port/LoginServer" by default. */
	public String getLoginServerUrl()
	{
		if (_url != null && _url.indexOf('/', _url.indexOf("//") + 2) > 0)
		{
			return _url;
		}
		return "//" + getHost() + ":" + (getPort() == null ? 1099 : getPort()) + "/" + LOGIN_SERVER_NAME;
	}

	public String getDisplayName()
	{
		return _displayName == null ? getHost() : _displayName;
	}

	public void setDisplayName(String name)
	{
		_displayName = name;
	}

	/** The text a watershed keeps to find this server again. */
	public String toSerializeString()
	{
		return _url == null ? "" : _url;
	}

	@Override
	public String toString()
	{
		return getDisplayName() == null ? String.valueOf(_url) : getDisplayName();
	}
}
