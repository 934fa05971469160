/*
 * A map element holding a line and the name of its reservoir, both stored and returned exactly as
 * given with no checks.
 */
package hec2.map.graphicElements;

import hec.map.WorldLine;

import hec2.map.GraphicElement;

/**
 * The diverted outlet of a reservoir.
 */
public class DivertedOutletElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	private WorldLine _line;

	public WorldLine getLine() {
		return _line;
	}

	public void setLine(WorldLine line) {
		_line = line;
	}

	private String _reservoirName;

	public String getReservoirName() {
		return _reservoirName;
	}

	public void setReservoirName(String name) {
		_reservoirName = name;
	}
}
