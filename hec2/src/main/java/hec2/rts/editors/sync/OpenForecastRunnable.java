/*
 * Run once a project opens: it detaches the dialog's project listener, opens the forecast the
 * dialog names, then clears the dialog's pending forecast.
 */
package hec2.rts.editors.sync;

import com.rma.model.Project;

import client.RTS;

/**
 * Removes the project listener and opens the pending forecast.
 */
class OpenForecastRunnable implements Runnable
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	OpenForecastRunnable(WatershedSyncDialog d)
	{
		dialog = d;
	}

	public void run()
	{
		Project.removeStaticProjectListener(WatershedSyncDialog.getProjectListener(dialog));
		RTS.getBrowserFrame().getForecastTab().openForecast(WatershedSyncDialog.getForecastName(dialog));
		WatershedSyncDialog.setPendingForecast(dialog, null);
	}
}
