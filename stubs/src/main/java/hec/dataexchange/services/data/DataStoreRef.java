// Stand-in for the host framework's data-exchange engine: an exchange set's reference to a data
// store, with the store rules (named options) for writing to it.
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStoreRef extends XmlElementObject
{
	DataStoreRef(Element e)
	{
		super(e);
	}

	public String getId()
	{
		return attr("id");
	}

	void setId(String id)
	{
		setAttr("id", id);
	}

	public String getStoreRule(String name)
	{
		for (Element rule : children(_element))
		{
			if ("store-rule".equals(rule.getName()) && name.equals(rule.getAttributeValue("name")))
			{
				return rule.getText();
			}
		}
		return null;
	}

	public void setStoreRule(String name, String value)
	{
		for (Element rule : children(_element))
		{
			if ("store-rule".equals(rule.getName()) && name.equals(rule.getAttributeValue("name")))
			{
				rule.setText(value);
				return;
			}
		}
		Element rule = new Element("store-rule");
		rule.setAttribute("name", name);
		rule.setText(value);
		_element.addContent(rule);
	}
}
