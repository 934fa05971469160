// Stand-in for the server suite's client side: logs in to the suite's login server (on this
// machine by default: setting hec.server.url, default //localhost:1099/LoginServer), then reaches
// its file manager, record-file manager and scheduler. When the login server is on this machine
// and not running, the suite is started in this process (LocalServerSuite). The name and password
// come from the settings hec.server.user and hec.server.password, else from a login dialog.
package hec.serversuite;

import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.login.message.LoginErrorWindow;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;
import hec.serversuite.data.ClientServerInfo;
import hec.serversuite.data.LocalServerInfo;
import hec.serversuite.data.ServerInfo;
import hec.serversuite.data.ServerLoginState;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.net.InetAddress;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import hec.appInterface.FileOpener;

public final class ServerSuiteUtil
{
	private static final List<ServerSuiteListener> _listeners = new CopyOnWriteArrayList<>();
	private static ServerLoginState _state = ServerLoginState.LOGGED_OFF;
	private static ServerInfo _server;
	private static UserProfile _profile;
	private static RmiLogin _login;
	private static RmiFileManager _fileManager;
	private static DSSManager _dssManager;
	private static RMIScheduler _scheduler;
	private static DataAccessFactory _dataAccessFactory;

	private ServerSuiteUtil()
	{
	}

	public static void addListener(ServerSuiteListener l)
	{
		_listeners.add(l);
	}

	public static void removeListener(ServerSuiteListener l)
	{
		_listeners.remove(l);
	}

	private static void setState(ServerLoginState state)
	{
		_state = state;
		ServerStateEvent e = new ServerStateEvent(state);
		for (ServerSuiteListener l : _listeners)
		{
			l.serverStateChanged(e);
		}
	}

	public static ServerLoginState getState()
	{
		return _state;
	}

	public static boolean isConnected()
	{
		return _state == ServerLoginState.LOGGED_IN;
	}

	public static ServerInfo getServer()
	{
		return _server;
	}

	public static UserProfile getUserProfile()
	{
		return _profile;
	}

	public static RmiLogin getLoginServer()
	{
		return _login;
	}

	public static RmiFileManager getFileManager()
	{
		return _fileManager;
	}

	/** A file manager of this machine's files, for a program that runs without the suite. */
	public static RmiFileManager getLocalFileManager()
	{
		return new FileManagerServer(new java.io.File(java.io.File.separator).getAbsoluteFile(), "");
	}

	/** A record-file manager of this machine's files, for a program that runs without the suite. */
	public static DSSManager getLocalDssManager()
	{
		return new DssManagerServer(new java.io.File(java.io.File.separator).getAbsoluteFile(), "");
	}

	public static DSSManager getDssManager()
	{
		return _dssManager;
	}

	public static RMIScheduler getScheduler()
	{
		return _scheduler;
	}

	/** The served folder's path on the server, or null when not connected. */
	public static String getCWMSHome()
	{
		try
		{
			return _fileManager == null ? null : _fileManager.getServerProperty("CWMS_HOME");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Access to the database of the suite. */
	public static synchronized DataAccessFactory getDataAccessFactory()
	{
		if (_dataAccessFactory == null)
		{
			try
			{
				_dataAccessFactory = ConnectionFactory.newInstance(new DbConnection("db-dbi"));
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return _dataAccessFactory;
	}

	/** Opens files through the suite's file manager. */
	public static FileOpener getRemoteFileOpener()
	{
		return RemoteFileOpener.getRemoteFileOpener();
	}

	/** The servers the user may choose: the one set by hec.server.url. */
	public static List<ServerInfo> getPreferredServerInfoList()
	{
		List<ServerInfo> l = new ArrayList<>();
		l.add(new ClientServerInfo(System.getProperty("hec.server.url",
				LocalServerSuite.url("localhost", LocalServerSuite.defaultPort(), LocalServerSuite.LOGIN_SERVER))));
		return l;
	}

	public static boolean login(String appName, ServerInfo server)
	{
		return login(appName, server, null, true, false, true);
	}

	public static boolean login(String appName, ServerInfo server, List<ServerInfo> servers)
	{
		return login(appName, server, servers, true, false, true);
	}

	/**
	 * Logs in to the server (or the first of the list, or the preferred one). A LocalServerInfo
	 * means working on local files: the state becomes LOCAL.
	 */
	public static synchronized boolean login(String appName, ServerInfo server, List<ServerInfo> servers,
			boolean showDialog, boolean quiet, boolean showErrors)
	{
		if (server == null)
		{
			server = servers != null && !servers.isEmpty() ? servers.get(0) : getPreferredServerInfoList().get(0);
		}
		if (server instanceof LocalServerInfo)
		{
			_server = server;
			setState(ServerLoginState.LOCAL);
			return true;
		}
		String host = server.getHost() == null ? "localhost" : server.getHost();
		int port = server.getPort() == null ? LocalServerSuite.defaultPort() : server.getPort();
		try
		{
			RmiLogin login = (RmiLogin) lookup(host, port, LocalServerSuite.LOGIN_SERVER);
			String[] cred = credentials(appName, showDialog);
			if (cred == null)
			{
				setState(ServerLoginState.LOGGED_OFF);
				return false;
			}
			String[] version = login.getVersionStamp();
			UserProfile profile = login.login(PasswordGenerator.getEncryptedPassword(cred[0], version),
					PasswordGenerator.getEncryptedPassword(cred[1], version), appName);
			if (profile == null)
			{
				if (showErrors && !quiet && !GraphicsEnvironment.isHeadless())
				{
					JOptionPane.showMessageDialog(null, "The login or password is incorrect.", appName,
							JOptionPane.ERROR_MESSAGE);
				}
				LoginErrorWindow.post("Login refused for " + cred[0] + " at " + host + ":" + port);
				setState(ServerLoginState.LOGGED_OFF);
				return false;
			}
			_login = login;
			_profile = profile;
			_server = server;
			_fileManager = (RmiFileManager) lookup(host, port, LocalServerSuite.FILE_MANAGER);
			_dssManager = (DSSManager) lookup(host, port, LocalServerSuite.DSS_MANAGER);
			_scheduler = (RMIScheduler) lookup(host, port, LocalServerSuite.SCHEDULER);
			hec.lang.UserId.setUserId(profile.getUserId(), profile.getKey(), server.getLoginServerUrl());
			setState(ServerLoginState.LOGGED_IN);
			return true;
		}
		catch (Exception e)
		{
			LoginErrorWindow.post("Cannot log in to " + host + ":" + port + ": " + e);
			setState(ServerLoginState.LOGGED_OFF);
			return false;
		}
	}

	private static Remote lookup(String host, int port, String name) throws Exception
	{
		String url = LocalServerSuite.url(host, port, name);
		try
		{
			return java.rmi.Naming.lookup(url);
		}
		catch (java.rmi.ConnectException e)
		{
			if (!isThisMachine(host))
			{
				throw e;
			}
			LocalServerSuite.start(port, LocalServerSuite.defaultRoot());
			return java.rmi.Naming.lookup(url);
		}
	}

	private static boolean isThisMachine(String host)
	{
		try
		{
			InetAddress a = InetAddress.getByName(host);
			return a.isLoopbackAddress() || a.equals(InetAddress.getLocalHost());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static String[] credentials(String appName, boolean showDialog)
	{
		String user = System.getProperty("hec.server.user");
		String pass = System.getProperty("hec.server.password");
		if (user != null && pass != null)
		{
			return new String[] {user, pass};
		}
		if (!showDialog || GraphicsEnvironment.isHeadless())
		{
			return null;
		}
		JTextField name = new JTextField(user == null ? System.getProperty("user.name", "") : user, 16);
		JPasswordField password = new JPasswordField(16);
		JPanel p = new JPanel(new GridLayout(2, 2, 4, 4));
		p.add(new JLabel("Login:"));
		p.add(name);
		p.add(new JLabel("Password:"));
		p.add(password);
		int rv = JOptionPane.showConfirmDialog(null, p, appName, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		return rv == JOptionPane.OK_OPTION ? new String[] {name.getText(), new String(password.getPassword())} : null;
	}

	public static synchronized void logoff(String appName)
	{
		try
		{
			if (_login != null && _profile != null)
			{
				_login.logout(_profile);
			}
		}
		catch (Exception e)
		{
			// a server that is gone has logged us off already
		}
		_login = null;
		_profile = null;
		_fileManager = null;
		_dssManager = null;
		_scheduler = null;
		setState(ServerLoginState.LOGGED_OFF);
	}
}
