// Stand-in for the reservoir model program's map glyph of a simulation run.
package hec.rss.client;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.rss.model.RssSimRun;

public class RssSimRunGlyph extends MapGlyph
{
	private final RssSimRun _run;

	public RssSimRunGlyph(MapPanel panel, RssSimRun run)
	{
		super(panel, null);
		_run = run;
	}

	public RssSimRun getRun()
	{
		return _run;
	}
}
