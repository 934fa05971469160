// Stand-in for the host framework's project tree folder of the project's maps.
package com.rma.ui;

import com.rma.model.Project;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The "Maps" folder: one child per map layer of the project.
 */
public class MapContainerNode extends AbstractContainerNode
{
	public MapContainerNode()
	{
		super("Maps");
	}

	@Override
	public String getManagerType()
	{
		return "Maps";
	}

	@Override
	public void loadManagers(Project project)
	{
		removeAllChildren();
		if (project == null)
		{
			return;
		}
		for (Object map : project.getMaps())
		{
			add(new DefaultMutableTreeNode(map, false));
		}
	}
}
