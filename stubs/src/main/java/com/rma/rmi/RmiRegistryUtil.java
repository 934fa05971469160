// Stand-in for the host framework's RMI registry helpers.
package com.rma.rmi;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public final class RmiRegistryUtil
{
	private RmiRegistryUtil()
	{
	}

	/** True when an RMI registry answers on the host and port. */
	public static boolean hasRmiRegistry(String host, int port)
	{
		try
		{
			LocateRegistry.getRegistry(host, port).list();
			return true;
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	/**
	 * Binds the object under the URL ("//host:port/name") in the registry on the port, creating
	 * that registry in this process when none answers. False when the URL is malformed.
	 */
	public static boolean bindObjectInRegistry(Remote obj, String url, int port) throws RemoteException
	{
		if (!hasRmiRegistry("localhost", port))
		{
			LocateRegistry.createRegistry(port);
		}
		try
		{
			Naming.rebind(url, obj);
			return true;
		}
		catch (MalformedURLException e)
		{
			return false;
		}
	}
}
