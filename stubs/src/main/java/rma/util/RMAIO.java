// Stand-in for the host framework's file, path and text helpers: plain working versions of the
// members the program calls.
package rma.util;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.swing.JOptionPane;

public class RMAIO
{
	/** Operating system types returned by {@link #getOSType()}. */
	public static final int OS_WINDOWS = 0;
	public static final int OS_UNIX = 2;

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{?(\\w+)\\}?|%(\\w+)%");

	private RMAIO()
	{
	}

	/** Paths may be written with Windows separators; this machine's separator is used for them. */
	public static String localPath(String path)
	{
		return path == null ? null : path.replace('\\', File.separatorChar);
	}

	/** Joins two path parts with a single '/'. */
	public static String concatPath(String dir, String name)
	{
		if (dir == null || dir.isEmpty())
		{
			return name;
		}
		if (name == null || name.isEmpty())
		{
			return dir;
		}
		boolean dirSep = dir.endsWith("/") || dir.endsWith("\\");
		boolean nameSep = name.startsWith("/") || name.startsWith("\\");
		if (dirSep && nameSep)
		{
			return dir + name.substring(1);
		}
		if (dirSep || nameSep)
		{
			return dir + name;
		}
		return dir + "/" + name;
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** The directory part of a path, without its trailing separator ("" when there is none). */
	public static String getDirectoryFromPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		int idx = lastSeparator(path);
		if (idx < 0)
		{
			return "";
		}
		return idx == 0 ? path.substring(0, 1) : path.substring(0, idx);
	}

	/** The file name part of a path. */
	public static String getFileFromPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		return path.substring(lastSeparator(path) + 1);
	}

	/** The extension of a path with its dot (".dss"), or "" when it has none. */
	public static String getFileExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/** The file name of a path without directory and extension. */
	public static String getFileNameNoExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** The whole path without the file's extension. */
	public static String getPathNoExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		int dot = path.lastIndexOf('.');
		return dot <= lastSeparator(path) ? path : path.substring(0, dot);
	}

	public static String removeFileExtension(String path)
	{
		return getPathNoExtension(path);
	}

	/** True for an absolute path, a drive path ("C:...") or a UNC path. */
	public static boolean isFullPath(String path)
	{
		if (path == null || path.isEmpty())
		{
			return false;
		}
		char c = path.charAt(0);
		return c == '/' || c == '\\' || (path.length() > 1 && path.charAt(1) == ':');
	}

	private static String normalize(String path)
	{
		String p = path.replace('\\', '/');
		while (p.length() > 1 && p.endsWith("/"))
		{
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/** Compares two paths, ignoring the kind of separator and trailing separators. */
	public static boolean pathsEqual(String p1, String p2)
	{
		if (p1 == null || p2 == null)
		{
			return p1 == p2;
		}
		String a = normalize(p1);
		String b = normalize(p2);
		return File.separatorChar == '\\' ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/** True when path lies inside (or is) the directory dir. */
	public static boolean isRelativePathTo(String dir, String path)
	{
		if (dir == null || path == null)
		{
			return false;
		}
		String d = normalize(dir);
		String p = normalize(path);
		return p.equals(d) || p.startsWith(d.endsWith("/") ? d : d + "/");
	}

	/** The path of file relative to dir (with '/'), or the path unchanged when it is not under dir. */
	public static String getRelativePath(String dir, String path)
	{
		return getRelativePath(dir, path, false, false);
	}

	/**
	 * The path of file relative to dir. With allowParent, a path outside dir is expressed with
	 * "../" steps; otherwise it is returned unchanged. With addDot, a relative result starts with "./".
	 */
	public static String getRelativePath(String dir, String path, boolean allowParent, boolean addDot)
	{
		if (dir == null || path == null || !isFullPath(path))
		{
			return path;
		}
		String rel;
		if (isRelativePathTo(dir, path))
		{
			String d = normalize(dir);
			String p = normalize(path);
			rel = p.length() == d.length() ? "" : p.substring(d.length() + (d.endsWith("/") ? 0 : 1));
		}
		else if (allowParent)
		{
			try
			{
				rel = new File(dir).toPath().relativize(new File(path).toPath()).toString().replace('\\', '/');
			}
			catch (IllegalArgumentException e)
			{
				return path;
			}
		}
		else
		{
			return path;
		}
		return addDot && !rel.startsWith("..") ? "./" + rel : rel;
	}

	/** Resolves a path relative to dir; an absolute path is returned as is. */
	public static String makeAbsolutePath(String dir, String path)
	{
		if (path == null || isFullPath(path) || dir == null)
		{
			return path;
		}
		String p = path;
		while (p.startsWith("./") || p.startsWith(".\\"))
		{
			p = p.substring(2);
		}
		return new File(dir, p).toPath().normalize().toString();
	}

	/** Expands $NAME, ${NAME} and %NAME% from system properties or the environment. */
	public static String parsePathName(String path)
	{
		if (path == null)
		{
			return null;
		}
		Matcher m = VARIABLE.matcher(path);
		StringBuilder sb = new StringBuilder();
		while (m.find())
		{
			String name = m.group(1) != null ? m.group(1) : m.group(2);
			String value = System.getProperty(name, System.getenv(name));
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Removes trailing path separators from the buffer. */
	public static void trimSeparators(StringBuffer buf)
	{
		while (buf.length() > 1 && (buf.charAt(buf.length() - 1) == '/' || buf.charAt(buf.length() - 1) == '\\'))
		{
			buf.setLength(buf.length() - 1);
		}
	}

	/** On Windows a mapped drive path is kept; elsewhere the path only loses trailing separators. */
	public static String cleanMappedDrivePath(String path)
	{
		if (path == null)
		{
			return null;
		}
		StringBuffer buf = new StringBuffer(path.trim());
		trimSeparators(buf);
		return buf.toString();
	}

	/** Makes a name usable as a file name: characters not allowed in file names become '_'. */
	public static String userNameToFileName(String name)
	{
		if (name == null)
		{
			return null;
		}
		return name.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	/** The home directory of the user. */
	public static String getSystemHomeDirectory()
	{
		return System.getProperty("user.home");
	}

	/** 0 on Windows, 2 on other systems. */
	public static int getOSType()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? OS_WINDOWS : OS_UNIX;
	}

	/** A CRC-32 checksum of the file's bytes. */
	public static long getCheckSum(File file)
	{
		try
		{
			CRC32 crc = new CRC32();
			crc.update(Files.readAllBytes(file.toPath()));
			return crc.getValue();
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	/** The version properties ("version.properties") shipped next to the class, or null. */
	public static Properties getAppVersionProperties(Class<?> cls)
	{
		try (InputStream in = cls.getResourceAsStream("version.properties"))
		{
			if (in == null)
			{
				return null;
			}
			Properties p = new Properties();
			p.load(in);
			return p;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** The application's version and build date from the system properties (version 1.0 when unset). */
	public static String[] getVersionStamp()
	{
		String version = System.getProperty("app.version", "1.0");
		return new String[] {version, System.getProperty("app.date", "")};
	}

	/** The text before the first delimiter of a "type:param" line (the whole line without one). */
	public static String getType(String line, String delim)
	{
		if (line == null)
		{
			return null;
		}
		int idx = line.indexOf(delim);
		return (idx < 0 ? line : line.substring(0, idx)).trim();
	}

	/** The text after the first delimiter of a "type:param" line ("" without one). */
	public static String getParam(String line, String delim)
	{
		if (line == null)
		{
			return null;
		}
		int idx = line.indexOf(delim);
		return idx < 0 ? "" : line.substring(idx + delim.length()).trim();
	}

	/** Writes a line to the writer. */
	/** Writes the line and a line end; false (and the fault printed) when the writer fails. */
	public static boolean fout(BufferedWriter writer, String line)
	{
		try
		{
			writer.write(line);
			writer.newLine();
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static int parseInt(String s)
	{
		return parseInt(s, 0);
	}

	public static int parseInt(Object o)
	{
		return o instanceof Number ? ((Number) o).intValue() : parseInt(o == null ? null : o.toString(), 0);
	}

	public static int parseInt(String s, int def)
	{
		if (s == null)
		{
			return def;
		}
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			try
			{
				return (int) Double.parseDouble(s.trim());
			}
			catch (NumberFormatException e2)
			{
				return def;
			}
		}
	}

	public static double parseDouble(String s)
	{
		return parseDouble(s, RMAConst.UNDEF_DOUBLE);
	}

	public static double parseDouble(String s, double def)
	{
		if (s == null)
		{
			return def;
		}
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public static double parseDouble(Object o)
	{
		return o instanceof Number ? ((Number) o).doubleValue() : parseDouble(o == null ? null : o.toString());
	}

	public static float parseFloat(Object o)
	{
		return (float) parseDouble(o);
	}

	public static boolean parseBoolean(String s, boolean def)
	{
		if (s == null)
		{
			return def;
		}
		String t = s.trim();
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equals("1"))
		{
			return true;
		}
		if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no") || t.equals("0"))
		{
			return false;
		}
		return def;
	}

	/** Splits a line at white space, keeping text in double quotes together (without the quotes). */
	public static Vector<String> parseStringWithQuotes(String line)
	{
		Vector<String> parts = new Vector<>();
		if (line == null)
		{
			return parts;
		}
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
		{
			parts.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return parts;
	}

	/** Removes every occurrence of c. */
	public static String removeChar(String s, char c)
	{
		return s == null ? null : s.replace(String.valueOf(c), "");
	}

	/** Replaces every occurrence of from by to. */
	public static String replace(String s, String from, String to)
	{
		return s == null || from == null || from.isEmpty() ? s : s.replace(from, to);
	}

	/** Removes c from the end of s (and from its start too when both is true). */
	public static String trim(String s, char c, boolean both)
	{
		if (s == null)
		{
			return null;
		}
		int start = 0;
		int end = s.length();
		while (end > start && s.charAt(end - 1) == c)
		{
			end--;
		}
		while (both && start < end && s.charAt(start) == c)
		{
			start++;
		}
		return s.substring(start, end);
	}

	/** Rounds a value to the given number of decimal places. */
	public static double setPrecision2(double value, int places)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return value;
		}
		return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/** Wraps text in html tags, turning line breaks into &lt;br&gt;. */
	public static String toHtmlString(String text)
	{
		if (text == null)
		{
			return null;
		}
		String body = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		return "<html>" + body + "</html>";
	}

	/** A value as table text: "" for an undefined value. */
	public static String toTable(float value)
	{
		return RMAConst.isValidValue(value) ? Float.toString(value) : "";
	}

	public static String toTable(int value)
	{
		return RMAConst.isValidValue(value) ? Integer.toString(value) : "";
	}

	public static void postError(Component parent, String msg)
	{
		postError(parent, msg, "Error");
	}

	public static void postError(Component parent, String msg, String title)
	{
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void postWarning(Component parent, String msg)
	{
		JOptionPane.showMessageDialog(parent, msg, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/** Asks a yes/no question; returns a JOptionPane option value. */
	public static int postYesNoWarning(Component parent, String msg)
	{
		return JOptionPane.showConfirmDialog(parent, msg, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	}
}
