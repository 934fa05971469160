/*
 * Holds a cross section's line, the ReachElement it lies on and its station, all stored as given;
 * nothing checks that the station falls within the reach.
 */
package hec2.map.graphicElements;

import hec.map.WorldLine;

import hec2.map.GraphicElement;

/**
 * A cross section: a line across a reach at a stream station.
 */
public class XSectionElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	private WorldLine _line;
	private ReachElement _reach;
	private double _streamStation;

	public XSectionElement() {
		// The element type is taken from the GEI18n text under GraphicElement.XSection.
		setElementType(GEI18n.getI18n("GraphicElement.XSection").getText());
	}

	public WorldLine getLine() {
		return _line;
	}

	public void setLine(WorldLine line) {
		_line = line;
	}

	public ReachElement getReach() {
		return _reach;
	}

	public void setReach(ReachElement reach) {
		_reach = reach;
	}

	public double getStreamStation() {
		return _streamStation;
	}

	public void setStreamStation(double station) {
		_streamStation = station;
	}
}
