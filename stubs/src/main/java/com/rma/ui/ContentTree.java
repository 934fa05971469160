// Stand-in for the host framework's content tree: the lower tree of the project pane.
package com.rma.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the content nodes of the node selected in the project tree; the description label shows
 * the selected content node's text. Clicks and popups go to nodes that handle them.
 */
public class ContentTree extends JTree
{
	private final JLabel _descriptionLabel;
	private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode("Content");

	public ContentTree(JLabel descriptionLabel)
	{
		super();
		_descriptionLabel = descriptionLabel;
		setModel(new DefaultTreeModel(_root));
		setRootVisible(false);
		setShowsRootHandles(true);
		ToolTipManager.sharedInstance().registerComponent(this);
		addTreeSelectionListener(e -> {
			if (_descriptionLabel != null)
			{
				MutableTreeNode node = getSelectedNode();
				_descriptionLabel.setText(node != null ? node.toString() : " ");
			}
		});
		addMouseListener(new ProjectTree.NodeMouseHandler(this));
	}

	/** Replaces the shown nodes; expand opens every row. */
	public void setContentNodes(List nodes, boolean expand)
	{
		_root.removeAllChildren();
		if (nodes != null)
		{
			for (Object node : nodes)
			{
				if (node instanceof MutableTreeNode)
				{
					_root.add((MutableTreeNode) node);
				}
				else if (node != null)
				{
					_root.add(new DefaultContentNode(node));
				}
			}
		}
		((DefaultTreeModel) getModel()).nodeStructureChanged(_root);
		if (expand)
		{
			for (int i = 0; i < getRowCount(); i++)
			{
				expandRow(i);
			}
		}
	}

	public MutableTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		if (path != null && path.getLastPathComponent() instanceof MutableTreeNode)
		{
			return (MutableTreeNode) path.getLastPathComponent();
		}
		return null;
	}

	public void nodeChanged(TreeNode node)
	{
		((DefaultTreeModel) getModel()).nodeChanged(node);
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		return ProjectTree.toolTipFor(this, e);
	}
}
