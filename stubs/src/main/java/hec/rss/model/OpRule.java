// Stand-in for the reservoir model program's operation rule of a reservoir.
package hec.rss.model;

import java.io.Serializable;

public class OpRule implements Serializable
{
	private String _name;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}
}
