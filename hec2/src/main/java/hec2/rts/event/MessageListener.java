/*
 * Callback that receives a message as plain text.
 */
package hec2.rts.event;

public interface MessageListener
{
	public void messageRecieved( String message);
}
