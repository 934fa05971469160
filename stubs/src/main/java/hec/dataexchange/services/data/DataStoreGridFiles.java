// Stand-in for the host framework's data-exchange engine: a store of grid record files
// ("dss-local-grids" or "dss-remote-grids") in a directory.
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStoreGridFiles extends DataStore
{
	DataStoreGridFiles(Element e)
	{
		super(e);
	}

	public String getDescription()
	{
		return childText("description");
	}

	public void setDescription(String description)
	{
		setChildText("description", description);
	}

	public void setDirectory(String directory)
	{
		setChildText("directory", directory);
	}

	public void setParameter(String parameter)
	{
		setChildText("parameter", parameter);
	}

	@Override
	public String getUrl()
	{
		return childText("directory");
	}
}
