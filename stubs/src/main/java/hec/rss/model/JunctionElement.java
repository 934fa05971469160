// Stand-in for the reservoir model program's network element: a junction on a stream, with its local inflows.
package hec.rss.model;

import hec.model.StreamElement;

import java.util.Vector;

public class JunctionElement extends Element
{
	private StreamElement _stream;
	private double _streamStation;
	private final Vector<Object> _localFlows = new Vector<>();

	public StreamElement getStream()
	{
		return _stream;
	}

	public void setStream(StreamElement stream)
	{
		_stream = stream;
	}

	public double getStreamStation()
	{
		return _streamStation;
	}

	public void setStreamStation(double station)
	{
		_streamStation = station;
	}

	public Vector<Object> getLocalFlowVector()
	{
		return _localFlows;
	}
}
