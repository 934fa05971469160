/*
 * Defines a menu action that requires an open forecast and, when fired, hands the save-as step to
 * the forecast tab of the main frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class SaveForecastAsAction extends RtsBrowserAction {
   /**
     * Constructor
     */
    public SaveForecastAsAction() {
      super(RtsI18n.getI18n("ForecastTab.Button.SaveAs"), null, "saveForecastAsAction");
      // Only a forecast is required here; no project requirement is set.
      setNeedsForecast(true);
    }

    /**
     * Delegates to the forecast tab, which handles the new name.
     */
    public void actionPerformed(ActionEvent e) {
        // The cast throws ClassCastException if the browser frame is not an RtsFrame.
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        rtsFrame.getForecastTab().saveForecastAsAction();
    }
}
