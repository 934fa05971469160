// Stand-in for the host framework's data-exchange engine: writes a forecast's exchange run to its logs.
package hec.dataexchange.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import hec.model.IForecast;

public class DxForecastOperationLogGenerator extends DataExchangeOperation
{
	public DxForecastOperationLogGenerator(IForecast forecast, Future<?> future, Map<String, ?> logs, List<String> order,
		String name, boolean append)
	{
		super(forecast, future, logs, order, name, append);
	}
}
