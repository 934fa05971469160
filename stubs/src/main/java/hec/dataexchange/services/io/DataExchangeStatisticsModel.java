// Stand-in for the host framework's data-exchange engine: the statistics of one exchange set in a
// run (one entry per mapping), and their text for the logs.
package hec.dataexchange.services.io;

import java.util.ArrayList;
import java.util.List;

public class DataExchangeStatisticsModel
{
	private static String _operation = "exchange";

	private final String _id;
	private final List<MappedDataOperation> _list = new ArrayList<MappedDataOperation>();
	private boolean _reportHeader = true;

	public DataExchangeStatisticsModel(String id)
	{
		_id = id;
	}

	/** The name of the operation ("extract" or "post") the reports are written for. */
	public static void setOperation(String operation)
	{
		_operation = operation;
	}

	public static String getOperation()
	{
		return _operation;
	}

	public String getId()
	{
		return _id;
	}

	public List<MappedDataOperation> getStatisticsList()
	{
		return _list;
	}

	public void add(MappedDataOperation op)
	{
		_list.add(op);
	}

	/** Whether the report starts with a header line. */
	public void setReportHeader(boolean b)
	{
		_reportHeader = b;
	}

	/** The report of this set: a header, one line per mapping and the totals. */
	public String getReport()
	{
		StringBuilder sb = new StringBuilder();
		int ok = 0;
		int values = 0;
		for (MappedDataOperation op : _list)
		{
			if (op.isSuccess())
			{
				ok++;
			}
			if (op instanceof MappedDataExchange)
			{
				values += ((MappedDataExchange) op).getValueCount();
			}
		}
		if (_reportHeader)
		{
			sb.append("---- ").append(_operation).append(" ").append(_id).append(" ----\n");
		}
		for (MappedDataOperation op : _list)
		{
			sb.append(op).append('\n');
		}
		sb.append(ok).append(" of ").append(_list.size()).append(" records, ").append(values).append(" values\n");
		return sb.toString();
	}
}
