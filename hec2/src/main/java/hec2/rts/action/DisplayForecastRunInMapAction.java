/*
 * Popup action that shows the selected forecast run on the map by handing the request to the
 * forecast models panel it was built with.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class DisplayForecastRunInMapAction extends RtsBrowserAction {
    private ForecastModelsPanel _modelsPanel;

    public DisplayForecastRunInMapAction(ForecastModelsPanel forecastModelsPanel)
    {
        super(RtsI18n.getI18n("ForecastTab.Popup.DisplayRun"), null, "displayForecastRun");
        _modelsPanel = forecastModelsPanel;
        // Marks the action as needing an open forecast.
        setNeedsForecast(true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {   
        _modelsPanel.displayMapAction();
    }
}
