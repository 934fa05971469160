// Stand-in for the host framework's tree node that shows its own popup menu.
package com.rma.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

public interface PopupMenuTreeNode
{
	void displayPopupMenu(JTree tree, MouseEvent event);
}
