// Stand-in for the host framework's listener told when a map window becomes the active one.
package com.rma.map.event;

import com.rma.client.MapWindow;

public interface MapWindowActivatedListener
{
	void mapWindowActivated(MapWindow mapWindow);
}
