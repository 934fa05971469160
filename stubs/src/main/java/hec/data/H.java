// Stand-in for the host framework's record path helper: splits a path name into its parts.
package hec.data;

import hec.heclib.dss.DSSPathname;

public class H {
	private H() {
	}

	/** The six parts A..F of "/A/B/C/D/E/F/" (empty parts when it is no path name). */
	public static String[] parseDssPath(String pathname) {
		return DSSPathname.parseDssPath(pathname).toArray(new String[0]);
	}
}
