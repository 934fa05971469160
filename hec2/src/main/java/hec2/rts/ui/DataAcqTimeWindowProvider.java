/*
 * Supplies the start and end times of a time window, read from the data acquisition tab's time
 * window panel. getTimeWindow first sets a default of the five days ending now, then replaces it
 * with the panel's relative or specific window when that window is complete and valid. getTimeZone
 * reports the current project's zone, or the JVM default when no project is open.
 */
package hec2.rts.ui;

import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.iconlocationset.TimeWindowProvider;

import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.TimeWindow2;
import hec2.rts.model.TimeWindow2.TimeWindowType;

import java.util.TimeZone;

import rma.util.RMAConst;

@SuppressWarnings("serial")
class DataAcqTimeWindowProvider implements TimeWindowProvider {
	
	final DataAcqTab tab;
	DataAcqTab acqTab;

	
	public DataAcqTimeWindowProvider(DataAcqTab tab, DataAcqTab acqTab) {
		this.tab = tab;
		this.acqTab = acqTab;
	
	}

	@Override
	public void getTimeWindow(HecTime startTime, HecTime endTime) {
		// With no tab or panel the caller's HecTime objects are left exactly as passed in, without
		// even the five-day default.
		if(acqTab == null || acqTab.getTimeWindowPanel() == null){
			return;
		}
		// Default window: end is the current clock time and start is five days earlier; every
		// later early return keeps this default.
		endTime.setCurrent();
		startTime.set(endTime);
		startTime.subtractDays(5);	
		
		TimeWindow2 window = acqTab.getTimeWindowPanel().getDataTimeWindow();
		if(window==null){
			return;
		}
		TimeWindowType type = window.getTimeWindowType();	
		if(type == TimeWindowType.RELATIVE){
			int lookAheadAmount = window.getRelativeLookAheadAmount();
			int lookBackAmount = window.getRelativeLookbackAmount();
			// If either amount is not a valid value, the five-day default stays.
			if(!RMAConst.isValidValue(lookAheadAmount) || !RMAConst.isValidValue(lookBackAmount)){
				return;
			}
			// Both ends start from the tab's current time, so a relative window is measured around
			// that instant, not around the setCurrent() value above.
			startTime.set(DataAcqTab.getCurrentTime());
			endTime.set(DataAcqTab.getCurrentTime());	
			//set to be from RTS timezone
			HecTime.convertTimeZone(startTime, TimeZone.getDefault(), Project.getCurrentProject().getTimeZone());
			HecTime.convertTimeZone(endTime, TimeZone.getDefault(), Project.getCurrentProject().getTimeZone());
			TimeIncrementType lookbackType = window.getRelativeLookbackType();
			TimeIncrementType lookAheadType = window.getRelativeLookAheadType();
			// Each offset is amount times the increment length; for example, lookahead 2 of an
			// increment worth 3,600,000 ms gives 7,200,000 ms, so 7,200 seconds are added to the
			// end.
			long lookAheadInMillis = lookAheadAmount*lookAheadType.getMilliseconds();
			long lookbackInMillis = lookBackAmount*lookbackType.getMilliseconds();
		
			endTime.addSeconds((int)(lookAheadInMillis/1000L));
			startTime.subtractSeconds((int)(lookbackInMillis/1000L));		
		}else if(type == TimeWindowType.SPECIFIC){
			// A specific window is used only if both ends exist and are defined; otherwise the
			// five-day default remains.
			HecTime endTimeTmp = window.getEndDateTime();
			HecTime startTimeTmp = window.getStartDateTime();
			if(endTimeTmp == null || !endTimeTmp.isDefined() || startTimeTmp == null || !startTimeTmp.isDefined()){
				return;
			}
			startTime.set(startTimeTmp);
			endTime.set(endTimeTmp);
		}
		
	}


	@Override
	public TimeZone getTimeZone() {
		if(Project.getCurrentProject()!=null){
			return Project.getCurrentProject().getTimeZone();
		}
		return TimeZone.getDefault();
	}

}
