package hec2.plugin.ui;

import hec2.plugin.model.ModelAlternative;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

/**
 * A node of the project tree that shows one model alternative.
 */
public interface ModelAltContentNode extends MutableTreeNode
{
	ModelAlternative getModelAlternative();

	void setIcon(Icon icon);
}
