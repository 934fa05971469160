/*
 * Menu action that opens the post-run variant of the extract run dialog, built once by its factory
 * method and reused. On each click the dialog is refilled with the forecast tab's current
 * forecast. The action needs a forecast, and therefore a project.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;
import hec2.rts.editors.extract.ExtractRunDlg;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class RunPostForecastAction extends RtsBrowserAction {

    private ExtractRunDlg _editor;

    public RunPostForecastAction() {
        super(RtsI18n.getI18n("RtsFrame.Editor.PostRunEditor"), null, "runPostForecastAction");
        setNeedsForecast(true);
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        if (_editor == null) {
            _editor = ExtractRunDlg.createPostRunDlg(RTS.getBrowserFrame());
        }
        _editor.setLocationRelativeTo(RTS.getBrowserFrame());
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        _editor.fillForm(forecast);
        _editor.setVisible(true);
    }
}
