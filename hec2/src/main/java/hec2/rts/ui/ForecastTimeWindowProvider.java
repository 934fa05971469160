/*
 * Supplies icon displays with the forecast tab's run time window. The caller's end time is set to
 * the run's end time and its start time to the run's look-back time. The time zone is the current
 * project's, or the JVM default when no project is open.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.iconlocationset.TimeWindowProvider;

import hec2.rts.model.ForecastRunTimeWindow;

import java.util.TimeZone;

class ForecastTimeWindowProvider implements TimeWindowProvider {
	final ForecastTab tab;
	
	public ForecastTimeWindowProvider(ForecastTab forecastTab) {
		super();
		this.tab = forecastTab;
	}

	@Override
	public void getTimeWindow(HecTime startTime, HecTime endTime) {
		ForecastRunTimeWindow timeWindow = ForecastTab.getTimeWindowPanel(tab).getRunTimeWindow();
		// Without a run time window, the caller's times stay as they were passed in.
		if (timeWindow == null) {
			return;
		}
		HecTime et = timeWindow.getEndTime();
		HecTime lb = timeWindow.getLookbackTime();

		endTime.set(et);
		startTime.set(lb);
	}

	@Override
	public TimeZone getTimeZone() {
		TimeZone rmaTz = null;
		if (Project.getCurrentProject() != null) {
			rmaTz = Project.getCurrentProject().getTimeZone();
		} else {
			rmaTz = TimeZone.getDefault();
		}
		return rmaTz;
	}
}
