// Stand-in for the host framework's application properties (application home variable).
package hec.lang;

public final class ApplicationProperties
{
	private ApplicationProperties()
	{
	}

	public static String getAppHomeVariable()
	{
		return AppHomeLookup.getAppHomeVariable();
	}
}
