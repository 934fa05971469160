// Stand-in for the dashboard's plot toolkit: gives the time window that the dashboard's plots show.
package hec.dashboard.toolkit.gfx2Dplot;

import hec.gfx2d.TimeWindowPlotData;

public interface TimeWindowDataProvider
{
	TimeWindowPlotData getTimeWindowData();
}
