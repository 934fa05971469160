/*
 * Mouse handler for the group table. On release it selects the row under the pointer and reports
 * it to the panel. On a popup trigger it shows the row popup, with its run-as-default item set
 * from that row's data.
 */
package hec2.rts.editors.extract;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import rma.swing.table.RmaTableModel;

class ExtractTreePanel$20 extends MouseAdapter
{
	final ExtractTreePanel panel;
	ExtractTreePanel$20(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void mouseReleased(MouseEvent mouseevent)
	{
		int i = ExtractTreePanel.getTable(panel).rowAtPoint(mouseevent.getPoint());
		// A release outside every row clears the selection, so the early return below skips both
		// rowSelected and the popup.
		if (i >= 0 && i < ExtractTreePanel.getTable(panel).getRowCount())
			ExtractTreePanel.getTable(panel).setRowSelectionInterval(i, i);
		else
			ExtractTreePanel.getTable(panel).clearSelection();
		int j = ExtractTreePanel.getTable(panel).getSelectedRow();
		if (j < 0)
			return;
		ExtractTreePanel.rowSelected(panel, j);
		if (mouseevent.isPopupTrigger() && (mouseevent.getComponent() instanceof JTable))
		{
			// The check item is set from the clicked row's data before the popup shows, so its
			// state matches that group rather than the last one shown.
			if (ExtractTreePanel.getRunAsDefaultItem(panel) != null)
			{
				NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)((RmaTableModel)ExtractTreePanel.getTable(panel).getModel()).getRow(j).get(ExtractTreePanel.getDataColumn(panel));
				ExtractTreePanel.getRunAsDefaultItem(panel).setState(data.isRunAsDefault());
			}
			ExtractTreePanel.getRowPopup(panel).show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
		}
	}
}
