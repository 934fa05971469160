package hec2.rts.plugins.java.impl.rss;

import hec.map.MapPanel;
import hec.rss.client.RssSimRunGlyph;

/**
 * RSS client plugin version of hec.rss.client.RssSimRunGlyph
 */
public class RssPluginSimRunGlyph extends RssSimRunGlyph
{	
	/**
	 * @param panel
	 * @param glyphRun
	 */
	public RssPluginSimRunGlyph(MapPanel panel, RssPluginSimRun glyphRun)
	{	
		// Only narrows the run type to RssPluginSimRun; all behavior comes from RssSimRunGlyph.
		super(panel, glyphRun);
	}

}
