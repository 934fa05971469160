/*
 * A Runnable that calls syncStateWithMaps on the icon combo-box panel of the tab that owns its
 * parent TabSyncTask.
 */
package hec2.rts.ui;

class SyncStateTask
    implements Runnable
{
	final TabSyncTask parentTask;

	SyncStateTask(TabSyncTask tabsynctask)
	{
		parentTask = tabsynctask;
	}

	@Override
	public void run()
	{
		parentTask.abstractRtsTab._iconComboBoxesPanel.syncStateWithMaps();
	}
}
