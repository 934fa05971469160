// Stand-in for the host framework's data-exchange engine: a record of a record file, named by its
// path name ("dss-timeseries", or "dss-grids" for grid records).
package hec.dataexchange.services.data;

import org.jdom.Element;

public class Idss_timeseries extends MappedData
{
	Idss_timeseries(Element e)
	{
		super(e);
	}

	public String getPathname()
	{
		return getDataId();
	}

	public void setPathname(String pathname)
	{
		setDataId(pathname);
	}

	public String getTimeZone()
	{
		return attr("timezone");
	}

	public void setTimeZone(String timeZone)
	{
		setAttr("timezone", timeZone);
	}
}
