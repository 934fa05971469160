// Stand-in for the host framework's project tree node of one manager.
package com.rma.ui;

import com.rma.editors.DataEditor;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Holds a manager (or its proxy, loaded on demand) and offers its description as content.
 */
public class ManagerNode extends DefaultMutableTreeNode implements IconNode, HasContentNode
{
	public ManagerNode()
	{
		super();
	}

	public ManagerNode(Object managerOrLabel)
	{
		super(managerOrLabel);
	}

	/** The manager, loading it from its proxy when needed; null for a label node. */
	public Object getManager()
	{
		Object obj = getUserObject();
		if (obj instanceof ManagerProxy)
		{
			ManagerProxy proxy = (ManagerProxy) obj;
			Manager m = proxy.getManager();
			return m != null ? m : proxy.loadManager();
		}
		return obj instanceof Manager ? obj : null;
	}

	/** Shows the manager; by default selects this node in the project tree. */
	protected void displayManager()
	{
		com.rma.client.BrowserFrame frame = com.rma.client.Browser.getBrowserFrame();
		if (frame != null && frame.getProjectTree() != null)
		{
			frame.getProjectTree().setSelectedNode(this);
		}
	}

	public DataEditor getEditor()
	{
		return null;
	}

	public Icon getIcon()
	{
		return null;
	}

	public List getContentNodes()
	{
		List<ContentTreeNode> nodes = new ArrayList<>();
		Object obj = getUserObject();
		if (obj instanceof ManagerProxy && ((ManagerProxy) obj).getDescription() != null)
		{
			nodes.add(new DescriptionContentNode(((ManagerProxy) obj).getDescription()));
		}
		return nodes;
	}

	public boolean shouldExpandContentTree()
	{
		return true;
	}

	@Override
	public String toString()
	{
		Object obj = getUserObject();
		if (obj instanceof ManagerProxy)
		{
			return ((ManagerProxy) obj).getName();
		}
		return super.toString();
	}
}
