// Stand-in for the host framework's check box tree node.
package com.rma.swing.tree;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * A check node that knows the tree it is shown in, can be disabled, and may offer an icon and a
 * popup menu. Selecting a node selects its children too, and the tree is told of the change.
 */
public class DefaultCheckBoxNode extends CheckNode implements rma.swing.tree.CheckBoxNode
{
	private final JTree _tree;
	private boolean _enabled = true;

	public DefaultCheckBoxNode(Object userObject, JTree tree)
	{
		super(userObject);
		_tree = tree;
	}

	public JTree getTree()
	{
		return _tree;
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	@Override
	public boolean isSelected()
	{
		return _selected;
	}

	@Override
	public void setSelected(boolean selected)
	{
		_selected = selected;
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i) instanceof CheckNode)
			{
				((CheckNode) getChildAt(i)).setSelected(selected);
			}
		}
		if (_tree != null)
		{
			TreeModel model = _tree.getModel();
			if (model instanceof DefaultTreeModel)
			{
				((DefaultTreeModel) model).nodeChanged(this);
			}
			_tree.repaint();
		}
	}

	/** The icon shown beside the check box; none by default. */
	public Icon getIcon()
	{
		return null;
	}

	/** The popup menu for this node; none by default. */
	public JPopupMenu getPopupMenu()
	{
		return null;
	}
}
