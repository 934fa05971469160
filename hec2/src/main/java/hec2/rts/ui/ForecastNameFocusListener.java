/*
 * When the forecast name field loses focus, derives the forecast folder from the name, but only
 * for a new forecast whose name is not already in use.
 */
package hec2.rts.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ForecastNameFocusListener implements FocusListener
{
	ForecastNameFocusListener(ForecastNameDescPanel panel)
	{
		super();
		this.panel = panel;
	}
	final ForecastNameDescPanel panel;

	@Override
	public void focusGained(FocusEvent e)
	{

	}

	@Override
	public void focusLost(FocusEvent e)
	{
		
		// A duplicate name stops here, so no folder is derived from it.
		if (panel.nameInUse()) {
			return;
		}
		// only new forecasts get their folder updated from the name
		if (!panel.isExistingForecast()) {
			panel.updateForecastFolder();
		}
		return;
	}

}
