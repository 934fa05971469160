// Stand-in for the host framework's record type lookup from a path name alone.
package hec.heclib.dss;

import hec.heclib.util.HecTime;

public class HecDSSDataAttributes {
	public static final int GRID_FROM_PATH = 401;

	/**
	 * The record type a path name suggests: 100 regular time series (E part an interval), 110
	 * irregular ("IR-" E part), 401 grid (D and E parts both date:time), 0 otherwise.
	 */
	public static int pathnameDataType(String pathname) {
		String[] p = DSSPathname.split(pathname);
		if (p == null) {
			return 0;
		}
		if (HecTimeSeriesBase.getIntervalFromEPart(p[4]) > 0) {
			return HecDataManager.REGULAR_TIME_SERIES;
		}
		if (p[4].toUpperCase().startsWith("IR-")) {
			return HecDataManager.IRREGULAR_TIME_SERIES;
		}
		if (p[3].contains(":") && p[4].contains(":") && new HecTime(p[3].replace(':', ' ')).isDefined()
			&& new HecTime(p[4].replace(':', ' ')).isDefined()) {
			return GRID_FROM_PATH;
		}
		return 0;
	}
}
