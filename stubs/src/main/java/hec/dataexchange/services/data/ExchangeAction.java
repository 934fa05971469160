// Stand-in for the host framework's data-exchange engine: an action run after a post (e.g. an e-mail notice).
package hec.dataexchange.services.data;

import org.jdom.Element;

public class ExchangeAction extends XmlElementObject
{
	ExchangeAction(Element e)
	{
		super(e);
	}

	public String getName()
	{
		return attr("name");
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
