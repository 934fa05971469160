/*
 * Runnable that opens a grid set in the data visualization tab when the tab holds none yet,
 * picking the watershed's selected grid set by name.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec2.rts.model.Watershed;

class GridSetLoader implements Runnable
{
	GridSetLoader(DataVisTab parent) 
	{
		super();
		this.tab = parent;
	}
	
	final DataVisTab tab;

	public void run()
	{
		if (DataVisTab.gridSetProxyOf(tab) == null) {
			// open the grid set selected in the watershed
			if (Project.hasOpenProject()) {
				Watershed watershed = (Watershed) Project.getCurrentProject();
				String gridSetName = watershed.getSelectedGridSet();
				if (gridSetName != null && !gridSetName.isEmpty()) {
					DataVisTab.storeGridSetProxy(tab, DataVisTab.selectGridSetNamed(tab, gridSetName));
				}
			}
			// This runs even when no name was found, so openGridSet may receive the stored proxy
			// while it is still null.
			tab.openGridSet(DataVisTab.gridSetProxyOf(tab));
		}
		return;
		
	}

}
