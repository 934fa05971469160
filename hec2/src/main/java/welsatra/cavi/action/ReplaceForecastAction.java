/*
 * Opens the watershed synchronization dialog in the download direction and limits it to forecasts,
 * so forecast files can be taken from the server.
 */
package welsatra.cavi.action;

import com.rma.client.Browser;

import hec2.rts.action.RtsBrowserAction;
import client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.model.SynchronizationType;

import java.awt.event.ActionEvent;

/**
 * Action class which handles download of a forecast file from the server.
 */
public class ReplaceForecastAction extends RtsBrowserAction
{
  public ReplaceForecastAction()
  {
    super(RtsI18n.getI18n("Forecast.ReplaceFromServer"), null, "replaceForecastFromServer");
    setNeedsProject(true);
    setNeedsNetwork(true);
  }
  
  /**
   * actionPerformed.
   * @param e ActionEvent
   */
  @Override
	public void actionPerformed(ActionEvent e)
  {
    WatershedSyncDialog dialog = new WatershedSyncDialog(Browser.getBrowserFrame(), 
      SynchronizationType.Download, true);
    // The forecast-only filter is set before setVisible so it is already in place when the dialog
    // first appears.
    dialog.setShowForecastsOnly(true);
    dialog.setVisible(true);
  }
}
