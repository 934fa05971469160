/*
 * Holds the region and its fill and outline colours for drawing. Each is stored exactly as given
 * with no checks, and each stays null until its setter is called.
 */
package hec2.map.graphicElements;

import hec.map.WorldRegion;

import hec2.map.GraphicElement;

import java.awt.Color;

/**
 * An element drawn as a filled region, such as a storage area.
 */
public class PolygonElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;

	private WorldRegion _region;
	private Color _fillColor;
	private Color _outlineColor;

	public WorldRegion getRegion() {
		return _region;
	}

	public void setRegion(WorldRegion region) {
		_region = region;
	}

	public Color getFillColor() {
		return _fillColor;
	}

	public void setFillColor(Color color) {
		_fillColor = color;
	}

	public Color getOutlineColor() {
		return _outlineColor;
	}

	public void setOutlineColor(Color color) {
		_outlineColor = color;
	}
}
