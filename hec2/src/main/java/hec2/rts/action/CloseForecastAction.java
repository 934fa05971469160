package hec2.rts.action;

import client.RTS;
import hec2.rts.lang.VetoableCloseException;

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
		try
		{
			RTS.getBrowserFrame().getForecastTab().closeForecast();
		}
		catch (VetoableCloseException ex)
		{
			// the user chose to keep the forecast open
		}
	}
}
