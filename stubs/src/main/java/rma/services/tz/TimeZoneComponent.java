// Stand-in for the host framework's interface of components that show times in the display time zone.
package rma.services.tz;

import java.util.TimeZone;

public interface TimeZoneComponent
{
	void setTimeZone(TimeZone timeZone);

	TimeZone getTimeZone();
}
