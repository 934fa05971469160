package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Closes the open forecast through the forecast tab.
 */
public class CloseForecastAction extends RtsBrowserAction
{
	public CloseForecastAction() {
		super("Close Forecast", null, "closeForecastAction");
		setNeedsForecast(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().getForecastTab().closeForecast();
	}
}
