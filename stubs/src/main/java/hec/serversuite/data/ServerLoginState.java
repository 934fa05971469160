// Stand-in for the server suite's login state.
package hec.serversuite.data;

public enum ServerLoginState
{
	LOGGED_IN, LOGGED_OFF, LOCAL, ACL
}
