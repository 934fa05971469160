/*
 * Opens a post dialog, owned by the browser frame, for the forecast in the forecast tab. When the
 * tab has no forecast it returns without showing anything. A new dialog is built on each
 * invocation.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;
import hec2.rts.editors.ForecastPostDialog;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class ForecastPostAction extends RtsBrowserAction
{
	private ForecastModelsPanel _modelsPanel;

	/**
	 * The models panel is stored here, but the forecast is always read from the forecast tab.
	 */
	public ForecastPostAction(ForecastModelsPanel modelsPanel)
	{
		super(RtsI18n.getI18n("ForecastTab.Button.Post"), null, "forecastPostAction");
		_modelsPanel = modelsPanel;
		setNeedsForecast(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
		
		if(forecast == null)
			return;
		

		ForecastPostDialog dialog = new ForecastPostDialog(RTS.getBrowserFrame(), forecast);
		dialog.setVisible(true);
	}
}
