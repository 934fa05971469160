// Stand-in for the host framework's data-exchange engine: builds a data store of a configuration
// from named parameters.
package hec.dataexchange.services.factories;

import java.util.Map;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataStore;

public interface DataStoreFactory
{
	DataStore getDataStore(DataExchangeConfiguration configuration, Map<String, Object> params);
}
