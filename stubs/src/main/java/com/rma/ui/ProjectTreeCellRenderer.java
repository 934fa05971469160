// Stand-in for the host framework's renderer of the project tree.
package com.rma.ui;

import com.rma.model.Project;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each node with its icon (IconNode); the current project's node is drawn in the active
 * font. Subclasses add to the drawing in additionalRenderering.
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer
{
	protected final ProjectTree _projectTree;
	/** The node being drawn. */
	protected Object _value;

	public ProjectTreeCellRenderer(ProjectTree projectTree)
	{
		super();
		_projectTree = projectTree;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		_value = value;
		Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof IconNode && ((IconNode) value).getIcon() != null)
		{
			setIcon(((IconNode) value).getIcon());
		}
		Font base = tree.getFont();
		if (base != null)
		{
			c.setFont(isActive(value) ? getActiveFont(c) : base);
		}
		additionalRenderering(tree, value, sel, expanded, leaf, row, hasFocus, c);
		return c;
	}

	/** Whether the node stands for the current project. */
	protected boolean isActive(Object node)
	{
		Object obj = getObjectForNode(node);
		return obj != null && obj == Project.getCurrentProject();
	}

	/** The object a node stands for: a project or a manager, else null. */
	protected Object getObjectForNode(Object node)
	{
		if (node instanceof ProjectTreeNode)
		{
			return ((ProjectTreeNode) node).getProject();
		}
		if (node instanceof ManagerNode)
		{
			return ((ManagerNode) node).getManager();
		}
		return null;
	}

	protected Font getActiveFont(Component c)
	{
		Font f = c.getFont();
		return new Font(f.getName(), Font.BOLD, f.getSize());
	}

	protected void additionalRenderering(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus, Component rendererComponent)
	{
	}
}
