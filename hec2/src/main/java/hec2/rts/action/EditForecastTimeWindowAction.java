package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Edits the time window of the open forecast through the forecast tab.
 */
public class EditForecastTimeWindowAction extends RtsBrowserAction
{
	public EditForecastTimeWindowAction() {
		super("Edit Forecast Time Window...", null, "editForecastTimeWindowAction");
		setNeedsForecast(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().getForecastTab().editForecastTimeWindowAction();
	}
}
