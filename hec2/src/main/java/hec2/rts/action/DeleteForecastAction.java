package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Deletes forecasts of the watershed through the forecast tab.
 */
public class DeleteForecastAction extends RtsBrowserAction
{
	public DeleteForecastAction() {
		super("Delete Forecast...", null, "deleteForecastAction");
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().getForecastTab().deleteForecastAction();
	}
}
