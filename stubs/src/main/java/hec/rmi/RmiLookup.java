// Stand-in for the host framework's RMI lookup: the remote object at a URL, or null when nothing
// is bound there.
package hec.rmi;

import java.rmi.Remote;

public final class RmiLookup
{
	private RmiLookup()
	{
	}

	public static Remote lookup(String url)
	{
		try
		{
			return java.rmi.Naming.lookup(url);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
