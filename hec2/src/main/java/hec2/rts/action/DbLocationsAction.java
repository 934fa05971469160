/*
 * Opens a location editor on the database connection when the menu item is chosen, or shows a
 * no-network message when no data access factory is available. The editor is built from the
 * factory and then given a time window, the current project's time zone, the default project name
 * and the browser's user. A connection or I/O failure while it is being built posts an error and
 * stops the action. After the panel is shown, a LocationEditorFrontTask holding this action and
 * the panel is queued on the AWT event thread.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.dataui.location.awt.LocationEditor;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.util.HecTime;
import hec.security.ApplicationPermissionCollection;
import hec.serversuite.CwmsConnection;

import client.RTS;
import client.RtsI18n;
import hec2.rts.io.NoNetworkDialogs;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import rma.util.RMAIO;

public class DbLocationsAction
  extends BrowserAction
{
  public DbLocationsAction()
  {
    super(RtsI18n.getI18n("Cwms.DbLocations.Menu"), null, "cwmsDbLocationsAction");

    // actionPerformed reads Project.getCurrentProject(), so the action is flagged as needing a
    // project.
    setNeedsProject(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    DataAccessFactory factory = CwmsConnection.getDataAccessFactory();
    // A null factory means there is no database connection, so no editor is built.
    if ( factory == null) {
      NoNetworkDialogs.showMessageDialog(RTS.getBrowserFrame());
      return;
    }

    LocationEditor panel;
    // The panel is assigned only inside this try, so each catch must return before the panel is
    // used below.
    try {
      panel = new LocationEditor( factory );
      panel.setTimeWindow( new HecTime("01Jul2001"),new HecTime("30Sep2001")); 
      panel.setWorkspaceTimeZone(Project.getCurrentProject().getTimeZone());
      panel.setTitleName(Browser.getBrowser().getDefaultProjectName());
      panel.setUser(Browser.getBrowser().getUser());

    } catch ( DbConnectionException dbce ) {
      RMAIO.postError( Browser.getBrowserFrame(), dbce.getMessage() );
      return;
    } catch (DbIoException dbioe) {
      RMAIO.postError( Browser.getBrowserFrame(), dbioe.getMessage() );
      return;
    }

    ApplicationPermissionCollection[] apc= new ApplicationPermissionCollection[0];
    // A failure while reading permissions is reported, but the editor still opens.
    try { factory.getPermissions();
    } catch ( DbIoException dbioe2 ) {
      RMAIO.postError( Browser.getBrowserFrame(), dbioe2.getMessage() );
    }
    
    panel.pack();
    panel.setVisible(true);
    
    // invokeLater runs the task after the events already queued, including those raised by showing
    // the panel.
    EventQueue.invokeLater(new LocationEditorFrontTask(this, panel));
  }

}
