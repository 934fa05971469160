// Stand-in for the host framework's model types: a reference to a data set's time-series record
// (its location name and variable), used to pick records.
package hec.model;

public class TSRecordProxy extends TSRecord
{
	public TSRecordProxy(String name, int variableId, String paramName)
	{
		super(name, variableId, paramName);
	}
}
