// Stand-in for the reservoir model program's function of an element (a rating, a rule's curve): the element it
// belongs to.
package hec.rss.model;

import java.io.Serializable;

public class Function implements Serializable
{
	private Element _element;

	public Element getElement()
	{
		return _element;
	}

	public void setElement(Element element)
	{
		_element = element;
	}
}
