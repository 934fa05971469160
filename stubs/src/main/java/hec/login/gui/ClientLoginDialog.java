// Stand-in for the server suite's client login dialog: the server version it scrambles names and
// passwords with.
package hec.login.gui;

import hec.csinterface.RmiLogin;

import java.rmi.RemoteException;

public class ClientLoginDialog extends AbstractLoginDialog
{
	public static String[] getServerVersion(RmiLogin login) throws RemoteException
	{
		return login.getVersionStamp();
	}
}
