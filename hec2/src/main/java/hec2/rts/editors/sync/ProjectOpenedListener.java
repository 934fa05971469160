package hec2.rts.editors.sync;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

/**
 * listens for the project to be open, and then opens the forecast
 */
class ProjectOpenedListener extends ProjectAdapter
{
	final WatershedSyncDialog dialog;
	
	/**
	 * Constructor
	 */
	ProjectOpenedListener(WatershedSyncDialog d)
	{
		super();
		dialog = d;
	}

	/**
	 * This gets called by the static project listener when the project is opened.
	 */
	public void projectOpened(ProjectEvent evt)
	{
		// The forecast is opened here, once the project open event arrives, not before.
		dialog.openForecast();
	}
}
