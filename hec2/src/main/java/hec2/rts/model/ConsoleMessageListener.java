/*
 * Prints each received message on its own line to standard output.
 */
package hec2.rts.model;

import hec2.rts.event.MessageListener;

final class ConsoleMessageListener implements MessageListener
{
    @Override
    public void messageRecieved( String message )
    {
        System.out.println( message );
    }
}
