// Stand-in for the reservoir model program's ensemble data of an alternative: whether ensemble members are computed,
// and the run they are computed from.
package hec.rss.plugins.ensemble.model;

import hec.rss.model.RssRun;
import hec.rss.plugins.model.AltPluginData;

public class EnsembleAltPluginData extends AltPluginData
{
	private boolean _useCompute;
	private transient RssRun _run;

	public boolean useCompute()
	{
		return _useCompute;
	}

	public void setUseCompute(boolean use)
	{
		_useCompute = use;
	}

	public void setRssRun(RssRun run)
	{
		_run = run;
	}

	public RssRun getRssRun()
	{
		return _run;
	}
}
