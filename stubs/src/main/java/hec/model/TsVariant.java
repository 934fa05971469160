// Stand-in for the host framework's model types: a named variant of an alternative's time-series inputs.
package hec.model;

import java.io.Serializable;

public class TsVariant implements Serializable
{
	private final String _name;

	public TsVariant(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}
}
