/*
 * Moves the selected table row down by one, keeps it selected and flags its data as modified.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class ExtractTreePanel$13 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$13(ExtractTreePanel panel)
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
		// No selection, or a selection on the last row, returns early. With 5 rows, index 4 cannot
		// move, while index 2 is removed and reinserted at 3, directly after its old neighbour.
		if (i <= -1 || i >= ExtractTreePanel.getTable(panel).getRowCount() - 1)
		{
			return;
		} else
		{
			Vector rowData = ExtractTreePanel.getTable(panel).getRow(i);
			ExtractTreePanel.getTable(panel).deleteRow(i);
			ExtractTreePanel.getTable(panel).insertRow(rowData, i + 1);
			ExtractTreePanel.getTable(panel).setRowSelectionInterval(i + 1, i + 1);
			((NodeExchangeConfigurationData)rowData.get(ExtractTreePanel.getDataColumn(panel))).setModified(true);
			return;
		}
	}
}
