// Stand-in for the host framework's data-exchange engine: an exchange set, the mappings that move
// records from store A to store B ("ts-dataexchange-set" or "grid-dataexchange-set").
package hec.dataexchange.services.data;

import java.util.Map;

import org.jdom.Element;

public class DataExchangeSet extends XmlElementObject
{
	DataExchangeSet(Element e)
	{
		super(e);
	}

	public String getId()
	{
		return attr("id");
	}

	public void setId(String id)
	{
		setAttr("id", id);
	}

	public int getSortOrder()
	{
		String s = attr("sort-order");
		return s == null ? 0 : Integer.parseInt(s);
	}

	public void setSortOrder(int order)
	{
		setAttr("sort-order", order);
	}

	/** Whether the set is run; a set is run unless turned off. */
	public boolean isExchangeData()
	{
		return !"false".equals(attr("exchange-data"));
	}

	public void setExchangeData(boolean b)
	{
		setAttr("exchange-data", b);
	}

	/** The version (F part) that replaces the records' own when written; null to keep theirs. */
	public String getOverrideVersion()
	{
		return attr("override-version");
	}

	public void setOverrideVersion(String version)
	{
		setAttr("override-version", version == null || version.isEmpty() ? null : version);
	}

	public DataStoreRef getDataStoreRefA()
	{
		return (DataStoreRef) DataExchangeObjects.wrap(_element.getChild("datastore-ref-a"));
	}

	public DataStoreRef getDataStoreRefB()
	{
		return (DataStoreRef) DataExchangeObjects.wrap(_element.getChild("datastore-ref-b"));
	}

	/** Refers side A to the store of the reference; the map holds the configuration's stores. */
	public void setDataStoreRefA(Map<String, DataStore> dataStoreMap, DataStoreRef ref)
	{
		setRef("datastore-ref-a", ref);
	}

	public void setDataStoreRefB(Map<String, DataStore> dataStoreMap, DataStoreRef ref)
	{
		setRef("datastore-ref-b", ref);
	}

	private void setRef(String name, DataStoreRef ref)
	{
		int index = _element.indexOf(_element.getChild(name));
		_element.removeChild(name);
		if (ref == null)
		{
			return;
		}
		Element e = (Element) ref.getElement().clone();
		e.setName(name);
		if (index < 0)
		{
			index = "datastore-ref-b".equals(name) && _element.getChild("datastore-ref-a") != null
				? _element.indexOf(_element.getChild("datastore-ref-a")) + 1 : 0;
		}
		_element.addContent(index, e);
	}

	public MappingSet getMappingSet()
	{
		return (MappingSet) DataExchangeObjects.wrap(child("mapping-set"));
	}
}
