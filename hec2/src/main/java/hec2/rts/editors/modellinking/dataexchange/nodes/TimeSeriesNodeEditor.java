package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.editors.modellinking.dataexchange.table.TimeSeriesTableModel;

/*
Node editor that uses the plain time series table model. Oracle uses a different table model.
 */
public class TimeSeriesNodeEditor extends BasicNodeEditor 
{
	/**
	 * Each call returns a new plain time series table model for this editor.
	 */
	@Override
	protected TimeSeriesTableModel createTableModel() 
	{
		TimeSeriesTableModel tableModel = new TimeSeriesTableModel();
		return tableModel;
	}
}
