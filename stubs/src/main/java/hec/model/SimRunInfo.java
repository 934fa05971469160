// Stand-in for the host framework's model types: the name, index and compute time of a simulation run.
package hec.model;

import java.io.Serializable;

public class SimRunInfo implements Serializable
{
	private final String _name;
	private final long _computeTime;
	private int _index = -1;

	public SimRunInfo(String name, long computeTime)
	{
		_name = name;
		_computeTime = computeTime;
	}

	public String getName()
	{
		return _name;
	}

	public long getComputeTime()
	{
		return _computeTime;
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}
}
