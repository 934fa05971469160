// Stand-in for the host framework's check whether two host names or addresses name the same machine.
package rma.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HostNameIPChecker
{
	private HostNameIPChecker()
	{
	}

	public static boolean areHostsSame(String host1, String host2)
	{
		if (host1 == null || host2 == null)
		{
			return host1 == host2;
		}
		if (host1.equalsIgnoreCase(host2))
		{
			return true;
		}
		try
		{
			InetAddress a = InetAddress.getByName(host1);
			InetAddress b = InetAddress.getByName(host2);
			return a.equals(b) || (a.isLoopbackAddress() && b.isLoopbackAddress());
		}
		catch (UnknownHostException e)
		{
			return false;
		}
	}
}
