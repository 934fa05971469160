/*
 * Opens a DSS list selection window on the DSS file of the forecast shown in the browser frame's
 * forecast tab. It does nothing when that tab has no forecast.
 */
package hec2.rts.action;

import hec.dssgui.ListSelection;

import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

public class ForecastDssFileAction extends RtsBrowserAction
{
	private ForecastModelsPanel _modelsPanel;

	public ForecastDssFileAction(ForecastModelsPanel modelsPanel)
	{
		super(RtsI18n.getI18n("ForecastTab.Button.ForecastDssView"), null, "forecastDssFileView");
		
		_modelsPanel = modelsPanel;
		setNeedsForecast(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The forecast comes from the forecast tab rather than from the stored models panel; a
		// null forecast ends the action silently.
		Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
		
		if(forecast == null)
			return;
		
		ListSelection ls = new ListSelection("Forecast DSS File", 2, false, false);

		ls.setDssFilename(forecast.getForecastDSSFilename());

		ls.setVisible(true);
	}
}
