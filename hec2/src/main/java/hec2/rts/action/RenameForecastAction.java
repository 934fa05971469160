/*
 * Forwards to the forecast tab's renameForecastAction on the RTS browser frame. It is flagged as
 * needing a forecast.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class RenameForecastAction extends RtsBrowserAction {
    /**
     * Constructor
     */
    public RenameForecastAction() {
        super(RtsI18n.getI18n("ForecastTab.Button.Rename"), null, "renameForecastAction");
        setNeedsForecast(true);
    }

    public void actionPerformed(ActionEvent e) {
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        rtsFrame.getForecastTab().renameForecastAction();
    }

}
