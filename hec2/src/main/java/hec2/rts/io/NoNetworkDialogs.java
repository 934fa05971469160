/*
 * Shows a localized warning dialog over the given component, saying there is no network server
 * connection.
 */
package hec2.rts.io;

import java.awt.Component;

import javax.swing.JOptionPane;

import client.RtsI18n;

public class NoNetworkDialogs
{

  public static void showMessageDialog( Component parentComponent)
  {
    JOptionPane.showMessageDialog(parentComponent, RtsI18n.getI18n( "NoNetworkServerConnection.Msg").getText(), 
    		RtsI18n.getI18n( "NoNetworkServerConnection.Title").getText(), JOptionPane.WARNING_MESSAGE);  
  }

}
