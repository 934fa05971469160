// Stand-in for the host framework's record file access: stores, reads, catalogs, copies and
// deletes records by path name in one record file (see RecordFile for the format). Time
// series are kept as one record per path name whatever the D part; writing one merges its
// values into what is stored. Catalogs show a time series' D part as the date of its first value.
package hec.heclib.dss;

import hec.heclib.grid.GridData;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class HecDataManager {
	public static final int RECORD_UNDEFINED = -1;
	public static final int REGULAR_TIME_SERIES = 100;
	public static final int IRREGULAR_TIME_SERIES = 110;
	public static final int PAIRED_DATA = 200;
	public static final int TEXT = 300;
	public static final int GRID = 401;

	private static String _programName = "";

	private String _fileName;
	private DSSErrorMessage _lastError = new DSSErrorMessage();

	public HecDataManager() {
	}

	public HecDataManager(String fileName) {
		_fileName = fileName;
	}

	public static void setProgramName(String name) {
		_programName = name;
	}

	public static String getProgramName() {
		return _programName;
	}

	public void setDSSFileName(String fileName) {
		_fileName = fileName;
	}

	/** Sets the file; the flag and version number of the file format are not used by this format. */
	public void setDSSFileName(String fileName, boolean mustExist, int version) {
		_fileName = fileName;
	}

	public String getDSSFileName() {
		return _fileName;
	}

	/** Opens the file, creating it when missing; returns 0, or -1 with the error kept. */
	public int open() {
		try {
			file().create();
			return 0;
		} catch (IOException e) {
			return fail(e);
		}
	}

	public void closeDSSFile() {
	}

	public void done() {
	}

	public DSSErrorMessage getLastError() {
		return _lastError;
	}

	private RecordFile file() {
		return RecordFile.get(_fileName);
	}

	private int fail(Exception e) {
		_lastError = new DSSErrorMessage(e.getMessage() == null ? e.toString() : e.getMessage(), 1, 3);
		return -1;
	}

	// ---- path names ----

	static boolean isTimeSeries(Serializable record) {
		return record instanceof TimeSeriesContainer;
	}

	/** The key of the record a path name names: its own, or that of the time series without the D part. */
	private String findKey(String pathname) throws IOException {
		String key = RecordFile.key(pathname);
		if (file().contains(key)) {
			return key;
		}
		String[] p = DSSPathname.split(pathname);
		if (p != null) {
			String tsKey = RecordFile.key(DSSPathname.build(p[0], p[1], p[2], "", p[4], p[5]));
			if (file().contains(tsKey) && isTimeSeries(file().read(tsKey))) {
				return tsKey;
			}
		}
		return null;
	}

	private static String catalogName(Serializable record, String key) {
		if (record instanceof TimeSeriesContainer) {
			TimeSeriesContainer tsc = (TimeSeriesContainer) record;
			DSSPathname p = new DSSPathname(tsc.fullName);
			if (tsc.numberValues > 0) {
				HecTime t = new HecTime(tsc.times[0], HecTime.MINUTE_GRANULARITY);
				t.showTimeAsBeginningOfDay(true);
				p.setDPart(t.date(4));
			}
			return p.getPathname();
		}
		if (record instanceof DataContainer && ((DataContainer) record).fullName != null) {
			return ((DataContainer) record).fullName;
		}
		if (record instanceof GridData && ((GridData) record).getPathname() != null) {
			return ((GridData) record).getPathname();
		}
		return key;
	}

	/**
	 * Whether a path name fits a pattern: a pattern part that is empty or "*" fits any part, "*"
	 * inside a part fits any text; case is ignored. A null or empty pattern fits all.
	 */
	public static boolean matches(String pattern, String pathname) {
		if (pattern == null || pattern.trim().isEmpty()) {
			return true;
		}
		String[] pp = DSSPathname.split(pattern);
		String[] p = DSSPathname.split(pathname);
		if (pp == null || p == null) {
			return pattern.trim().equalsIgnoreCase(pathname == null ? "" : pathname.trim());
		}
		for (int i = 0; i < 6; i++) {
			if (pp[i].isEmpty() || pp[i].equals("*")) {
				continue;
			}
			String rx = ("\\Q" + pp[i] + "\\E").replace("*", "\\E.*\\Q");
			if (!Pattern.compile(rx, Pattern.CASE_INSENSITIVE).matcher(p[i]).matches()) {
				return false;
			}
		}
		return true;
	}

	// ---- reading ----

	public boolean exists(String pathname) {
		try {
			return findKey(pathname) != null;
		} catch (IOException e) {
			fail(e);
			return false;
		}
	}

	/** REGULAR_TIME_SERIES, IRREGULAR_TIME_SERIES, PAIRED_DATA, TEXT, GRID, or RECORD_UNDEFINED. */
	public int recordType(String pathname) {
		try {
			String key = findKey(pathname);
			return key == null ? RECORD_UNDEFINED : typeOf(file().read(key));
		} catch (IOException e) {
			return fail(e);
		}
	}

	static int typeOf(Serializable record) {
		if (record instanceof TimeSeriesContainer) {
			return ((TimeSeriesContainer) record).interval > 0 ? REGULAR_TIME_SERIES : IRREGULAR_TIME_SERIES;
		}
		if (record instanceof PairedDataContainer) {
			return PAIRED_DATA;
		}
		if (record instanceof TextContainer) {
			return TEXT;
		}
		if (record instanceof GridData) {
			return GRID;
		}
		return RECORD_UNDEFINED;
	}

	/** An accessor for the record: a HecTimeSeries for a time series, else a manager of the file; null when none. */
	public Object createObject(String pathname) {
		int type = recordType(pathname);
		if (type == RECORD_UNDEFINED) {
			return null;
		}
		HecDataManager m = type == REGULAR_TIME_SERIES || type == IRREGULAR_TIME_SERIES
			? new HecTimeSeries() : new HecDataManager();
		m.setDSSFileName(_fileName);
		return m;
	}

	/** A copy of the stored record (container or grid), or null. */
	public Serializable readRecord(String pathname) {
		try {
			String key = findKey(pathname);
			return key == null ? null : file().read(key);
		} catch (IOException e) {
			fail(e);
			return null;
		}
	}

	/** The record as a container, its path name as asked, file name set; null when none. */
	public DataContainer read(String pathname) {
		Serializable s = readRecord(pathname);
		if (!(s instanceof DataContainer)) {
			return null;
		}
		DataContainer dc = (DataContainer) s;
		dc.fullName = pathname;
		dc.fileName = _fileName;
		return dc;
	}

	/** The time series over the window (either end may be null or undefined); null when none. */
	public TimeSeriesContainer readTimeSeries(String pathname, HecTime start, HecTime end) {
		DataContainer dc = read(pathname);
		if (!(dc instanceof TimeSeriesContainer)) {
			return null;
		}
		TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
		if ((start != null && start.isDefined()) || (end != null && end.isDefined())) {
			tsc.trimToTime(start, end, true);
		}
		return tsc;
	}

	public GridData readGrid(String pathname) {
		Serializable s = readRecord(pathname);
		return s instanceof GridData ? (GridData) s : null;
	}

	// ---- writing ----

	/** Stores a container under its path name (a time series is merged into what is stored); 0 or -1. */
	public int write(DataContainer dc) {
		if (dc == null || !DSSPathname.isValidPathname(dc.fullName)) {
			return fail(new IOException("Invalid path name: " + (dc == null ? null : dc.fullName)));
		}
		try {
			if (dc instanceof TimeSeriesContainer) {
				return writeTimeSeries((TimeSeriesContainer) dc);
			}
			file().write(RecordFile.key(dc.fullName), dc);
			return 0;
		} catch (IOException e) {
			return fail(e);
		}
	}

	private int writeTimeSeries(TimeSeriesContainer tsc) throws IOException {
		String[] p = DSSPathname.split(tsc.fullName);
		String key = RecordFile.key(DSSPathname.build(p[0], p[1], p[2], "", p[4], p[5]));
		TimeSeriesContainer out = (TimeSeriesContainer) tsc.clone();
		out.fullName = DSSPathname.build(p[0], p[1], p[2], "", p[4], p[5]);
		Serializable old = file().read(key);
		TreeMap<Integer, double[]> merged = new TreeMap<>();
		if (old instanceof TimeSeriesContainer) {
			TimeSeriesContainer o = (TimeSeriesContainer) old;
			for (int i = 0; i < o.numberValues; i++) {
				merged.put(o.times[i], new double[] {o.values[i], o.quality == null ? 0 : o.quality[i]});
			}
		}
		for (int i = 0; i < tsc.numberValues && tsc.times != null && tsc.values != null; i++) {
			merged.put(tsc.times[i], new double[] {tsc.values[i], tsc.quality == null ? 0 : tsc.quality[i]});
		}
		int n = merged.size();
		out.times = new int[n];
		out.values = new double[n];
		boolean withQuality = tsc.quality != null || (old instanceof TimeSeriesContainer
			&& ((TimeSeriesContainer) old).quality != null);
		out.quality = withQuality ? new int[n] : null;
		int i = 0;
		for (java.util.Map.Entry<Integer, double[]> e : merged.entrySet()) {
			out.times[i] = e.getKey();
			out.values[i] = e.getValue()[0];
			if (withQuality) {
				out.quality[i] = (int) e.getValue()[1];
			}
			i++;
		}
		out.numberValues = n;
		if (n > 0) {
			out.startTime = out.times[0];
			out.endTime = out.times[n - 1];
		}
		if (out.interval == 0) {
			out.interval = HecTimeSeriesBase.getIntervalFromEPart(p[4]);
		}
		file().write(key, out);
		return 0;
	}

	public int writeGrid(String pathname, GridData grid) {
		try {
			grid.setPathname(pathname);
			file().write(RecordFile.key(pathname), grid);
			return 0;
		} catch (IOException e) {
			return fail(e);
		}
	}

	// ---- catalog ----

	/** Path names of the stored records that fit the pattern (see matches), sorted if asked. */
	public Vector<String> getCatalog(boolean sorted, String pattern) {
		Vector<String> v = new Vector<>();
		try {
			for (Serializable r : file().records()) {
				String name = catalogName(r, null);
				if (name != null && matches(pattern, name)) {
					v.add(name);
				}
			}
		} catch (IOException e) {
			fail(e);
		}
		if (sorted) {
			v.sort(String.CASE_INSENSITIVE_ORDER);
		}
		return v;
	}

	public String[] catalogFile(boolean sorted) {
		return getCatalog(sorted, null).toArray(new String[0]);
	}

	/** The catalog as condensed references: one per record, with its time span. */
	public Vector<CondensedReference> getCondensedCatalog(String pattern) {
		Vector<CondensedReference> v = new Vector<>();
		try {
			for (Serializable r : file().records()) {
				String name = catalogName(r, null);
				if (name != null && matches(pattern, name)) {
					v.add(new CondensedReference(name, r instanceof TimeSeriesContainer
						? (TimeSeriesContainer) r : null));
				}
			}
		} catch (IOException e) {
			fail(e);
		}
		return v;
	}

	// ---- delete and copy ----

	public int delete(String pathname) {
		List<String> one = new ArrayList<>();
		one.add(pathname);
		return delete(one);
	}

	/** Deletes the records named; returns how many were deleted, or -1. */
	public int delete(Collection<String> pathnames) {
		try {
			List<String> keys = new ArrayList<>();
			for (String p : pathnames) {
				String k = findKey(p);
				if (k != null) {
					keys.add(k);
				}
			}
			return file().delete(keys);
		} catch (IOException e) {
			return fail(e);
		}
	}

	/**
	 * Copies records of this file into another file, each under its destination path name (the
	 * same name when no list of destinations is given); returns the number copied.
	 */
	public int copyRecordsFrom(HecDataManager to, Vector<String> sourcePaths, Vector<String> destPaths) {
		int n = 0;
		for (int i = 0; i < sourcePaths.size(); i++) {
			String src = sourcePaths.get(i);
			String dst = destPaths != null && i < destPaths.size() ? destPaths.get(i) : src;
			Serializable r = readRecord(src);
			if (r == null) {
				_lastError = new DSSErrorMessage("Record not found: " + src, 2, 2);
				continue;
			}
			int rv;
			if (r instanceof GridData) {
				rv = to.writeGrid(dst, (GridData) r);
			} else {
				DataContainer dc = (DataContainer) r;
				dc.fullName = dst;
				rv = to.write(dc);
			}
			if (rv == 0) {
				n++;
			} else {
				_lastError = to.getLastError();
			}
		}
		return n;
	}
}
