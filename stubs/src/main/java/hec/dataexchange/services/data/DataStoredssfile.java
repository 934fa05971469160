// Stand-in for the host framework's data-exchange engine: a store of type "dssfile" (a local record file).
package hec.dataexchange.services.data;

import org.jdom.Element;

public class DataStoredssfile extends DataStoreFile
{
	DataStoredssfile(Element e)
	{
		super(e);
	}
}
