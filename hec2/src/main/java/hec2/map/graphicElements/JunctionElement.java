package hec2.map.graphicElements;

import hec.map.WorldPt;

import hec2.map.GraphicElement;

/**
 * A junction: a point on a stream, at a station, where flows join.
 */
public class JunctionElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	private WorldPt _point;
	private String _streamName;
	private double _streamStation;
	private boolean _hasHalo;
	private boolean _hasSquare;

	public WorldPt getPoint() {
		return _point;
	}

	public void setPoint(WorldPt point) {
		_point = point;
	}

	public String getStreamName() {
		return _streamName;
	}

	public void setStreamName(String streamName) {
		_streamName = streamName;
	}

	public double getStreamStation() {
		return _streamStation;
	}

	public void setStreamStation(double station) {
		_streamStation = station;
	}

	/** True when local flows enter here: drawn with a halo. */
	public boolean hasHalo() {
		return _hasHalo;
	}

	/** True when a reservoir's downstream control points here: drawn with a square. */
	public boolean hasSquare() {
		return _hasSquare;
	}

	public void setHasHalo(boolean hasHalo) {
		_hasHalo = hasHalo;
	}

	public void setHasSquare(boolean hasSquare) {
		_hasSquare = hasSquare;
	}
}
