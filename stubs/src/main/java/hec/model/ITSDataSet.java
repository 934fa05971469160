// Stand-in for the host framework's model types: a set of time-series records.
package hec.model;

import java.util.Vector;

public interface ITSDataSet
{
	Vector<TSRecord> getTSRecords();
}
