/*
 * Runs every checked group. In the tree, the children of the node at row 1 are scanned and each
 * selected CheckNode is passed to runNode in child order. With only a table, the enclosing
 * ExtractRunDlg is saved first, and each row whose column 0 holds true is run through runConfig
 * with the shared run context and parameters.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class ExtractTreePanel$19 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$19(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (ExtractTreePanel.getTree(panel) != null)
		{
			// Row 1 is taken as the groups node. Only its direct children are considered, so
			// deeper nodes are never run.
			DefaultMutableTreeNode groupsNode = (DefaultMutableTreeNode)ExtractTreePanel.getTree(panel).getPathForRow(1).getLastPathComponent();
			int childCount = groupsNode.getChildCount();
			for (int j = 0; j < childCount; j++)
			{
				TreeNode child = groupsNode.getChildAt(j);
				if (child instanceof CheckNode)
				{
					CheckNode node = (CheckNode)child;
					if (node.isSelected())
						ExtractTreePanel.runNode(panel, node);
				}
			}

		} else
		if (ExtractTreePanel.getTable(panel) != null)
		{
			// save pending edits in the enclosing dialog before running
			Component container = panel.getParent();
			while (container != null && !(container instanceof ExtractRunDlg)) 
				container = container.getParent();
			if (container != null)
				((ExtractRunDlg)container).save();
			for (int k = 0; k < ExtractTreePanel.getTable(panel).getRowCount(); k++)
			{
				// Rows are visited in view order and each is mapped to its model index, so runs
				// follow the order shown on screen. With 3 rows sorted in reverse, model row 2
				// runs first.
				int modelRow = ExtractTreePanel.getTable(panel).convertRowIndexToModel(k);
				if (((Boolean)ExtractTreePanel.getTableModel(panel).getValueAt(modelRow, 0)).booleanValue())
				{
					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)ExtractTreePanel.getTableModel(panel).getRow(modelRow).get(ExtractTreePanel.getDataColumn(panel));
					ExtractTreePanel.runConfig(ExtractTreePanel.getRunContext(panel), data, ExtractTreePanel.getRunParameters(panel));
				}
			}

		}
	}
}
