/*
 * Logs a given user profile out of an RmiLogin server when the action fires, with server and
 * profile fixed at construction. A RemoteException from logout is logged as a warning and not
 * rethrown, so the caller is never told the logout failed.
 */
package hec2.rts.rmi.action;

import hec.csinterface.RmiLogin;
import hec.security.UserProfile;
import hec.serversuite.data.ServerInfo;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class RmiServerLogoffAction extends AbstractAction {

  private ServerInfo _serverInfo;
  private UserProfile _userProfile;
  private RmiLogin _rmiLogin;

  public RmiServerLogoffAction(RmiLogin rmiLogin, ServerInfo serverInfo,
          UserProfile userProfile) {
    _rmiLogin = rmiLogin;
    _serverInfo = serverInfo;
    _userProfile = userProfile;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Logger logger = Logger.getLogger(RmiServerLogoffAction.class.getName());
    logger.info("log off");

    try {
      _rmiLogin.logout(_userProfile);
    } catch (RemoteException e1) {
      logger.log(Level.WARNING,"Error logging out",e1);
    }
  }
}
