// Stand-in for the host framework's model types: a seasonal pattern: values at times of a year,
// with its parameter, unit system and record identifier.
package hec.model;

import java.io.Serializable;

import hec.io.DSSIdentifier;

public class SeasonalRecord implements Serializable
{
	private int[] _times = new int[0];
	private double[] _values = new double[0];
	private int _parameterId;
	private int _unitSystem;
	private DSSIdentifier _dssId;

	/** The times (in minutes, as record times are) and their values. */
	public void setArrays(int[] times, double[] values)
	{
		_times = times;
		_values = values;
	}

	public int[] getTimes()
	{
		return _times;
	}

	public double[] getValues()
	{
		return _values;
	}

	public void setParameterId(int id)
	{
		_parameterId = id;
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setDSSIdentifier(DSSIdentifier id)
	{
		_dssId = id;
	}
}
