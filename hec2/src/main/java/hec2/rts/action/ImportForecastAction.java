/*
 * Forwards to the forecast tab's importForecastAction on the RTS browser frame. It is flagged as
 * needing both a project and a forecast.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class ImportForecastAction extends RtsBrowserAction {
   /**
     * Constructor
     */
    public ImportForecastAction() {
      super(RtsI18n.getI18n("ForecastTab.Button.Import"), null, "importForecastAction");
      setNeedsProject(true);
      setNeedsForecast(true);
    }

    public void actionPerformed(ActionEvent e) {
        // The cast assumes the browser frame is an RtsFrame; any other frame type throws
        // ClassCastException.
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        rtsFrame.getForecastTab().importForecastAction();
    }
}
