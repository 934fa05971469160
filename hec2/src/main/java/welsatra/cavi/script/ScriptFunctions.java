/*
 * Gives scripts static helpers for running a command through the remote file manager, for logging
 * to the remote scheduler with a local fallback, and for getting the main frame.
 */
package welsatra.cavi.script;

import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.lang.annotation.Scriptable;

import hec2.rts.script.RTS;
import hec2.rts.util.RmiServices;

import java.rmi.RemoteException;

import welsatra.cavi.client.CaviApp;
import welsatra.cavi.client.CaviFrame;

/**
 * Script functions for the CAVI application.
 */
public class ScriptFunctions extends RTS
{
  /**
   * The constructor is private, so only the static methods can be used.
   */
  private ScriptFunctions( )
  {
  }

  @Scriptable
  static public boolean remoteExec(String command)
  {
    boolean rc = true;

    RmiFileManager rmiFileManager = RmiServices.getRmiFileManager();
    
    // Returns false without trying when no file manager is available, and also on a remote error;
    // otherwise it returns the server's exec result.
    if (rmiFileManager == null)
    {
      System.out.println("remoteExec:failed to get RmiFileManager ");
      rc = false;
    }
    else
    {
      try
      {
        rc = rmiFileManager.exec(command);
      }
      catch (java.rmi.RemoteException ex)
      {
        System.out.println("remoteExec:error running exec command " + ex);
        rc = false;
      }
    }

    return rc;
  }
  
  @Scriptable
  static public void printLogMessage(String message)
  {
    RMIScheduler scheduler = RmiServices.getRmiScheduler();
    
    // Falls back to the local scheduler both when there is no remote scheduler and when the remote
    // call fails, so the message is still logged.
    if (scheduler == null)
    {
      client.RTS.getRTS().getScheduler().logMessage(message);
    }
    else
    {
      try
      {
        scheduler.logMessage(message);
      }
      catch (RemoteException ex)
      {
        client.RTS.getRTS().getScheduler().logMessage(message);
      }
    }
  }
  @Scriptable
  public static CaviFrame getCaviFrame()
  {
    return CaviApp.getCaviFrame();
  }
}
