/*
 * Forwards to the forecast models panel's saveToBaseAction, which does all the work; the action
 * requires a forecast.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class SaveToBaseAction extends RtsBrowserAction {
	
    private ForecastModelsPanel _modelsPanel;

    public SaveToBaseAction(ForecastModelsPanel forecastModelsPanel) {
        super(RtsI18n.getI18n("ForecastTab.Popup.SaveToBase"),
              null,
              "saveToBaseAction");
        // actionPerformed calls this panel without a null check, so a non-null panel must be
        // supplied here.
        _modelsPanel = forecastModelsPanel;
        setNeedsForecast(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        _modelsPanel.saveToBaseAction();
    }
}
