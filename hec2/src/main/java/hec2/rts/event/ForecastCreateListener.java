/*
 * Callback given the forecast and a canceled flag when creation ends.
 */
package hec2.rts.event;

import hec2.rts.model.Forecast;

public interface ForecastCreateListener
{
	public void creationComplete(Forecast forecast, boolean canceled);
}
