// Stand-in for the host framework's model types: the table of a seasonal pattern: a date (day and
// month) column and a value column.
package hec.model;

import java.util.Vector;

import hec.heclib.util.HecTime;

public class SeasonalRecordTableModel extends ParamDoubleTableModel
{
	private String _year = "1900";

	public SeasonalRecordTableModel(String[] headers, boolean[] editable)
	{
		super(headers, null, editable);
	}

	/** Shows the pattern, with its dates in the given year. */
	public void setSeasonalRecord(SeasonalRecord sr, String year)
	{
		_year = year;
		setSeasonalRecord(sr);
	}

	public void setSeasonalRecord(SeasonalRecord sr)
	{
		rows.clear();
		if (sr != null)
		{
			int[] t = sr.getTimes();
			double[] v = sr.getValues();
			for (int i = 0; i < t.length && i < v.length; i++)
			{
				HecTime h = new HecTime();
				h.set(t[i]);
				Vector<Object> r = new Vector<Object>();
				r.add(h.date(4));
				r.add(v[i]);
				rows.add(r);
			}
		}
		fireTableDataChanged();
	}

	/** Writes the table's rows with a date into the pattern. */
	public void storeData(SeasonalRecord sr)
	{
		Vector<Integer> times = new Vector<Integer>();
		Vector<Double> values = new Vector<Double>();
		for (Vector<Object> r : rows)
		{
			if (r.isEmpty() || r.get(0) == null || r.get(0).toString().trim().isEmpty())
			{
				continue;
			}
			String d = r.get(0).toString().trim();
			HecTime h = new HecTime(d.matches(".*\\d{4}$") ? d + ", 0000" : d + _year + ", 0000");
			times.add(h.value());
			values.add(number(r.size() > 1 ? r.get(1) : null));
		}
		int[] t = new int[times.size()];
		double[] v = new double[values.size()];
		for (int i = 0; i < t.length; i++)
		{
			t[i] = times.get(i);
			v[i] = values.get(i);
		}
		sr.setArrays(t, v);
	}
}
