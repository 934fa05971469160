// Stand-in for the reservoir model program's rule that operates a reservoir for a location downstream, by the id of
// that location's node.
package hec.rss.model;

public class DownstreamCntrlOpRule extends OpRule
{
	private int _locationId;

	public int getDownstreamControlLocationID()
	{
		return _locationId;
	}

	public void setDownstreamControlLocationID(int id)
	{
		_locationId = id;
	}
}
