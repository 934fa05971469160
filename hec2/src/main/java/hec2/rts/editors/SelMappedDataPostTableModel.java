/*
 * Table model that shows only the selected rows of a mapped-data table model, as two columns,
 * Source then Destination. Each view row is turned into a row of the underlying model by
 * getSelectedIndex, and cell values are read from that row on each call, so the view follows the
 * wrapped model's current selection and data.
 */
package hec2.rts.editors;

import javax.swing.table.AbstractTableModel;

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
		
		COL[] columns = COL.values();
		if (column >= columns.length)
			return null;
		
		return columns[column].getColumnName();
	}

	@Override
	public int getColumnCount()
	{
		return COL.values().length;
	}

	@Override
	public int getRowCount()
	{
		return _mappedDataModel.getNumSelected();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// A negative mapping row yields an empty (null) cell for every column.
		int mappingRow = _mappedDataModel.getSelectedIndex(rowIndex);
		if (mappingRow > -1)
		{
			switch(COL.values()[columnIndex])
			{
			case DESTINATION: return _mappedDataModel.getDestination(mappingRow);
			case SOURCE: return _mappedDataModel.getSource(mappingRow);
			}
		}
		
		return null;
	}

	enum COL
	{
		SOURCE("Source"),
		DESTINATION("Destination"), ;

		private final String _name;
		COL(String columnName)
		{
			_name = columnName;
		}

		public String getColumnName() 
		{
			return _name;
		}

		public int getColumnNumber()
		{
			COL[] cols = COL.values();
			for (int idx=0; idx < cols.length; ++idx) 
			{
				if (cols[idx].equals(this))
					return idx;
			}

			return -1;
		}
	};
}
