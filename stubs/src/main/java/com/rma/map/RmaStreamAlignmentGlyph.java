// Stand-in for the host framework's stream alignment glyph with map mouse tools.
package com.rma.map;

import com.rma.client.MapWindow;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;

/**
 * This glyph adds no mouse handlers; it only remembers the window it was last given.
 */
public class RmaStreamAlignmentGlyph extends StreamAlignmentGlyph implements MapToolsGlyph
{
	private MapWindow _toolsWindow;

	public RmaStreamAlignmentGlyph(MapPanel mapPanel, StreamAlignmentIfc streamAlignment)
	{
		super(mapPanel, streamAlignment);
	}

	@Override
	public void addMapMouseHandlers(MapWindow map)
	{
		_toolsWindow = map;
	}

	@Override
	public void removeMapMouseHandlers(MapWindow map)
	{
		if (_toolsWindow == map)
		{
			_toolsWindow = null;
		}
	}
}
