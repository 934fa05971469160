// Stand-in for the host framework's exception of a server that needs a login: it names the login
// servers the server accepts.
package hec.lang;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class ServerSecurityException extends RemoteException
{
	private final List<String> _loginServerUrls;

	public ServerSecurityException(String msg, List<String> loginServerUrls)
	{
		super(msg);
		_loginServerUrls = loginServerUrls == null ? new ArrayList<>() : new ArrayList<>(loginServerUrls);
	}

	public List<String> getLoginServerUrls()
	{
		return _loginServerUrls;
	}
}
