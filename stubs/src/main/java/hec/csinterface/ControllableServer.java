// Stand-in for the server suite's remote server interface: a server's properties and the login
// servers it accepts.
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

public interface ControllableServer extends Remote
{
	Properties getServerProperties() throws RemoteException;

	String getServerProperty(String name) throws RemoteException;

	List getLoginServerUrlsRegisteredWith() throws RemoteException;
}
