// Stand-in for the host framework's RMI naming: finds remote objects by URL ("//host:port/name")
// through the Java RMI registry.
package hec.rmi;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public final class Naming
{
	private Naming()
	{
	}

	public static Remote lookup(String url) throws MalformedURLException, RemoteException, NotBoundException
	{
		return java.rmi.Naming.lookup(url);
	}

	public static String[] list(String url) throws RemoteException, MalformedURLException
	{
		return java.rmi.Naming.list(url);
	}
}
