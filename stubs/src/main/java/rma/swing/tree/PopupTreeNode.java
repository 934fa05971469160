// Stand-in for the host framework's tree node that has a popup menu.
package rma.swing.tree;

import javax.swing.JPopupMenu;

public interface PopupTreeNode
{
    JPopupMenu getPopupMenu();
}
