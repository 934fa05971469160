/*
 * Supplies the plot with the run time window of the forecast open in the browser frame's forecast
 * tab, named "Time of Forecast". Returns null when there is no frame, no forecast tab, no forecast
 * or no run time window.
 */
package hec2.rts.dashboard.forecast.gfx2d;

import com.rma.model.Project;

import hec.dashboard.toolkit.gfx2Dplot.TimeWindowDataProvider;
import hec.gfx2d.TimeWindowPlotData;

import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;

import java.util.TimeZone;

public class ForecastTimeWindowDataProvider implements TimeWindowDataProvider
{

	@Override
	public TimeWindowPlotData getTimeWindowData()
	{
		Forecast forecast =( RTS.getBrowserFrame() == null || ((RTS.getBrowserFrame().getForecastTab() == null)) ) ? 
			null : RTS.getBrowserFrame().getForecastTab().getForecast();
		
		ForecastRunTimeWindow timeWindow = forecast !=null ? forecast.getRunTimeWindow() : null;
		
		if ( timeWindow == null)
			return null;
		
		// With no current project the time zone stays null and is passed on as null.
		TimeZone tz = null;
		if ( Project.getCurrentProject() != null)
			tz = Project.getCurrentProject().getTimeZone();
		
		TimeWindowPlotData dataTW = new TimeWindowPlotData(timeWindow, tz);
		dataTW.setName( "Time of Forecast");
		return dataTW;
	}

}
