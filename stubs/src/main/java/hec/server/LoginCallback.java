// Stand-in for the server suite's login callback: what the login server may ask of a logged-in
// client (messages to the user), registered for one user with the client's callback service.
package hec.server;

import hec.callback.services.ClientCallbackService;

import java.util.ArrayList;
import java.util.List;

public class LoginCallback
{
	private final String _registrant;
	private final ClientCallbackService _service;
	private final List<String> _messages = new ArrayList<>();

	public LoginCallback(String registrant, ClientCallbackService service)
	{
		_registrant = registrant;
		_service = service;
	}

	public String getRegistrant()
	{
		return _registrant;
	}

	public ClientCallbackService getService()
	{
		return _service;
	}

	/** A message from the server for the user. */
	public synchronized void notifyUser(String message)
	{
		_messages.add(message);
	}

	public synchronized List<String> getMessages()
	{
		return new ArrayList<>(_messages);
	}
}
