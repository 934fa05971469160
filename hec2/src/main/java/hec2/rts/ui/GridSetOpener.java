/*
 * Runnable that stores the tab's currently selected grid set proxy and then opens that stored
 * proxy.
 */
package hec2.rts.ui;

class GridSetOpener implements Runnable
{
	GridSetOpener(DataVisTab parent) 
	{
		super();
		this.tab = parent;
	}
	
	final DataVisTab tab;

	public void run()
	{
		DataVisTab.storeGridSetProxy(tab, DataVisTab.selectedGridSetProxyOf(tab));
		tab.openGridSet(DataVisTab.gridSetProxyOf(tab));
		return;
		
	}

}
