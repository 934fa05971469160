/*
 * Collects the login server, file manager and DSS manager from the current connection and shows
 * their properties together in one dialog.
 */
package welsatra.cavi.action;

import com.rma.client.Browser;

import hec.csinterface.ControllableServer;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.login.data.ServerPropertiesDlg;
import hec.serversuite.CwmsConnection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ServerPropertiesAction extends AbstractAction
{
  
  public ServerPropertiesAction()
  {
    super("Server Properties");
  }
  
  public void actionPerformed(ActionEvent e)
  {
    displayServerProperties();
  }
  
  protected void displayServerProperties()
  {
    // The dialog pairs names and servers by position, so this order must match the servers array
    // below.
    String[] names =
    {
               "LoginServer", "FileManager", "DssFileManager"
    };
    
    RmiLogin loginserver = CwmsConnection.getLoginServer();
    RmiFileManager fileManager = CwmsConnection.getFileManager();
    DSSManager dssManager = CwmsConnection.getDssManager();
    
           // Built in the same order as names: index 0 is the login server, 1 the file manager and
           // 2 the DSS manager.
           ControllableServer[ ] servers = new ControllableServer[ ] { loginserver, fileManager,
               dssManager };
           ServerPropertiesDlg dlg = new ServerPropertiesDlg(Browser.getBrowserFrame(), names,
               servers);
           dlg.setVisible(true);
  }
}
