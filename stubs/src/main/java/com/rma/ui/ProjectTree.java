// Stand-in for the host framework's project tree: the project, its folders and managers.
package com.rma.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the current project as a tree. Selecting a node shows its content nodes in the content
 * tree; clicks, popups and tool tips go to nodes that handle them. The tree is rebuilt when a
 * project opens or closes.
 */
public class ProjectTree extends JTree
{
	protected ProjectTreeNode _rootNode;
	protected ProjectTreeModel _model;
	private final ContentTree _contentTree;
	private Project _listenedProject;
	private final ProjectManagerListener _managerListener = new ProjectManagerListener()
	{
		public Class getManagerClass()
		{
			return null;
		}

		public void managerAdded(ManagerProxy proxy)
		{
			EventQueue.invokeLater(() -> reloadFoldersFor(proxy));
		}

		public void managerDeleted(ManagerProxy proxy)
		{
			EventQueue.invokeLater(() -> reloadFoldersFor(proxy));
		}
	};

	public ProjectTree(ContentTree contentTree)
	{
		super();
		_contentTree = contentTree;
		ToolTipManager.sharedInstance().registerComponent(this);
		refresh();
		addTreeSelectionListener(e -> updateContentTree());
		addMouseListener(new NodeMouseHandler(this));
		Project.addStaticProjectListener(new ProjectAdapter()
		{
			@Override
			public void projectOpened(ProjectEvent event)
			{
				EventQueue.invokeLater(ProjectTree.this::refresh);
			}

			@Override
			public void projectClosed(ProjectEvent event)
			{
				EventQueue.invokeLater(ProjectTree.this::refresh);
			}
		});
	}

	/** Builds the tree again from the current project. */
	public void refresh()
	{
		Project project = Project.getCurrentProject();
		if (project != _listenedProject)
		{
			if (_listenedProject != null)
			{
				_listenedProject.removeManagerListener(_managerListener);
			}
			_listenedProject = project;
			if (project != null)
			{
				project.addManagerListener(_managerListener);
			}
		}
		TreeNode root = createRootNode();
		setModel(createModel(root));
		expandRow(0);
		updateContentTree();
	}

	/** Fills again the folders that can hold the manager. */
	private void reloadFoldersFor(ManagerProxy proxy)
	{
		for (Object node : getNodesOfType(AbstractContainerNode.class))
		{
			AbstractContainerNode folder = (AbstractContainerNode) node;
			if (folder.canHoldManager(proxy))
			{
				// a folder whose rows stay the same (one that lists no managers) keeps its
				// selected row, so the content tree keeps showing that row's content
				List<?> before = Collections.list(folder.children());
				folder.loadManagers(_listenedProject);
				if (!before.equals(Collections.list(folder.children())))
				{
					nodeStructureChanged(folder);
				}
			}
		}
	}

	protected ProjectTreeNode createRootNode()
	{
		return new ProjectTreeNode(Project.getCurrentProject(), null);
	}

	protected TreeModel createModel(TreeNode root)
	{
		_rootNode = (ProjectTreeNode) root;
		_model = new ProjectTreeModel(_rootNode);
		return _model;
	}

	public ContentTree getContentTree()
	{
		return _contentTree;
	}

	/** The node of the given project, or null. */
	public ProjectTreeNode getProjectNode(Project project)
	{
		for (Object node : getNodesOfType(ProjectTreeNode.class))
		{
			if (((ProjectTreeNode) node).getProject() == project)
			{
				return (ProjectTreeNode) node;
			}
		}
		return null;
	}

	/** The first node of the tree, and then of the content tree, holding the object (as its user object or its manager), or null. */
	public MutableTreeNode getNodeForObject(Object object)
	{
		for (Object node : object == null ? List.of() : getNodesOfType(DefaultMutableTreeNode.class))
		{
			if (object.equals(((DefaultMutableTreeNode) node).getUserObject())
					|| node instanceof ManagerNode && object.equals(((ManagerNode) node).getManager()))
			{
				return (MutableTreeNode) node;
			}
		}
		return null;
	}

	/** Every node of the tree, and then of the content tree it shows, that is an instance of the class. */
	public List getNodesOfType(Class type)
	{
		List<MutableTreeNode> nodes = new ArrayList<>();
		for (Object root : new Object[] {_rootNode, _contentTree != null ? _contentTree.getModel().getRoot() : null})
		{
			if (!(root instanceof DefaultMutableTreeNode))
			{
				continue;
			}
			Enumeration<?> e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
			while (e.hasMoreElements())
			{
				Object node = e.nextElement();
				if (type.isInstance(node))
				{
					nodes.add((MutableTreeNode) node);
				}
			}
		}
		return nodes;
	}

	public MutableTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		if (path != null && path.getLastPathComponent() instanceof MutableTreeNode)
		{
			return (MutableTreeNode) path.getLastPathComponent();
		}
		return null;
	}

	/** Selects the node in the tree, or in the content tree where it is one of its rows (drawn again). */
	public void setSelectedNode(TreeNode node)
	{
		if (node instanceof DefaultMutableTreeNode)
		{
			TreePath path = new TreePath(((DefaultMutableTreeNode) node).getPath());
			JTree tree = _contentTree != null && path.getPathComponent(0) == _contentTree.getModel().getRoot() ? _contentTree : this;
			if (tree == _contentTree)
			{
				_contentTree.nodeChanged(node);
			}
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	/** The node's text changed; the tree that shows it (this one or the content tree) measures it again. */
	public void nodeChanged(TreeNode node)
	{
		if (_model != null)
		{
			_model.nodeChanged(node);
		}
		if (_contentTree != null)
		{
			_contentTree.nodeChanged(node);
		}
	}

	public void nodeStructureChanged(TreeNode node)
	{
		if (_model != null)
		{
			_model.nodeStructureChanged(node);
		}
	}

	/** The nodes were taken from the parent already; the parent is redrawn. */
	public void nodesWereRemoved(TreeNode parent, TreeNode[] removed)
	{
		nodeStructureChanged(parent);
	}

	/** Shows the selected node's content nodes in the content tree. */
	public void updateContentTree()
	{
		if (_contentTree == null)
		{
			return;
		}
		MutableTreeNode node = getSelectedNode();
		if (node instanceof HasContentNode)
		{
			HasContentNode hc = (HasContentNode) node;
			_contentTree.setContentNodes(hc.getContentNodes(), hc.shouldExpandContentTree());
		}
		else
		{
			_contentTree.setContentNodes(null, false);
		}
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		return toolTipFor(this, e);
	}

	static String toolTipFor(JTree tree, MouseEvent e)
	{
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path != null && path.getLastPathComponent() instanceof ToolTipNode)
		{
			return ((ToolTipNode) path.getLastPathComponent()).getToolTipText(e);
		}
		return null;
	}

	/** Sends clicks and popup requests to the node under the mouse. */
	static final class NodeMouseHandler extends MouseAdapter
	{
		private final JTree _tree;

		NodeMouseHandler(JTree tree)
		{
			_tree = tree;
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				popup(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				popup(e);
			}
		}

		@Override
		public void mouseClicked(MouseEvent e)
		{
			TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
			if (path == null || !SwingUtilities.isLeftMouseButton(e))
			{
				if (path != null && SwingUtilities.isRightMouseButton(e) && !e.isPopupTrigger())
				{
					popup(e);
				}
				return;
			}
			Object node = path.getLastPathComponent();
			if (node instanceof ClickableNode)
			{
				if (e.getClickCount() == 2)
				{
					((ClickableNode) node).doubleClicked();
				}
				else
				{
					((ClickableNode) node).singleClicked();
				}
			}
			else if (node instanceof ManagerNode && e.getClickCount() == 2)
			{
				((ManagerNode) node).displayManager();
			}
		}

		private void popup(MouseEvent e)
		{
			TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
			{
				return;
			}
			_tree.setSelectionPath(path);
			Object node = path.getLastPathComponent();
			if (node instanceof PopupMenuTreeNode)
			{
				((PopupMenuTreeNode) node).displayPopupMenu(_tree, e);
				return;
			}
			JPopupMenu menu = null;
			if (node instanceof AbstractContainerNode)
			{
				menu = ((AbstractContainerNode) node).getPopupMenu();
			}
			else if (node instanceof com.rma.swing.tree.DefaultCheckBoxNode)
			{
				menu = ((com.rma.swing.tree.DefaultCheckBoxNode) node).getPopupMenu();
			}
			if (menu != null && menu.getComponentCount() > 0)
			{
				menu.show(_tree, e.getX(), e.getY());
			}
		}
	}
}
