package hec2.model;

import hec2.map.GraphicElement;

/**
 * Told when the edit of a map element begins.
 */
public interface EditListener
{
	void editingElement(GraphicElement element);
}
