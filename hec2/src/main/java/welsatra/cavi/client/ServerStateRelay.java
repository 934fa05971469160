package welsatra.cavi.client;

import hec.serversuite.ServerStateEvent;
import hec.serversuite.ServerSuiteListener;

import java.awt.EventQueue;

/**
 * Server state relay. Posts a runnable to listen for server state changes.
 */
class ServerStateRelay implements ServerSuiteListener
{
  final CaviApp owner;
  
  ServerStateRelay(CaviApp owner)
  {
    this.owner = owner;
  }
    
  public void serverStateChanged(ServerStateEvent event)
  {
    // The state update is handed to the event dispatch thread before any actions are touched.
    EventQueue.invokeLater(new ServerStateUpdater(this, event));
  }
}
