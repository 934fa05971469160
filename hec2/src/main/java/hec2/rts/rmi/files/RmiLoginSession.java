package hec2.rts.rmi.files;

import com.rma.client.BrowserPreferences;
import com.rma.io.FileManager;

import hec.appInterface.FileOpener;
import hec.callback.services.ClientCallbackService;
import hec.client2.LoginUtil;
import hec.csinterface.RmiLogin;
import hec.lang.UserId;
import hec.security.UserProfile;
import hec.server.LoginCallback;
import hec.serversuite.data.ServerEntry;

import hec2.client.ClientApplication;
import hec2.rts.rmi.action.RmiServerLoginAction;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.rts.rmi.serverinfo.FileServerInfo;
import hec2.rts.rmi.serverinfo.RmiLoginContext;
import hec2.rts.rmi.ui.RmiServerLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Manages the RMI connection to the file server and CWMS login server.
 */
@SuppressWarnings("ProtectedField")
public class RmiLoginSession extends ClientApplication {

	private FileOpener remoteFileOpener;
	private String remoteFileOpenerServerKey;
	protected RmiServerInfo _rmiServerInfo = null;
	protected RmiLogin _loginServer = null;
	protected UserProfile _userProfile;
	private static final String PREFERRED_SERVERS_NODE = "PreferredServers";
	private static final String LAST_SERVER_NODE = "LastServer";
	private LoginCallback loginCallback;

	public RmiLoginSession(String[] cmdLineArguments) {
		super(cmdLineArguments);
	}

	public RmiServerInfo getRmiServerInfo() {
		return _rmiServerInfo;
	}

	/**
	 * The context is not used; there is one login server per session.
	 */
	public RmiLogin getLoginServer(RmiLoginContext rmiContext) {
		return _loginServer;
	}

	@Override
	public String getUser() {
		if(_userProfile == null) {
			// to support non-cwms applications
			return super.getUser();
		}
		return _userProfile.getUserName();
	}

	/**
	 * Null when no one has logged in through the login server, which turns off auto-login in
	 * doLogin.
	 */
	private String getStoredPassword() {
		if(_userProfile == null) {
			return null;
		}
		return _userProfile.getPassword();
	}

	/**
	 * The context is not used; there is one profile per session.
	 */
	public UserProfile getUserProfile(RmiLoginContext rmiContext) {
		return _userProfile;
	}


	public void logout(RmiLoginContext rmiContext, UserProfile _userProfile) {
	}

	/**
	 * Prompt the user to fill out the login dialog and establish a connection to the rmi server
	 * and login server.
	 * @param fileServers list of file servers the user can select to connect to.
	 * @param lastServer server to select by default for the user.
	 * @return true if the user successfully logged in, false if they cancelled the login attempt.
	 */
	public boolean doLogin(List<ServerEntry> fileServers, FileServerInfo lastServer) {
		String appName = getAppType();

		// see if we can automatically login
		String user = getUser();
		String password = getStoredPassword();
		RmiServerLoginAction action = new RmiServerLoginAction();
		// Auto-login is tried only when both a user and a stored password exist. On failure the
		// same action is handed to the dialog.
		if(user != null && password != null) {
			action.setAppName(appName);
			action.setUser(user);
			action.setPassword(password);
			action.setServerInfo(lastServer);
			action.actionPerformed(null);
			if(action.isSuccessful()) {
				// Passes a null list so the saved favorite servers stay as they are.
				userLoggedIn(null, action);
				return true;
			}
		}

		// populate the servers in the login dialog along with the last selected server.
		RmiServerLoginDialog dlg = new RmiServerLoginDialog();
		dlg.setLoginAction(action);
		dlg.fillForm(fileServers);
		if(lastServer != null) {
			dlg.setSelectedServer(lastServer);
		}
		dlg.setUsername(user);
		dlg.setPassword(password);
		dlg.setAppName(appName);
		dlg.setVisible(true);

		// On cancel no session fields or preferences are touched.
		if(dlg.isCanceled()) {
			return false;
		}

		// add the servers to the preferred favorite servers list
		// set the last selected server.
		userLoggedIn(dlg.getServers(), action);

		return true;
	}

	/**
	 * Sets up callbacks for the login server and other services when the user successfully logs
	 * in.
	 * @param fileServers list of file servers the user can choose (ex favorites) this may be null
	 *                    if the API/File Server is not changing.
	 * @param action login action with the login server, rma user profile, and file server rmi
	 *               connection information
	 */
	public void userLoggedIn(List<ServerEntry> fileServers, RmiServerLoginAction action) {
		userLoggedIn(fileServers, action, false);
	}

	public void userLoggedIn(List<ServerEntry> fileServers, RmiServerLoginAction action, boolean keepDefaultUrl) {
		// save the selected server to the preferences.
		Logger logger = Logger.getLogger(RmiLoginSession.class.getName());

		_rmiServerInfo = action.getServerInfo();
		// The action must carry server info: it is read here and again below with no null check,
		// so a null value fails before anything is saved.
		RmiLoginContext rmiContext = _rmiServerInfo.getLoginServerInfo();

		_loginServer = action.getLoginServer();
		_userProfile = action.getUserProfile();

		// Login-server setup runs only when profile, login server and context are all present;
		// otherwise preferences are still saved below.
		if(_userProfile != null && _loginServer != null && rmiContext != null) {
			UserId.buildUserId(true);
			String loginServerUrl = rmiContext.getUrl();

			// initialize some of the variables used by other parts of the API

			// setup the userid so the default gateway is set to the login server or the
			// file server.
			UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey(), loginServerUrl);
			if(keepDefaultUrl) {
				UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey());
			}
			else {
				UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey(), _rmiServerInfo.getUrl());
			}

			// setup the callbacks so the login server can send the user messages or action
			// requests to the client software.
			try {
				String registrant = _userProfile.getUserId();
				_rmiServerInfo.getPort();
				ClientCallbackService clientCallbackService = LoginUtil.createClientCallbackService(_userProfile);
				loginCallback = new LoginCallback(registrant, clientCallbackService);
				String serverUrl = _rmiServerInfo.getLoginServerUrl();
				clientCallbackService.addCallbackNotification(loginCallback);  // make sure the service is added before the first attachToServer call
				clientCallbackService.attachToServer();
				logger.finer("Registering login callback with login server at: " + serverUrl);
			}
			catch(Exception x) {
				logger.log(Level.WARNING, "Error creating login server callback.", x);
			}
		}


		BrowserPreferences preferences = getPreferences();
		Preferences usersNode = preferences.getNode(PREFERRED_SERVERS_NODE);

		// separate the servers list into individual lists based on the name so we can setup
		// the folder structure in the preferences.
		if(fileServers != null) {
			// Groups entries by server name, then by display name. For example, A/"Prod", A/"Test"
			// and B/"Prod" become nodes A{Prod, Test} and B{Prod}. A repeated display name under
			// one server keeps the last entry.
			Map<String, Map<String, String>> serverInfoMap = new HashMap<>();

			for(ServerEntry serverEntry : fileServers) {
				// Entries that are not FileServerInfo cannot be serialized back, so they are
				// skipped.
				if(!(serverEntry instanceof FileServerInfo)) {
					continue;
				}
				FileServerInfo fileServer = (FileServerInfo)serverEntry;

				String serverName = fileServer.getServerName();
				String displayName = fileServer.getDisplayName();
				String serverString = fileServer.toSerializeString();

				Map<String, String> nameAndStringMap = serverInfoMap.get(serverName);
				if(nameAndStringMap == null) {
					nameAndStringMap = new HashMap<String, String>();
					serverInfoMap.put(serverName, nameAndStringMap);
				}
				nameAndStringMap.put(displayName, serverString);
			}

			// now save the server list in the preferences for this user.
			for(Map.Entry<String, Map<String, String>> e : serverInfoMap.entrySet()) {
				String serverName = e.getKey();
				Map<String, String> nameAndStringMap = e.getValue();
				Preferences serverNameNode = usersNode.node(serverName);
				try {
					// Dropping the whole node removes display names that are no longer in the
					// list, not just overwrites the ones still present.
					serverNameNode.removeNode();
				}
				catch(BackingStoreException x) {
					logger.log(Level.FINE, "Error removing prefs server name node", x);
				}
				// A removed Preferences node rejects further use, so a fresh node must be fetched
				// before writing.
				serverNameNode = usersNode.node(serverName);
				for(Map.Entry<String, String> e2 : nameAndStringMap.entrySet()) {
					String displayValue = e2.getKey();
					String serverString = e2.getValue();
					serverNameNode.put(displayValue, serverString);
				}
			}
		}

		Preferences lastServerNode = preferences.getNode(LAST_SERVER_NODE);
		String serverName = _rmiServerInfo.getServerName();
		String displayName = _rmiServerInfo.getDisplayName();
		String serverString = _rmiServerInfo.toSerializeString();

		// clear out any old values for the last server
		Preferences serverNameNode = lastServerNode.node(serverName);
		try {
			serverNameNode.removeNode();
		}
		catch(BackingStoreException x) {
			logger.log(Level.FINE, "Error removing prefs last server name node", x);
		}

		// add the selected server to the last selected value.
		serverNameNode = lastServerNode.node(serverName);
		// The node holds exactly one key after this, which getPrefsLastRmiServerInfo relies on
		// when it reads the first key.
		serverNameNode.put(displayName, serverString);

		// Flush or sync failures are logged at FINE and never reach the caller.
		try {
			// flush to make sure values are written.
			usersNode.flush();
			usersNode.sync();
			lastServerNode.flush();
		}
		catch(BackingStoreException x) {
			logger.log(Level.FINE, "Error storing server info prefs", x);
		}
	}

	/**
	 * Gets the list of servers from the preferences.
	 * @param serverName server name node to read
	 * @return list of servers
	 */

	public List<ServerEntry> getPrefsServerInfoList(String serverName) {
		Logger logger = Logger.getLogger(RmiLoginSession.class.getName());
		BrowserPreferences preferences = getPreferences();
		Preferences usersNode = preferences.getNode(PREFERRED_SERVERS_NODE);

		try {
			// A missing node gives an immutable empty list. An existing node gives a new mutable
			// list, which may also be empty.
			if(usersNode.nodeExists(serverName)) {
				List<ServerEntry> servers = new ArrayList<>();
				Preferences serverNameNode = usersNode.node(serverName);
				String[] displayNames = serverNameNode.keys();
				for(int i = 0; i < displayNames.length; ++i) {
					String displayName = displayNames[i];
					String serverString = serverNameNode.get(displayName, null);
					// Keys whose value is missing are skipped rather than parsed.
					if(serverString != null) {
						FileServerInfo fileServer = new FileServerInfo(serverString);
						servers.add(fileServer);
					}
				}
				return servers;
			}
		}
		catch(BackingStoreException x) {
			logger.log(Level.FINE, "Error getting preferred server names list", x);
		}

		return Collections.emptyList();
	}

	/**
	 * Returns the last server used by the user.
	 * @param serverName server name node to read
	 * @return server info
	 */
	public FileServerInfo getPrefsLastRmiServerInfo(String serverName) {
		Logger logger = Logger.getLogger(RmiLoginSession.class.getName());
		BrowserPreferences preferences = getPreferences();
		Preferences lastServerNode = preferences.getNode(LAST_SERVER_NODE);
		try {
			if(lastServerNode.nodeExists(serverName)) {
				Preferences serverNameNode = lastServerNode.node(serverName);
				String[] displayNames = serverNameNode.keys();
				// only the first stored entry is used.
				if(displayNames.length < 1) {
					return null;
				}
				String displayName = displayNames[0];
				String serverString = serverNameNode.get(displayName, null);
				if(serverString == null) {
					return null;
				}
				return new FileServerInfo(serverString);
			}
		}
		catch(BackingStoreException x) {
			logger.log(Level.FINE, "Error getting preferred server names list", x);
		}

		return null;
	}

	/**
	 * Creates a FileOpener that makes calls to the remote file server through RMI and
	 * connects it to the remote server.
	 * @param rmiServerInfo RIS server information
	 * @return file opener object
	 */
	public FileOpener getFileOpener(RmiServerInfo rmiServerInfo) {
		RemoteFileManagerAdapter fileOpener = getRemoteFileOpener(rmiServerInfo);
		try {
			// Connection errors are only logged, so the returned adapter may be unconnected.
			fileOpener.connect();
		}
		catch(Throwable x) {
			Logger.getLogger(RmiLoginSession.class.getName()).log(Level.WARNING, "Error connecting to network file server.", x);
		}
		return fileOpener;
	}

	/**
	 * Creates a FileManager that makes calls to the remote file server through RMI and
	 * connects it to the remote server.
	 * @param rmiServerInfo RIS server information
	 * @return file manager object
	 */
	public FileManager getFileManager(RmiServerInfo rmiServerInfo) {
		RemoteFileManagerAdapter fileOpener = getRemoteFileOpener(rmiServerInfo);
		try {
			// Same as getFileOpener: a connection failure still returns the unconnected adapter.
			fileOpener.connect();
		}
		catch(Throwable x) {
			Logger.getLogger(RmiLoginSession.class.getName()).log(Level.WARNING, "Error connecting to network file server.", x);
		}
		return fileOpener;
	}

	public RemoteFileManagerAdapter getRemoteFileOpener(RmiServerInfo rmiServerInfo) {
		// The adapter is cached per server: another server gets a new one, and no server given
		// returns the current one.
		String serverKey = (rmiServerInfo == null) ? null : rmiServerInfo.toSerializeString();
		if(remoteFileOpener == null || (serverKey != null && !serverKey.equals(remoteFileOpenerServerKey))) {
			remoteFileOpener = new RemoteFileManagerAdapter(rmiServerInfo);
			remoteFileOpenerServerKey = serverKey;
		}
		return (RemoteFileManagerAdapter)remoteFileOpener;
	}


	public String getUser(RmiLoginContext rmiContext) {
		return getUser();
	}
}
