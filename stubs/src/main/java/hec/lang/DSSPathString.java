// Stand-in for the host framework's record path name "/A/B/C/D/E/F/" split into its six parts.
package hec.lang;

public class DSSPathString
{
	private final String[] _parts;

	public DSSPathString(String pathname)
	{
		_parts = parsePathname(pathname);
	}

	/** The six parts A..F of a path name ("" for a missing part). */
	public static String[] parsePathname(String pathname)
	{
		String[] parts = {"", "", "", "", "", ""};
		if (pathname == null)
		{
			return parts;
		}
		String p = pathname.trim();
		if (p.startsWith("/"))
		{
			p = p.substring(1);
		}
		String[] split = p.split("/", -1);
		for (int i = 0; i < parts.length && i < split.length; i++)
		{
			parts[i] = split[i];
		}
		return parts;
	}

	public String getAPart()
	{
		return _parts[0];
	}

	public String getBPart()
	{
		return _parts[1];
	}

	public String getCPart()
	{
		return _parts[2];
	}

	public String getDPart()
	{
		return _parts[3];
	}

	public String getEPart()
	{
		return _parts[4];
	}

	public String getFPart()
	{
		return _parts[5];
	}

	public void setDPart(String d)
	{
		_parts[3] = d == null ? "" : d;
	}

	public void setEPart(String e)
	{
		_parts[4] = e == null ? "" : e;
	}

	public String getPathname()
	{
		return "/" + String.join("/", _parts) + "/";
	}

	@Override
	public String toString()
	{
		return getPathname();
	}
}
