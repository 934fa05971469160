// Stand-in for the host framework's model types: a table of numbers whose columns each have a
// parameter (and so units), shown in the display unit system.
package hec.model;

import hec.data.ParamDouble;

import rma.swing.table.RmaTableModel;

public class ParamDoubleTableModel extends RmaTableModel
{
	private int _unitSystem;
	private int _displayUnitSystem;

	public ParamDoubleTableModel()
	{
		super();
	}

	public ParamDoubleTableModel(String[] headers, int[] colParams, boolean[] editable)
	{
		super(headers, 0, editable, null);
		if (colParams != null)
		{
			setColumnParameters(colParams);
		}
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public void setDisplayUnitsSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
		fireTableDataChanged();
	}

	public int getDisplayUnitsSystem()
	{
		return _displayUnitSystem;
	}

	/**
	 * A number (or its text) put in a cell that holds a ParamDouble becomes that value's number,
	 * in the value's own parameter and unit system; empty text makes it missing.
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		Object cell = super.getValueAt(row, col);
		if (cell instanceof ParamDouble && !(value instanceof ParamDouble))
		{
			((ParamDouble) cell).setValue(number(value));
			fireTableCellUpdated(row, col);
			return;
		}
		super.setValueAt(value, row, col);
	}

	/** The number in a cell; negative infinity (missing) for an empty or unreadable one. */
	protected static double number(Object o)
	{
		if (o instanceof Number)
		{
			return ((Number) o).doubleValue();
		}
		try
		{
			return o == null ? Double.NEGATIVE_INFINITY : Double.parseDouble(o.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return Double.NEGATIVE_INFINITY;
		}
	}
}
