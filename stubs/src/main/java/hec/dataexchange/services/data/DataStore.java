// Stand-in for the host framework's data-exchange engine: a data store of a configuration (where
// records are read from or written to). The element name is the store's type.
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStore extends XmlElementObject
{
	DataStore(Element e)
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

	/** The kind of store, e.g. "dssfile" or "model-plugin". */
	public String getDatabaseName()
	{
		return getElementName();
	}

	/** Where the store is: a file path, a directory or a server address. */
	public String getUrl()
	{
		String url = attr("url");
		return url != null ? url : childText("url");
	}

	/** A new reference to this store, as exchange sets keep it. */
	public DataStoreRef getDataStoreRef()
	{
		DataStoreRef ref = new DataStoreRef(new Element("datastore-ref"));
		ref.setId(getId());
		return ref;
	}
}
