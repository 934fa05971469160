// Stand-in for the host framework's client callback service: the notifications a client wants
// from the server it is logged in to. There is no server push here; the notifications are held.
package hec.callback.services;

import java.util.ArrayList;
import java.util.List;

public class ClientCallbackService
{
	private final List<Object> _notifications = new ArrayList<Object>();
	private boolean _attached;

	public void addCallbackNotification(Object notification)
	{
		_notifications.add(notification);
	}

	public void attachToServer()
	{
		_attached = true;
	}
}
