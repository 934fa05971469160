package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.editors.TextEditorDialog;

import hec.io.Identifier;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

/**
 * Shows the extract log of the current forecast, as PostReportAction does for the post log.
 */
public class ExtractReportAction extends RtsBrowserAction {

    public ExtractReportAction() {
      super("Extract Report", null, "extractReportAction");
      setNeedsForecast(true);
    }

    /**
     * The forecast panel's variant: useButtonText picks the button label, and the command name
     * differs from the menu action's.
     */
    public ExtractReportAction(boolean useButtonText) {
      super(useButtonText ? RtsI18n.getI18n("ForecastTab.Button.ViewExtractLog")
              : RtsI18n.getI18n("ForecastTab.Popup.ViewExtractLog"), null, "extractReportButton");
      setNeedsForecast(true);
    }

    public void actionPerformed(ActionEvent e) {
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        Forecast forecast = rtsFrame.getForecastTab().getForecast();
        if (forecast == null) {
            return;
        }
        Identifier fHandle = forecast.getExtractLog();
        TextEditorDialog ted = new TextEditorDialog(Browser.getBrowserFrame(), false, fHandle, false);
        ted.setSize(700, 600);
        ted.setTitle("Extract Report - " + forecast.getName());
        ted.setLocationRelativeTo(ted.getParent());
        ted.setVisible(true);
    }
}
