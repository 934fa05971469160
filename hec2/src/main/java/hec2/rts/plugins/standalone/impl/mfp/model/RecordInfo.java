/*
 * Describes one stored record: its pathname, start and end times, a duration and an instance
 * interval, with a comparator that orders records by start time.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;

import java.util.Comparator;

public class RecordInfo {
	String _pathname;
	private HecTime _startTime = null;
	private HecTime _endTime = null;
	private int _duration = -1;
	private int _instanceInterval = -1;
	
	public RecordInfo() {
		
	}
	public RecordInfo(String pathname, HecTime startTime, HecTime endTime) {
		_pathname = pathname;
		// The times are copied into new HecTime objects; duration is the difference of their
		// values only when both are defined, otherwise it stays -1.
		_startTime = new HecTime(startTime);
		_endTime = new HecTime(endTime);
		if (_endTime.isDefined() && _startTime.isDefined()) {
			_duration = _endTime.value() - _startTime.value();
		}
	}
	public String getPathname() {
		return _pathname;
	}
	/**
	 * gets the duration in minutes, returns -1 if don't know
	 *  
	 */
	public int getDuration() {
		return _duration;
	}
	public void setDuration(int duration) {
		_duration = duration;
	}
	/**
	 * return the interval between the instances of grids (minutes)
	 */
	public int getInstanceInterval() {
		return _instanceInterval;
	}
	
	public void setInstanceInterval(int minutes) {
		_instanceInterval = minutes;
	}
	public HecTime getStartTime() {
		return _startTime;
	}
	public HecTime getEndTime() {
		return _endTime;
	}
	
	
	public static class StartTimeComparator implements  Comparator<RecordInfo> {
		public int compare(RecordInfo o1, RecordInfo o2) {
			
			// Both records need a start time; the no-argument constructor leaves it null.
			return o1.getStartTime().compareTimes(o2.getStartTime());
		}		
	}
	
}
