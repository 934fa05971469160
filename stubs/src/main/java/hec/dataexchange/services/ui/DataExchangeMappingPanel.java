// Stand-in for the host framework's data-exchange editor: the mapping tree on the left (the nodes
// of every active node factory, found as services, in their order; under each root the
// destination nodes, or in an editor with no roots its sources and its destinations under a node
// each) and the editor of the selected node on the right.
package hec.dataexchange.services.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class DataExchangeMappingPanel extends JPanel
{
	private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode();
	private final JTree _tree = new JTree(new DefaultTreeModel(_root));
	private final JPanel _editorPanel = new JPanel(new BorderLayout());
	private Map<Object, Object> _contextMap = new HashMap<Object, Object>();
	private List<DataExchangeNodeFactory> _factories = new ArrayList<DataExchangeNodeFactory>();
	private NodeEditor _current;

	public DataExchangeMappingPanel()
	{
		super(new BorderLayout());
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _editorPanel);
		split.setDividerLocation(250);
		add(split, BorderLayout.CENTER);
		setPreferredSize(new java.awt.Dimension(850, 500));
		_tree.addTreeSelectionListener(e -> showEditor(e.getNewLeadSelectionPath()));
		_tree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				popup(e);
			}
		});
	}

	/** Builds the tree for the context (which holds the configuration and the editor's kind). */
	public void fillForm(Map<Object, Object> contextMap)
	{
		_contextMap = contextMap;
		_factories = new ArrayList<DataExchangeNodeFactory>();
		for (DataExchangeNodeFactory f : ServiceLoader.load(DataExchangeNodeFactory.class))
		{
			if (f.isActive(contextMap))
			{
				_factories.add(f);
			}
		}
		_factories.sort(Comparator.comparingInt(f -> f.getPosition(contextMap)));
		_root.removeAllChildren();
		for (DataExchangeNodeFactory f : _factories)
		{
			for (MutableTreeNode node : f.getRootTreeNodes(contextMap))
			{
				for (DataExchangeNodeFactory d : _factories)
				{
					for (MutableTreeNode dest : d.getDestinationTreeNodes(contextMap))
					{
						node.insert(dest, node.getChildCount());
					}
				}
				_root.add(node);
			}
		}
		// An editor with no roots of its own (the post editor) shows its sources and its
		// destinations, each under a node of their own.
		DefaultMutableTreeNode sources = new DefaultMutableTreeNode("Sources");
		DefaultMutableTreeNode destinations = new DefaultMutableTreeNode("Destinations");
		for (DataExchangeNodeFactory d : _root.getChildCount() > 0 ? new ArrayList<DataExchangeNodeFactory>() : _factories)
		{
			for (MutableTreeNode source : d.getSourceTreeNodes(contextMap))
			{
				sources.add(source);
			}
			for (MutableTreeNode dest : d.getDestinationTreeNodes(contextMap))
			{
				destinations.add(dest);
			}
		}
		if (_root.getChildCount() == 0)
		{
			_root.add(sources);
			_root.add(destinations);
		}
		((DefaultTreeModel) _tree.getModel()).reload();
		_tree.expandPath(new TreePath(sources.getPath()));
		_tree.expandPath(new TreePath(destinations.getPath()));
		setEditor(null);
	}

	/** Saves the editor shown now. */
	public void saveCurrentCard()
	{
		if (_current != null)
		{
			_current.saveForm();
		}
	}

	private LinkedList<Object> path(TreePath treePath)
	{
		LinkedList<Object> list = new LinkedList<Object>();
		if (treePath != null)
		{
			Object[] nodes = treePath.getPath();
			for (int i = 1; i < nodes.length; i++)
			{
				list.add(nodes[i]);
			}
		}
		return list;
	}

	private void showEditor(TreePath treePath)
	{
		saveCurrentCard();
		LinkedList<Object> path = path(treePath);
		NodeEditor editor = null;
		if (!path.isEmpty())
		{
			for (DataExchangeNodeFactory f : _factories)
			{
				editor = f.buildNodeEditor(_contextMap, path);
				if (editor != null)
				{
					break;
				}
			}
		}
		setEditor(editor);
	}

	private void setEditor(NodeEditor editor)
	{
		_current = editor;
		_editorPanel.removeAll();
		if (editor != null && editor.getEditorComponent() != null)
		{
			_editorPanel.add(editor.getEditorComponent(), BorderLayout.CENTER);
		}
		_editorPanel.revalidate();
		_editorPanel.repaint();
	}

	private void popup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
		{
			return;
		}
		TreePath tp = _tree.getPathForLocation(e.getX(), e.getY());
		if (tp == null)
		{
			return;
		}
		_tree.setSelectionPath(tp);
		JPopupMenu menu = new JPopupMenu();
		for (DataExchangeNodeFactory f : _factories)
		{
			f.buildPopupMenu(_contextMap, menu, path(tp));
		}
		if (menu.getComponentCount() > 0)
		{
			menu.show(_tree, e.getX(), e.getY());
		}
	}
}
