// Stand-in for the host framework's model types: a paired-data curve (rows of x and y values),
// its x and y parameters, unit system and record identifier.
package hec.model;

import java.io.Serializable;
import java.util.Vector;

import hec.data.Parameter;
import hec.io.DSSIdentifier;

public class PairedValues implements Serializable
{
	private final Vector<double[]> _rows = new Vector<double[]>();
	private int _paramX;
	private int _paramY;
	private int _unitSystem;
	private DSSIdentifier _dssId;

	/** The rows of the curve, each {x, y1, y2, ...}. */
	public Vector<double[]> getDataVector()
	{
		return _rows;
	}

	public void setParamXId(int id)
	{
		_paramX = id;
	}

	public void setParamYId(int id)
	{
		_paramY = id;
	}

	public int getParamXId()
	{
		return _paramX;
	}

	public int getParamYId()
	{
		return _paramY;
	}

	public String getParamXString()
	{
		return Parameter.getParameter(_paramX).getParameter();
	}

	public String getParamYString()
	{
		return Parameter.getParameter(_paramY).getParameter();
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setDssIdentifer(DSSIdentifier id)
	{
		_dssId = id;
	}
}
