/*
 * Tells the user in a message box that the server connection has been closed.
 */
package welsatra.cavi.client;

import com.rma.client.Browser;

import hec.serversuite.CwmsConnection;

import client.CaviI18n;

import javax.swing.JOptionPane;

class LastLogoutNotifier implements Runnable
{
  final LoginStateListener owner;

  LastLogoutNotifier(LoginStateListener owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    // The connection is checked again when this runs, so no message appears if it came back before
    // the event queue reached this task.
    if (!CwmsConnection.isConnected())
    {
      String infoLine = CaviI18n.getI18n("Msg.LastLogout").getText();
      String title = CaviI18n.getI18n("Msg.LastLogout.Title").getText();

      JOptionPane.showMessageDialog(Browser.getBrowserFrame(), infoLine,
          title, JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
