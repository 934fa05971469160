/*
 * Plugs PostTimeSeriesTableModel into BasicNodeEditor and labels its column groups: index 0
 * becomes "Source", index 1 "Destination", and any other index an empty string.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.editors.modellinking.dataexchange.table.PostTimeSeriesTableModel;
import hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel;

public class PostDssNodeEditor extends BasicNodeEditor
{
	@Override
	protected TimeSeriesTableModel createTableModel()
	{
		return new PostTimeSeriesTableModel();
	}

	@Override
	protected String getColumnGroupHeader(int index)
	{
		String strHeader = "";
		switch(index)
		{
			case 0:
				strHeader = "Source";
			break;
			
			case 1:
				strHeader = "Destination";
			break;
		}
		return strHeader;
	}	
}
