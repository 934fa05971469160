/*
 * Authenticates a user against a remote login service looked up by URL and keeps the resulting
 * profile. Callers set server info, user, password and app name, then invoke actionPerformed, and
 * read the outcome through isSuccessful, getUserProfile and getLoginServer. logUserIn does the
 * lookup and passes the credential exchange to the overridable doLogin. Failures are logged and
 * give a null profile instead of propagating.
 */
package hec2.rts.rmi.action;

import hec.csinterface.RmiLogin;
import hec.lang.LoginException;
import hec.login.gui.ClientLoginDialog;
import hec.rmi.Naming;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.EncryptionType;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import hec2.rts.rmi.data.RmiServerInfo;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * Logs a user into the login server of an RMA server.
 */
public class RmiServerLoginAction extends AbstractAction {

  /**
   * Read by doLogin; in clear-text mode getBytes is called on them, so they must be non-null
   * there.
   */
  private String _username;
  private String _password;
  private RmiServerInfo _serverInfo;
  private UserProfile _userProfile;
  private String _appName;
  private RmiLogin _loginServer;

  public RmiServerLoginAction( ) {
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Overwrites any profile from an earlier run, so a failed retry makes isSuccessful false; the
    // event is ignored and may be null.
    _userProfile = logUserIn();
  }

  public UserProfile getUserProfile() {
    return _userProfile;
  }

  public void setAppName(String appName) {
    _appName = appName;
  }

  public String getAppName() {
    return _appName;
  }

  public void setUser(String username) {
    _username = username;
  }

  public String getUser() {
    return _username;
  }

  public void setPassword(String password) {
    _password = password;
  }

  public String getPassword() {
    return _password;
  }

  public void setServerInfo(RmiServerInfo serverInfo) {
    _serverInfo = serverInfo;
  }

  public RmiServerInfo getServerInfo() {
    return _serverInfo;
  }

  public RmiLogin getLoginServer() {
    return _loginServer;
  }

  public boolean isSuccessful() {
    return _userProfile != null;
  }

  /*
   * Connects to Rma server and logs user into server
   */
  private UserProfile logUserIn() {

    if (_serverInfo == null) {
      return null;
    }

    String loginServerUrl = _serverInfo.getLoginServerUrl();
    if (loginServerUrl == null) {
      return null;
    }

    Logger logger = Logger.getLogger(RmiServerLoginAction.class.getName());

    // Cleared first so that a lookup that throws leaves getLoginServer returning null rather than
    // an earlier server.
    _loginServer = null;
    try {
      _loginServer = (RmiLogin) Naming.lookup(loginServerUrl);
      if (_loginServer == null) {
        logger.warning("Can't locate login server: " + loginServerUrl);
        return null;
      }
    } catch (Exception e) {
      logger.warning("Can't locate login server: " + loginServerUrl);
      return null;
    }

    UserProfile userProfile = null;
    try {
      userProfile = doLogin(_appName, _loginServer);

      if (userProfile == null) {
        logger.warning("The Login or Password is incorrect. Please reenter "
                + "your Login and/or Password.\n"
                + "Letters must be typed using the correct case. Make sure that Caps"
                + " Lock is not accidentally on.");
      } else {
        String user = userProfile.getUserName();
        logger.info("User: " + user + " logged into: "
                + _serverInfo.getDisplayName() + " login server");
      }
    } catch (LoginException le) {
      // The profile is still null here, so a LoginException is logged only at fine level and the
      // method returns null at the end.
      logger.fine(le.getMessage());

    } catch (RemoteException re) {
      logger.fine("Caught RemoteException on logging in " + re);
      logger.warning("Error logging into login server: " + loginServerUrl + "\n"
              + re.getMessage());
      return null;
    }

    return userProfile;
  }

  /**
   * Logs into the given login server, first comparing the remote and local
   * version stamps when the server uses version key encryption.
   */
  protected UserProfile doLogin(String appName, RmiLogin loginServer)  throws RemoteException, LoginException  {

    String[] versionStamp;
    // The encryption type decides whether version stamps are compared and how credentials are
    // encoded; a type other than VERSION_KEY or CLEAR_TEXT gives a null profile.
    EncryptionType encryptionType = loginServer.getEncryptionType();
    loginServer.getAuthenticationServiceType();

    // retrieve version stamp from server
    if (encryptionType.equals(EncryptionType.VERSION_KEY)) {

      versionStamp = null;
      try {
        // don't display exceptions while fetching the version stamp
        NotifyUserProxy.setDisplayExceptions(false);
        versionStamp = loginServer.getVersionStamp();
      } catch (RemoteException e) {
        // On failure a one-element array with fixed text is used, so the comparison below still
        // has an element zero to read.
        versionStamp = new String[1];
        versionStamp[0] = "Version not available ";
      }

      NotifyUserProxy.setDisplayExceptions(true);


      String[] localVersionStamp = RMAIO.getVersionStamp();
      // Only element zero of each stamp is compared; a null local stamp also aborts with a
      // RemoteException, which logUserIn logs as a login error.
      if (localVersionStamp == null
              || !versionStamp[0].equals(localVersionStamp[0])) {
        // version mismatch!
        throw new RemoteException("Version mismatch: "
                + "Remote version is: " + versionStamp[0]
                + " Local version is: " + (localVersionStamp == null ? null : localVersionStamp[0]));
      }
    }

    // Login'in....
    UserProfile userProfile = null;

    if (encryptionType.equals(EncryptionType.VERSION_KEY)) {

      String[] serverVersion = ClientLoginDialog.getServerVersion(loginServer);
      byte[] pass = PasswordGenerator.getEncryptedPassword(_password, serverVersion);
      byte[] ename = PasswordGenerator.getEncryptedPassword(_username, serverVersion);
      userProfile = loginServer.login(ename, pass, appName);

    } else if (encryptionType.equals(EncryptionType.CLEAR_TEXT)) {
      // Sends the raw bytes of name and password in the platform default charset.
      userProfile = loginServer.login(_username.getBytes(), _password.getBytes(), appName);

    } else {
      userProfile = null;
    }


    return userProfile;
  }
}
