package hec2.plugin.ui;

import com.rma.ui.ClickableNode;
import com.rma.ui.PopupMenuTreeNode;

import hec2.plugin.model.ModelAlternative;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

/**
 * A node of the project tree that shows one model alternative, with its popup menu and clicks.
 */
public interface ModelAltContentNode extends MutableTreeNode, PopupMenuTreeNode, ClickableNode
{
	ModelAlternative getModelAlternative();

	void setIcon(Icon icon);
}
