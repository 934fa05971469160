package hec2.plugin.action;

import hec2.map.GraphicElement;

import javax.swing.AbstractAction;

/**
 * An action on one map element, named after the program (plug-in) the element belongs to.
 */
public abstract class GraphicElementAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	protected GraphicElement _graphicElement;

	public GraphicElementAction(GraphicElement element) {
		super(element == null ? null : element.getProgramName());
		_graphicElement = element;
	}

	public GraphicElement getGraphicElement() {
		return _graphicElement;
	}

	public String getProgramName() {
		return _graphicElement == null ? null : _graphicElement.getProgramName();
	}
}
