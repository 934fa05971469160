// Stand-in for the host framework's data-exchange engine: an object of a configuration that lives in an XML element.
package hec.dataexchange.services.data;

import org.jdom.Element;

public interface XmlSerializable
{
	/** The element that holds this object. */
	Element getElement();

	/** The name of the element, which is also the object's type. */
	String getElementName();
}
