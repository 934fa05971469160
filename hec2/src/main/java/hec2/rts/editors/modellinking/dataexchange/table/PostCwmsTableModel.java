package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.MappedData;

/*
Table model of the post mappings from the forecast record file to the database.
*/
public class PostCwmsTableModel extends TimeSeriesTableModel
{
	@Override
	protected boolean accepts(MappedData source, MappedData destination)
	{
		return FORECAST_STORE.equals(source.getDataStoreId()) && destination instanceof Icwms_timeseries;
	}
}
