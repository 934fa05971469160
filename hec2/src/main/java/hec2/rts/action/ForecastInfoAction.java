package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Shows the information of the open forecast through the forecast tab.
 */
public class ForecastInfoAction extends RtsBrowserAction
{
	public ForecastInfoAction() {
		super("Forecast Information...", null, "forecastInfoAction");
		setNeedsForecast(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().getForecastTab().forecastInfoAction();
	}
}
