/*
 * Defines the remote RMI contract through which a client sends XML command strings to the RAS
 * plugin server and registers a CallbackMessenger to receive messages back.
 */
package hec2.rts.plugins.java.impl.ras;

import java.lang.reflect.InvocationTargetException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Contract for the RAS plugin server.
 */

public interface RasPluginServer extends Remote 
{
    public final static int DEFAULT_RMI_PORT = 4901;
    public final static String SERVER_NAME = "RasPluginServer";
    
    String sendCommand(String xmlMsg)
    	throws IllegalAccessException, InvocationTargetException, RemoteException;

    boolean addCallback(CallbackMessenger listener)
      throws RemoteException;
}
