// Stand-in for the host framework's RMI lookup: the remote object bound at a URL.
package hec.rmi;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public final class RmiLookup
{
	private RmiLookup()
	{
	}

	public static Remote lookup(String url) throws MalformedURLException, RemoteException, NotBoundException
	{
		return java.rmi.Naming.lookup(url);
	}
}
