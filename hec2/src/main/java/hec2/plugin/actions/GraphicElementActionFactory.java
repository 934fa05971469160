package hec2.plugin.actions;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates the action that opens a map element's editor. The application names the action class
 * at its start; the class must have a constructor that takes the element.
 */
public class GraphicElementActionFactory
{
	private static String _actionClassname;

	public static void setGraphicElementActionClass(String classname) {
		_actionClassname = classname;
	}

	/** The edit action of the element, null when no action class is set or it cannot be made. */
	public static GraphicElementAction createGraphicElementAction(GraphicElement element) {
		if (_actionClassname == null) {
			return null;
		}
		try {
			return (GraphicElementAction) Class.forName(_actionClassname).getConstructor(GraphicElement.class).newInstance(element);
		} catch (ReflectiveOperationException | ClassCastException e) {
			Logger.getLogger(GraphicElementActionFactory.class.getName()).log(Level.WARNING, "Cannot create " + _actionClassname, e);
			return null;
		}
	}
}
