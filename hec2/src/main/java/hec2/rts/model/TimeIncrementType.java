/*
 * Time units with a localised display label and a length in milliseconds. toString shows the
 * label, while name() stays fixed for saved files.
 */
package hec2.rts.model;

import client.RtsI18n;

public enum TimeIncrementType{
	HOURS ( RtsI18n.getI18n("TimeIncrement.Hours").getText(), (long) 1000 * 60 * 60),
	/**
	 * The day product is 86,400,000, which fits in an int before it widens to long.
	 */
	DAYS ( RtsI18n.getI18n("TimeIncrement.Days").getText(), 1000 * 60 * 60 * 24);
    
	long milliseconds;
	String label;
	
	private TimeIncrementType(String label, long mills ){
		this.label = label;
		milliseconds=mills;
	}
	
	public long getMilliseconds(){
		return milliseconds;
	}
	
	public String toString(){
		return label;
	}
}
