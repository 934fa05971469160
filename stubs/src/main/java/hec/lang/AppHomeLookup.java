// Stand-in for the host framework's lookup of the application home variable (the environment
// variable or system property that names the install folder).
package hec.lang;

public final class AppHomeLookup
{
	private AppHomeLookup()
	{
	}

	/** The variable's name: system property "app.home.variable", default CWMS_HOME. */
	public static String getAppHomeVariable()
	{
		return System.getProperty("app.home.variable", "CWMS_HOME");
	}

	/** The variable's value from the system properties or the environment, or null. */
	public static String getAppHome()
	{
		String var = getAppHomeVariable();
		return System.getProperty(var, System.getenv(var));
	}
}
