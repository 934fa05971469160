package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.MappedData;

/*
Table model of all mappings of the configuration, whatever their stores.
*/
public class ExchangeTableModel extends TimeSeriesTableModel
{
	@Override
	protected boolean accepts(MappedData source, MappedData destination)
	{
		return true;
	}
}
