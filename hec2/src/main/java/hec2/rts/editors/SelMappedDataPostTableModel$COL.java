package hec2.rts.editors;

enum SelMappedDataPostTableModel$COL
{
	/**
	 * Declaration order is the column order: SOURCE is column 0 and DESTINATION is column 1, so
	 * reordering swaps the table columns.
	 */
	SOURCE("Source"),
	DESTINATION("Destination"), ;
	
	private final String _name;
	SelMappedDataPostTableModel$COL(String columnName)
	{
		_name = columnName;
	}
	
	public String getColumnName() 
	{
		return _name;
	}
	
	public int getColumnNumber()
	{
		SelMappedDataPostTableModel$COL[] cols = SelMappedDataPostTableModel$COL.values();
		for (int idx=0; idx < cols.length; ++idx) 
		{
			if (cols[idx].equals(this))
				return idx;
		}
		
		return -1;
	}
};
