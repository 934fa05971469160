package hec2.rts.editors.modellinking.dataexchange.table;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.MappedData;

import java.util.List;

/**
 * Data necessary to display a row in the post model output table/
 */
class PostModelOutputRow
{
	/**
	 * The owning model fills these public fields. The constructor sets none of them, so all start
	 * as null.
	 */
	public MappedData mappedData;
	public DataStore dataStore;
	public List items;
	final PostModelOutputTableModel owner;

	PostModelOutputRow( PostModelOutputTableModel owner )
	{
		this.owner = owner;
	}
}
