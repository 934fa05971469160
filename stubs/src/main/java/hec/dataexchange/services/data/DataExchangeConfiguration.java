// Stand-in for the host framework's data-exchange engine: a data-exchange configuration (its time
// window, data stores, exchange sets and post actions), kept as an XML document that is saved
// and loaded as it is.
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import hec.dataexchange.services.exception.DataExchangeXmlException;

public class DataExchangeConfiguration extends XmlElementObject
{
	public DataExchangeConfiguration()
	{
		this(new Element("dataexchange-configuration"));
	}

	DataExchangeConfiguration(Element e)
	{
		super(e);
		if (e.getDocument() == null && e.getParent() == null)
		{
			new Document(e);
		}
	}

	public TimeWindow getTimeWindow()
	{
		return (TimeWindow) DataExchangeObjects.wrap(_element.getChild("timewindow"));
	}

	/** Replaces the time window with a new empty one and returns it. */
	public TimeWindow newTimeWindow()
	{
		TimeWindow tw = new TimeWindow();
		_element.removeChild("timewindow");
		_element.addContent(0, tw.getElement());
		return tw;
	}

	public void setTimeWindow(TimeWindow timeWindow) throws DataExchangeXmlException
	{
		_element.removeChild("timewindow");
		if (timeWindow != null)
		{
			Element e = timeWindow.getElement();
			if (e.getParent() != null)
			{
				e.detach();
			}
			_element.addContent(0, e);
		}
	}

	public Map<String, DataStore> getDataStoreMap() throws DataExchangeXmlException
	{
		Map<String, DataStore> map = new LinkedHashMap<String, DataStore>();
		for (Element e : children(child("datastores")))
		{
			DataStore ds = (DataStore) DataExchangeObjects.wrap(e);
			map.put(ds.getId(), ds);
		}
		return map;
	}

	/** Makes the stores of the map the configuration's stores, under the map's keys. */
	public void setDataStoreMap(Map<String, DataStore> map)
	{
		Element stores = child("datastores");
		List<Element> elements = new ArrayList<Element>();
		for (Map.Entry<String, DataStore> entry : map.entrySet())
		{
			Element e = own(entry.getValue().getElement());
			e.setAttribute("id", entry.getKey());
			elements.add(e);
		}
		stores.removeContent();
		for (Element e : elements)
		{
			stores.addContent(e);
		}
	}

	public DataStore getDataStore(String id) throws DataExchangeXmlException
	{
		DataStore ds = getDataStoreMap().get(id);
		if (ds == null)
		{
			throw new DataExchangeXmlException("no data store " + id);
		}
		return ds;
	}

	public boolean containsDataStore(String id)
	{
		for (Element e : children(child("datastores")))
		{
			if (id != null && id.equals(e.getAttributeValue("id")))
			{
				return true;
			}
		}
		return false;
	}

	/** A new store of the given type (e.g. "dssfile"), added to the configuration. */
	public DataStore newDataStore(String type, String id) throws DataExchangeXmlException
	{
		Element element;
		try
		{
			element = new Element(type);
		}
		catch (RuntimeException e)
		{
			throw new DataExchangeXmlException("No data store type \"" + type + "\"", e);
		}
		DataStore ds = (DataStore) DataExchangeObjects.wrap(element);
		if (!(ds instanceof DataStore))
		{
			ds = new DataStore(ds.getElement());
		}
		ds.setId(id);
		child("datastores").addContent(ds.getElement());
		return ds;
	}

	public List<DataExchangeSet> getDataExchangeSetList()
	{
		List<DataExchangeSet> list = new ArrayList<DataExchangeSet>();
		for (Element e : children(child("dataexchange-sets")))
		{
			list.add((DataExchangeSet) DataExchangeObjects.wrap(e));
		}
		return list;
	}

	public void setDataExchangeSetList(List<DataExchangeSet> list)
	{
		Element sets = child("dataexchange-sets");
		List<Element> elements = new ArrayList<Element>();
		for (DataExchangeSet set : list)
		{
			elements.add(own(set.getElement()));
		}
		sets.removeContent();
		for (Element e : elements)
		{
			sets.addContent(e);
		}
	}

	public boolean containsDataExchangeSet(String group, String id)
	{
		for (DataExchangeSet set : getDataExchangeSetList())
		{
			if (id != null && id.equals(set.getId()))
			{
				return true;
			}
		}
		return false;
	}

	/** A new exchange set of the given type (e.g. "ts-dataexchange-set"), added to the configuration. */
	public DataExchangeSet newDataExchangeSet(String group, String id, String type)
	{
		Element e = new Element(type);
		e.setAttribute("id", id);
		child("dataexchange-sets").addContent(e);
		DataExchangeSet set = new DataExchangeSet(e);
		set.getMappingSet();
		return set;
	}

	public PostExchange getPostExchange()
	{
		return (PostExchange) DataExchangeObjects.wrap(child("post-exchange"));
	}

	/**
	 * Checks that every exchange set refers to stores of this configuration and that its
	 * mappings name stores that exist, and puts the parts in their order.
	 */
	public void ensureValidity() throws DataExchangeXmlException
	{
		Map<String, DataStore> stores = getDataStoreMap();
		for (DataExchangeSet set : getDataExchangeSetList())
		{
			for (DataStoreRef ref : new DataStoreRef[] {set.getDataStoreRefA(), set.getDataStoreRefB()})
			{
				if (ref != null && !stores.containsKey(ref.getId()))
				{
					throw new DataExchangeXmlException("exchange set " + set.getId() + " refers to missing data store " + ref.getId());
				}
			}
			MappingSet mappings = set.getMappingSet();
			for (int i = 0; i < mappings.size(); i++)
			{
				Mapping m = mappings.get(i);
				for (MappedData md : new MappedData[] {m.getMappedDataA(), m.getMappedDataB()})
				{
					if (md != null && md.getDataStoreId() != null && !stores.containsKey(md.getDataStoreId()))
					{
						throw new DataExchangeXmlException("mapping of " + set.getId() + " refers to missing data store " + md.getDataStoreId());
					}
				}
			}
		}
		String[] order = {"timewindow", "datastores", "dataexchange-sets", "post-exchange"};
		for (String name : order)
		{
			Element e = _element.getChild(name);
			if (e != null)
			{
				e.detach();
				_element.addContent(e);
			}
		}
	}

	/** The element ready to be added here: detached, or a copy when it belongs to another configuration. */
	private Element own(Element e)
	{
		if (e.getParent() == null)
		{
			return e;
		}
		if (e.getDocument() != _element.getDocument())
		{
			return (Element) e.clone();
		}
		e.detach();
		return e;
	}
}
