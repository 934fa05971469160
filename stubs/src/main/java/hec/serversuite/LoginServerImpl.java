// Stand-in for the server suite's login server: checks names and passwords against
// <root>/users.properties (name=password). A wrong or unknown password is refused.
package hec.serversuite;

import hec.csinterface.RmiLogin;
import hec.model.LoginListenerContainer;
import hec.security.EncryptionType;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

class LoginServerImpl extends ServerBase implements RmiLogin
{
	static final String VERSION = "1.0";

	private final String _url;
	private final Map<String, Date> _lastLogin = new HashMap<>();
	private final Map<String, String> _sessions = new HashMap<>();

	LoginServerImpl(File root, String url)
	{
		super(root, url);
		_url = url;
	}

	@Override
	public EncryptionType getEncryptionType()
	{
		return EncryptionType.VERSION_KEY;
	}

	@Override
	public String getAuthenticationServiceType()
	{
		return "password";
	}

	@Override
	public String[] getVersionStamp()
	{
		String[] local = rma.util.RMAIO.getVersionStamp();
		return local != null && local.length > 0 ? local : new String[] {VERSION};
	}

	private Properties users() throws IOException
	{
		Properties p = new Properties();
		File f = new File(_root, "users.properties");
		if (f.isFile())
		{
			try (InputStream in = new FileInputStream(f))
			{
				p.load(in);
			}
		}
		return p;
	}

	@Override
	public synchronized UserProfile login(byte[] user, byte[] password, String appName)
	{
		String name = PasswordGenerator.decode(user, getVersionStamp());
		String pass = PasswordGenerator.decode(password, getVersionStamp());
		String known;
		try
		{
			known = users().getProperty(name);
		}
		catch (IOException e)
		{
			return null;
		}
		if (known == null || !known.equals(pass))
		{
			return null;
		}
		String key = UUID.randomUUID().toString();
		_sessions.put(key, name);
		Date last = _lastLogin.put(name, new Date());
		return new UserProfile(name, name, pass, key, last);
	}

	@Override
	public synchronized void logout(UserProfile profile)
	{
		if (profile != null)
		{
			_sessions.remove(profile.getKey());
		}
	}

	@Override
	public int getLoginListenerUrlCount()
	{
		return getLoginListenerUrls().size();
	}

	@Override
	public LoginListenerContainer getLoginListenerUrl(int i)
	{
		return (LoginListenerContainer) getLoginListenerUrls().get(i);
	}

	/** The servers that take logins from this one: the suite's file and record-file managers. */
	@Override
	public List getLoginListenerUrls()
	{
		String base = _url.substring(0, _url.lastIndexOf('/') + 1);
		List<LoginListenerContainer> l = new ArrayList<>();
		l.add(new LoginListenerContainer(base + LocalServerSuite.FILE_MANAGER));
		l.add(new LoginListenerContainer(base + LocalServerSuite.DSS_MANAGER));
		return l;
	}
}
