// Stand-in for the host framework's access to its display services.
package rma.services;

import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.UnitsDisplayService;

public final class ServiceLookup
{
	private static final TimeZoneDisplayService TIME_ZONE_SERVICE = new TimeZoneDisplayService();
	private static final UnitsDisplayService UNITS_SERVICE = new UnitsDisplayService();

	private ServiceLookup()
	{
	}

	public static TimeZoneDisplayService getTimeZoneDisplayService()
	{
		return TIME_ZONE_SERVICE;
	}

	public static UnitsDisplayService getUnitsDisplayService()
	{
		return UNITS_SERVICE;
	}
}
