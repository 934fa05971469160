// Stand-in for the host framework's project tree node of a project.
package com.rma.ui;

import com.rma.model.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Shows a project; its children are the project's folders (Project.getContainerNodes), each
 * filled with the project's managers. Its content is the project's description and folder.
 */
public class ProjectTreeNode extends DefaultMutableTreeNode implements IconNode, HasContentNode
{
	private final Project _project;
	private Icon _icon;

	public ProjectTreeNode(Project project, MutableTreeNode parent)
	{
		super(project);
		_project = project;
		if (parent != null)
		{
			setParent(parent);
		}
		loadContainers();
	}

	/** Puts the project's folders under this node, each filled from the project. */
	protected void loadContainers()
	{
		removeAllChildren();
		if (_project == null)
		{
			return;
		}
		for (Object container : _project.getContainerNodes())
		{
			if (container instanceof AbstractContainerNode)
			{
				((AbstractContainerNode) container).loadManagers(_project);
			}
			if (container instanceof MutableTreeNode)
			{
				add((MutableTreeNode) container);
			}
		}
	}

	public Project getProject()
	{
		return _project;
	}

	public Icon getIcon()
	{
		return _icon;
	}

	public void setIcon(Icon icon)
	{
		_icon = icon;
	}

	public List getContentNodes()
	{
		List<ContentTreeNode> nodes = new ArrayList<>();
		if (_project != null)
		{
			nodes.add(new DescriptionContentNode(_project.getDescription()));
			nodes.add(new DefaultContentNode("Directory: " + _project.getProjectDirectory()));
		}
		return nodes;
	}

	public boolean shouldExpandContentTree()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return _project != null ? _project.getName() : "No Project";
	}
}
