// Stand-in for the server suite's client login helpers.
package hec.client2;

import hec.callback.services.ClientCallbackService;
import hec.security.UserProfile;

public final class LoginUtil
{
	private LoginUtil()
	{
	}

	/** The callback service through which the login server reaches the user's client. */
	public static ClientCallbackService createClientCallbackService(UserProfile profile)
	{
		return new ClientCallbackService();
	}
}
