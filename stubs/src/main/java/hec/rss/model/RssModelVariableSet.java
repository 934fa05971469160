// Stand-in for the reservoir model program's time-series variables: ids, names and parameters.
package hec.rss.model;

public final class RssModelVariableSet
{
	private static final String[] NAMES = {"Flow-In", "Flow-Out", "Pool Elevation", "Storage", "Flow"};
	private static final String[] PARAMS = {"FLOW-IN", "FLOW-OUT", "ELEV", "STOR", "FLOW"};

	private RssModelVariableSet()
	{
	}

	public static String getVariableName(int id)
	{
		return id >= 0 && id < NAMES.length ? NAMES[id] : "Variable " + id;
	}

	public static String getParamName(int id)
	{
		return id >= 0 && id < PARAMS.length ? PARAMS[id] : "";
	}
}
