/*
 * Renames the selected group after prompting for a name. With a tree, the selected CheckNode is
 * renamed through rename(node, name); otherwise the selected table row is renamed through
 * rename(row, name). Both paths return on cancel or an unchanged name, and both reject a name
 * already used by any row of the table model.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ExtractTreePanel$9 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$9(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (ExtractTreePanel.getTree(panel) != null)
		{
			// With nothing selected in the tree, the path is null, and returning here keeps the
			// next line from dereferencing it.
			if (ExtractTreePanel.getTree(panel).getSelectionPath() == null)
				return;
			Object selected = ExtractTreePanel.getTree(panel).getSelectionPath().getLastPathComponent();
			if (selected instanceof CheckNode)
			{
				CheckNode node = (CheckNode)selected;
				String currentName = node.toString();
				String newName = (String)JOptionPane.showInputDialog(panel, "Name:", "Rename Group", 3, null, null, currentName);
				// Returning on an unchanged name matters here. Otherwise the current group would
				// match itself in the duplicate scan below and show an error.
				if (newName == null || newName.equals(currentName))
					return;
				// Names are checked against the table model's rows even in the tree branch. The
				// comparison is exact and case-sensitive, so "Daily" and "daily" count as
				// different.
				for (int i = 0; i < ExtractTreePanel.getTableModel(panel).getRowCount(); i++)
				{
					NodeExchangeConfigurationData other = (NodeExchangeConfigurationData)ExtractTreePanel.getTableModel(panel).getRow(i).get(ExtractTreePanel.getDataColumn(panel));
					String otherName = other.toString();
					if (otherName.equals(newName))
					{
						JOptionPane.showMessageDialog(panel, "Group " + newName + " already exists!", "Error - Rename", 0);
						return;
					}
				}

				panel.rename(node, newName);
			}
		} else
		{
			if (ExtractTreePanel.getTable(panel) == null)
				return;
			int j = ExtractTreePanel.getTable(panel).getSelectedRow();
			if (j < 0)
				return;
			String currentName = ExtractTreePanel.getTable(panel).getRow(j).get(ExtractTreePanel.getDataColumn(panel)).toString();
			String newName = (String)JOptionPane.showInputDialog(panel, "Name:", "Rename Group", 3, null, null, currentName);
			if (newName == null || newName.equals(currentName))
				return;
			for (int k = 0; k < ExtractTreePanel.getTableModel(panel).getRowCount(); k++)
			{
				NodeExchangeConfigurationData other = (NodeExchangeConfigurationData)ExtractTreePanel.getTableModel(panel).getRow(k).get(ExtractTreePanel.getDataColumn(panel));
				String otherName = other.toString();
				if (otherName.equals(newName))
				{
					JOptionPane.showMessageDialog(panel, "Group " + newName + " already exists!", "Error - Rename", 0);
					return;
				}
			}

			panel.rename(j, newName);
		}
	}
}
