package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Freezes (locks) the open forecast through the forecast tab.
 */
public class FreezeForecastAction extends RtsBrowserAction
{
	public FreezeForecastAction() {
		super("Freeze Forecast...", null, "freezeForecastAction");
		setNeedsForecast(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().getForecastTab().freezeForecastAction();
	}
}
