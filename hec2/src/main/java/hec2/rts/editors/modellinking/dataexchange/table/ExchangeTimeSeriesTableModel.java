package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.ModelPluginMappedData;

/*
Table model of every record mapping of the configuration that has no model plug-in side, with the
columns of ExchangeTimeSeriesTableModel$COL.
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
		return ExchangeTimeSeriesTableModel$COL.values()[column].getColumnName();
	}
}
