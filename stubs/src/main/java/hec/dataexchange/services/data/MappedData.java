// Stand-in for the host framework's data-exchange engine: one side of a mapping, a record in a
// data store (the store's id and the record's id, e.g. a record path name).
package hec.dataexchange.services.data;

import org.jdom.Element;

public class MappedData extends XmlElementObject
{
	MappedData(Element e)
	{
		super(e);
	}

	public String getDataId()
	{
		return childText("data-id");
	}

	public void setDataId(String id)
	{
		setChildText("data-id", id);
	}

	public String getDataStoreId()
	{
		return attr("datastore-id");
	}

	public void setDataStoreId(String id)
	{
		setAttr("datastore-id", id);
	}
}
