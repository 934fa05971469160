package hec2.rts.ui;

import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.util.FileUtilities;

import hec2.rts.model.Forecast;

/**
 * Deletes forecasts, given as their manager proxies (or as the forecasts): each one leaves its
 * watershed's forecast list and, when files are to be deleted, its file and its folder (runs,
 * logs and forecast.dss) go too. Run it on the event thread once the forecasts are closed.
 */
public class ForecastDeleter implements Runnable
{
	private final Object[] _forecasts;
	private final boolean _deleteFiles;

	/**
	 * @param forecasts   the forecasts' manager proxies or forecasts
	 * @param deleteFiles true to delete each forecast's file and folder as well
	 */
	public ForecastDeleter(Object[] forecasts, boolean deleteFiles)
	{
		_forecasts = forecasts;
		_deleteFiles = deleteFiles;
	}

	@Override
	public void run()
	{
		if (_forecasts == null)
		{
			return;
		}
		for (Object obj : _forecasts)
		{
			Project project = Project.getCurrentProject();
			Manager manager = null;
			if (obj instanceof ManagerProxy)
			{
				ManagerProxy proxy = (ManagerProxy)obj;
				if (proxy.getProject() != null)
				{
					project = proxy.getProject();
				}
				manager = proxy.loadManager(project, null);
			}
			else if (obj instanceof Manager)
			{
				manager = (Manager)obj;
			}
			if (!(manager instanceof Forecast) || project == null)
			{
				continue;
			}
			Forecast forecast = (Forecast)manager;
			String dir = forecast.getForecastDirectory();
			project.removeManager(forecast, _deleteFiles);
			if (_deleteFiles && dir != null && !FileUtilities.deleteDirectory(dir))
			{
				System.out.println("ForecastDeleter:could not delete " + dir);
			}
			project.setModified(true);
		}
	}
}
