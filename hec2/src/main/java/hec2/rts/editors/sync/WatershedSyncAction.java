package hec2.rts.editors.sync;

import com.rma.io.FileManager;

import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;

/**
 * FileServerInformation for the Watershed Syncronize Dialog.
 */
@SuppressWarnings("serial")
class WatershedSyncAction extends SynchronizeWatershedAction
{
	final FileManager fileManager;
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	WatershedSyncAction(WatershedSyncDialog d, boolean isUploading, FileManager fm)
	{
		// isUploading is passed to the parent action unchanged.
		super(isUploading);
		dialog = d;
		fileManager = fm;
	}

	/**
	 * @return a boolean which tells if this action has FileServerInformation
	 */
	@Override
    protected boolean hasFileServerInfo()
	{
		// File server info is present only when a FileManager was given; passing null means none.
		return fileManager != null;
	}
}
