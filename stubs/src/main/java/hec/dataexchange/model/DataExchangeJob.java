// Stand-in for the host framework's data-exchange engine: the logging step of an exchange run as a job.
package hec.dataexchange.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import hec.model.IForecast;

public class DataExchangeJob extends DataExchangeOperation
{
	public DataExchangeJob(IForecast forecast, Future<?> future, Map<String, ?> logs, List<String> order, String name,
		boolean append)
	{
		super(forecast, future, logs, order, name, append);
	}
}
