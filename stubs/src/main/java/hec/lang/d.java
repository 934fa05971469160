// Stand-in for the host framework's application home helper (same as AppHomeLookup).
package hec.lang;

public final class d
{
	private d()
	{
	}

	public static String getAppHomeVariable()
	{
		return AppHomeLookup.getAppHomeVariable();
	}

	public static String getAppHome()
	{
		return AppHomeLookup.getAppHome();
	}
}
