/*
 * Moves the selected group to the last position and keeps it selected. When the panel has a tree,
 * the node goes to the end of its siblings; otherwise the selected table row goes to the bottom of
 * the table, if a table exists.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class ExtractTreePanel$10 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$10(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (ExtractTreePanel.getTree(panel) != null)
		{
			Object selected = ExtractTreePanel.getTree(panel).getSelectionPath().getLastPathComponent();
			if (selected instanceof CheckNode)
			{
				CheckNode node = (CheckNode)selected;
				TreeNode parent = node.getParent();
				ExtractTreePanel.getTreeModel(panel).removeNodeFromParent(node);
				// The count is taken after removal, so it is the index just past the remaining
				// siblings. A parent with four children has three left, and the node goes back in
				// at index 3, the end.
				int childCount = ExtractTreePanel.getTreeModel(panel).getChildCount(parent);
				ExtractTreePanel.getTreeModel(panel).insertNodeInto(node, (DefaultMutableTreeNode)parent, childCount);
				// A fresh path is built from the reinserted node so the selection follows it to
				// its new place.
				TreePath path = new TreePath(node.getPath());
				ExtractTreePanel.getTree(panel).setSelectionPath(path);
			}
		} else
		{
			if (ExtractTreePanel.getTable(panel) == null)
				return;
			int row = ExtractTreePanel.getTable(panel).getSelectedRow();
			if (row < 0)
				return;
			Vector rowData = ExtractTreePanel.getTable(panel).getRow(row);
			ExtractTreePanel.getTable(panel).deleteRow(row);
			ExtractTreePanel.getTable(panel).appendRow(rowData);
			// The appended row is now the last one, so selecting rowCount - 1 keeps the moved
			// group highlighted. The data is flagged modified so the renderer marks it.
			ExtractTreePanel.getTable(panel).setRowSelectionInterval(ExtractTreePanel.getTable(panel).getRowCount() - 1, ExtractTreePanel.getTable(panel).getRowCount() - 1);
			((NodeExchangeConfigurationData)rowData.get(ExtractTreePanel.getDataColumn(panel))).setModified(true);
		}
	}
}
