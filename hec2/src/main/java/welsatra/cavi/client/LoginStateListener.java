package welsatra.cavi.client;

import hec.serversuite.ServerStateEvent;
import hec.serversuite.ServerSuiteListener;
import hec.serversuite.data.ServerLoginState;

import java.awt.EventQueue;

/**
 * Listens for server login state changes and pops up a message on login and logout.
 */
public class LoginStateListener implements ServerSuiteListener
{
  public void serverStateChanged(ServerStateEvent event)
  {
    if (event == null)
    {
      return;
    }
    // Only LOGGED_IN and LOGGED_OFF produce a message, and other states are ignored. Dialogs are
    // posted to the event thread.
    if(event.getNewState() == ServerLoginState.LOGGED_IN)
    {
      EventQueue.invokeLater(new LastLoginNotifier(this));
    }
    else 
    if(event.getNewState() == ServerLoginState.LOGGED_OFF)
    {
      EventQueue.invokeLater(new LastLogoutNotifier(this));
    }
  }
}
