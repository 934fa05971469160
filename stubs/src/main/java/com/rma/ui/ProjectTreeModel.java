// Stand-in for the host framework's model of the project tree.
package com.rma.ui;

import com.rma.model.Project;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * The project tree's model; its root is the current project's node.
 */
public class ProjectTreeModel extends DefaultTreeModel
{
	public ProjectTreeModel(ProjectTreeNode root)
	{
		super(root);
	}

	/** Makes the node of a project placed under the given parent. */
	protected ProjectTreeNode createProjectTreeNode(Project project, MutableTreeNode parent)
	{
		return new ProjectTreeNode(project, parent);
	}

	/** Adds a node for another project (a child project) under the root. */
	public ProjectTreeNode addProject(Project project)
	{
		MutableTreeNode root = (MutableTreeNode) getRoot();
		ProjectTreeNode node = createProjectTreeNode(project, root);
		insertNodeInto(node, root, root.getChildCount());
		return node;
	}
}
