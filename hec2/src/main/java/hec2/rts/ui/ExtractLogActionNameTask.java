package hec2.rts.ui;

import client.RtsI18n;

import javax.swing.Action;

/**
 * Gives the panel's extract log entry of the reports list its popup label, in place of the menu
 * label it was built with.
 */
class ExtractLogActionNameTask implements Runnable {
    final ForecastModelsPanel panel;

    ExtractLogActionNameTask(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        Action action = ForecastModelsPanel.getExtractLogAction(panel);
        if (action != null) {
            action.putValue(Action.NAME, RtsI18n.getI18n("ForecastTab.Popup.ViewExtractLog").getText());
        }
    }
}
