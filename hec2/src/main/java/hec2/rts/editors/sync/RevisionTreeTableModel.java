package hec2.rts.editors.sync;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * TreeTableModel for the revision history table. Lays out how the tree will look.
 */
public class RevisionTreeTableModel extends AbstractTreeTableModel
{
	FileTreeNode root; // root node for the tree table
	String[] columnNames; // column headers
	final RevisionHistoryPanel panel;

	/**
	 * Constructor
	 */
	public RevisionTreeTableModel(RevisionHistoryPanel e, FileTreeNode n, String... columns)
	{
		// The root goes to the parent model and is also kept for getRoot.
		super(n);
		root = n;
		columnNames = columns;
		panel = e;
	}

	/**
	 * simple getter
	 */
	public int getColumnCount()
	{
		// Columns come from the constructor; nodes count theirs from the panel headers, so the two
		// must match.
		return columnNames.length;
	}

	/**
	 * simple getter
	 */
	public String getColumnName(int i)
	{
		return columnNames[i];
	}

	/**
	 * simple getter
	 */
	public Object getValueAt(Object node, int column)
	{
		return ((AbstractMutableTreeTableNode) node).getValueAt(column);
	}

	public Object getChild(Object parent, int index)
	{
			return ((AbstractMutableTreeTableNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent)
	{
			return ((AbstractMutableTreeTableNode) parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		AbstractMutableTreeTableNode n = (AbstractMutableTreeTableNode) parent;
		for (int i = 0; i < n.getChildCount(); i++)
		{
			// Matches by identity, not equals.
			if (n.getChildAt(i) == child)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Simple getter
	 */
	public boolean isLeaf(Object node)
	{
			// A node with no children is a leaf, so an empty revision node shows no expander.
			return ((AbstractMutableTreeTableNode) node).getChildCount() <= 0;
	}

	/**
	 * simple getter
	 */
	@Override
	public Object getRoot()
	{
		return root;
	}
}
