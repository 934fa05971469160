// Stand-in for the server suite's client check-in server: a client process checks in with it
// regularly so that the server knows it is alive.
package hec.csinterface;

import java.rmi.Remote;

public interface ClientCheckInServer extends Remote
{
	void setClientAlive() throws java.rmi.RemoteException;
}
