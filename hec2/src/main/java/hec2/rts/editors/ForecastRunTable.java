/*
 * Shows a ForecastRunTableModel's runs in a table whose cells are never editable, where one row at
 * a time can be selected.
 */
package hec2.rts.editors;

import javax.swing.ListSelectionModel;

import rma.swing.RmaJTable;

/**
 * Read-only, single-selection table of the forecast runs in the forecast run editor.
 */
public class ForecastRunTable extends RmaJTable
{
	public ForecastRunTable(Object parent, ForecastRunTableModel model)
	{
		super(parent, ForecastRunTableModel.HEADERS);
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The four widths pair in order with the four HEADERS: Name, Description, Key, Ensemble.
		setColumnWidths(new int[]{150, 250, 100, 70});
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public ForecastRunTableModel getRunTableModel()
	{
		// Throws ClassCastException if the model is replaced with one of another type.
		return (ForecastRunTableModel) getModel();
	}
}
