// Stand-in for the reservoir model program's network node: a point on a stream between elements.
package hec.rss.model;

import hec.map.WorldPt;
import hec.model.StreamElement;

import java.io.Serializable;

/**
 * Stores a node's location, its stream with index, its station, and the elements upstream and
 * downstream, through plain getters and setters.
 */
public class RssNode implements Serializable
{
	private WorldPt _location;
	private StreamElement _stream;
	private int _streamIndex;
	private double _streamStation;
	private Element _upstreamElement;
	private Element _downstreamElement;

	public WorldPt getLocation()
	{
		return _location;
	}

	public void setLocation(WorldPt location)
	{
		_location = location;
	}

	public StreamElement getStream()
	{
		return _stream;
	}

	public void setStream(StreamElement stream, int index)
	{
		_stream = stream;
		_streamIndex = index;
	}

	public int getStreamIndex()
	{
		return _streamIndex;
	}

	public double getStreamStation()
	{
		return _streamStation;
	}

	public void setStreamStation(double station)
	{
		_streamStation = station;
	}

	public Element getUpstreamElement()
	{
		return _upstreamElement;
	}

	public void setUpstreamElement(Element e)
	{
		_upstreamElement = e;
	}

	public Element getDownstreamElement()
	{
		return _downstreamElement;
	}

	public void setDownstreamElement(Element e)
	{
		_downstreamElement = e;
	}
}
