package hec2.rts.editors.modellinking;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.MappedData;

import java.util.List;

/**
 *	Container holding mapped data, a data store and a list of records.
 */
class ModelLinkingData
{
	public List records;
	public DataStore dataStore;
	public MappedData mappedData;

	/**
	 * Ignores its argument and leaves all three fields null.
	 */
	private ModelLinkingData(ModelLinkingEditor p)
	{
	}
};
