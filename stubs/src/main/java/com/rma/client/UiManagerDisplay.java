// Stand-in for the host framework's display of a manager in a map: shows the manager (and its
// dependents) as layers of the active map window, making one when there is none.
package com.rma.client;

import com.rma.model.Manager;

import hec.map.MapObjectInterface;

import java.util.List;

public class UiManagerDisplay
{
	private Manager _manager;
	private boolean _shouldSaveLayout = true;

	public UiManagerDisplay()
	{
	}

	public void setManager(Manager manager)
	{
		_manager = manager;
	}

	public Manager getManager()
	{
		return _manager;
	}

	public boolean shouldSaveLayout()
	{
		return _shouldSaveLayout;
	}

	public void setShouldSaveLayout(boolean shouldSaveLayout)
	{
		_shouldSaveLayout = shouldSaveLayout;
	}

	/** Shows the manager in the active map (or in a new one). */
	public void displayManager(Manager manager)
	{
		setManager(manager);
		BrowserFrame frame = Browser.getBrowserFrame();
		if (frame == null || !(manager instanceof MapObjectInterface))
		{
			return;
		}
		MapSchematic map = frame.getActiveMapWindow();
		if (map == null)
		{
			map = frame.createMapSchematic(null);
			map.setShouldSaveLayout(shouldSaveLayout());
		}
		map.cleanGlyphs(manager);
		List dependents = manager.getDependentManagers();
		if (dependents != null)
		{
			for (Object dep : dependents)
			{
				if (dep instanceof MapObjectInterface)
				{
					map.addManagerMap((MapObjectInterface) dep, false);
				}
			}
		}
		map.addManagerMap((MapObjectInterface) manager, true);
		frame.updateActiveNodes(map);
		map.paintMap();
		map.activate();
	}

	/** Lets the user pick maps; here the active map (or a new one). */
	public MapSchematic[] displaySelectMapDialog()
	{
		BrowserFrame frame = Browser.getBrowserFrame();
		MapSchematic map = frame.getActiveMapWindow();
		return new MapSchematic[] {map != null ? map : frame.createMapSchematic(null)};
	}
}
