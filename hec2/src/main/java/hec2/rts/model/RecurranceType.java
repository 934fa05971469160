/*
 * How often a scheduled computation repeats, from every minute up to indefinitely. Each choice
 * carries a localized label, looked up once when the enum class is initialized and returned by
 * toString() for display.
 */
package hec2.rts.model;

import client.RtsI18n;

public enum RecurranceType
{ 
	/** recurr Computation every minute */
	Minutely(RtsI18n.getI18n("RepeatPanel.Interval.Minutely").getText()),
	
	/** recurr Computation every hour */
	Hourly(RtsI18n.getI18n("RepeatPanel.Interval.Hourly").getText()),
	
	/** recurr Computation every day */
	Daily(RtsI18n.getI18n("RepeatPanel.Interval.Daily").getText()),
	
	/** recurr Computation one every week*/
	Weekly(RtsI18n.getI18n("RepeatPanel.Interval.Weekly").getText()),
	
	/** recurr Computation one every month*/
	Monthly(RtsI18n.getI18n("RepeatPanel.Interval.Monthly").getText()),

	/** recurr Computation indefinitely */
	Indefinitely(RtsI18n.getI18n("RepeatPanel.Interval.Indefinitely").getText());
		
	/**
	 * Localized label returned by toString() in place of the constant name.
	 */
	private String _name;
	
	RecurranceType(String name)
	{
		_name = name;
	}
	
	/**
	 * get the name of this recurrance type
	 * @return String
	 */
	public String toString()
	{
		return _name;
	}
}
