// Stand-in for the host framework's category logger. Debug output of a category is on when the
// system property "debug" lists it (comma separated) or is "all".
package hec.lang;

import java.util.Arrays;
import java.util.logging.Level;

public final class Logger
{
	private Logger()
	{
	}

	public static boolean canDebug(String category)
	{
		String debug = System.getProperty("debug");
		if (debug == null)
		{
			return false;
		}
		return debug.trim().equalsIgnoreCase("all")
			|| Arrays.stream(debug.split(",")).anyMatch(c -> c.trim().equalsIgnoreCase(category));
	}

	public static void debug(String category, String msg)
	{
		if (canDebug(category))
		{
			java.util.logging.Logger.getLogger(category).log(Level.INFO, msg);
		}
	}

	public static void log(String category, String msg)
	{
		java.util.logging.Logger.getLogger(category).log(Level.INFO, msg);
	}
}
