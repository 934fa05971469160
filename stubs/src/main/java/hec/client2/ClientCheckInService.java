// Stand-in for the server suite's client check-in service: a server process started by a client
// checks in with the client's check-in server every few seconds (setting
// hec.client.checkInSeconds, default 10); when the client no longer answers, clientGone runs.
package hec.client2;

import hec.csinterface.ClientCheckInServer;

import java.util.Timer;
import java.util.TimerTask;

public class ClientCheckInService
{
	private ClientCheckInServer _server;
	private Timer _timer;

	public void setClientCheckInServer(ClientCheckInServer server)
	{
		_server = server;
	}

	public synchronized void startCheckInService()
	{
		stopCheckInService();
		long period = 1000L * Integer.getInteger("hec.client.checkInSeconds", 10);
		_timer = new Timer("client check-in", true);
		_timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					_server.setClientAlive();
				}
				catch (Exception e)
				{
					stopCheckInService();
					clientGone();
				}
			}
		}, 0, period);
	}

	public synchronized void stopCheckInService()
	{
		if (_timer != null)
		{
			_timer.cancel();
			_timer = null;
		}
	}

	/** Runs once when the client stops answering. */
	protected void clientGone()
	{
	}
}
