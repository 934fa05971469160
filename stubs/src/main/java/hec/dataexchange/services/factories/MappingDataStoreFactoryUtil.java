// Stand-in for the host framework's data-exchange engine: finds the factories of the mapped data
// that a mapping type may hold.
package hec.dataexchange.services.factories;

import java.util.ArrayList;
import java.util.Collection;

import hec.dataexchange.services.data.DataExchangeObjects;

public final class MappingDataStoreFactoryUtil
{
	private MappingDataStoreFactoryUtil()
	{
	}

	public static Collection<MappedDataFactory> findMappedDataFactoriesForMapping(String mappingType)
	{
		Collection<MappedDataFactory> list = new ArrayList<MappedDataFactory>();
		for (String type : DataExchangeObjects.mappedDataTypes(mappingType))
		{
			list.add(new TypeFactory(type));
		}
		return list;
	}
}
