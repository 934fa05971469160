/*
 * Applies the run-as-default check item to the selected table row. The item's state is written to
 * that row's data, and both the data and the panel are marked modified. With no selection it does
 * nothing; the table's mouse handler sets the item's state per row before the popup shows.
 */
package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractTreePanel$4 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$4(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int i = ExtractTreePanel.getTable(panel).getSelectedRow();
		if (i < 0)
		{
			return;
		} else
		{
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)ExtractTreePanel.getTable(panel).getRow(i).get(ExtractTreePanel.getDataColumn(panel));
			data.setRunAsDefault(ExtractTreePanel.getRunAsDefaultItem(panel).getState());
			data.setModified(true);
			panel.setModified(true);
			return;
		}
	}
}
