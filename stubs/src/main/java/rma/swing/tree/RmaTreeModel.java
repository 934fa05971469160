// Stand-in for the host framework's tree model.
package rma.swing.tree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class RmaTreeModel extends DefaultTreeModel
{
    public RmaTreeModel(TreeNode root)
    {
        super(root);
    }

    public RmaTreeModel(TreeNode root, boolean asksAllowsChildren)
    {
        super(root, asksAllowsChildren);
    }
}
