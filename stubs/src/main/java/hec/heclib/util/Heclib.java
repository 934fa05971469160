// Stand-in for the host framework's record library helpers: version, settings and log unit.
package hec.heclib.util;

import hec.heclib.dss.HecTimeSeriesBase;
import java.util.HashMap;
import java.util.Map;

public class Heclib {
	public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;
	private static final Map<String, String> SETTINGS = new HashMap<>();

	/** The record file format version this library writes by default. */
	public static int getLibraryVersion() {
		return 7;
	}

	/** Keeps a library setting (a text or a number) under its name. */
	public static void zset(String name, String text, int number) {
		synchronized (SETTINGS) {
			SETTINGS.put(name.toUpperCase(), text == null || text.isEmpty() ? String.valueOf(number) : text);
		}
	}

	public static String zquery(String name) {
		synchronized (SETTINGS) {
			return SETTINGS.get(name.toUpperCase());
		}
	}

	/** Names the file that library messages for a unit number go to. */
	public static void fortranOpen(String fileName, int unit) {
		zset("UNIT" + unit, fileName, unit);
	}

	/** The E part of an interval in minutes; status[0] is 0, or -1 when it is no regular interval. */
	public static String getEPartFromInterval(int minutes, int[] status) {
		String e = HecTimeSeriesBase.getEPartFromInterval(minutes);
		if (status != null && status.length > 0) {
			status[0] = e.isEmpty() ? -1 : 0;
		}
		return e;
	}
}
