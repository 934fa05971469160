// Stand-in for the reservoir model program's run of a simulation: the alternative it runs and its
// key.
package hec.rss.model;

import hec.model.SimulationRun;

public class RssSimRun extends SimulationRun
{
	protected transient RssAlt _rssAlt;

	public RssAlt getRssAlt()
	{
		return _rssAlt;
	}

	/** The run's key: its name. */
	public String getKey()
	{
		return getName();
	}
}
