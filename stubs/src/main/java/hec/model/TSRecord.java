// Stand-in for the host framework's model types: a time-series record of a data set: a location
// name, its variable (id and parameter name), the record file and path name it is read from, and
// the model's input position.
package hec.model;

public class TSRecord extends AbstractTSRecord
{
	private String _name;
	private int _variableId;
	private String _paramName;
	private String _dssFilename;
	private String _dssPathname;
	private int _inputDataPos = -1;

	public TSRecord()
	{
	}

	public TSRecord(String name, int variableId, String paramName)
	{
		_name = name;
		_variableId = variableId;
		_paramName = paramName;
	}

	public String getName()
	{
		return _name;
	}

	public int getVariableId()
	{
		return _variableId;
	}

	public String getParamName()
	{
		return _paramName;
	}

	public String getDSSFilename()
	{
		return _dssFilename;
	}

	public void setDSSFilename(String file)
	{
		_dssFilename = file;
	}

	public String getDSSPathname()
	{
		return _dssPathname;
	}

	public void setDSSPathname(String path)
	{
		_dssPathname = path;
	}

	/** Sets the path name from its six parts, A to F (as parseDssPath gives them). */
	public void setDSSPathname(String[] parts)
	{
		_dssPathname = hec.heclib.dss.DSSPathname.build(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
	}

	public int getInputDataPos()
	{
		return _inputDataPos;
	}

	public void setInputDataPos(int pos)
	{
		_inputDataPos = pos;
	}

	@Override
	public String toString()
	{
		return _name + " " + _paramName;
	}
}
