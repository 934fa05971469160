// Stand-in for the host framework's model types: a data set of time-series records (the inputs
// or outputs of a model alternative), saved to its file as plain text.
package hec.model;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import hec.io.Identifier;

public class TSDataSet extends Manager implements ITSDataSet
{
	private final Vector<TSRecord> _records = new Vector<TSRecord>();

	@Override
	public Vector<TSRecord> getTSRecords()
	{
		return _records;
	}

	public void clearTSRecordList()
	{
		_records.clear();
		setModified(true);
	}

	public TSRecord createTSRecord(String name, String paramName)
	{
		return createTSRecord(name, 0, paramName);
	}

	public TSRecord createTSRecord(String name, int variableId, String paramName)
	{
		TSRecord rec = new TSRecordImpl(name, variableId, paramName);
		_records.add(rec);
		setModified(true);
		return rec;
	}

	public TSRecord getTSRecord(String name, String paramName)
	{
		for (TSRecord r : _records)
		{
			if (r.getName().equals(name) && paramName != null && paramName.equals(r.getParamName()))
			{
				return r;
			}
		}
		return null;
	}

	public TSRecord getTSRecord(String name, int variableId)
	{
		for (TSRecord r : _records)
		{
			if (r.getName().equals(name) && r.getVariableId() == variableId)
			{
				return r;
			}
		}
		return null;
	}

	/** The records named by the proxies (same name and parameter). */
	public Vector<TSRecord> getFilteredTSRecords(Vector<TSRecordProxy> proxies)
	{
		Vector<TSRecord> list = new Vector<TSRecord>();
		for (TSRecordProxy p : proxies)
		{
			TSRecord r = getTSRecord(p.getName(), p.getParamName());
			if (r != null)
			{
				list.add(r);
			}
		}
		return list;
	}

	/** Takes the records of the other data set; false when there is none. */
	public boolean refreshData(TSDataSet other)
	{
		if (other == null)
		{
			return false;
		}
		_records.clear();
		for (TSRecord r : other.getTSRecords())
		{
			TSRecord c = createTSRecord(r.getName(), r.getVariableId(), r.getParamName());
			c.setDSSFilename(r.getDSSFilename());
			c.setDSSPathname(r.getDSSPathname());
			c.setInputDataPos(r.getInputDataPos());
		}
		return true;
	}

	/** Writes the records, one line each, to the file. */
	public boolean writeFile(Identifier id)
	{
		if (id == null || id.getPath() == null)
		{
			return false;
		}
		try (PrintWriter pw = new PrintWriter(new FileWriter(id.getPath())))
		{
			pw.println(getName());
			for (TSRecord r : _records)
			{
				pw.println(r.getName() + "\t" + r.getVariableId() + "\t" + r.getParamName() + "\t" + r.getDSSFilename() + "\t"
					+ r.getDSSPathname() + "\t" + r.getInputDataPos());
			}
			setModified(false);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean saveManager()
	{
		return writeFile(getIdentifier());
	}
}
