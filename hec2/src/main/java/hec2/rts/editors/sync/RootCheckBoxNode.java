package hec2.rts.editors.sync;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import rma.swing.tree.CheckBoxNode;

/**
 * The node attached to the root node. this handles selecting children other than the observations
 * node.
 */
public class RootCheckBoxNode extends LogicalBlockNode
{
	final WatershedSyncDialog dialog;

	/**
     * Constructor.
     */
	public RootCheckBoxNode(WatershedSyncDialog d, String text)
	{
		super(text, false, WatershedSyncDialog.getSyncTree(d), "");
		dialog = d;
	}

	/**
     * @see rma.swing.tree.CheckBoxNode#setSelected(boolean)
     */
	@Override
    public void setSelected(boolean b)
	{
		// Set the flag directly, then tell the model so this row repaints; models other than
		// DefaultTreeModel are not notified.
		_selected = b;
		if (getTree() != null)
		{
			TreeModel model = getTree().getModel();
			if (model instanceof DefaultTreeModel)
				((DefaultTreeModel) model).nodeChanged(this);
		}
		int n = getChildCount();
		for( int i = 0; i < n; ++i)
		{
			TreeNode node = getChildAt(i);
			// Cascade to checkbox children, except the dialog's root node, which keeps its own
			// selection.
			if (node instanceof CheckBoxNode && node != WatershedSyncDialog.getRootNode(dialog))
			{
				((CheckBoxNode)node).setSelected(b);
			}
		}
	}

	/**
     * @see rma.swing.tree.CheckBoxNode#isSelected()
     */
	@Override
    public boolean isSelected()
	{
		// A leaf reports its own flag; a parent is selected only when every checkbox child other
		// than the root node is selected.
		if (isLeaf())
			return _selected;

		boolean allSelected = true;
		int n = getChildCount();
		for( int i = 0; i < n; ++i)
		{
			TreeNode node = getChildAt(i);
			if (node instanceof CheckBoxNode &&
				!((CheckBoxNode)node).isSelected() &&
				node != WatershedSyncDialog.getRootNode(dialog))
			{
				allSelected = false;
				break;
			}
		}
		return allSelected;
	}

    /**
     * Returns the node as a String.
     *
     * @return the user object as a String
     */
    @Override
    public String toString()
    {
    	return (String) getUserObject();
    }

    @Override
    public String getToolTipText()
    {
    	// Null means no tooltip for this node.
    	return null;
    }
}
