/*
 * Checks every box. In the tree, each visible CheckNode is selected and the tree is repainted so
 * the boxes redraw. With only a table, column 0 of each model row is set to true and a
 * data-changed event refreshes the view.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractTreePanel$16 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$16(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (ExtractTreePanel.getTree(panel) != null)
		{
			// JTree.getRowCount counts only visible rows, so children of collapsed nodes are not
			// visited.
			for (int i = 0; i < ExtractTreePanel.getTree(panel).getRowCount(); i++)
			{
				Object component = ExtractTreePanel.getTree(panel).getPathForRow(i).getLastPathComponent();
				if (component instanceof CheckNode)
					((CheckNode)component).setSelected(true);
			}

			ExtractTreePanel.getTree(panel).repaint();
		} else
		if (ExtractTreePanel.getTable(panel) != null)
		{
			for (int row = 0; row < ExtractTreePanel.getTableModel(panel).getRowCount(); row++)
				ExtractTreePanel.getTableModel(panel).setValueAt(Boolean.valueOf(true), row, 0);

			ExtractTreePanel.getTableModel(panel).fireTableDataChanged();
		}
	}
}
