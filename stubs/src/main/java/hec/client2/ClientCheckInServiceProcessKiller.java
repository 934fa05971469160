// Stand-in for the server suite's check-in service that ends the server process when its client is
// gone: shutdown runs, then the process exits.
package hec.client2;

public class ClientCheckInServiceProcessKiller extends ClientCheckInService
{
	@Override
	protected void clientGone()
	{
		shutdown();
		System.exit(0);
	}

	/** Cleans up before the process ends. */
	protected void shutdown()
	{
	}
}
