package hec2.rts.plugins.java.impl.ras;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Class for implementing the callback on the client from RAS.
 */

public interface CallbackMessenger extends Remote 
{
    
    /**
     * Invoked remotely by the server with one callback, passed as an XML document string.
     */
    void send(String msg) 
    throws RemoteException;
}
