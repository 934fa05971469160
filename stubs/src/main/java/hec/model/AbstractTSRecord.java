// Stand-in for the host framework's model types: the base of time-series records (a named
// location's variable, kept in a record file under a path name).
package hec.model;

import java.io.Serializable;

public abstract class AbstractTSRecord implements Serializable
{
	/** The six parts of a record path name "/A/B/C/D/E/F/"; missing parts are empty. */
	public static String[] parseDssPath(String path)
	{
		String[] parts = {"", "", "", "", "", ""};
		if (path == null)
		{
			return parts;
		}
		String p = path.startsWith("/") ? path.substring(1) : path;
		String[] split = p.split("/", -1);
		for (int i = 0; i < 6 && i < split.length; i++)
		{
			parts[i] = split[i];
		}
		return parts;
	}
}
