// Stand-in for the host framework's model types: a time-series record held by its data set.
package hec.model;

public class TSRecordImpl extends TSRecord
{
	public TSRecordImpl(String name, int variableId, String paramName)
	{
		super(name, variableId, paramName);
	}
}
