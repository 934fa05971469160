/*
 * Factory for new forecast managers: createCommand builds a NewForecastCommand and keeps it, so
 * getForecast can later return the manager that command produced. Two static helpers derive a
 * default forecast name from the current clock in the project's time zone, and parse that name
 * back into an HecTime start.
 */
package hec2.rts.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.heclib.util.HecTime;

import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.saveas.NewForecastCommand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import rma.util.RMAIO;

public class NewForecastFactory extends AbstractNewManagerFactory {
	public NewForecastFactory() {
        this(RtsI18n.getI18n("ProjectTree.ForecastNode"));
    }
    
	public NewForecastFactory(I18n diaLabel) {
		super(diaLabel);
	}

	/**
	 * Holds the most recently created command; it is null until createCommand first runs, so
	 * getForecast returns null before then.
	 */
	private NewForecastCommand command;

	protected AbstractNewManagerCommand createCommand(Project project,
                                                    String objectName, String objectDescription, RmaFile objectFile) {
    command = new NewForecastCommand(project, objectName, objectDescription, objectFile);
    return command;
	}
	
  public Forecast getForecast()	{
    if (command == null)	return null;
    return (Forecast) command.getManager();
  }
  
  public static String getDefaultForecastName() {
		GregorianCalendar cal = null;
		// Uses the project's time zone when one is set, and otherwise the JVM default zone.
		if (Project.getCurrentProject().getTimeZone() != null) {
			TimeZone tz = Project.getCurrentProject().getTimeZone();
			cal = new GregorianCalendar(tz);
		} else {
			cal = new GregorianCalendar();
		}
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; month, day and hour are padded to two
		// digits, so a month of 3 becomes "03".
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
		String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(cal.get(Calendar.MINUTE));
		String date = String.valueOf(year) + ".";
		date += month.length() == 1 ? "0" + month : month;
		date += ".";
		date += day.length() == 1 ? "0" + day : day;
		date += "-";
		date += hour.length() == 1 ? "0" + hour : hour;
		// The minutes are replaced by "00", so hour 7 gives "0700" and the name always has the
		// layout yyyy.MM.dd-HH00, then a space and the zone.
		date += "00";

		// add the abbreviated time zone to the end of the date string
		// "EST" "MST" "PST" "CST"
		SimpleDateFormat timeZoneFormat = new SimpleDateFormat("zzz");
		timeZoneFormat.setTimeZone(cal.getTimeZone());
		// The abbreviation is formatted for the current instant, so it follows the daylight-saving
		// rule in force at that moment.
		String timezone = timeZoneFormat.format(new Date());
		date = date.concat(" ").concat(timezone);
		return date;
	}

	public static hec.heclib.util.HecTime getDefaultForecastStart() {
        HecTime time = new HecTime();
        String name = getDefaultForecastName();
        if (name == null) {
            time.setCurrent();
            // Sets the time to the current hour with zero minutes.
            int day = time.hour();
            time.setTime(String.valueOf(day) + ":00");
        } else {
            // The offsets depend on the fixed name layout: 0-4 is the year, 5-7 the month, 8-10
            // the day and 11-15 the HH00 time; a year without four digits would shift every field.
            String sYear = name.substring(0, 4);
            String sMonth = name.substring(5, 7);
            String sDay = name.substring(8, 10);
            String sTime = name.substring(11, 15);
            time.setYearMonthDay(RMAIO.parseInt(sYear),
                RMAIO.parseInt(sMonth), RMAIO.parseInt(sDay));
            time.setTime(sTime);
        }
        return time;
	}
}
