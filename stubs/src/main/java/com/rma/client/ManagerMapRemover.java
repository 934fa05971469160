// Stand-in for the host framework's remover of a manager's layers from every map.
package com.rma.client;

import com.rma.model.Manager;

public class ManagerMapRemover
{
	public ManagerMapRemover()
	{
	}

	public void removeManager(Manager manager)
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		if (frame == null || manager == null)
		{
			return;
		}
		for (Object map : frame.getMapSchematicsContainingManager(manager))
		{
			((MapSchematic) map).cleanGlyphs(manager);
			((MapSchematic) map).paintMap();
		}
	}
}
