// Stand-in for the host framework's command that adds a map file to a project (and to the maps
// shown, when asked).
package com.rma.commands;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.map.MapIdentifier;

import java.io.File;

public class AddMapCommand
{
	private final boolean _added;

	public AddMapCommand(Project project, File mapFile, boolean copyMap, boolean addToMaps)
	{
		MapIdentifier id = new MapIdentifier(mapFile.getAbsolutePath());
		_added = project.addMap(id);
		if (_added && addToMaps && Browser.getBrowserFrame() != null)
		{
			// The map object the project made for the file is the last of its maps.
			java.util.List maps = project.getMaps();
			for (MapSchematic map : Browser.getBrowserFrame().getMapSchematicList())
			{
				map.addMap(maps.get(maps.size() - 1));
			}
		}
	}

	public boolean wasAdded()
	{
		return _added;
	}
}
