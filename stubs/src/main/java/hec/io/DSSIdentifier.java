// Stand-in for the host framework's record identifier: a record file, a path name in it, an
// optional time window and a type tag.
package hec.io;

import hec.heclib.util.HecTime;

public class DSSIdentifier extends Identifier {
	private String _dssPath = "";
	private HecTime _startTime;
	private HecTime _endTime;
	private String _type;

	public DSSIdentifier() {
	}

	public DSSIdentifier(String fileName) {
		super(fileName);
	}

	public DSSIdentifier(String fileName, String dssPath) {
		super(fileName);
		setDSSPath(dssPath);
	}

	public DSSIdentifier(DSSIdentifier other) {
		super(other);
		if (other == null) {
			return;
		}
		_dssPath = other._dssPath;
		_startTime = other._startTime == null ? null : new HecTime(other._startTime);
		_endTime = other._endTime == null ? null : new HecTime(other._endTime);
		_type = other._type;
	}

	public String getFileName() {
		return getPath();
	}

	public void setFileName(String fileName) {
		setPath(fileName);
	}

	public String getDSSPath() {
		return _dssPath;
	}

	public void setDSSPath(String dssPath) {
		_dssPath = dssPath == null ? "" : dssPath;
	}

	public HecTime getStartTime() {
		return _startTime;
	}

	public void setStartTime(HecTime startTime) {
		_startTime = startTime;
	}

	public HecTime getEndTime() {
		return _endTime;
	}

	public void setEndTime(HecTime endTime) {
		_endTime = endTime;
	}

	public void setTimeWindow(HecTime startTime, HecTime endTime) {
		_startTime = startTime;
		_endTime = endTime;
	}

	/** The time window as text, "" when none is set. */
	public String getTimeWindow() {
		if (_startTime == null && _endTime == null) {
			return "";
		}
		return (_startTime == null ? "" : _startTime.dateAndTime()) + " - "
			+ (_endTime == null ? "" : _endTime.dateAndTime());
	}

	/** Whether a time window with both ends defined is set. */
	public boolean hasTimeWindow() {
		return _startTime != null && _startTime.isDefined() && _endTime != null && _endTime.isDefined();
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && _dssPath.equalsIgnoreCase(((DSSIdentifier) o)._dssPath);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + _dssPath.toUpperCase().hashCode();
	}

	@Override
	public String toString() {
		return getFileName() + ":" + _dssPath;
	}
}
