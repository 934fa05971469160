/*
 * Runnable that asks the forecast tab's default focus component for window focus.
 */
package hec2.rts.ui;

class FocusRequestTask implements Runnable
{
	FocusRequestTask(ForecastTab fTab)
	{
		this.tab = fTab;
	}
	final ForecastTab tab;
	

	@Override
	public void run()
	{
		ForecastTab.getDefaultFocusComponent(tab).requestFocusInWindow();
	}
}
