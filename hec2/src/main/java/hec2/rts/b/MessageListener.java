package hec2.rts.b;

public interface MessageListener
{
	/**
	 * Receives one text message per call.
	 */
	public void messageRecieved( String message);
}
