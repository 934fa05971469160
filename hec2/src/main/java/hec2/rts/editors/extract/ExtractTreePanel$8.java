/*
 * Copies the selected table row under a new name. The user is prompted with the current name, and
 * cancelling returns. A name matching any existing group, compared by String.equals on each data
 * toString, shows an error instead of copying; otherwise copyGroup receives the row index and the
 * new name.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ExtractTreePanel$8 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$8(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (ExtractTreePanel.getTable(panel) == null)
			return;
		int i = ExtractTreePanel.getTable(panel).getSelectedRow();
		if (i < 0)
		{
			return;
		} else
		{
			String currentName = ExtractTreePanel.getTable(panel).getRow(i).get(ExtractTreePanel.getDataColumn(panel)).toString();
			// Message type 3 is QUESTION_MESSAGE, and the dialog returns null when cancelled.
			String newName = (String)JOptionPane.showInputDialog(panel, "Name:", "Save Group As", 3, null, null, currentName);
			if (newName == null)
				return;
			// The selected row is part of this scan, so keeping the unchanged name always reports
			// a duplicate.
			for (int j = 0; j < ExtractTreePanel.getTableModel(panel).getRowCount(); j++)
			{
				NodeExchangeConfigurationData other = (NodeExchangeConfigurationData)ExtractTreePanel.getTableModel(panel).getRow(j).get(ExtractTreePanel.getDataColumn(panel));
				String otherName = other.toString();
				if (otherName.equals(newName))
				{
					JOptionPane.showMessageDialog(panel, "Group " + newName + " already exists!", "Error - Copy", 0);
					return;
				}
			}

			ExtractTreePanel.copyGroup(panel, i, newName);
		}
	}
}
