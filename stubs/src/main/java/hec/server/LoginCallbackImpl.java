// Stand-in for the server suite's login callback as the older server browser makes it.
package hec.server;

import hec.callback.services.ClientCallbackService;

public class LoginCallbackImpl extends LoginCallback
{
	public LoginCallbackImpl(String registrant, ClientCallbackService service)
	{
		super(registrant, service);
	}
}
