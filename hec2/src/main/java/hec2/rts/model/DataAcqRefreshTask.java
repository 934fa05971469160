package hec2.rts.model;

import hec2.rts.ui.DataAcqTab;

/**
 * Refreshes the Data Acquisition Tab after the new IconLocationSet.TimeSeries
 * has been read in. It is run on the event dispatching thread.
 */
class DataAcqRefreshTask implements Runnable
{
	final DataAcqTab tab;
	final TimeSeriesImporter importer;

	DataAcqRefreshTask(TimeSeriesImporter importer, DataAcqTab tab)
	{
		this.importer = importer;
		this.tab = tab;
	}

	@Override
	public void run()
	{
		// This is queued after the icon panels reload, so the tab's time window refresh sees the
		// newly read icon set.
		tab.timeWindowChanged(tab.getTimeWindowPanel());
	}
}
