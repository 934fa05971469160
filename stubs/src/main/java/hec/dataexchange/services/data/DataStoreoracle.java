// Stand-in for the host framework's data-exchange engine: a store of type "oracle", a database
// server. No database is reachable here; the engine reports its mappings as failed.
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStoreoracle extends DataStoreNetwork
{
	DataStoreoracle(Element e)
	{
		super(e);
	}

	public void setSid(String sid)
	{
		setChildText("sid", sid);
	}
}
