/*
 * Opens the same watershed synchronization dialog as the replace action, but in the upload
 * direction and limited to forecasts, so forecasts are sent to the server.
 */
package welsatra.cavi.action;

import com.rma.client.Browser;

import hec2.rts.action.RtsBrowserAction;
import client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.model.SynchronizationType;

import java.awt.event.ActionEvent;

public class SaveForecastAction extends RtsBrowserAction
{

  public SaveForecastAction()
  {
    super(RtsI18n.getI18n("Forecast.SaveToServer"), null, "saveForecastToServer");
    setNeedsProject(true);
    setNeedsNetwork(true);
  }
  
  @Override
	public void actionPerformed(ActionEvent e)
  {
    WatershedSyncDialog dialog = new WatershedSyncDialog(Browser.getBrowserFrame(), 
      SynchronizationType.Upload, true);
    // Set before setVisible so the dialog shows only forecasts from the start.
    dialog.setShowForecastsOnly(true);
    dialog.setVisible(true);
  }
}
