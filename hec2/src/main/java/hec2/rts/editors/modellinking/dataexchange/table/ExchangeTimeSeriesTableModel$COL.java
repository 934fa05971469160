package hec2.rts.editors.modellinking.dataexchange.table;

/*
Columns of this table: Source Name, Source Record, Destination Name and Destination Record,
each with its header name.
*/
public enum ExchangeTimeSeriesTableModel$COL
{	
	/**
	 * Source and destination columns share header names, so only position tells them apart.
	 */
	SOURCE_LOCATION("Name"),
	SOURCE_RECORD("Record"),
	DESTINATION_LOCATION("Name"),
	DESTINATION_RECORD("Record");
    private final String _name;
    
    ExchangeTimeSeriesTableModel$COL(String name)
    {
        _name = name;
    }
    
    public String getColumnName()
    {
    	return _name;
    }
}
