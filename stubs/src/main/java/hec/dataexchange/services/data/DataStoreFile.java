// Stand-in for the host framework's data-exchange engine: a data store held in a local record file.
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStoreFile extends DataStore
{
	DataStoreFile(Element e)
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

	@Override
	public String getUrl()
	{
		return getDssFilePath();
	}
}
