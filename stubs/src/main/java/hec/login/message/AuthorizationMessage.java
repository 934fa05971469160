// Stand-in for the server suite's authorization message: what the server says about the user's
// rights, logged with itself as parameter.
package hec.login.message;

import java.util.logging.Logger;

public class AuthorizationMessage
{
	private static final Logger LOGGER = Logger.getLogger(AuthorizationMessage.class.getName());

	private final String _message;

	public AuthorizationMessage(String message)
	{
		_message = message;
	}

	public static Logger getLogger()
	{
		return LOGGER;
	}

	@Override
	public String toString()
	{
		return _message;
	}
}
