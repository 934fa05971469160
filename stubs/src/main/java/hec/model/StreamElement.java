// Stand-in for the host framework's model types: a stream of a stream alignment: its line on the
// map and the stations of its upstream and downstream ends; coordinates run 0 (upstream) to 1.
package hec.model;

import java.io.Serializable;
import java.util.Collections;

import hec.map.WorldLine;
import hec.map.WorldPt;

public class StreamElement implements Serializable
{
	/** An end of a stream, at a station. */
	public static class StreamNode implements Serializable
	{
		private double _station;

		public StreamNode(double station)
		{
			_station = station;
		}

		public double getStation()
		{
			return _station;
		}
	}

	private String _name;
	private int _index = -1;
	private WorldLine _line = new WorldLine();
	private StreamNode _upstream = new StreamNode(0);
	private StreamNode _downstream = new StreamNode(0);

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public int getIndex()
	{
		return _index;
	}

	public WorldLine getLine()
	{
		return _line;
	}

	public StreamNode getUpstreamNode()
	{
		return _upstream;
	}

	public StreamNode getDownstreamNode()
	{
		return _downstream;
	}

	/** The coordinate (0 upstream, 1 downstream) of a station. */
	public double getCoordByStation(double station)
	{
		double range = _downstream.getStation() - _upstream.getStation();
		return range == 0 ? 0 : (station - _upstream.getStation()) / range;
	}

	/** The station of a coordinate (0 upstream, 1 downstream). */
	public double getStationByCoord(double coord)
	{
		return _upstream.getStation() + coord * (_downstream.getStation() - _upstream.getStation());
	}

	/** The station of the point of the line nearest the location. */
	public double getStationByLocation(WorldPt location)
	{
		int n = _line.pts.size();
		if (n < 2 || location == null)
		{
			return _upstream.getStation();
		}
		double total = 0;
		double best = Double.MAX_VALUE;
		double bestLen = 0;
		double[] cum = new double[n];
		for (int i = 1; i < n; i++)
		{
			WorldPt a = _line.pts.get(i - 1);
			WorldPt b = _line.pts.get(i);
			total += Math.hypot(b.e - a.e, b.n - a.n);
			cum[i] = total;
		}
		for (int i = 0; i < n; i++)
		{
			WorldPt p = _line.pts.get(i);
			double d = Math.hypot(p.e - location.e, p.n - location.n);
			if (d < best)
			{
				best = d;
				bestLen = cum[i];
			}
		}
		return getStationByCoord(total == 0 ? 0 : bestLen / total);
	}

	void setEnds(StreamNode upstream, StreamNode downstream)
	{
		_upstream = upstream;
		_downstream = downstream;
	}

	/** Turns the stream around: the line runs the other way and the ends swap. */
	public void reverseDirection()
	{
		Collections.reverse(_line.pts);
		StreamNode t = _upstream;
		_upstream = _downstream;
		_downstream = t;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
