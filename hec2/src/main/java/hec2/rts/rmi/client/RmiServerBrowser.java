package hec2.rts.rmi.client;

import com.rma.client.BrowserPreferences;
import com.rma.io.FileManager;

import hec.appInterface.FileOpener;
import hec.callback.services.ClientCallbackService;
import hec.client2.LoginUtil;
import hec.csinterface.RmiLogin;
import hec.lang.UserId;
import hec.security.UserProfile;
import hec.server.LoginCallbackImpl;
import hec.serversuite.data.ServerInfo;

import hec2.client.HecBrowser;
import hec2.rts.rmi.action.RmiServerLoginAction;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.rmi.data.LoginServerInfo;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.rts.rmi.ui.RmiServerLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RmiServerBrowser extends HecBrowser {

  private static final String LAST_SERVER = "LastServer";
  private static final String PREFERRED_SERVERS = "PreferredServers";
  
  protected RmiServerInfo _rmiServerInfo = null;
  protected RmiLogin _loginServer = null;
  protected UserProfile _userProfile;

  private LoginCallbackImpl _loginCallback;
  private FileOpener _rmiFileOpener;
  private String _rmiFileOpenerServerKey;

  public RmiServerBrowser(String[] args) {
    super(args);
  }

  public RmiServerInfo getRmiServerInfo() {
    return _rmiServerInfo;
  }

  public RmiLogin getLoginServer(LoginServerInfo selectedServer) {
    return _loginServer;
  }

  @Override
  public String getUser() {
    if (_userProfile == null) {
      return super.getUser();
    }
    return _userProfile.getUserName();
  }

  private String getPassword() {
    if (_userProfile == null) {
      return null;
    }

    return _userProfile.getPassword();
  }

  /**
   * Used for getting an user profile for a given login server. Since this
   * browser supports a single login server one userProfile is returned
   * @param selectedServer
   * @return 
   */
  public UserProfile getUserProfile(LoginServerInfo selectedServer) {
    return _userProfile;
  }

  /**
   * Does nothing in this browser.
   */
  public void logout(LoginServerInfo selectedServer, UserProfile userProfile) {
  }

  /**
   * Tries to log in with the current credentials and, failing that, shows the
   * login dialog.
   *
   * @return false if the user canceled the login dialog
   */
  public boolean doLogin(List<ServerInfo> serverInfoList, RmiServerInfo selectedServerInfo) {

    String appName = getAppType();
    String username = getUser();
    String password = getPassword();

    RmiServerLoginAction action = new RmiServerLoginAction();
    if ((username != null) && (password != null)) {
      action.setAppName(appName);
      action.setUser(username);
      action.setPassword(password);
      action.setServerInfo(selectedServerInfo);

      action.actionPerformed(null);
      if (action.isSuccessful()) {
        userLoggedIn(null, action);
        return true;
      }
    }

    RmiServerLoginDialog loginDialog = new RmiServerLoginDialog();
    loginDialog.setLoginAction(action);
    loginDialog.fillForm(serverInfoList);
    if (selectedServerInfo != null) {
      loginDialog.setSelectedServer(selectedServerInfo);
    }
    loginDialog.setUsername(username);
    loginDialog.setPassword(password);
    loginDialog.setAppName(appName);
    loginDialog.setVisible(true);
    if (loginDialog.isCanceled()) {
      return false;
    } else {

      List<ServerInfo> servers = loginDialog.getServers();
      userLoggedIn(servers, action);

      return true;
    }
  }

  public void userLoggedIn(List<ServerInfo> servers, RmiServerLoginAction action) {
    userLoggedIn(servers, action, false);
  }
  /*
   * Called after the user has logged into the RMA/Login server.
   *
   * <p> Set up user ids and login callbacks, and store the servers in the
   * preferences
   */

  public void userLoggedIn(List<ServerInfo> servers, RmiServerLoginAction action, 
          boolean bAll) {
    Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());

    _rmiServerInfo = action.getServerInfo();

    LoginServerInfo loginServerInfo = _rmiServerInfo.getLoginServerInfo();

    _loginServer = action.getLoginServer();

    _userProfile = action.getUserProfile();
    if ((_userProfile != null) && (_loginServer != null) && (loginServerInfo != null)) {

      //set client type ids to current login server user ids
      boolean clientSide = true;
      UserId.buildUserId(clientSide);
      String loginServerUrl = loginServerInfo.getUrl();
      UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey(),
              loginServerUrl);
      if(bAll)
        UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey());
      else
        UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey(),
            _rmiServerInfo.getUrl());

      //set up callbacks on rma server to login server
      try {
        String userId = _userProfile.getUserId();
        _rmiServerInfo.getPort();

        ClientCallbackService clientCallbackService = LoginUtil.createClientCallbackService(_userProfile);

        _loginCallback = new LoginCallbackImpl(userId, clientCallbackService);

        String url = _rmiServerInfo.getLoginServerUrl();
        clientCallbackService.addCallbackNotification(this._loginCallback);
        clientCallbackService.attachToServer();
        logger.finer("Registering login callback with login server at: " + url);
      } catch (Exception e) {
        logger.log(Level.WARNING, "Error creating login server callback.", e);
      }
    }

    //persist servers in preferences
    BrowserPreferences preferences = getPreferences();
    Preferences prefsServerList = preferences.getNode( PREFERRED_SERVERS );
    if ( servers != null ) {
    /*
     * Removing old preferred information since this is now the preferred
     * servers for this user for this computer. So there shouldn't be
     * what was in the preferences before
     */
      //convert servers list to a map
      Map<String, Map<String, String>> prefsMap = new HashMap<String, Map<String, String>>();

      for (ServerInfo server : servers) {
        if ( ! (server instanceof RmiServerInfo)) continue;

        RmiServerInfo rmiServerInfo = (RmiServerInfo) server;
        String serverName = rmiServerInfo.getServerName();//login server name
        String displayName = rmiServerInfo.getDisplayName();//RMA server name
        String serializeString = rmiServerInfo.toSerializeString();//full server info

        Map<String, String> serverNameMap = prefsMap.get(serverName);
        if (serverNameMap == null) {
          serverNameMap = new HashMap<String, String>();
          prefsMap.put(serverName, serverNameMap);
        }
        serverNameMap.put(displayName, serializeString);
      }

      Set<Map.Entry<String, Map<String, String>>> entrySet = prefsMap.entrySet();
      for (Map.Entry<String, Map<String, String>> entry : entrySet) {
        String serverName = entry.getKey();
        Map<String, String> serverNameMap = entry.getValue();
        Preferences serverNameNode = prefsServerList.node(serverName);
        try {
          serverNameNode.removeNode();
        } catch (BackingStoreException e) {
          logger.log(Level.FINE, "Error removing prefs server name node", e);
        }

       serverNameNode = prefsServerList.node(serverName);
        Set<Map.Entry<String, String>> infoEntries = serverNameMap.entrySet();
        for (Map.Entry<String, String> infoEntry : infoEntries) {
         String displayName  = infoEntry.getKey();
         String serializeString = infoEntry.getValue();
         serverNameNode.put(displayName, serializeString);
        }
      }
    }

    //remember RMA server we just logged into
    Preferences prefsLastServer = preferences.getNode( LAST_SERVER );
    String serverName = _rmiServerInfo.getServerName();//login server name
    String displayName = _rmiServerInfo.getDisplayName();//RMA server name
    String serializeString = _rmiServerInfo.toSerializeString();//full server info
    Preferences nodeLastServer = prefsLastServer.node( serverName );
    try {
      nodeLastServer.removeNode();
    } catch ( BackingStoreException e) {
      logger.log(Level.FINE, "Error removing prefs last server name node", e);
    }
    nodeLastServer = prefsLastServer.node( serverName );
    nodeLastServer.put( displayName, serializeString );

    try {
      prefsServerList.flush();
      prefsServerList.sync();
    } catch (BackingStoreException e) {
      logger.log(Level.FINE, "Error storing server info prefs", e);
    }
  }

  /**
   * Get list of server info objects associated with serverName, by interrogating prefs...
   *
   * @param serverName
   * @return
   */
  public List<ServerInfo> getPrefsServerInfoList( String serverName ) {
    Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());

    BrowserPreferences preferences = getPreferences();
    Preferences prefsServerList = preferences.getNode( PREFERRED_SERVERS );
    try {
      boolean nodeExists = prefsServerList.nodeExists(serverName);
      if (nodeExists) {
        List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
        Preferences serverNameNode = prefsServerList.node(serverName);
        String[] displayNames = serverNameNode.keys();
        for (int ii = 0; ii < displayNames.length; ii++) {
          String serializeString = serverNameNode.get(displayNames[ii], null);
          if (serializeString != null) {
            RmiServerInfo serverInfo = new RmiServerInfo(serializeString);
            serverInfoList.add(serverInfo);
          }
        }
        return serverInfoList;
      }
    } catch (BackingStoreException e) {
      logger.log(Level.FINE, "Error getting preferred server names list", e);
    }

    return Collections.emptyList();
  }

  /**
   * Get last RMA server that this user logged into, by interrogating prefs...
   *
   * @param serverName
   *
   * @return
   */
  public RmiServerInfo getPrefsLastRmiServerInfo(String serverName) {
    Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());

    BrowserPreferences preferences = getPreferences();
    Preferences lastServerPreferences = preferences.getNode(LAST_SERVER);
    try {
      boolean nodeExists = lastServerPreferences.nodeExists(serverName);
      if (!nodeExists) {
        return null;
      }

      Preferences serverNameNode = lastServerPreferences.node(serverName);
      String[] displayNames = serverNameNode.keys();
      if (displayNames.length < 1) {
        return null;
      }

      //serverNameNode has only one entry: key=RMA server name, value=full rma server info
      String serializeString = serverNameNode.get(displayNames[0], null);
      if (serializeString == null) {
        return null;
      }

      RmiServerInfo serverInfo = new RmiServerInfo(serializeString);
      return serverInfo;

    } catch (BackingStoreException e) {
      logger.log(Level.FINE, "Error getting preferred server names list", e);
    }
    return null;
  }

  /**
   * Returns the remote file manager for the server, connected to it.
   *
   * @param rmiServerInfo
   * @return FileOpener
   */
  public FileOpener getFileOpener(RmiServerInfo rmiServerInfo) {
    RemoteFileManagerAdapter rmiFileOpener = getRemoteFileOpener(rmiServerInfo);
    try {
      rmiFileOpener.connect();
    } catch (Throwable t) {
      Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
      logger.log(Level.WARNING, "Error connecting to network file server." , t);
    }
    return  rmiFileOpener;
  }

  public FileManager getFileManager(RmiServerInfo rmiServerInfo) {
    RemoteFileManagerAdapter rmiFileOpener = getRemoteFileOpener(rmiServerInfo);
    try {
      rmiFileOpener.connect();
    } catch (Throwable t) {
      Logger logger = Logger.getLogger(RmiServerBrowser.class.getName());
      logger.log(Level.WARNING, "Error connecting to network file server." , t);
    }
    return  rmiFileOpener;
  }

  /**
   * Returns the remote file manager, creating it on first use and again for another server; with
   * no server given the current one is returned.
   */
  public RemoteFileManagerAdapter getRemoteFileOpener(RmiServerInfo rmiServerInfo) {
    String serverKey = (rmiServerInfo == null) ? null : rmiServerInfo.toSerializeString();
    if (_rmiFileOpener == null || (serverKey != null && !serverKey.equals(_rmiFileOpenerServerKey))) {
      _rmiFileOpener = new RemoteFileManagerAdapter(rmiServerInfo);
      _rmiFileOpenerServerKey = serverKey;
    }

    RemoteFileManagerAdapter rmiFileOpener = (RemoteFileManagerAdapter) _rmiFileOpener;
    return rmiFileOpener;
  }

  /**
   * Returns the current user; the login server is not used.
   */
  public String getUser(LoginServerInfo selectedServer) {
    return getUser();
  }
}
