/*
 * Starts a new forecast through the forecast tab's newForecastAction, flagged as needing a
 * project.
 */
package hec2.rts.action;

import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class NewForecastAction extends RtsBrowserAction {
    /**
     * Constructor
     */
    public NewForecastAction() {
        super(RtsI18n.getI18n("ForecastTab.Button.New"), null, "newForecastAction");
        setNeedsProject(true);
    }
    /**
     * Work is handled by method in ForecastTab.
     */
    public void actionPerformed(ActionEvent e) {
        RtsFrame rtsFrame = RTS.getBrowserFrame();
        // The forecast tab is made active only when another tab is showing, and then its handler
        // runs.
        if (rtsFrame.getActiveTab() != rtsFrame.getForecastTab()) {
            RTS.getBrowserFrame().setActiveTab(rtsFrame.getForecastTab());
        }
        rtsFrame.getForecastTab().newForecastAction();
    }
}
