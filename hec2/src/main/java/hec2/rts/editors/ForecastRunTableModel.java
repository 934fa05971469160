package hec2.rts.editors;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

/**
 * The watershed's forecast runs as table rows: name, description, key, and whether the run is an
 * ensemble run. A run is listed once.
 */
public class ForecastRunTableModel extends AbstractRmaTableModel
{
	static final String[] HEADERS = {"Name", "Description", "Key", "Ensemble"};

	private final List<ForecastRun> _runs = new ArrayList<ForecastRun>();

	public ForecastRunTableModel()
	{
		m_columnNames = HEADERS;
	}

	@Override
	public int getRowCount()
	{
		return _runs.size();
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ForecastRun run = getRunAt(row);
		if (run == null)
		{
			return null;
		}
		switch (column)
		{
			case 0:
				return run.getName();
			case 1:
				return run.getDescription();
			case 2:
				return run.getKey();
			default:
				return run instanceof EnsembleForecastRun ? "Yes" : "";
		}
	}

	public ForecastRun getRunAt(int row)
	{
		return row < 0 || row >= _runs.size() ? null : _runs.get(row);
	}

	public int indexOf(ForecastRun run)
	{
		return _runs.indexOf(run);
	}

	/**
	 * Adds the run unless it is listed already.
	 */
	public void addRun(ForecastRun run)
	{
		if (run == null || _runs.contains(run))
		{
			return;
		}
		_runs.add(run);
		fireTableRowsInserted(_runs.size() - 1, _runs.size() - 1);
	}

	public void removeRun(ForecastRun run)
	{
		int row = _runs.indexOf(run);
		if (row >= 0)
		{
			_runs.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	public void clear()
	{
		_runs.clear();
		fireTableDataChanged();
	}

	/**
	 * Tells the table that the run's values changed.
	 */
	public void runChanged(ForecastRun run)
	{
		int row = _runs.indexOf(run);
		if (row >= 0)
		{
			fireTableRowsUpdated(row, row);
		}
	}
}
