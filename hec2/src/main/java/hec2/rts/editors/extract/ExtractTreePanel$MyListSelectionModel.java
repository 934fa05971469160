/*
 * Selection model for the group table that returns the data of the lead selected row and can
 * re-announce the current selection.
 */
package hec2.rts.editors.extract;

import javax.swing.DefaultListSelectionModel;

public class ExtractTreePanel$MyListSelectionModel extends DefaultListSelectionModel
{
	final ExtractTreePanel panel;

	public ExtractTreePanel$MyListSelectionModel(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	public NodeExchangeConfigurationData getSelectedObj()
	{
		// Returns null when there is no model or the lead index is out of range: with 3 rows, an
		// index of 3 or -1 gives null.
		int i = getLeadSelectionIndex();
		if (ExtractTreePanel.getTableModel(panel) != null && ExtractTreePanel.getTableModel(panel).getRowCount() > i && i > -1)
			return (NodeExchangeConfigurationData)ExtractTreePanel.getTableModel(panel).getRow(i).get(ExtractTreePanel.getDataColumn(panel));
		else
			return null;
	}

	public void refresh()
	{
		// Firing valueChanged for just the lead index makes listeners re-read the selection
		// without changing it.
		int i = getLeadSelectionIndex();
		fireValueChanged(i, i);
	}
}
