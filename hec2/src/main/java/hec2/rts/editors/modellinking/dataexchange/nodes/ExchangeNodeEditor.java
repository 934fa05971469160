package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.editors.modellinking.dataexchange.table.ExchangeTableModel;
import hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel;

/*
Editor that uses the exchange table model and groups the columns under Source and Destination headers.
*/
public class ExchangeNodeEditor extends BasicNodeEditor 
{
	@Override
	protected TimeSeriesTableModel createTableModel() 
	{
		TimeSeriesTableModel tableModel = new ExchangeTableModel();
		return tableModel;
	}

	/**
	 * Group header by group index: 0 is Source, 1 is Destination, and any other index gets an
	 * empty header.
	 */
	@Override
	protected String getColumnGroupHeader(int index)
	{
		String columnGroupName = "";
		switch( index )
		{
			case 0: 
			{
				columnGroupName = "Source";
				break;
			}
			case 1: 
			{
				columnGroupName = "Destination";
				break;
			}
			default:
		}
		return columnGroupName;

	}
}
