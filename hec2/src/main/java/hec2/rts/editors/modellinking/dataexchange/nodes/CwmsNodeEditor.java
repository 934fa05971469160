package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.editors.modellinking.dataexchange.table.CwmsTableModel;
import hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel;

/*
Editor for the Oracle option in the node tree. It uses the CWMS table model, whose source
record column is edited with a CWMS time series editor.
 */
public class CwmsNodeEditor extends BasicNodeEditor 
{

	/**
	 * Returns a new CWMS table model, typed as the base table model this editor expects.
	 */
	@Override
	protected TimeSeriesTableModel createTableModel()
	{
		TimeSeriesTableModel tableModel = new CwmsTableModel();
		return tableModel;
	}
}
