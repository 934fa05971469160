/*
 * Runnable that clears the forecast tab's display and then deselects the forecast run in the
 * models panel.
 */
package hec2.rts.ui;

class ForecastRunClearTask implements Runnable
{
	ForecastRunClearTask(ForecastTab fTab)
	{
		this.tab = fTab;
	}
	final ForecastTab tab;

	@Override
	public void run()
	{
		tab.clearForecastDisplay();
		ForecastTab.getModelsPanel(tab).setSelectedForecastRun(null);
	}

}
