// Stand-in for the host framework's tree of script folders and their script files.
package com.rma.script;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ScriptTreePanel extends JPanel
{
	/** A tree entry: a folder or a script file, shown by its name. */
	public static class Entry
	{
		private final File _file;
		private final String _label;

		Entry(File file, String label)
		{
			_file = file;
			_label = label;
		}

		public File getFile()
		{
			return _file;
		}

		@Override
		public String toString()
		{
			return _label;
		}
	}

	private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode("Scripts");
	private final JTree _tree = new JTree(new DefaultTreeModel(_root));
	private final List<Consumer<String>> _scriptListeners = new ArrayList<>();

	public ScriptTreePanel()
	{
		super(new BorderLayout());
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_tree.addTreeSelectionListener(e -> {
			String script = getSelectedScriptFile();
			if (script != null)
			{
				for (Consumer<String> l : _scriptListeners)
				{
					l.accept(script);
				}
			}
		});
		add(new JScrollPane(_tree), BorderLayout.CENTER);
		refresh();
	}

	/** Whether the general script folder is shown besides the project's. */
	public boolean shouldUseGeneralScriptFolder()
	{
		return false;
	}

	public JTree getTree()
	{
		return _tree;
	}

	/** Called with the path of each script file selected in the tree. */
	public void addScriptSelectionListener(Consumer<String> listener)
	{
		_scriptListeners.add(listener);
	}

	/** Rebuilds the tree from the script folders. */
	public void refresh()
	{
		_root.removeAllChildren();
		addFolder("Watershed", ScriptLocations.getProjectScriptFolder());
		if (shouldUseGeneralScriptFolder())
		{
			addFolder("General", ScriptLocations.getGeneralScriptFolder());
		}
		((DefaultTreeModel) _tree.getModel()).reload();
		for (int i = 0; i < _tree.getRowCount(); i++)
		{
			_tree.expandRow(i);
		}
	}

	private void addFolder(String label, String folder)
	{
		if (folder == null)
		{
			return;
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Entry(new File(folder), label));
		for (String script : ScriptLocations.listScripts(folder))
		{
			File f = new File(script);
			node.add(new DefaultMutableTreeNode(new Entry(f, f.getName()), false));
		}
		_root.add(node);
	}

	private DefaultMutableTreeNode selectedNode()
	{
		TreePath path = _tree.getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	/** The selected folder node (or the folder of the selected script), or null. */
	public DefaultMutableTreeNode getFolderNode()
	{
		DefaultMutableTreeNode node = selectedNode();
		if (node != null && !node.getAllowsChildren())
		{
			node = (DefaultMutableTreeNode) node.getParent();
		}
		return node == null || node == _root ? null : node;
	}

	/** The folder of the selected folder node, or null. */
	public File getFolder()
	{
		DefaultMutableTreeNode node = getFolderNode();
		return node == null ? null : ((Entry) node.getUserObject()).getFile();
	}

	/** Selects the first folder. */
	public void selectDefaultFolder()
	{
		if (_root.getChildCount() > 0)
		{
			_tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) _root.getChildAt(0)).getPath()));
		}
	}

	/** The path of the selected script file, or null. */
	public String getSelectedScriptFile()
	{
		DefaultMutableTreeNode node = selectedNode();
		if (node == null || node.getAllowsChildren() || !(node.getUserObject() instanceof Entry))
		{
			return null;
		}
		return ((Entry) node.getUserObject()).getFile().getPath();
	}

	/** Selects the script file's node, if the tree shows it. */
	public void selectScript(String path)
	{
		for (int i = 0; i < _root.getChildCount(); i++)
		{
			DefaultMutableTreeNode folder = (DefaultMutableTreeNode) _root.getChildAt(i);
			for (int j = 0; j < folder.getChildCount(); j++)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) folder.getChildAt(j);
				if (((Entry) node.getUserObject()).getFile().equals(new File(path)))
				{
					_tree.setSelectionPath(new TreePath(node.getPath()));
					return;
				}
			}
		}
	}
}
