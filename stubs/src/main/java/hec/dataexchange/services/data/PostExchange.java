// Stand-in for the host framework's data-exchange engine: the actions of a configuration that run
// after its post.
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class PostExchange extends XmlElementObject
{
	PostExchange(Element e)
	{
		super(e);
	}

	public List<ExchangeAction> getActions(String type)
	{
		List<ExchangeAction> list = new ArrayList<ExchangeAction>();
		for (Element e : children(_element))
		{
			if (e.getName().equals(type))
			{
				XmlElementObject o = DataExchangeObjects.wrap(e);
				list.add(o instanceof ExchangeAction ? (ExchangeAction) o : new ExchangeAction(e));
			}
		}
		return list;
	}

	public ExchangeAction newAction(String type, String name)
	{
		Element e = new Element(type);
		e.setAttribute("name", name);
		_element.addContent(e);
		XmlElementObject o = DataExchangeObjects.wrap(e);
		return o instanceof ExchangeAction ? (ExchangeAction) o : new ExchangeAction(e);
	}

	public void deleteAction(String type, String name)
	{
		for (ExchangeAction action : getActions(type))
		{
			if (name.equals(action.getName()))
			{
				action.getElement().detach();
			}
		}
	}
}
