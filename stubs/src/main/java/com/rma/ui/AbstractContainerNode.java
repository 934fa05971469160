// Stand-in for the host framework's project tree folder that holds the managers of one type.
package com.rma.ui;

import com.rma.factories.NewObjectFactory;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A labelled folder of the project tree. A folder that lists managers fills itself in
 * loadManagers with addManagerNodes: one ManagerNode per manager of the project that it can hold
 * (canHoldManager), sorted by name when shouldSort says so.
 */
public abstract class AbstractContainerNode extends DefaultMutableTreeNode implements IconNode, HasContentNode
{
	public AbstractContainerNode(String label)
	{
		super(label);
	}

	/** The class name of the managers this folder holds. */
	public abstract String getManagerType();

	public boolean canHoldManager(ManagerProxy proxy)
	{
		return proxy != null && proxy.getClassName() != null && proxy.getClassName().equals(getManagerType());
	}

	public boolean shouldSort()
	{
		return false;
	}

	public Icon getIcon()
	{
		return null;
	}

	/** Fills the folder from the project; folders that list managers use addManagerNodes. */
	public void loadManagers(Project project)
	{
	}

	/** Replaces the folder's manager nodes with one per manager of the project it can hold. */
	protected void addManagerNodes(Project project)
	{
		if (project == null || getManagerType() == null)
		{
			return;
		}
		List<ManagerNode> nodes = new ArrayList<>();
		for (ManagerProxy proxy : project.getManagerProxyList())
		{
			if (canHoldManager(proxy))
			{
				nodes.add(createManagerNode(proxy));
			}
		}
		if (shouldSort())
		{
			nodes.sort(Comparator.comparing(ManagerNode::toString, String.CASE_INSENSITIVE_ORDER));
		}
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			if (getChildAt(i) instanceof ManagerNode)
			{
				remove(i);
			}
		}
		for (ManagerNode node : nodes)
		{
			add(node);
		}
	}

	/** Names the node class (made with the proxy) that shows the managers of a class. */
	public static void setManagerNodeClass(String managerClass, String nodeClass)
	{
		NODE_CLASSES.put(managerClass, nodeClass);
	}

	private static final java.util.Map<String, String> NODE_CLASSES = new java.util.concurrent.ConcurrentHashMap<>();

	/** A node of the class named for the manager's class, else a plain manager node. */
	protected ManagerNode createManagerNode(ManagerProxy proxy)
	{
		String nodeClass = proxy.getClassName() == null ? null : NODE_CLASSES.get(proxy.getClassName());
		if (nodeClass != null)
		{
			try
			{
				return (ManagerNode) Class.forName(nodeClass).getConstructor(Object.class).newInstance(proxy);
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				System.out.println("no manager node " + nodeClass + ": " + e);
			}
		}
		return new ManagerNode(proxy);
	}

	/** The folder's children, shown as content nodes. */
	public List getContentNodes()
	{
		List<ContentTreeNode> nodes = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) getChildAt(i);
			DefaultContentNode node = new DefaultContentNode(child.toString());
			if (child instanceof IconNode)
			{
				node.setIcon(((IconNode) child).getIcon());
			}
			nodes.add(node);
		}
		return nodes;
	}

	public boolean shouldExpandContentTree()
	{
		return false;
	}

	/** The folder's popup menu: refresh from the project. */
	protected JPopupMenu createPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem refresh = new JMenuItem("Refresh");
		refresh.addActionListener(e -> {
			loadManagers(Project.getCurrentProject());
			com.rma.client.BrowserFrame frame = com.rma.client.Browser.getBrowserFrame();
			if (frame != null && frame.getProjectTree() != null)
			{
				frame.getProjectTree().nodeStructureChanged(this);
			}
		});
		popup.add(refresh);
		return popup;
	}

	public JPopupMenu getPopupMenu()
	{
		return createPopupMenu();
	}

	/** Makes a new object of the folder's type with the factory; the factory does the work. */
	protected void createNewObject(String title, NewObjectFactory factory)
	{
	}
}
