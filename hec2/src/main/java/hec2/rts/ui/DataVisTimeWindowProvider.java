/*
 * Fills caller-owned HecTime objects with start and end times for icon displays, taken from the
 * data visualization tab's time window. The times first get a fallback of five days before now up
 * to now. A relative window then replaces them with the tab's current time, shifted back and ahead
 * by its offsets. A specific window instead copies its fixed dates. The time zone is the current
 * project's, or the JVM default when no project is open.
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

class DataVisTimeWindowProvider implements TimeWindowProvider 
{
	final DataVisTab tab;

	public DataVisTimeWindowProvider(DataVisTab dvTab)
	{
		super();
		this.tab = dvTab;
	}
		

	@Override
	public void getTimeWindow(HecTime startTime, HecTime endTime)
	{
		TimeWindow2 timeWindow = tab.getTimeWindowPanel().getDataTimeWindow();
		
		// With no data time window the arguments are left untouched, so the caller keeps whatever
		// times it passed in.
		if (timeWindow == null)	 {
			return;
		}

		// The fallback stays in place when the relative amounts are invalid or the specific dates
		// are undefined, because those branches return early.
		endTime.setCurrent();
		startTime.set(endTime);
		startTime.subtractDays(5);

		TimeWindowType currentTimeWindowType = timeWindow.getTimeWindowType();
		if (currentTimeWindowType == TimeWindowType.RELATIVE)  {
			int lookAheadAmount = timeWindow.getRelativeLookAheadAmount();
			int lookBackAmount = timeWindow.getRelativeLookbackAmount();
			if (RMAConst.isValidValue(lookAheadAmount) && RMAConst.isValidValue(lookBackAmount)) {
				endTime.set(DataVisTab.currentTimeOf(tab));
				startTime.set(DataVisTab.currentTimeOf(tab));
	        	// Both times are converted from the JVM default zone into the project's zone
	        	// before the offsets are applied.
	        	HecTime.convertTimeZone(startTime, TimeZone.getDefault(), Project.getCurrentProject().getTimeZone());
	        	HecTime.convertTimeZone(endTime, TimeZone.getDefault(), Project.getCurrentProject().getTimeZone());

	    		TimeIncrementType inc = timeWindow.getRelativeLookbackType();
	    		// The int amount is multiplied by a long, so the product is long; for example, 2
	    		// times an increment of 86,400,000 ms gives 172,800,000 ms.
	    		long beforeOffsetMillis = lookBackAmount * inc.getMilliseconds();

	    		inc = timeWindow.getRelativeLookAheadType();
	    		long afterOffsetMillis = lookAheadAmount * inc.getMilliseconds();
	    		
	    		// Offsets are applied in whole seconds, so any sub-second remainder is dropped;
	    		// 172,800,000 ms becomes 172,800 seconds.
	    		endTime.addSeconds( (int)(afterOffsetMillis/1000) );
	    		startTime.subtractSeconds((int)(beforeOffsetMillis/1000));

			}
			else {
				return;
			}
		}
		else if (currentTimeWindowType == TimeWindowType.SPECIFIC) {
			HecTime specificEndTime = timeWindow.getEndDateTime();
			HecTime specificStartTime= timeWindow.getStartDateTime();
			if (specificEndTime == null || !specificEndTime.isDefined() ||
				specificStartTime == null || !specificStartTime.isDefined()) {
					return;
			}
			startTime.set(specificStartTime);
			endTime.set(specificEndTime);
		}

		return;
	}


	@Override
	public TimeZone getTimeZone()
	{
		TimeZone rmaTz = null;
		if (Project.getCurrentProject() != null){
			rmaTz = Project.getCurrentProject().getTimeZone();
		}
		else {
			rmaTz = TimeZone.getDefault();
		}
		return rmaTz;
	}

}
