/*
 * The twelve months with localized display names. Declaration order follows the calendar, so
 * ordinal() runs from 0 for January to 11 for December. Each name is looked up once, when the enum
 * class is first initialized, and toString() returns it, so a display shows the localized name
 * instead of the constant name.
 */
package hec2.rts.model;

import client.RtsI18n;

public enum MonthsOfYear {
	/** the month of January */
	January(RtsI18n.getI18n("Months.January").getText()),

	/** the month of February */
	February(RtsI18n.getI18n("Months.February").getText()),

	/** the month of March */
	March(RtsI18n.getI18n("Months.March").getText()),

	/** the month of April */
	April(RtsI18n.getI18n("Months.April").getText()),

	/** the month of May */
	May(RtsI18n.getI18n("Months.May").getText()),
	
	/** the month of June */
	June(RtsI18n.getI18n("Months.June").getText()),

	/** the month of July */
	July(RtsI18n.getI18n("Months.July").getText()),

	/** the month of August */
	August(RtsI18n.getI18n("Months.August").getText()),

	/** the month of September */
	September(RtsI18n.getI18n("Months.September").getText()),

	/** the month of October */
	October(RtsI18n.getI18n("Months.October").getText()),

	/** the month of November */
	November(RtsI18n.getI18n("Months.November").getText()),

	/** the month of December */
	December(RtsI18n.getI18n("Months.December").getText());
	
	/**
	 * Localized text fixed at class initialization and returned by toString().
	 */
	private String _name;
	
	MonthsOfYear(String name)
	{
		_name = name;
	}
	
	/**
	 * get the name of this month
	 * @return String
	 */
	public String toString()
	{
		return _name;
	}
}
