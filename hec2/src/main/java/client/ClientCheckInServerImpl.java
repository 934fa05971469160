package client;

import hec.csinterface.ClientCheckInServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports itself on the first port from 8686 that has no RMI registry, then binds under a URL
 * built from that port.
 */
public class ClientCheckInServerImpl
extends UnicastRemoteObject
implements ClientCheckInServer
{
  public static final String CLIENT_CHECKIN_URL_PROP ="ClientCheckInURL";

  /** The reg port. */
  private static final int RMI_PORT = 8686;

  private static int _port;

  /**************************************************************************
   * ClientCheckInServerImpl - creates and exports a  
   *                          ClientCheckInServer object
   **************************************************************************
   */
  public ClientCheckInServerImpl() throws RemoteException {
    // allow export using the port number found
    super(findFreePort());

    // fill in the string for the name to bind to
    String clientCheckInURL = getUrl(_port);

    try {
      boolean good = com.rma.rmi.RmiRegistryUtil.bindObjectInRegistry(this, clientCheckInURL, _port);
      // The check-in URL property is set only when binding succeeds.
      if (good) System.setProperty(CLIENT_CHECKIN_URL_PROP, clientCheckInURL);
    } catch (RemoteException e) {
      throw e;
    }
  }
  
  /**
   * Each running instance moves past ports already in use. If 8686 and 8687 have registries, the
   * result is 8688. There is no upper bound.
   */
  private static int findFreePort() {
    // most ports will start listening at the same number RMI_PORT
    // if there are multiple instances running then they all will try to obtain a
    // different port
    _port = RMI_PORT;

    // RMI host name (according to by java.rmi.server.hostname).  default to localhost.
    String hostname = getHostName();

    // find first port that has no RMI registry listening
    do {
      if (!com.rma.rmi.RmiRegistryUtil.hasRmiRegistry(hostname, _port)) break;
      else ++_port;
    } while (true);
    
    return _port;
  }
  
  public static String getUrl(int port) {
    // RMI host name (according to by java.rmi.server.hostname).  default to localhost.
    String hostname = getHostName();
    
    // The app name comes from a system property keyed by the app type, with "CAVI" as the default,
    // giving for example "//host:8686/CAVI".
    String app =  System.getProperty(RTS.getRTS().getAppType(), "CAVI");
    
    String myUrl = "//" + hostname + ":" + port + "/" + app;
    
    System.out.println("getUrl:my url is " + myUrl);
    
    return myUrl;
  }
    
  private static String getHostName() {
    String hostName = System.getProperty("java.rmi.server.hostname");
    if (hostName == null) {
      try {
        hostName = InetAddress.getLocalHost().getHostAddress();
      } catch (UnknownHostException uhe) {
        System.out.println("getHostName:UnknownHostException " + uhe);
        return null;
      }
    }
    return hostName;
  }
  
	/**
	 * Has no body; a call only shows that the client can be reached.
	 */
	public void setClientAlive() {
	}
}
