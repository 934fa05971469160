/*
 * Moves the selected group to the first position and reselects it. With a tree it moves ahead of
 * its siblings; otherwise it moves to row 0 of the table.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class ExtractTreePanel$11 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$11(ExtractTreePanel panel)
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
				// Index 0 places the node ahead of every remaining sibling under the same parent.
				ExtractTreePanel.getTreeModel(panel).insertNodeInto(node, (DefaultMutableTreeNode)parent, 0);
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
			// Deleting before inserting at 0 shifts the rows above the old position down by one.
			// Moving row 3 of 5 leaves the old rows 0 to 2 at 1 to 3.
			ExtractTreePanel.getTable(panel).insertRow(rowData, 0);
			((NodeExchangeConfigurationData)rowData.get(ExtractTreePanel.getDataColumn(panel))).setModified(true);
			// Row 0 now holds the moved group, so selecting it keeps the selection on that group.
			ExtractTreePanel.getTable(panel).setRowSelectionInterval(0, 0);
		}
	}
}
