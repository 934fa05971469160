package hec2.rts.editors.sync;

/**
 * Expands all nodes of the synchronization tree.
 */
class ExpandTreeRunnable implements Runnable
{
	final WatershedSyncDialog dialog;

	/**
	 * Constructor
	 */
	ExpandTreeRunnable(WatershedSyncDialog d)
	{
		dialog = d;
	}

	public void run()
	{
		// Runs whenever queued, expanding whatever nodes the tree holds at that time.
		WatershedSyncDialog.getSyncTree(dialog).expandAll(true);
	}
}
