package hec2.rts.rmi.serverinfo;

/**
 * The login server a session's user is signed in to.
 */
public interface RmiLoginContext
{
	/** URL of the login server, "//host:port/LoginServer". */
	String getUrl();
}
