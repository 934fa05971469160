/*
 * Refreshes the forecast tab's time window header on every property change it receives, whatever
 * property changed.
 */
package hec2.rts.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TimeWindowHeaderUpdater implements PropertyChangeListener
{
	
	TimeWindowHeaderUpdater(ForecastTab forecastTab)
	{
		super();
		this.tab = forecastTab;
	}
	
	final ForecastTab tab;
	
	@Override
	public void propertyChange(PropertyChangeEvent arg0)
	{
		tab.updateTimeWindowHeader();
	}

}
