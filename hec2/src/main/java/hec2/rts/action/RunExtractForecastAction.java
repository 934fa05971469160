/*
 * Menu action that opens the extract run dialog for the forecast selected in the forecast tab. The
 * dialog is built on first use and reused afterward, and it is refilled from the current forecast
 * on every click. Needing a forecast also makes the action need an open project.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;
import hec2.rts.editors.extract.ExtractRunDlg;
import hec2.rts.model.Forecast;

import java.awt.event.ActionEvent;

public class RunExtractForecastAction extends RtsBrowserAction {
    private ExtractRunDlg _editor;

    public RunExtractForecastAction() {
        super(RtsI18n.getI18n("RtsFrame.Editor.ExtractRunEditor"), null, "runExtractForecastAction");
        setNeedsForecast(true);
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        if (_editor == null) {
            _editor = new ExtractRunDlg(RTS.getBrowserFrame());
        }
        _editor.setLocationRelativeTo(RTS.getBrowserFrame());
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        _editor.fillForm(forecast);
        _editor.setVisible(true);
    }
}
