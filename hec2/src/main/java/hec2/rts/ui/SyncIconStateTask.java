/*
 * Runnable that makes the tab's icon combo boxes panel sync its state with the maps.
 */
package hec2.rts.ui;

class SyncIconStateTask implements Runnable
{
	SyncIconStateTask(ForecastTab fTab)
	{
		this.tab = fTab;
	}
	
	final ForecastTab tab;
	
	@Override
	public void run()
	{
		tab._iconComboBoxesPanel.syncStateWithMaps();

	}
}
