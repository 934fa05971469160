/*
 * Runnable that saves the tab's selected forecast only when the forecast or the tab reports
 * unsaved changes; with no selection it does nothing.
 */
package hec2.rts.ui;

class ForecastSaveTask implements Runnable
{
	ForecastSaveTask(ForecastTab forecastTab)
	{
		super();
		this.tab = forecastTab;
	}

	final ForecastTab tab;
	@Override
	public void run()
	{
		if (ForecastTab.getForecast(tab) == null)  return;  // no forecast selected.

		if (ForecastTab.getForecast(tab).isModified()
		|| tab.isModified() ) {
			tab.saveForecastAction();
		}
	}
}
