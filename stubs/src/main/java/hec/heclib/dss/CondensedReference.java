// Stand-in for the host framework's condensed catalog entry: one record, named by the path of
// its first block and by a nominal path whose D part spans the record's dates.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

public class CondensedReference implements java.io.Serializable {
	private final String _first;
	private final String _nominal;

	public CondensedReference(String pathname, TimeSeriesContainer series) {
		_first = pathname;
		if (series != null && series.numberValues > 1) {
			DSSPathname p = new DSSPathname(pathname);
			HecTime end = new HecTime(series.times[series.numberValues - 1], HecTime.MINUTE_GRANULARITY);
			end.showTimeAsBeginningOfDay(true);
			p.setDPart(p.getDPart() + " - " + end.date(4));
			_nominal = p.getPathname();
		} else {
			_nominal = pathname;
		}
	}

	public String getFirstPathname() {
		return _first;
	}

	public String getNominalPathname() {
		return _nominal;
	}

	@Override
	public String toString() {
		return _nominal;
	}
}
