package hec2.rts.editors.sync;

import com.rma.io.FileManager;

import hec2.rts.action.watershedsynch.SynchronizeForecastAction;

/**
 * FileServerInformation for the Forecast Syncronize Dialog.
 */
@SuppressWarnings("serial")
class ForecastSyncAction extends SynchronizeForecastAction
{
	final FileManager fileManager;
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	ForecastSyncAction(WatershedSyncDialog d, FileManager fm)
	{
		super();
		dialog = d;
		fileManager = fm;
	}

	/**
	 * @return a boolean which tells if this action has FileServerInformation
	 */
	@Override
    protected boolean hasFileServerInfo()
	{
		// Reports file server info only when a FileManager was given; a null FileManager means
		// none.
		return fileManager != null;
	}
}
