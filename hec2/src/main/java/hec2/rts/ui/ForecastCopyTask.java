package hec2.rts.ui;

import hec2.rts.model.Watershed;

/**
 * Runs after a new forecast is created: saves the watershed that holds it and waits, in the
 * background, for the model files to be copied to the forecast's folder before its first run is
 * shown.
 */
class ForecastCopyTask implements Runnable
{
	final ForecastTab.CreateForecastAction action;
	final ForecastTab tab;
	final Watershed watershed;

	ForecastCopyTask(ForecastTab.CreateForecastAction action, ForecastTab tab, Watershed watershed)
	{
		this.action = action;
		this.tab = tab;
		this.watershed = watershed;
	}

	@Override
	public void run()
	{
		tab.newForecastCreator = action._forecast;
		if (watershed != null)
		{
			watershed.saveProject();
		}
		new ForecastCopyWaiter(tab).start();
	}
}
