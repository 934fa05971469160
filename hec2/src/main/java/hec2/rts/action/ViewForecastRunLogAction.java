/*
 * Action that asks its forecast models panel to show the log of a forecast run. Both constructors
 * require a forecast. They differ only in the label and the command string: useButtonText picks
 * the button label instead of the popup one.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class ViewForecastRunLogAction extends RtsBrowserAction {

    private ForecastModelsPanel _modelsPanel;

    public ViewForecastRunLogAction(ForecastModelsPanel modelsPanel) {
        super(RtsI18n.getI18n("ForecastTab.Popup.ViewLog"), null, "viewForecastRunLog");
        setNeedsForecast(true);
        _modelsPanel = modelsPanel;
    }

    public ViewForecastRunLogAction(ForecastModelsPanel modelsPanel, boolean useButtonText) {
        super(useButtonText ? RtsI18n.getI18n("ForecastTab.Button.ViewLog") : RtsI18n.getI18n("ForecastTab.Popup.ViewLog"), null, "viewForecastRunLogButton");
        setNeedsForecast(true);
        _modelsPanel = modelsPanel;
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        _modelsPanel.viewForecastRunLogAction();
    }
}
