// Stand-in for the host framework's security: the state of a login to a server or database.
package hec.security;

public enum LoginState
{
	SUCCESS, LOGGED_IN, LOGGED_OFF, LOCAL, ACL, FAILED
}
