// Stand-in for the host framework's time-series record base: the E part names of the regular
// intervals and their lengths in minutes.
package hec.heclib.dss;

public class HecTimeSeriesBase extends HecDataManager {
	private static final String[] E_PARTS = {"1Minute", "2Minute", "3Minute", "4Minute", "5Minute",
		"6Minute", "10Minute", "12Minute", "15Minute", "20Minute", "30Minute", "1Hour", "2Hour", "3Hour",
		"4Hour", "6Hour", "8Hour", "12Hour", "1Day", "1Week", "1Month", "1Year"};
	private static final int[] MINUTES = {1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30, 60, 120, 180, 240, 360, 480,
		720, 1440, 10080, 43200, 525600};

	public HecTimeSeriesBase() {
	}

	public HecTimeSeriesBase(String fileName) {
		super(fileName);
	}

	/** Minutes of a regular interval's E part ("1Hour" gives 60); 0 for irregular or unknown. */
	public static int getIntervalFromEPart(String ePart) {
		if (ePart == null) {
			return 0;
		}
		String e = ePart.trim();
		for (int i = 0; i < E_PARTS.length; i++) {
			if (E_PARTS[i].equalsIgnoreCase(e)) {
				return MINUTES[i];
			}
		}
		return 0;
	}

	/** The E part of a regular interval in minutes ("1Hour" for 60); "" when there is none. */
	public static String getEPartFromInterval(int minutes) {
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i] == minutes) {
				return E_PARTS[i];
			}
		}
		return "";
	}
}
