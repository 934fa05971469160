// Stand-in for the host framework's model types: a simulation run: its alternatives and its user name (key).
package hec.model;

import java.util.Vector;

public class SimulationRun extends Manager
{
	private Vector<AltItem> _altList = new Vector<AltItem>();
	private String _userName;

	public void setAltList(Vector<AltItem> altList)
	{
		_altList = altList;
		setModified(true);
	}

	public Vector<AltItem> getAltList()
	{
		return _altList;
	}

	public void setUserName(String name)
	{
		_userName = name;
	}

	public String getUserName()
	{
		return _userName;
	}
}
