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
        fixRowHeight();
    }

    public RmaJTree(TreeModel model)
    {
        super(model);
        fixRowHeight();
    }

    public RmaJTree(TreeNode root)
    {
        super(root);
        fixRowHeight();
    }

    /** A look and feel whose rows size themselves (row height 0) gets a fixed height from the font. */
    private void fixRowHeight()
    {
        if (getRowHeight() <= 0)
        {
            setRowHeight(Math.max(18, getFontMetrics(getFont()).getHeight() + 4));
        }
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
