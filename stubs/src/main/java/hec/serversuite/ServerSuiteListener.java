// Stand-in for the server suite's listener of login state changes. A listener overrides the form it
// wants; the event form hands on to the status form.
package hec.serversuite;

public interface ServerSuiteListener
{
	default void serverStateChanged(ServerSuiteStatus status)
	{
	}

	default void serverStateChanged(ServerStateEvent event)
	{
		serverStateChanged((ServerSuiteStatus) event);
	}
}
