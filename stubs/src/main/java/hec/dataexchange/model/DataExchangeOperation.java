// Stand-in for the host framework's data-exchange engine: writes the statistics of a finished run
// (the future's result) to each exchange set's log, in the given order. A log is a PrintWriter or
// a file identifier, to which the report is appended.
package hec.dataexchange.model;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.io.Identifier;
import hec.model.IForecast;

public class DataExchangeOperation implements Runnable
{
	private final IForecast _forecast;
	private final Future<?> _future;
	private final Map<String, ?> _logs;
	private final List<String> _order;
	private final String _name;
	private final boolean _append;
	private Date _start;
	private Date _end;
	private Map<Object, Object> _initializer = new HashMap<Object, Object>();

	public DataExchangeOperation(IForecast forecast, Future<?> future, Map<String, ?> logs, List<String> order,
		String name, boolean append)
	{
		_forecast = forecast;
		_future = future;
		_logs = logs;
		_order = order;
		_name = name;
		_append = append;
	}

	public void setDefaultTimeWindow(Date start, Date end)
	{
		_start = start;
		_end = end;
	}

	public void initialize(Map<Object, Object> initializer)
	{
		if (initializer != null)
		{
			_initializer = initializer;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run()
	{
		Map<String, DataExchangeStatisticsModel> stats;
		try
		{
			stats = (Map<String, DataExchangeStatisticsModel>) _future.get();
		}
		catch (Exception e)
		{
			for (String id : _order)
			{
				if (_logs.get(id) != null)
				{
					write(_logs.get(id), "==== " + _name + " failed: " + (e.getCause() != null ? e.getCause() : e) + " ====\n");
				}
			}
			return;
		}
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HH:mm");
		boolean first = true;
		for (String id : _order)
		{
			DataExchangeStatisticsModel model = stats.get(id);
			Object log = _logs.get(id);
			if (model == null || log == null)
			{
				continue;
			}
			StringBuilder sb = new StringBuilder();
			if (first)
			{
				sb.append("==== ").append(_name).append(" at ").append(f.format(new Date()));
				if (_start != null && _end != null)
				{
					sb.append(", window ").append(f.format(_start)).append(" - ").append(f.format(_end));
				}
				sb.append(" ====\n");
				first = false;
			}
			sb.append(model.getReport());
			write(log, sb.toString());
		}
	}

	private void write(Object log, String text)
	{
		if (log instanceof PrintWriter)
		{
			((PrintWriter) log).print(text);
			((PrintWriter) log).flush();
		}
		else if (log instanceof Identifier)
		{
			try (FileWriter w = new FileWriter(((Identifier) log).getPath(), _append))
			{
				w.write(text);
			}
			catch (IOException e)
			{
				System.err.println("data exchange log " + ((Identifier) log).getPath() + ": " + e);
			}
		}
	}
}
