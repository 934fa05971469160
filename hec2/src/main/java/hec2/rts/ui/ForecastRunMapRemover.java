package hec2.rts.ui;

import client.RtsMapWindowImpl;

import com.rma.client.ManagerMapRemover;
import com.rma.model.Manager;

import hec2.rts.model.ForecastRun;

import java.awt.Window;

/**
 * Removes a forecast run's map from the maps that hold it, including the run map windows that
 * ForecastRunNode displays it in.
 */
class ForecastRunMapRemover extends ManagerMapRemover
{
	@Override
	public void removeManager(Manager manager)
	{
		super.removeManager(manager);
		if (!(manager instanceof ForecastRun))
			return;
		for (Window w : Window.getWindows())
		{
			if (w instanceof RtsMapWindowImpl)
			{
				((RtsMapWindowImpl)w).getMapPanel().removeManagerMap((ForecastRun)manager);
				((RtsMapWindowImpl)w).getMapPanel().paintMap();
			}
		}
	}
}
