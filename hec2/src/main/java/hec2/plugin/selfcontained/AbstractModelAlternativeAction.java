package hec2.plugin.selfcontained;

import hec2.plugin.model.ModelAlternative;

import javax.swing.AbstractAction;

/**
 * An action on the model alternative it is pointed at.
 */
abstract class AbstractModelAlternativeAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private ModelAlternative _modelAlt;

	public ModelAlternative getModelAlternative() {
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative modelAlt) {
		_modelAlt = modelAlt;
	}
}
