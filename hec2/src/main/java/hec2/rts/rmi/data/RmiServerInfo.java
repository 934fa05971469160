package hec2.rts.rmi.data;

import hec.serversuite.data.ServerInfo;

/**
 * A server reached through RMI at a URL "//host:port/Name" (Name is the server's type, such as
 * FileManager), with the login server that admits its users. It is kept in the preferences as
 * the text of {@link #toSerializeString()}: "url|display name|login server url".
 */
public class RmiServerInfo extends ServerInfo
{
	private static final String SEPARATOR = "|";

	private LoginServerInfo _loginServerInfo;
	private String _serverName;

	/**
	 * @param text a server URL, or the text of {@link #toSerializeString()}
	 */
	public RmiServerInfo(String text)
	{
		String[] parts = text == null ? new String[0] : text.split("\\|", -1);
		setUrl(parts.length > 0 ? parts[0] : null);
		if (parts.length > 1 && !parts[1].isEmpty())
		{
			setDisplayName(parts[1]);
		}
		String loginUrl = parts.length > 2 && !parts[2].isEmpty() ? parts[2] : null;
		if (loginUrl == null && getHost() != null)
		{
			loginUrl = "//" + getHost() + ":" + (getPort() == null ? 1099 : getPort()) + "/" + LOGIN_SERVER_NAME;
		}
		if (loginUrl != null)
		{
			_loginServerInfo = new LoginServerInfo(loginUrl);
		}
	}

	/** Names the server by its type, in place of the last part of its URL. */
	public void setServerName(String serverName)
	{
		_serverName = serverName;
	}

	/** The name the server is bound under, the last part of its URL, unless one was set. */
	public String getServerName()
	{
		if (_serverName != null)
		{
			return _serverName;
		}
		String url = getUrl();
		if (url == null)
		{
			return null;
		}
		int slash = url.lastIndexOf('/');
		return slash >= 0 && slash > url.indexOf("//") + 1 ? url.substring(slash + 1) : url;
	}

	public LoginServerInfo getLoginServerInfo()
	{
		return _loginServerInfo;
	}

	public void setLoginServerInfo(LoginServerInfo loginServerInfo)
	{
		_loginServerInfo = loginServerInfo;
	}

	@Override
	public String getLoginServerUrl()
	{
		return _loginServerInfo == null ? null : _loginServerInfo.getUrl();
	}

	@Override
	public String toSerializeString()
	{
		return (getUrl() == null ? "" : getUrl()) + SEPARATOR + getDisplayName() + SEPARATOR
				+ (getLoginServerUrl() == null ? "" : getLoginServerUrl());
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof RmiServerInfo && toSerializeString().equals(((RmiServerInfo) obj).toSerializeString());
	}

	@Override
	public int hashCode()
	{
		return toSerializeString().hashCode();
	}
}
