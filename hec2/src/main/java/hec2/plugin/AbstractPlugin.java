package hec2.plugin;

import java.util.Observable;

/**
 * Base of every plug-in. It holds the class name of the application the plug-ins run in, which
 * the application sets at its start before it loads them.
 */
public abstract class AbstractPlugin extends Observable
{
	private static String _appClassname;

	public static void setAppClassname(String classname) {
		_appClassname = classname;
	}

	public static String getAppClassname() {
		return _appClassname;
	}
}
