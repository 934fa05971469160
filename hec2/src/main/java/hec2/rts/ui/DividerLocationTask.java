/*
 * Runnable that places the forecast tab's split pane divider at 30 percent of the pane's size.
 */
package hec2.rts.ui;

class DividerLocationTask implements Runnable
{
	DividerLocationTask(ForecastTab fTab)
	{
		this.tab = fTab;
	}
	
	final ForecastTab tab;

	@Override
	public void run()
	{
		ForecastTab.getSplitPane(tab).setDividerLocation(0.3);

	}
}
