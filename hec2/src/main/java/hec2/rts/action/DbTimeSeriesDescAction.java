/*
 * Opens a time series description editor on the database connection, or shows a no-network message
 * when there is no data access factory. Its time window is copied from the data acquisition tab's
 * time window panel, so it follows whatever window the user has set there. The project's time
 * zone, the default project name and the browser's user are also passed to it. Build failures post
 * an error and end the action; a permission read failure is only reported. The shown panel is then
 * passed, with this action, to a DescriptionEditorFrontTask queued on the AWT event thread.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.dataui.tx.awt.DescriptionEditor;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.util.HecTime;
import hec.security.ApplicationPermissionCollection;
import hec.serversuite.CwmsConnection;

import client.RTS;
import client.RtsI18n;
import hec2.rts.io.NoNetworkDialogs;
import hec2.rts.ui.TimeWindowPanel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import rma.util.RMAIO;

public class DbTimeSeriesDescAction
  extends BrowserAction
  
{
  public DbTimeSeriesDescAction()
  {
    super(RtsI18n.getI18n("Cwms.DbTimeSeriesDesc.Menu"), null, "cwmsDbTimeSeriesDescAction");
    // actionPerformed needs the current project for its time zone.
    setNeedsProject(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    DataAccessFactory factory = CwmsConnection.getDataAccessFactory();
    if ( factory == null) {
      NoNetworkDialogs.showMessageDialog(RTS.getBrowserFrame());
      return;
    }

    DescriptionEditor panel;
    try {
      panel = new DescriptionEditor( factory );
      TimeWindowPanel timeWindowPanel = RTS.getBrowserFrame().getDataAcqTab().getTimeWindowPanel();
      // startTime and endTime start empty and are filled in place by getTimeWindow.
      HecTime startTime = new HecTime();
      HecTime endTime = new HecTime();
      timeWindowPanel.getDataTimeWindow().getTimeWindow(startTime, endTime);
      
      panel.setTimeWindow( startTime,endTime); 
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
    // A permission read error is reported, but the panel is still shown.
    try { factory.getPermissions();
    } catch ( DbIoException dbioe2 ) {
      RMAIO.postError( Browser.getBrowserFrame(), dbioe2.getMessage() );
    }

    
    panel.pack();
    panel.setVisible(true);
    
    // invokeLater runs the task only after events already pending on the event thread.
    EventQueue.invokeLater(new DescriptionEditorFrontTask(this, panel));
  }

}
