// Stand-in for the host framework's plain node of the content tree.
package com.rma.ui;

import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A content tree node showing an object (its toString) with an optional icon.
 */
public class DefaultContentNode extends DefaultMutableTreeNode implements ContentTreeNode, IconNode
{
	private Icon _icon;

	public DefaultContentNode()
	{
		super();
	}

	public DefaultContentNode(Object userObject)
	{
		super(userObject);
	}

	public Icon getIcon()
	{
		return _icon;
	}

	public void setIcon(Icon icon)
	{
		_icon = icon;
	}

	/** The manager this node shows, when it shows one. */
	public Object getManager()
	{
		Object obj = getUserObject();
		if (obj instanceof ManagerProxy)
		{
			return ((ManagerProxy) obj).getManager();
		}
		return obj instanceof Manager ? obj : null;
	}
}
