// Stand-in for the host framework's data-exchange engine: the list of mappings of an exchange set.
package hec.dataexchange.services.data;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

import hec.dataexchange.services.exception.DataExchangeXmlException;

public class MappingSet extends XmlElementObject
{
	public MappingSet()
	{
		this(new Element("mapping-set"));
	}

	MappingSet(Element e)
	{
		super(e);
	}

	/** The type of the new mappings: the exchange set's type with "mapping" for "dataexchange-set". */
	private String mappingType()
	{
		String type = attr("mapping-type");
		if (type == null && _element.getParentElement() != null
			&& _element.getParentElement().getName().startsWith("grid-"))
		{
			type = "grid-mapping";
		}
		return type != null ? type : "ts-mapping";
	}

	private List<Element> mappings()
	{
		return children(_element);
	}

	public int size()
	{
		return mappings().size();
	}

	public Mapping get(int i)
	{
		return (Mapping) DataExchangeObjects.wrap(mappings().get(i));
	}

	public void add(Mapping mapping) throws DataExchangeXmlException
	{
		if (mapping == null)
		{
			throw new DataExchangeXmlException("no mapping");
		}
		Element e = mapping.getElement();
		if (e.getParent() != null)
		{
			e.detach();
		}
		_element.addContent(e);
	}

	/** A new empty mapping, added to this set. */
	public Mapping newMapping()
	{
		Element e = new Element(mappingType());
		_element.addContent(e);
		return new Mapping(e);
	}

	public void remove(int i)
	{
		mappings().get(i).detach();
	}

	public void remove(int[] indexes)
	{
		List<Element> list = mappings();
		int[] sorted = indexes.clone();
		Arrays.sort(sorted);
		for (int k = sorted.length - 1; k >= 0; k--)
		{
			list.get(sorted[k]).detach();
		}
	}
}
