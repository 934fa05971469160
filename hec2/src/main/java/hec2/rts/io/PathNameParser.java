package hec2.rts.io;

import hec.lang.AppHomeLookup;
import hec.serversuite.CwmsConnection;

import rma.util.RMAIO;

public class PathNameParser
{

  public static String parsePathName(String pathName)
  {
    String appHomeName = AppHomeLookup.getAppHomeVariable();
    String oldHome = System.getProperty(appHomeName);
    try
    {
      // resolve against the CWMS home while connected to the server
      if (CwmsConnection.isConnected())
      {
        String cwmsHome = CwmsConnection.getCWMSHome();
        if (cwmsHome != null)
        {
          // The override is applied only while connected and only when a CWMS home is known.
          // Otherwise the existing property is used.
          System.setProperty(appHomeName, cwmsHome);
        }
      }
      return RMAIO.parsePathName(pathName);
    }
    finally
    {
      // Restores the earlier value even when parsing throws. A property unset beforehand is
      // cleared again here.
      if (oldHome == null)
      {
        System.clearProperty(appHomeName);
      }
      else
      {
        System.setProperty(appHomeName, oldHome);
      }
    }
  }
}
