// Stand-in for the host framework's bridge to a record file manager.
package hec.io;

public interface DssManagerBridge {
	/** The time series of the identifier over its time window; with the flag, the whole record when it has none. */
	TimeSeriesContainer readTS(DSSIdentifier id, boolean readAll);

	/** Stores a time series; the two numbers are the storage rule and the precision flag. Returns 0 or an error status. */
	int writeTS(TimeSeriesContainer tsc, int storeRule, int flag);
}
