/*
 * Adds no fields or behaviour of its own; everything comes from GraphicElement.
 */
package hec2.map.graphicElements;

import hec2.map.GraphicElement;

/**
 * An impact area.
 */
public class ImpactAreaElement extends GraphicElement
{
	private static final long serialVersionUID = 1L;
}
