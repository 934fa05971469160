// Stand-in for the host framework's tree.
package rma.swing.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import rma.lang.Modifiable;

public class RmaJTree extends JTree implements Modifiable
{
    private boolean _modified;

    public RmaJTree()
    {
        super(new RmaTreeModel(null));
    }

    public RmaJTree(TreeModel model)
    {
        super(model);
    }

    public RmaJTree(TreeNode root)
    {
        super(root);
    }

    /** Expands every row, including those that expanding shows. */
    public void expandAll()
    {
        for (int i = 0; i < getRowCount(); i++)
        {
            expandRow(i);
        }
    }

    /** Expands (or collapses) every row. */
    public void expandAll(boolean expand)
    {
        if (expand)
        {
            expandAll();
            return;
        }
        for (int i = getRowCount() - 1; i >= 0; i--)
        {
            collapseRow(i);
        }
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
    }
}
