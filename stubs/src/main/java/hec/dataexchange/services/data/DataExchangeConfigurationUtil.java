// Stand-in for the host framework's data-exchange engine: helpers over a configuration.
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import hec.dataexchange.services.exception.DataExchangeXmlException;

public final class DataExchangeConfigurationUtil
{
	private DataExchangeConfigurationUtil()
	{
	}

	/**
	 * The mappings whose destination is the given data (same type, store and attributes), each as
	 * the path exchange set, mapping, source data.
	 */
	public static Collection<List<XmlSerializable>> getMatchedMappedData(DataExchangeConfiguration configuration, MappedData data)
	{
		List<List<XmlSerializable>> result = new ArrayList<List<XmlSerializable>>();
		for (DataExchangeSet set : configuration.getDataExchangeSetList())
		{
			MappingSet mappings = set.getMappingSet();
			for (int i = 0; i < mappings.size(); i++)
			{
				Mapping mapping = mappings.get(i);
				try
				{
					MappedData b = mapping.getMappedDataB();
					MappedData a = mapping.getMappedDataA();
					if (a != null && b != null && same(b.getElement(), data.getElement()))
					{
						List<XmlSerializable> path = new ArrayList<XmlSerializable>();
						path.add(set);
						path.add(mapping);
						path.add(a);
						result.add(path);
					}
				}
				catch (DataExchangeXmlException e)
				{
					// a mapping that cannot be read matches nothing
				}
			}
		}
		return result;
	}

	/**
	 * The records mapped to or from the store: for each mapping of a set between the store and
	 * another, the path exchange set, mapping, record of the other side.
	 */
	public static List<List<Object>> getMappedData(DataExchangeConfiguration configuration, DataStore store)
		throws DataExchangeXmlException
	{
		List<List<Object>> result = new ArrayList<List<Object>>();
		for (DataExchangeSet set : configuration.getDataExchangeSetList())
		{
			DataStoreRef refA = set.getDataStoreRefA();
			DataStoreRef refB = set.getDataStoreRefB();
			boolean storeIsA = refA != null && store.getId().equals(refA.getId());
			boolean storeIsB = refB != null && store.getId().equals(refB.getId());
			if (!storeIsA && !storeIsB)
			{
				continue;
			}
			MappingSet mappings = set.getMappingSet();
			for (int i = 0; i < mappings.size(); i++)
			{
				Mapping mapping = mappings.get(i);
				MappedData other = storeIsA ? mapping.getMappedDataB() : mapping.getMappedDataA();
				if (other != null)
				{
					List<Object> path = new ArrayList<Object>();
					path.add(set);
					path.add(mapping);
					path.add(other);
					result.add(path);
				}
			}
		}
		return result;
	}

	/** A new store of the type, with the name as its id (a number added while that id is taken). */
	public static DataStore createNewDataStore(DataExchangeConfiguration configuration, String type, String name)
		throws DataExchangeXmlException
	{
		String id = name;
		for (int n = 1; configuration.containsDataStore(id); n++)
		{
			id = name + "_" + n;
		}
		return configuration.newDataStore(type, id);
	}

	/**
	 * A new time-series mapping from a record of store A to one of store B, in the exchange set
	 * between the two (made when there is none); returns configuration, set, mapping.
	 */
	public static List<Object> createMapping(DataExchangeConfiguration configuration, DataStore storeA, DataStore storeB)
		throws DataExchangeXmlException
	{
		DataExchangeSet set = null;
		for (DataExchangeSet s : configuration.getDataExchangeSetList())
		{
			DataStoreRef refA = s.getDataStoreRefA();
			DataStoreRef refB = s.getDataStoreRefB();
			if ("ts-dataexchange-set".equals(s.getElementName()) && refA != null && refB != null
				&& storeA.getId().equals(refA.getId()) && storeB.getId().equals(refB.getId()))
			{
				set = s;
				break;
			}
		}
		if (set == null)
		{
			Map<String, DataStore> stores = configuration.getDataStoreMap();
			set = configuration.newDataExchangeSet(null, storeA.getId() + "-" + storeB.getId(), "ts-dataexchange-set");
			set.setDataStoreRefA(stores, storeA.getDataStoreRef());
			set.setDataStoreRefB(stores, storeB.getDataStoreRef());
		}
		Mapping mapping = set.getMappingSet().newMapping();
		mapping.setMappedDataA(newRecord(storeA));
		mapping.setMappedDataB(newRecord(storeB));
		List<Object> list = new ArrayList<Object>();
		list.add(configuration);
		list.add(set);
		list.add(mapping);
		return list;
	}

	/** An empty time-series record of the store: a database series or a record file series. */
	private static MappedData newRecord(DataStore store)
	{
		MappedData data = (MappedData) DataExchangeObjects.create(store instanceof DataStoreoracle ? "cwms-timeseries"
			: store.getElementName().startsWith("model-plugin") ? "model-plugin-timeseries" : "dss-timeseries");
		data.setDataStoreId(store.getId());
		return data;
	}

	private static boolean same(Element a, Element b)
	{
		if (!a.getName().equals(b.getName()))
		{
			return false;
		}
		for (String attr : new String[] {"datastore-id", "location", "parameter", "run", "model-alternative"})
		{
			String va = a.getAttributeValue(attr);
			String vb = b.getAttributeValue(attr);
			if (va == null ? vb != null : !va.equals(vb))
			{
				return false;
			}
		}
		String ta = a.getChildText("data-id");
		String tb = b.getChildText("data-id");
		return ta == null || tb == null || ta.equals(tb);
	}

	/** Removes the data stores that nothing refers to, but those in the keep list. */
	public static void cleanUp(DataExchangeConfiguration configuration, List<XmlSerializable> keep)
	{
		Set<String> used = new HashSet<String>();
		for (DataExchangeSet set : configuration.getDataExchangeSetList())
		{
			if (set.getDataStoreRefA() != null) used.add(set.getDataStoreRefA().getId());
			if (set.getDataStoreRefB() != null) used.add(set.getDataStoreRefB().getId());
		}
		Set<Element> kept = new HashSet<Element>();
		if (keep != null)
		{
			for (XmlSerializable x : keep)
			{
				kept.add(x.getElement());
			}
		}
		Element stores = configuration.getElement().getChild("datastores");
		if (stores == null)
		{
			return;
		}
		for (Element e : XmlElementObject.children(stores))
		{
			if (!used.contains(e.getAttributeValue("id")) && !kept.contains(e))
			{
				e.detach();
			}
		}
	}
}
