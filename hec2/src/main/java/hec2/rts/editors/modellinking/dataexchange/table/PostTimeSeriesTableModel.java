package hec2.rts.editors.modellinking.dataexchange.table;

/*
Table model of the post mappings from the forecast record file to other record files. A post moves
a mapping's records from its forecast side (B) to its other side (A), so the source columns show
the B side and the destination columns the A side.
*/
public class PostTimeSeriesTableModel extends TimeSeriesTableModel
{
	@Override
	public Object getValueAt(int row, int col)
	{
		return super.getValueAt(row, col ^ 2);
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		super.setValueAt(value, row, col ^ 2);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return super.isCellEditable(row, col ^ 2);
	}
}
