/*
 * Shows the connected user's last login time in a message box, unless the application is running
 * without a frame.
 */
package welsatra.cavi.client;

import hec.security.UserProfile;
import hec.serversuite.CwmsConnection;

import client.CaviI18n;

import javax.swing.JOptionPane;

class LastLoginNotifier implements Runnable
{
  final LoginStateListener owner;

  LastLoginNotifier(LoginStateListener owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    CaviApp app = CaviApp.getCavi();
    // Skipped when no frame is displayed, as in an auto-forecast run, so no dialog waits for a
    // user.
    if (!app.isNoFrameDisplayed())
    {
      UserProfile up = CwmsConnection.getUserProfile();
      String title = CaviI18n.getI18n("Msg.LastLogin.Title").getText();

      // the user profile may be null
      if (up != null)
      {
        // Fills the localized message with the last login time as its argument.
        String infoLine = CaviI18n.getI18n("Msg.LastLogin").format(
            up.getLastLoginTime());
        JOptionPane.showMessageDialog(CaviApp.getCaviFrame(), infoLine, title,
            JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }
}
