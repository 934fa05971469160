// Stand-in for the host framework's grid record header: cell layout, units, data type, time span
// and statistics of the cell values.
package hec.heclib.grid;

import hec.heclib.util.HecTime;

public class GridInfo implements java.io.Serializable, Cloneable {
	private int _lowerLeftCellX;
	private int _lowerLeftCellY;
	private int _numberOfCellsX;
	private int _numberOfCellsY;
	private float _cellSize = 1;
	private String _dataUnits = "";
	/** 0 instantaneous value, 1 instantaneous cumulative, 2 period average, 3 period cumulative. */
	private int _dataType;
	private String _startTime = "";
	private String _endTime = "";
	private float _maxDataValue = -Float.MAX_VALUE;
	private float _minDataValue = Float.MAX_VALUE;
	private float _meanDataValue;
	private float[] _rangeLimitTable = new float[0];
	private int[] _numEqual = new int[0];

	public static GridInfo copy(GridInfo info) {
		try {
			GridInfo c = (GridInfo) info.clone();
			c._rangeLimitTable = info._rangeLimitTable.clone();
			c._numEqual = info._numEqual.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setCellInfo(int lowerLeftCellX, int lowerLeftCellY, int numberOfCellsX, int numberOfCellsY,
		float cellSize) {
		_lowerLeftCellX = lowerLeftCellX;
		_lowerLeftCellY = lowerLeftCellY;
		_numberOfCellsX = numberOfCellsX;
		_numberOfCellsY = numberOfCellsY;
		_cellSize = cellSize;
	}

	/** Sets the time span; a null or undefined end leaves an instantaneous grid. */
	public void setGridTimes(HecTime start, HecTime end) {
		_startTime = text(start, true);
		_endTime = text(end, false);
	}

	/** "ddMMMyyyy:HHmm"; midnight as 0000 of the day for a start, 2400 of the day before for an end. */
	private static String text(HecTime t, boolean start) {
		if (t == null || !t.isDefined()) {
			return "";
		}
		HecTime c = new HecTime(t);
		c.showTimeAsBeginningOfDay(start);
		return c.date(4) + ":" + c.getTime(false);
	}

	public void setDataUnits(String units) {
		_dataUnits = units;
	}

	public void setDataType(int type) {
		_dataType = type;
	}

	/** Works out the statistics of the values (missing values, -Float.MAX_VALUE, are left out). */
	void updateStatistics(float[] data) {
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;
		double sum = 0;
		int n = 0;
		for (float v : data) {
			if (v == -Float.MAX_VALUE || Float.isNaN(v)) {
				continue;
			}
			max = Math.max(max, v);
			min = Math.min(min, v);
			sum += v;
			n++;
		}
		_maxDataValue = max;
		_minDataValue = min;
		_meanDataValue = n == 0 ? 0 : (float) (sum / n);
		int bins = 10;
		_rangeLimitTable = new float[bins];
		_numEqual = new int[bins];
		float step = n == 0 || max == min ? 1 : (max - min) / (bins - 1);
		for (int i = 0; i < bins; i++) {
			_rangeLimitTable[i] = n == 0 ? 0 : min + step * i;
		}
		for (float v : data) {
			for (int i = bins - 1; i >= 0 && n > 0; i--) {
				if (v != -Float.MAX_VALUE && v >= _rangeLimitTable[i]) {
					_numEqual[i]++;
					break;
				}
			}
		}
	}

	public int getLowerLeftCellX() { return _lowerLeftCellX; }
	public int getLowerLeftCellY() { return _lowerLeftCellY; }
	public int getNumberOfCellsX() { return _numberOfCellsX; }
	public int getNumberOfCellsY() { return _numberOfCellsY; }
	public float getCellSize() { return _cellSize; }
	public String getDataUnits() { return _dataUnits; }
	public int getDataType() { return _dataType; }
	/** Start time as "ddMMMyyyy:HHmm"; "" when not set. */
	public String getStartTime() { return _startTime; }
	public String getEndTime() { return _endTime; }
	public float getMaxDataValue() { return _maxDataValue; }
	public float getMinDataValue() { return _minDataValue; }
	public float getMeanDataValue() { return _meanDataValue; }
	public float getMaxValue() { return _maxDataValue; }
	public float getMinValue() { return _minDataValue; }
	public float getMeanValue() { return _meanDataValue; }
	/** Lower limits of the value ranges counted by getNumEqual. */
	public float[] getRangeLimitTable() { return _rangeLimitTable; }
	/** Cells per value range of getRangeLimitTable. */
	public int[] getNumEqual() { return _numEqual; }

	/** Sets the time from a grid path name's D part ("ddMMMyyyy:HHmm"); 0, or -1 when it has none. */
	public static int getStartTimeFromPath(String pathname, HecTime time) {
		return fromPart(pathname, 3, time);
	}

	/** Sets the time from a grid path name's E part; 0, or -1 when it has none. */
	public static int getEndTimeFromPath(String pathname, HecTime time) {
		return fromPart(pathname, 4, time);
	}

	private static int fromPart(String pathname, int part, HecTime time) {
		String[] p = hec.heclib.dss.DSSPathname.split(pathname);
		if (p == null || p[part].isEmpty()) {
			time.setUndefined();
			return -1;
		}
		return time.set(p[part].replaceFirst(":", " "));
	}
}
