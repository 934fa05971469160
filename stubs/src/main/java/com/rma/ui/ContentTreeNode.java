// Stand-in for the host framework's node of the content tree (the lower tree of the project pane).
package com.rma.ui;

import javax.swing.tree.MutableTreeNode;

public interface ContentTreeNode extends MutableTreeNode
{
}
