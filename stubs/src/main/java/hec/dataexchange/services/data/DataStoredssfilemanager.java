// Stand-in for the host framework's data-exchange engine: a store of type "dssfilemanager", a
// record file served by a file server.
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStoredssfilemanager extends DataStoreNetwork
{
	DataStoredssfilemanager(Element e)
	{
		super(e);
	}

	public String getDssFilePath()
	{
		return childText("dss-filepath");
	}

	public void setDssFilePath(String path)
	{
		setChildText("dss-filepath", path);
	}
}
