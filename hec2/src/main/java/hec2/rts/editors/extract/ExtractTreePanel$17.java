/*
 * Runs the single selected group. In the tree, a selected CheckNode is handed to the panel's
 * runNode. In the table, the enclosing ExtractRunDlg is saved first so the run uses current edits,
 * and then the selected row's data is run with the panel's run context and parameters.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractTreePanel$17 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$17(ExtractTreePanel panel)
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
				ExtractTreePanel.runNode(panel, node);
			}
		} else
		if (ExtractTreePanel.getTable(panel) != null)
		{
			// save pending edits in the enclosing dialog before running
			Component container = panel.getParent();
			// Walks up the container hierarchy to the nearest ExtractRunDlg. If the panel is not
			// inside one, container ends up null and nothing is saved.
			while (container != null && !(container instanceof ExtractRunDlg)) 
				container = container.getParent();
			if (container != null && container instanceof ExtractRunDlg)
				((ExtractRunDlg)container).save();
			int i = ExtractTreePanel.getTable(panel).getSelectedRow();
			if (i < 0)
			{
				return;
			} else
			{
				// The selected view index is mapped to its model index, so a sorted or filtered
				// table still runs the row the user sees.
				i = ExtractTreePanel.getTable(panel).convertRowIndexToModel(i);
				NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)ExtractTreePanel.getTableModel(panel).getRow(i).get(ExtractTreePanel.getDataColumn(panel));
				ExtractTreePanel.runConfig(ExtractTreePanel.getRunContext(panel), data, ExtractTreePanel.getRunParameters(panel));
				return;
			}
		}
	}
}
