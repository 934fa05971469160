package hec2.rts.editors.sync;

import javax.swing.tree.DefaultTreeModel;

/**
 * Notifies the tree model that the node has changed.
 */
class TreeNodeChangedRunnable implements Runnable
{
	final LogicalBlockNode node;

	/**
	 * Constructor
	 */
	TreeNodeChangedRunnable(LogicalBlockNode n)
	{
		node = n;
	}

	/**
	 * Assumes the node is in a tree with a DefaultTreeModel; otherwise the cast fails.
	 */
	public void run()
	{
		((DefaultTreeModel)node.getTree().getModel()).nodeChanged(node);
	}
}
