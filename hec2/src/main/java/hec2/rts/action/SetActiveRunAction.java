/*
 * Popup action that tells the forecast models panel it was given to set the selected run active,
 * by calling setRunActiveAction(true).
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

/**
 * Extends BrowserAction directly, so the forecast, advanced and network rules of RtsBrowserAction
 * do not apply.
 */
public class SetActiveRunAction extends BrowserAction {

    private ForecastModelsPanel _modelsPanel;

    public SetActiveRunAction(ForecastModelsPanel modelsPanel) {
        super(RtsI18n.getI18n("ForecastTab.Popup.SetRunActive"), null, "setRunActiveAction");
        _modelsPanel = modelsPanel;
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        _modelsPanel.setRunActiveAction(true);
    }
}
