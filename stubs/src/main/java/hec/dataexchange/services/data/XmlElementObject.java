// Stand-in for the host framework's data-exchange engine: the common base of the configuration
// objects; each one reads and writes its values straight in its JDOM element.
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import hec.dataexchange.services.exception.DataExchangeXmlException;

public abstract class XmlElementObject implements XmlSerializable, Cloneable
{
	protected Element _element;

	protected XmlElementObject(Element element)
	{
		_element = element;
	}

	@Override
	public Element getElement()
	{
		return _element;
	}

	@Override
	public String getElementName()
	{
		return _element.getName();
	}

	protected String attr(String name)
	{
		return _element.getAttributeValue(name);
	}

	protected void setAttr(String name, Object value)
	{
		if (value == null)
		{
			_element.removeAttribute(name);
		}
		else
		{
			_element.setAttribute(name, value.toString());
		}
	}

	protected String childText(String name)
	{
		return _element.getChildText(name);
	}

	protected void setChildText(String name, String value)
	{
		Element child = _element.getChild(name);
		if (value == null)
		{
			if (child != null)
			{
				_element.removeChild(name);
			}
			return;
		}
		if (child == null)
		{
			child = new Element(name);
			_element.addContent(child);
		}
		child.setText(value);
	}

	/** The child element of the given name, created when missing. */
	protected Element child(String name)
	{
		Element child = _element.getChild(name);
		if (child == null)
		{
			child = new Element(name);
			_element.addContent(child);
		}
		return child;
	}

	@SuppressWarnings("unchecked")
	protected static List<Element> children(Element element)
	{
		return new ArrayList<Element>(element.getChildren());
	}

	/** A detached deep copy of this object. */
	public Object copy() throws DataExchangeXmlException
	{
		try
		{
			return DataExchangeObjects.wrap((Element) _element.clone());
		}
		catch (RuntimeException e)
		{
			throw new DataExchangeXmlException("Can't copy " + getElementName(), e);
		}
	}

	public String toXmlString() throws DataExchangeXmlException
	{
		java.io.StringWriter out = new java.io.StringWriter();
		try
		{
			new XMLOutputter(Format.getCompactFormat()).output(_element, out);
		}
		catch (java.io.IOException e)
		{
			throw new DataExchangeXmlException("Can't write " + getElementName(), e);
		}
		return out.toString();
	}

	@Override
	public String toString()
	{
		String id = attr("id");
		return id != null ? id : getElementName();
	}
}
