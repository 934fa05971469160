// Stand-in for the server suite's short-named connection helper: the same state as ServerSuiteUtil.
package hec.serversuite;

public final class b
{
	private b()
	{
	}

	public static boolean isConnected()
	{
		return ServerSuiteUtil.isConnected();
	}

	public static String getCWMSHome()
	{
		return ServerSuiteUtil.getCWMSHome();
	}
}
