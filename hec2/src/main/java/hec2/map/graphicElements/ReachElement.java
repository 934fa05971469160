/*
 * Holds a reach's line, stream name and two stations, all stored as given; nothing checks that the
 * upstream and downstream stations are in any order.
 */
package hec2.map.graphicElements;

import hec.map.WorldLine;

import hec2.map.GraphicElement;

/**
 * A reach: a line along a stream from an upstream to a downstream station.
 */
public class ReachElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	private WorldLine _line;
	private String _streamName;
	/**
	 * Both stations are 0 until set.
	 */
	private double _upstreamStation;
	private double _downstreamStation;

	public ReachElement() {
		// The element type is the text found under GraphicElement.Reach in the GEI18n bundle, so
		// each new reach has its type before anything else is set.
		setElementType(GEI18n.getI18n("GraphicElement.Reach").getText());
	}

	public WorldLine getLine() {
		return _line;
	}

	public void setLine(WorldLine line) {
		_line = line;
	}

	public String getStreamName() {
		return _streamName;
	}

	public void setStreamName(String streamName) {
		_streamName = streamName;
	}

	public double getUpstreamStation() {
		return _upstreamStation;
	}

	public void setUpstreamStation(double station) {
		_upstreamStation = station;
	}

	public double getDownstreamStation() {
		return _downstreamStation;
	}

	public void setDownstreamStation(double station) {
		_downstreamStation = station;
	}
}
