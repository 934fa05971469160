// Stand-in for the host framework's data-exchange engine: a mapping of a source record (A) to a
// destination record (B); "ts-mapping" or "grid-mapping".
package hec.dataexchange.services.data;

import org.jdom.Element;

import hec.dataexchange.services.exception.DataExchangeXmlException;

public class Mapping extends XmlElementObject
{
	Mapping(Element e)
	{
		super(e);
	}

	public MappedData getMappedDataA() throws DataExchangeXmlException
	{
		return side("mapped-data-a");
	}

	public MappedData getMappedDataB() throws DataExchangeXmlException
	{
		return side("mapped-data-b");
	}

	public void setMappedDataA(MappedData data) throws DataExchangeXmlException
	{
		setSide("mapped-data-a", data);
	}

	public void setMappedDataB(MappedData data) throws DataExchangeXmlException
	{
		setSide("mapped-data-b", data);
	}

	/** The ensemble member text of the mapping, null for a plain mapping. */
	public String getEnsemble()
	{
		return attr("ensemble");
	}

	/** The mapping's own time window, null when it uses the configuration's. */
	public TimeWindow getTimeWindow()
	{
		return (TimeWindow) DataExchangeObjects.wrap(_element.getChild("timewindow"));
	}

	private MappedData side(String name) throws DataExchangeXmlException
	{
		Element holder = _element.getChild(name);
		if (holder == null || holder.getChildren().isEmpty())
		{
			return null;
		}
		XmlElementObject o = DataExchangeObjects.wrap((Element) holder.getChildren().get(0));
		if (!(o instanceof MappedData))
		{
			throw new DataExchangeXmlException("not mapped data: " + o.getElementName());
		}
		return (MappedData) o;
	}

	private void setSide(String name, MappedData data) throws DataExchangeXmlException
	{
		Element holder = child(name);
		holder.removeContent();
		if (data != null)
		{
			Element e = data.getElement();
			if (e.getParent() != null)
			{
				e.detach();
			}
			holder.addContent(e);
		}
	}
}
