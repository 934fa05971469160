// Stand-in for the host framework's tree node that carries a check mark.
package com.rma.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with a selected (checked) flag beside its user object.
 */
public class CheckNode extends DefaultMutableTreeNode
{
	protected boolean _selected;

	public CheckNode()
	{
		super();
	}

	public CheckNode(Object userObject)
	{
		super(userObject);
	}

	public boolean isSelected()
	{
		return _selected;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}
}
