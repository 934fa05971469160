/*
 * Forwards to the forecast tab's saveForecastAction on the RTS browser frame. It is flagged as
 * needing a forecast.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class SaveForecastAction extends RtsBrowserAction {
   /**
     * Constructor
     */
    public SaveForecastAction() {
      super(RtsI18n.getI18n("ForecastTab.Button.Save"), null, "saveForecastAction");
      setNeedsForecast(true);
    }

    public void actionPerformed(ActionEvent e) {
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        rtsFrame.getForecastTab().saveForecastAction();
    }
}
