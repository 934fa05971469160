// Stand-in for the reservoir model program: a reservoir yield analysis of an alternative.
package hec.rss.model;

import java.io.Serializable;

public class ReservoirYieldAnalysis implements Serializable, Cloneable
{
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
