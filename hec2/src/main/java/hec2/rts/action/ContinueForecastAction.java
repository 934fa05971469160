package hec2.rts.action;

import client.RTS;

import java.awt.event.ActionEvent;

/**
 * Creates a forecast that continues an archived one, through the forecast tab.
 */
public class ContinueForecastAction extends RtsBrowserAction
{
	public ContinueForecastAction() {
		super("Continue Forecast...", null, "continueForecastAction");
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		RTS.getBrowserFrame().getForecastTab().continueForecastAction();
	}
}
