package hec2.plugin.action;

import hec2.plugin.model.ModelAlternative;

import javax.swing.Action;

/**
 * An action a plug-in offers on one of its model alternatives, such as a dashboard button: an
 * editor or an output.
 */
public interface IPluginAction extends Action
{
	PluginActionType getType();

	String getLabel();

	String getPluginName();

	ModelAlternative getModelAlternative();

	void setModelAlternative(ModelAlternative modelAlt);
}
