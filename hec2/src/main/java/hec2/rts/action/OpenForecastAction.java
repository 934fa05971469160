/*
 * Forwards to the forecast tab's openForecastAction on the RTS browser frame. It is flagged as
 * needing a project, but not a forecast.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class OpenForecastAction extends RtsBrowserAction {
   /**
     * Constructor
     */
    public OpenForecastAction() {
      super(RtsI18n.getI18n("ForecastTab.Button.Open"), null, "openForecastAction");
      setNeedsProject(true);
    }

    public void actionPerformed(ActionEvent e) {
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        rtsFrame.getForecastTab().openForecastAction();
    }

}
