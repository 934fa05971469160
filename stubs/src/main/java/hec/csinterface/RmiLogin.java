// Stand-in for the server suite's login server: checks a user's name and password.
package hec.csinterface;

import hec.model.LoginListenerContainer;
import hec.security.EncryptionType;
import hec.security.UserProfile;

import java.rmi.RemoteException;
import java.util.List;

public interface RmiLogin extends ControllableServer
{
	EncryptionType getEncryptionType() throws RemoteException;

	String getAuthenticationServiceType() throws RemoteException;

	String[] getVersionStamp() throws RemoteException;

	/** The profile of the user, or null when the name or password is wrong. */
	UserProfile login(byte[] user, byte[] password, String appName) throws RemoteException;

	void logout(UserProfile profile) throws RemoteException;

	int getLoginListenerUrlCount() throws RemoteException;

	LoginListenerContainer getLoginListenerUrl(int i) throws RemoteException;

	List getLoginListenerUrls() throws RemoteException;
}
