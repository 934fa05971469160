// Stand-in for the server suite: what every server of the local suite answers about itself.
package hec.serversuite;

import hec.csinterface.ControllableServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

abstract class ServerBase implements ControllableServer
{
	protected final File _root;
	private final String _loginUrl;

	ServerBase(File root, String loginUrl)
	{
		_root = root;
		_loginUrl = loginUrl;
	}

	@Override
	public Properties getServerProperties()
	{
		Properties p = new Properties();
		p.setProperty("CWMS_HOME", _root.getAbsolutePath());
		p.setProperty("ServerType", getClass().getSimpleName());
		p.setProperty("LoginServer", _loginUrl);
		return p;
	}

	@Override
	public String getServerProperty(String name)
	{
		return getServerProperties().getProperty(name);
	}

	@Override
	public List getLoginServerUrlsRegisteredWith()
	{
		List<String> l = new ArrayList<>();
		l.add(_loginUrl);
		return l;
	}

	/** A client's path on the server: absolute paths inside the root as they are, others under it. */
	protected File file(String path)
	{
		File f = new File(path);
		if (f.isAbsolute() && f.toPath().normalize().startsWith(_root.toPath().toAbsolutePath().normalize()))
		{
			return f;
		}
		String rel = path.replace('\\', '/');
		if (rel.length() > 1 && rel.charAt(1) == ':')
		{
			rel = rel.substring(2);
		}
		while (rel.startsWith("/"))
		{
			rel = rel.substring(1);
		}
		File r = new File(_root, rel);
		if (!r.toPath().normalize().startsWith(_root.toPath().normalize()))
		{
			throw new IllegalArgumentException("path outside the served folder: " + path);
		}
		return r;
	}
}
