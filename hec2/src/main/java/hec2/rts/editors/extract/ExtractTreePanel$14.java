/*
 * Deletes the selected group after a yes/no confirmation. With a tree, the node is removed from
 * the model, the selection moves to the leaf before it, and the panel's delete method receives the
 * node. With only a table, the owning editor is marked modified, the row is deleted and a
 * neighbouring row is selected.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class ExtractTreePanel$14 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$14(ExtractTreePanel panel)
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
				// Option type 0 is YES_NO_OPTION. A result of 0 means Yes; any other answer,
				// including closing the dialog, leaves everything unchanged.
				int answer = JOptionPane.showConfirmDialog(panel, "Delete " + selected.toString() + " ?", "Delete Group", 0);
				if (0 == answer)
				{
					// The previous leaf is captured before removal, while the node is still linked
					// into the tree and its neighbours can be found.
					DefaultMutableTreeNode previousLeaf = node.getPreviousLeaf();
					ExtractTreePanel.getTreeModel(panel).removeNodeFromParent(node);
					if (previousLeaf != null)
					{
						TreeNode pathToRoot[] = ExtractTreePanel.getTreeModel(panel).getPathToRoot(previousLeaf);
						TreePath path = new TreePath(pathToRoot);
						ExtractTreePanel.getTree(panel).setSelectionPath(path);
					}
					panel.delete(node);
				}
			}
		} else
		{
			if (ExtractTreePanel.getTable(panel) == null)
				return;
			int row = ExtractTreePanel.getTable(panel).getSelectedRow();
			if (row < 0)
				return;
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)ExtractTreePanel.getTableModel(panel).getRow(row).get(ExtractTreePanel.getDataColumn(panel));
			int answer = JOptionPane.showConfirmDialog(panel, "Delete Group " + data.toString() + " ?", "Delete Group", 0);
			if (0 == answer)
			{
				ExtractTreePanel.getEditorOwner(panel).setModified(true);
				ExtractTreePanel.getTable(panel).deleteRow(row);
				// Selection moves to the row above the deleted one, clamped at 0. Deleting row 0
				// selects the new first row, and deleting row 3 selects row 2.
				row--;
				if (row < 0)
					row = 0;
				ExtractTreePanel.getTable(panel).setSelectedIndices(new int[] {
					row, row
				});
			}
		}
	}
}
