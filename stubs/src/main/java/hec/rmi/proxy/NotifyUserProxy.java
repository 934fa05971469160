// Stand-in for the host framework's remote proxies: whether remote failures are shown to the user.
package hec.rmi.proxy;

public final class NotifyUserProxy
{
	private static boolean _displayExceptions = true;

	private NotifyUserProxy()
	{
	}

	public static boolean getDisplayExceptions()
	{
		return _displayExceptions;
	}

	public static void setDisplayExceptions(boolean b)
	{
		_displayExceptions = b;
	}
}
