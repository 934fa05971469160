/*
 * Opens a TextEditorDialog over the post log of the forecast shown in the forecast tab. The dialog
 * is sized 700 by 600 and centred on the browser frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.editors.TextEditorDialog;

import hec.io.Identifier;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class PostReportAction extends RtsBrowserAction {
   /**
     * Constructor
     */
    public PostReportAction() {
      super(RtsI18n.getI18n("Results.PostReport.Label"), null, "postReportAction");
      setNeedsForecast(true);
    }
    
    /**
     * Shows the post log of the current forecast.
     */
    public void actionPerformed(ActionEvent e) {
        RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
        Forecast forecast = rtsFrame.getForecastTab().getForecast();
        // With no forecast in the tab, the action returns quietly and shows no dialog.
        if (forecast == null) {
            return;
        }
        Identifier fHandle = forecast.getPostLog();
        boolean showHelp = false;
        TextEditorDialog ted = new TextEditorDialog(Browser.getBrowserFrame(), false, fHandle, showHelp);
        ted.setSize(700, 600);
        // The title is a localized format string filled in with the forecast's name.
        ted.setTitle(RtsI18n.getI18n("Post.Report.Title").format(forecast.getName()));
        ted.setLocationRelativeTo(ted.getParent());
        ted.setVisible(true);
    }
}
