// Stand-in for the host framework's data-exchange engine: helpers over a configuration.
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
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
