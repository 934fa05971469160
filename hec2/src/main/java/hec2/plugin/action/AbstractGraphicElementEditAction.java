package hec2.plugin.action;

import hec2.map.GraphicElement;

/**
 * Base of the actions that open an editor on a map element; the map's mouse handler tells its
 * edit listeners when one runs.
 */
public abstract class AbstractGraphicElementEditAction extends GraphicElementAction
{
	private static final long serialVersionUID = 1L;

	public AbstractGraphicElementEditAction(GraphicElement element) {
		super(element);
	}
}
