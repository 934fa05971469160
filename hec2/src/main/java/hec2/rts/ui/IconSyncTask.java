/*
 * Runnable that makes the tab's icon combo boxes match the current state of the maps.
 */
package hec2.rts.ui;

class IconSyncTask implements Runnable
{
	final DataAcqTab tab;
	IconSyncTask(DataAcqTab tab)
	{
		this.tab = tab;
	}
	@Override
	public void run()
	{
		tab._iconComboBoxesPanel.syncStateWithMaps();
	}
}
