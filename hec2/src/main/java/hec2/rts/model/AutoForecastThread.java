/*
 * Runs an automatic forecast on its own thread. It computes the configured forecast runs through
 * the forecast tab, and only if that succeeds does it post results and archive the forecast, each
 * when the AutoForecast settings ask for it.
 */
package hec2.rts.model;

import client.RTS;
import hec2.rts.editors.extract.DataExchangeRunner;

import java.util.List;

/**
 * Thread that computes the automatic forecast runs, then posts and archives
 * the results as requested.
 */
final class AutoForecastThread extends Thread {

	final AutoForecast forecast;

	AutoForecastThread(String name, AutoForecast autoPref) {
		super(name);
		this.forecast = autoPref;
	}

	@Override
	public void run() {
		List forecastRunNames = forecast.getForecastRunNames();
		if (RTS.getBrowserFrame().getForecastTab().computeRuns(forecastRunNames, true))
		{
			if (forecast.shouldPostResults()) {
				DataExchangeRunner der = new DataExchangeRunner();
				der.setWaitForResults(true);
				der.postAll(true);
			}
			if (forecast.shouldArchiveForecast()) {
				RTS.getBrowserFrame().getForecastTab().archiveForecastAction("Automatic Forecast Run", true, true);
			}
		}

		// Reached whether or not the runs computed, so the exit-or-show step is never skipped.
		AutoForecastTasks.exitOrShowBrowser(this.forecast);
	}

}
