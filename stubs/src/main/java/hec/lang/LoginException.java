// Stand-in for the host framework's exception of a refused login.
package hec.lang;

public class LoginException extends Exception
{
	public LoginException(String msg)
	{
		super(msg);
	}
}
