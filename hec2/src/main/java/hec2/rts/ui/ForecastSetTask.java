/*
 * Runnable that passes the tab's current forecast to the tab's forecast display.
 */
package hec2.rts.ui;

class ForecastSetTask implements Runnable
{
	ForecastSetTask(ForecastTab fTab)
	{
		this.tab = fTab;
	}
	
	final ForecastTab tab;
	
	@Override
	public void run()
	{
		ForecastTab.getForecastDisplay(tab).setForecast(ForecastTab.getForecast(tab));
	}
}
