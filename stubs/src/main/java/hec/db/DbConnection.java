// Stand-in for the host framework's database connection settings. The database itself is a plain
// stand-in on this machine: a folder (setting "hec.db.dir", default <user home>/.rtsdb) whose
// timeseries.txt lists the data set ids it holds, one a line. Its URL comes from the setting
// "hec.db.url" (default on localhost).
package hec.db;

import java.io.File;

public class DbConnection
{
	private static boolean _defaultUserKey;

	private final String _pluginKey;
	private boolean _showSecurityLogin;
	private String _securityClassName;
	private boolean _singleServerMode;
	private boolean _assignDefaultUserKey;

	public DbConnection(String pluginKey)
	{
		_pluginKey = pluginKey;
	}

	/** Whether connections made from now on take the default user key. */
	public static void initDefaultUserKey(boolean init)
	{
		_defaultUserKey = init;
	}

	public String getPluginKey()
	{
		return _pluginKey;
	}

	public String getDatabaseUrl()
	{
		return System.getProperty("hec.db.url", "jdbc:rts://localhost:1521/" + getDatabaseDirectory().getName());
	}

	/** The folder that holds the database's files. */
	public File getDatabaseDirectory()
	{
		return new File(System.getProperty("hec.db.dir", new File(System.getProperty("user.home"), ".rtsdb").getPath()));
	}

	public void setShowSecurityLogin(boolean show)
	{
		_showSecurityLogin = show;
	}

	public boolean isShowSecurityLogin()
	{
		return _showSecurityLogin;
	}

	public void setSecurityClassName(String name)
	{
		_securityClassName = name;
	}

	public String getSecurityClassName()
	{
		return _securityClassName;
	}

	public void setSingleServerMode(boolean single)
	{
		_singleServerMode = single;
	}

	public boolean isSingleServerMode()
	{
		return _singleServerMode;
	}

	public void setAssignDefaultUserKey(boolean assign)
	{
		_assignDefaultUserKey = assign;
	}

	public boolean isAssignDefaultUserKey()
	{
		return _assignDefaultUserKey || _defaultUserKey;
	}
}
