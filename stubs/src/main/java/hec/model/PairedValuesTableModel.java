// Stand-in for the host framework's model types: the table of a paired-data curve (x, y columns).
package hec.model;

public class PairedValuesTableModel extends ParamDoubleTableModel
{
	public PairedValuesTableModel(String[] headers, boolean[] editable)
	{
		super(headers, null, editable);
	}

	public void setPairedValues(PairedValues pv)
	{
		rows.clear();
		if (pv != null)
		{
			for (double[] row : pv.getDataVector())
			{
				java.util.Vector<Object> r = new java.util.Vector<Object>();
				for (double d : row)
				{
					r.add(d);
				}
				rows.add(r);
			}
		}
		fireTableDataChanged();
	}

	/** Writes the table's complete rows into the curve. */
	public void storeData(PairedValues pv)
	{
		pv.getDataVector().clear();
		for (java.util.Vector<Object> r : rows)
		{
			double[] row = new double[getColumnCount()];
			boolean empty = true;
			for (int c = 0; c < row.length; c++)
			{
				row[c] = number(c < r.size() ? r.get(c) : null);
				empty &= row[c] == Double.NEGATIVE_INFINITY;
			}
			if (!empty)
			{
				pv.getDataVector().add(row);
			}
		}
	}
}
