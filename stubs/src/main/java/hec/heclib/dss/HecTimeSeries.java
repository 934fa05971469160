// Stand-in for the host framework's time-series record access.
package hec.heclib.dss;

public class HecTimeSeries extends HecTimeSeriesBase {
	public HecTimeSeries() {
	}

	public HecTimeSeries(String fileName) {
		super(fileName);
	}
}
