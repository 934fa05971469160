// Stand-in for the host framework's time-series maths: each operation works on a copy of the
// series and returns a new TimeSeriesMath. Missing values are -Float.MAX_VALUE (or NaN).
package hec.hecmath;

import hec.data.tx.QualityTx;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import java.util.TreeMap;

public class TimeSeriesMath {
	public static final double UNDEFINED = TimeSeriesContainer.UNDEFINED_DOUBLE;

	private TimeSeriesContainer _tsc;

	public TimeSeriesMath(TimeSeriesContainer tsc) throws HecMathException {
		if (tsc == null) {
			throw new HecMathException("No time series");
		}
		_tsc = tsc;
		if (_tsc.values != null && _tsc.times != null) {
			_tsc.numberValues = Math.min(_tsc.values.length, _tsc.times.length);
		}
	}

	public static boolean isMissing(double v) {
		return v == UNDEFINED || Double.isNaN(v) || v == -3.402823466E38;
	}

	/** Throws unless the series has as many times as values, in increasing order. */
	public static void checkTimeSeries(TimeSeriesContainer tsc) throws HecMathException {
		if (tsc == null || tsc.times == null || tsc.values == null) {
			throw new HecMathException("The time series has no data");
		}
		if (tsc.times.length < tsc.numberValues || tsc.values.length < tsc.numberValues) {
			throw new HecMathException("The time series " + tsc.fullName + " has fewer times or values than its count");
		}
		for (int i = 1; i < tsc.numberValues; i++) {
			if (tsc.times[i] <= tsc.times[i - 1]) {
				throw new HecMathException("The times of " + tsc.fullName + " are not increasing at " + i);
			}
		}
	}

	/** The series itself (not a copy). */
	public TimeSeriesContainer getContainer() {
		return _tsc;
	}

	public DataContainer getData() {
		return _tsc;
	}

	public void setData(TimeSeriesContainer tsc) {
		_tsc = tsc;
	}

	public TimeSeriesMath copy() throws HecMathException {
		return new TimeSeriesMath((TimeSeriesContainer) _tsc.clone());
	}

	private int n() {
		return _tsc.values == null ? 0 : _tsc.numberValues;
	}

	private TimeSeriesContainer copyWithValues(double[] values) {
		TimeSeriesContainer c = (TimeSeriesContainer) _tsc.clone();
		c.values = values;
		return c;
	}

	/** Running total; a missing value adds nothing and stays missing. */
	public TimeSeriesMath accumulation() throws HecMathException {
		double[] out = new double[n()];
		double sum = 0;
		for (int i = 0; i < out.length; i++) {
			double v = _tsc.values[i];
			if (isMissing(v)) {
				out[i] = UNDEFINED;
			} else {
				sum += v;
				out[i] = sum;
			}
		}
		return new TimeSeriesMath(copyWithValues(out));
	}

	/** Each value less the one before it; the first, and any next to a missing one, is missing. */
	public TimeSeriesMath successiveDifferences() throws HecMathException {
		double[] out = new double[n()];
		for (int i = 0; i < out.length; i++) {
			double v = _tsc.values[i];
			out[i] = i == 0 || isMissing(v) || isMissing(_tsc.values[i - 1]) ? UNDEFINED : v - _tsc.values[i - 1];
		}
		return new TimeSeriesMath(copyWithValues(out));
	}

	/** Sum at each time of this series; missing where the other has no valid value then. */
	public TimeSeriesMath add(TimeSeriesMath other) throws HecMathException {
		TimeSeriesContainer o = other.getContainer();
		TreeMap<Integer, Double> byTime = new TreeMap<>();
		for (int i = 0; i < other.n(); i++) {
			byTime.put(o.times[i], o.values[i]);
		}
		double[] out = new double[n()];
		for (int i = 0; i < out.length; i++) {
			Double w = byTime.get(_tsc.times[i]);
			double v = _tsc.values[i];
			out[i] = w == null || isMissing(w) || isMissing(v) ? UNDEFINED : v + w;
		}
		return new TimeSeriesMath(copyWithValues(out));
	}

	/** Fills runs of at most maxMissing missing values by straight lines between their neighbours. */
	public TimeSeriesMath estimateForMissingValues(int maxMissing) throws HecMathException {
		double[] out = new double[n()];
		System.arraycopy(_tsc.values, 0, out, 0, out.length);
		int i = 0;
		while (i < out.length) {
			if (!isMissing(out[i])) {
				i++;
				continue;
			}
			int start = i;
			while (i < out.length && isMissing(out[i])) {
				i++;
			}
			if (start > 0 && i < out.length && i - start <= maxMissing) {
				double t0 = _tsc.times[start - 1];
				double t1 = _tsc.times[i];
				for (int k = start; k < i; k++) {
					out[k] = out[start - 1] + (out[i] - out[start - 1]) * (_tsc.times[k] - t0) / (t1 - t0);
				}
			}
		}
		return new TimeSeriesMath(copyWithValues(out));
	}

	/** The time (minutes) of the first valid value, or HecTime.UNDEFINED_TIME. */
	public int firstValidDate() {
		for (int i = 0; i < n(); i++) {
			if (!isMissing(_tsc.values[i])) {
				return _tsc.times[i];
			}
		}
		return hec.heclib.util.HecTime.UNDEFINED_TIME;
	}

	public int lastValidDate() {
		for (int i = n() - 1; i >= 0; i--) {
			if (!isMissing(_tsc.values[i])) {
				return _tsc.times[i];
			}
		}
		return hec.heclib.util.HecTime.UNDEFINED_TIME;
	}

	public double max() {
		double m = UNDEFINED;
		for (int i = 0; i < n(); i++) {
			if (!isMissing(_tsc.values[i]) && (m == UNDEFINED || _tsc.values[i] > m)) {
				m = _tsc.values[i];
			}
		}
		return m;
	}

	public double min() {
		double m = UNDEFINED;
		for (int i = 0; i < n(); i++) {
			if (!isMissing(_tsc.values[i]) && (m == UNDEFINED || _tsc.values[i] < m)) {
				m = _tsc.values[i];
			}
		}
		return m;
	}

	public double mean() {
		double sum = 0;
		int count = 0;
		for (int i = 0; i < n(); i++) {
			if (!isMissing(_tsc.values[i])) {
				sum += _tsc.values[i];
				count++;
			}
		}
		return count == 0 ? UNDEFINED : sum / count;
	}

	/** Both series' times; this series' valid values win, the other's fill the rest. */
	public TimeSeriesMath mergeTimeSeries(TimeSeriesMath other) throws HecMathException {
		TreeMap<Integer, Double> merged = new TreeMap<>();
		TimeSeriesContainer o = other.getContainer();
		for (int i = 0; i < other.n(); i++) {
			merged.put(o.times[i], o.values[i]);
		}
		for (int i = 0; i < n(); i++) {
			Double old = merged.get(_tsc.times[i]);
			if (!isMissing(_tsc.values[i]) || old == null) {
				merged.put(_tsc.times[i], _tsc.values[i]);
			}
		}
		TimeSeriesContainer c = (TimeSeriesContainer) _tsc.clone();
		c.quality = null;
		c.times = new int[merged.size()];
		c.values = new double[merged.size()];
		int i = 0;
		for (java.util.Map.Entry<Integer, Double> e : merged.entrySet()) {
			c.times[i] = e.getKey();
			c.values[i++] = e.getValue();
		}
		c.numberValues = i;
		if (i > 0) {
			c.startTime = c.times[0];
			c.endTime = c.times[i - 1];
		}
		return new TimeSeriesMath(c);
	}

	/**
	 * Screens values below min, above max, or changing from the previous valid value by more
	 * than maxChange (each limit null for none): they are replaced by the replace value when
	 * asked, else set missing, and their quality is flagged by the quality code ("M" missing,
	 * "Q" questionable, "R" rejected). Other values are flagged screened and okay.
	 */
	public TimeSeriesMath screenWithMaxMin(Double min, Double max, Double maxChange, boolean replace,
		Double replaceValue, String quality) throws HecMathException {
		TimeSeriesContainer c = (TimeSeriesContainer) _tsc.clone();
		int count = n();
		c.quality = new int[count];
		double prev = UNDEFINED;
		for (int i = 0; i < count; i++) {
			double v = c.values[i];
			if (isMissing(v)) {
				c.quality[i] = QualityTx.SCREENED | QualityTx.MISSING;
				continue;
			}
			boolean bad = (min != null && v < min) || (max != null && v > max)
				|| (maxChange != null && !isMissing(prev) && Math.abs(v - prev) > maxChange);
			if (!bad) {
				c.quality[i] = QualityTx.SCREENED | QualityTx.OKAY;
				prev = v;
				continue;
			}
			c.values[i] = replace && replaceValue != null ? replaceValue : UNDEFINED;
			c.quality[i] = QualityTx.SCREENED | QualityTx.fromCode(quality)
				| (isMissing(c.values[i]) ? QualityTx.MISSING : 0);
		}
		return new TimeSeriesMath(c);
	}
}
