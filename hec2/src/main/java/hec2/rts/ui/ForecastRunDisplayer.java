/*
 * Runnable that shows the first run of the tab's current forecast in the map; it does nothing when
 * no forecast is selected or the forecast has no runs.
 */
package hec2.rts.ui;

import hec2.rts.model.ForecastRun;

import java.util.List;

class ForecastRunDisplayer implements Runnable {
	ForecastRunDisplayer(ForecastCopyWaiter forecastTabHolder) {
		super();
		this.forecastTabHolder = forecastTabHolder;
	}


	final ForecastCopyWaiter forecastTabHolder;

	@Override
	public void run() {
		ForecastRun fRun = null;
		if (ForecastTab.getForecast(forecastTabHolder.tab) == null) {
			return; // no forecast selected.
		}
		@SuppressWarnings("rawtypes")
		List runs = ForecastTab.getForecast(forecastTabHolder.tab).getForecastRuns();
		if (runs.size() > 0) {
			fRun = (ForecastRun) runs.get(0);
			ForecastTab.getForecastDisplay(forecastTabHolder.tab).displayRunInMap(fRun);
		}
	}

}
