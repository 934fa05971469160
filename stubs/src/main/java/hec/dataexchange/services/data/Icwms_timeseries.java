// Stand-in for the host framework's data-exchange engine: a time series of a database store,
// named by its time-series id.
package hec.dataexchange.services.data;

import org.jdom.Element;

public class Icwms_timeseries extends MappedData
{
	Icwms_timeseries(Element e)
	{
		super(e);
	}
}
