/*
 * Asks a remote server for the login server URLs it is registered with. The server is looked up at
 * the URL from the given server info and must be a ControllableServer; its registered URL list is
 * returned as a new local list. Every failure reports a message to the user against the parent
 * component and returns null. A null or empty list from the server also returns null, but reports
 * nothing.
 */
package hec2.rts.rmi.files;

import hec.csinterface.ControllableServer;
import hec.rmi.RmiLookup;

import hec2.rts.rmi.data.RmiServerInfo;

import java.awt.Component;
import java.net.MalformedURLException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class LoginServerLookup
{

	public static List<String> lookupLoginServers(Component parent, RmiServerInfo fsInfo)
	{
		String urlString = fsInfo.getUrl();
		Remote obj;
		try
		{
			obj = RmiLookup.lookup(urlString);
		}
		catch(MalformedURLException malexc)
		{
			StringBuffer errbuf = new StringBuffer();
			errbuf.append("Url, ");
			errbuf.append(urlString);
			errbuf.append(", is invalid.");
			RMAIO.postError(parent, errbuf.toString());
			return null;
		}
		catch(UnmarshalException unexc)
		{
			// UnmarshalException is reported as a version mismatch; it must be caught before the
			// general Exception handler, which would otherwise take it.
			StringBuffer errbuf = new StringBuffer();
			errbuf.append("Incompatible version at ");
			errbuf.append(urlString);
			RMAIO.postWarning(parent, errbuf.toString());
			return null;
		}
		catch(Exception exc)
		{
			StringBuffer errbuf = new StringBuffer();
			errbuf.append("Unable to locate server at ");
			errbuf.append(urlString);
			RMAIO.postWarning(parent, errbuf.toString());
			return null;
		}

		// Any other type of object bound at the URL is rejected here, so the cast below cannot
		// fail.
		if(!(obj instanceof ControllableServer))
		{
			StringBuffer errbuf = new StringBuffer();
			errbuf.append("Server at ");
			errbuf.append(urlString);
			errbuf.append(" is not a CWMS server.");
			RMAIO.postWarning(parent, errbuf.toString());
			return null;
		}

		ControllableServer ctrl = (ControllableServer)obj;
		try
		{
			List<String> loginServerUrls = ctrl.getLoginServerUrlsRegisteredWith();
			// An empty result gives null, the same value as the failure paths, so callers cannot
			// tell "no login servers" from an error.
			if (loginServerUrls == null || loginServerUrls.size() < 1)
			{
				return null;
			}
			// The caller gets its own ArrayList, separate from the list the remote call returned.
			List<String> serverUrls = new ArrayList<String>();
			serverUrls.addAll(loginServerUrls);

			return serverUrls;
		}
		catch (RemoteException ex){}

		// Reached only when the remote call threw RemoteException, because every other path
		// through the try block returns.
		StringBuffer errbuf = new StringBuffer();
		errbuf.append("Error retrieving login server list from ");
		errbuf.append(urlString);
		RMAIO.postWarning(parent, errbuf.toString());
		return null;
	}
}
