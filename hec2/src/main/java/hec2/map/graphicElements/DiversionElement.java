package hec2.map.graphicElements;

import hec.map.WorldLine;

import hec2.map.GraphicElement;

/**
 * A diversion: a place where flow leaves the stream.
 */
public class DiversionElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	private WorldLine _line;

	public WorldLine getLine() {
		return _line;
	}

	public void setLine(WorldLine line) {
		_line = line;
	}
}
