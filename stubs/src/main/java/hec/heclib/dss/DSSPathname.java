// Stand-in for the host framework's record path name: the six parts of /A/B/C/D/E/F/, where
// an F part "C:000042|FCST" carries a collection (ensemble member) sequence before the bar.
package hec.heclib.dss;

import java.util.Vector;

public class DSSPathname implements java.io.Serializable {
	private final String[] _parts = {"", "", "", "", "", ""};
	private boolean _cwmsTsId;

	public DSSPathname() {
	}

	public DSSPathname(String pathname) {
		setPathname(pathname);
	}

	/** Splits "/A/B/C/D/E/F/" into its six parts, or returns null when it is no path name. */
	public static String[] split(String pathname) {
		if (pathname == null) {
			return null;
		}
		String p = pathname.trim();
		if (!p.startsWith("/") || !p.endsWith("/") || p.length() < 7) {
			return null;
		}
		String[] parts = p.substring(1, p.length() - 1).split("/", -1);
		return parts.length == 6 ? parts : null;
	}

	public static String build(String a, String b, String c, String d, String e, String f) {
		return "/" + n(a) + "/" + n(b) + "/" + n(c) + "/" + n(d) + "/" + n(e) + "/" + n(f) + "/";
	}

	/**
	 * The upstream model's record of a run that a record linked in another run names (the model
	 * stand-ins read links so): its F part becomes the run's F part's leading characters through the
	 * upstream model's place (as many as it has).
	 */
	public static String ofRun(String linked, String fpart) {
		DSSPathname p = new DSSPathname(linked);
		int n = p.getFPart().length();
		return fpart.length() < n ? linked : build(p.getAPart(), p.getBPart(), p.getCPart(), p.getDPart(), p.getEPart(), fpart.substring(0, n));
	}

	private static String n(String s) {
		return s == null ? "" : s;
	}

	/** Sets all parts from a path name; returns 0, or -1 when it is no path name (parts unchanged). */
	public int setPathname(String pathname) {
		String[] p = split(pathname);
		if (p == null) {
			return -1;
		}
		System.arraycopy(p, 0, _parts, 0, 6);
		return 0;
	}

	/** Sets the parts from "A/B/C/D/E/F" (slashes at the ends optional); -1 unless six parts. */
	public int setPathnameParts(String parts) {
		if (parts == null) {
			return -1;
		}
		String p = parts.trim();
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		if (!p.endsWith("/")) {
			p = p + "/";
		}
		return setPathname(p);
	}

	public String getPathname() {
		return build(_parts[0], _parts[1], _parts[2], _parts[3], _parts[4], _parts[5]);
	}

	/** The path name; with true, the F part's collection sequence is left out. */
	public String getPathname(boolean withoutCollection) {
		if (!withoutCollection) {
			return getPathname();
		}
		return build(_parts[0], _parts[1], _parts[2], _parts[3], _parts[4], baseFPart(_parts[5]));
	}

	public String pathname() {
		return getPathname();
	}

	@Override
	public String toString() {
		return getPathname();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DSSPathname && getPathname().equalsIgnoreCase(((DSSPathname) o).getPathname());
	}

	@Override
	public int hashCode() {
		return getPathname().toUpperCase().hashCode();
	}

	public String getAPart() { return _parts[0]; }
	public String getBPart() { return _parts[1]; }
	public String getCPart() { return _parts[2]; }
	public String getDPart() { return _parts[3]; }
	public String getEPart() { return _parts[4]; }
	public String getFPart() { return _parts[5]; }
	public String aPart() { return _parts[0]; }
	public String bPart() { return _parts[1]; }
	public String cPart() { return _parts[2]; }
	public String dPart() { return _parts[3]; }
	public String ePart() { return _parts[4]; }
	public String fPart() { return _parts[5]; }
	public void setAPart(String s) { _parts[0] = part(s); }
	public void setBPart(String s) { _parts[1] = part(s); }
	public void setCPart(String s) { _parts[2] = part(s); }
	public void setDPart(String s) { _parts[3] = part(s); }
	public void setEPart(String s) { _parts[4] = part(s); }
	public void setFPart(String s) { _parts[5] = part(s); }

	private static String part(String s) {
		return s == null ? "" : s.replace('/', '_');
	}

	/** The collection sequence of the F part ("000042" of "C:000042|FCST"), or null. */
	public String getCollectionSequence() {
		String f = _parts[5];
		int bar = f.indexOf('|');
		if (f.length() > 2 && f.substring(0, 2).equalsIgnoreCase("C:") && bar > 2) {
			return f.substring(2, bar);
		}
		return null;
	}

	public void setCollectionSequence(int sequence) {
		_parts[5] = String.format("C:%06d|", sequence) + baseFPart(_parts[5]);
	}

	/** Sets the sequence text, or removes it with null. */
	public void setCollectionSequence(String sequence) {
		String base = baseFPart(_parts[5]);
		_parts[5] = sequence == null || sequence.isEmpty() ? base : "C:" + sequence + "|" + base;
	}

	private static String baseFPart(String f) {
		int bar = f.indexOf('|');
		if (f.length() > 2 && f.substring(0, 2).equalsIgnoreCase("C:") && bar > 1) {
			return f.substring(bar + 1);
		}
		return f;
	}

	public boolean isCwmsTsId() {
		return _cwmsTsId;
	}

	public void setCwmsTsId(boolean cwmsTsId) {
		_cwmsTsId = cwmsTsId;
	}

	public static boolean isValidPathname(String pathname) {
		return split(pathname) != null;
	}

	/** The six parts of a path name; empty parts when it is no path name. */
	public static Vector<String> parseDssPath(String pathname) {
		String[] p = split(pathname);
		Vector<String> v = new Vector<>();
		for (int i = 0; i < 6; i++) {
			v.add(p == null ? "" : p[i]);
		}
		return v;
	}

	/** Compares two path names, ignoring case unless asked not to. */
	public static boolean areSamePathnames(String a, String b, boolean caseSensitive) {
		if (a == null || b == null) {
			return a == b;
		}
		return caseSensitive ? a.trim().equals(b.trim()) : a.trim().equalsIgnoreCase(b.trim());
	}
}
