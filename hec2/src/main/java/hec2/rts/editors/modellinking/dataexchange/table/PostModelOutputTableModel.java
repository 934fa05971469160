package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.Mapping;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

/**
 * Table of the output locations of one model alternative and the records they are posted to.
 * An output may be posted to several records: duplicateRow adds a row for another record, and
 * the last row of an output cannot be deleted. Columns follow PostModelOutputTableModel.COL.
 */
public class PostModelOutputTableModel extends MappedDataTableModel
{
	@Override
	protected int getLocationType()
	{
		return 1;
	}

	static Forecast getForecast(PostModelOutputTableModel model)
	{
		return model._forecast;
	}

	static ForecastRun getFPartSource(PostModelOutputTableModel model)
	{
		return model._forecastRun;
	}

	static void clearLocations(PostModelOutputTableModel model)
	{
		model._rows.clear();
	}

	static void addLocation(PostModelOutputTableModel model, DataLocation dl)
	{
		MappedDataTableModel.addLocation(model, dl);
	}

	/** Loading is over: the rows are in location order, a location's records together. */
	static void finishLoading(PostModelOutputTableModel model)
	{
		model._rows.sort((a, b) -> String.valueOf(((DataLocation) a.items.get(0)).getName())
			.compareTo(String.valueOf(((DataLocation) b.items.get(0)).getName())));
	}

	@Override
	protected void startLoading(MatchedProgramOrderItem linkInfo)
	{
		new PostModelOutputLoader(this, linkInfo).execute();
	}

	@Override
	public String getColumnName(int column)
	{
		return COL.values()[column].getColumnName();
	}

	/** Adds a row below for the same output, without a record yet. */
	public void duplicateRow(int row)
	{
		_rows.add(row + 1, newRow(getLocation(row), null));
		fireTableRowsInserted(row + 1, row + 1);
	}

	/** Removes the row and its mapping; false, and nothing removed, for an output's only row. */
	public boolean deleteRow(int row)
	{
		DataLocation dl = getLocation(row);
		int count = 0;
		for (int i = 0; i < _rows.size(); i++)
		{
			count += getLocation(i) == dl ? 1 : 0;
		}
		if (count < 2)
		{
			return false;
		}
		Mapping mapping = getMapping(row);
		if (mapping != null)
		{
			mapping.getElement().detach();
		}
		_rows.remove(row);
		fireTableRowsDeleted(row, row);
		return true;
	}

	/**
	 * DESTINATION_RECORD and SOURCE_RECORD both show "Record", so use the constant, not the header, to
	 * identify a column.
	 */
	public enum COL {
			DESTINATION_LOCATION("Location"),
			DESTINATION_PARAMETER("Parameter"),
			DESTINATION_RECORD("Record"),
			DESTINATION_DATA_TYPE("Data Type"),
			SOURCE_TYPE("Type"),
			SOURCE_NAME("Name"),
			SOURCE_RECORD("Record");
			private final String _name;

			private COL(String name) {
				_name = name;
			}

			public String getColumnName() {
				return _name;
			}
		}
}
