package hec2.rts.editors;

import javax.swing.table.AbstractTableModel;

/**
 * Table of only the selected rows of the wrapped mapping model. Row i here is the i-th selected
 * mapping, and the columns come from the COL enum.
 */
public class SelMappedDataPostTableModel extends AbstractTableModel
{
	private MappedDataPostTableModel _mappedDataModel = null;

	public SelMappedDataPostTableModel(MappedDataPostTableModel mappedDataModel)
	{
		_mappedDataModel = mappedDataModel;
	}

	@Override
	public String getColumnName(int column)
	{
		if (column < 0)
			return null;
		
		SelMappedDataPostTableModel$COL[] columns = SelMappedDataPostTableModel$COL.values();
		if (column >= columns.length)
			return null;
		
		return columns[column].getColumnName();
	}

	@Override
	public int getColumnCount()
	{
		return SelMappedDataPostTableModel$COL.values().length;
	}

	@Override
	public int getRowCount()
	{
		return _mappedDataModel.getNumSelected();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Turns a view row into a mapping row. A negative result gives null in every column.
		int mappingRow = _mappedDataModel.getSelectedIndex(rowIndex);
		if (mappingRow > -1)
		{
			switch(SelMappedDataPostTableModel$COL.values()[columnIndex])
			{
			case DESTINATION: return _mappedDataModel.getDestination(mappingRow);
			case SOURCE: return _mappedDataModel.getSource(mappingRow);
			}
		}
		
		return null;
	}

}
