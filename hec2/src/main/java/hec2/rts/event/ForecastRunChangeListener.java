/*
 * Callback invoked with the ForecastRun that has changed.
 */
package hec2.rts.event;

import hec2.rts.model.ForecastRun;

public interface ForecastRunChangeListener
{
	void forecastRunChanged(ForecastRun run);
}
