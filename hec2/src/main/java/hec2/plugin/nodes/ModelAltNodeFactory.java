package hec2.plugin.nodes;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates the project tree node of a model alternative, of the node class the application sets;
 * that class must have a constructor that takes the alternative.
 */
public class ModelAltNodeFactory
{
	private static Class<? extends ModelAltContentNode> _nodeClass;

	public static void setDefaultNodeClass(Class<? extends ModelAltContentNode> nodeClass) {
		_nodeClass = nodeClass;
	}

	/** The alternative's node, null when no node class is set or it cannot be made. */
	public static ModelAltContentNode getModelAltContentNode(ModelAlternative alternative) {
		if (_nodeClass == null) {
			return null;
		}
		try {
			return _nodeClass.getConstructor(ModelAlternative.class).newInstance(alternative);
		} catch (ReflectiveOperationException e) {
			Logger.getLogger(ModelAltNodeFactory.class.getName()).log(Level.WARNING, "Cannot create the node of " + alternative, e);
			return null;
		}
	}
}
