package welsatra.cavi.client;

import hec.serversuite.ServerStateEvent;
import hec.serversuite.data.ServerLoginState;

import hec2.rts.action.RtsBrowserAction;

/**
 * Execute the runnable and listen for state changes.
 */
class ServerStateUpdater implements Runnable
{
  final ServerStateRelay listener;
  final ServerStateEvent event;
  
  ServerStateUpdater(ServerStateRelay listener, ServerStateEvent event)
  {
    this.listener = listener;
    this.event = event;
  }
  
  /**
   * Any state other than LOGGED_IN, including LOCAL and ACL, marks the client as not networked.
   */
  public void run()
  {
    // to update the state of the menus when server state changes
    RtsBrowserAction.setIsNetworked(event.getNewState() == ServerLoginState.LOGGED_IN);
  }
}
