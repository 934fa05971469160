package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.ModelPluginMappedData;

/*
Table model of every record mapping of the configuration that has no model plug-in side, with the
columns of ExchangeTimeSeriesTableModel.COL.
*/
public class ExchangeTimeSeriesTableModel extends TimeSeriesTableModel
{
	@Override
	protected boolean accepts(MappedData source, MappedData destination)
	{
		return !(source instanceof ModelPluginMappedData) && !(destination instanceof ModelPluginMappedData);
	}

	@Override
	public String getColumnName(int column)
	{
		return COL.values()[column].getColumnName();
	}

/*
Columns of this table: Source Name, Source Record, Destination Name and Destination Record,
each with its header name.
*/
	public enum COL
	{	
		/**
		 * Source and destination columns share header names, so only position tells them apart.
		 */
		SOURCE_LOCATION("Name"),
		SOURCE_RECORD("Record"),
		DESTINATION_LOCATION("Name"),
		DESTINATION_RECORD("Record");
		private final String _name;

		COL(String name)
		{
			_name = name;
		}

		public String getColumnName()
		{
			return _name;
		}
	}
}
