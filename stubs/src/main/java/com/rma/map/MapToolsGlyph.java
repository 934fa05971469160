// Stand-in for the host framework's glyph that adds mouse tools to the map windows it is shown in.
package com.rma.map;

import com.rma.client.MapWindow;

public interface MapToolsGlyph
{
	void addMapMouseHandlers(MapWindow map);

	void removeMapMouseHandlers(MapWindow map);
}
