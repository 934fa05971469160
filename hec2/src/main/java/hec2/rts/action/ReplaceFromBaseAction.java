/*
 * Forwards to the forecast models panel's replaceFromBaseAction, which does all the work; the
 * action requires a forecast.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class ReplaceFromBaseAction extends RtsBrowserAction {
	
    private ForecastModelsPanel _modelsPanel;

    public ReplaceFromBaseAction(ForecastModelsPanel forecastModelsPanel) {
        super(RtsI18n.getI18n("ForecastTab.Popup.ReplaceFromBase"),
              null,
              "replaceFromBaseAction");
        // actionPerformed calls this panel without a null check, so a non-null panel must be
        // supplied here.
        _modelsPanel = forecastModelsPanel;
        setNeedsForecast(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        _modelsPanel.replaceFromBaseAction();
    }
}
