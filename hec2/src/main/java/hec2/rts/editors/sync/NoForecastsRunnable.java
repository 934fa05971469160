package hec2.rts.editors.sync;

import com.rma.model.Project;

import javax.swing.JOptionPane;

/**
 * Tells the user when no forecasts were found on the server for the watershed.
 */
class NoForecastsRunnable implements Runnable
{
	final Project project;
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	NoForecastsRunnable(WatershedSyncDialog d, Project p)
	{
		dialog = d;
		project = p;
	}

	public void run()
	{
		// The flag is read when this runs, not when it was created, so a later change is honoured.
		if (WatershedSyncDialog.hasNoForecasts(dialog))
			JOptionPane.showMessageDialog(dialog,
				"No Forecasts found on the server for Watershed " + project.getName(),
				"No Forecasts", JOptionPane.INFORMATION_MESSAGE);
	}
}
