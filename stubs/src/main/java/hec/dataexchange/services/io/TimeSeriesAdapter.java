// Stand-in for the host framework's data-exchange engine: reads the parts of a time series held
// in some container class, so that the engine can count and report what it moves.
package hec.dataexchange.services.io;

import java.io.Serializable;

public interface TimeSeriesAdapter
{
	long[] getLongTimes(Serializable data);

	double[] getValues(Serializable data);

	int[] getQuality(Serializable data);

	String getId(Serializable data);

	String getUnits(Serializable data);

	String getDssType(Serializable data);

	int getIntervalMinutes(Serializable data);

	String getParameter(Serializable data);
}
