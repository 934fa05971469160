package client;

import com.rma.client.MapSchematic;

import java.util.List;

class MapRepaintTask implements Runnable
{
	final ForecastCopier copier;

	MapRepaintTask(ForecastCopier copier)
	{
		this.copier = copier;
	}

	/**
	 * Repaints only when the forecast holds exactly one run; zero or several runs leave the maps
	 * untouched.
	 */
	public void run()
	{
		// nothing to do if the copy was cancelled
		if (copier.getCopyWorker() != null && copier.getCopyWorker().isCancelled())
			return;
		// if there's only one run in the forecast, repaint the map schematics of the forecast tab
		if (copier.getForecast().getForecastRuns().size() == 1)
		{
			List maps = RTS.getBrowserFrame().getMapSchematicsForTab(RTS.getBrowserFrame().getForecastTab());
			for (int i = 0; i < maps.size(); i++)
				((MapSchematic)maps.get(i)).paintMap();
		}
	}
}
