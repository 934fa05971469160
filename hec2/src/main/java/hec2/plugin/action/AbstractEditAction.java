package hec2.plugin.action;

import hec2.plugin.model.ModelAlternative;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of edit actions: the plug-in (owner) that opens the editor, the command that names the
 * editor, and the model alternative it edits.
 */
public abstract class AbstractEditAction extends AbstractAction implements EditAction
{
	private static final long serialVersionUID = 1L;

	protected ModelAlternative _modelAlt;
	protected boolean _needsModelAlt = true;
	private final String _owner;
	private final String _command;
	/** Whether the action is among those shown by default; a plug-in turns it off for rarely used editors. */
	private boolean _defaultAction = true;

	public AbstractEditAction(String name, String owner, String actionKey) {
		super(name);
		_owner = owner;
		_command = actionKey;
	}

	public AbstractEditAction(String name, String owner, String actionKey, Icon icon) {
		super(name, icon);
		_owner = owner;
		_command = actionKey;
	}

	public PluginActionType getType() {
		return PluginActionType.EDIT;
	}

	public String getLabel() {
		Object name = getValue(NAME);
		return name == null ? null : name.toString();
	}

	/** The label, as lists of actions show the action. */
	@Override
	public String toString() {
		return getLabel();
	}

	public String getPluginName() {
		return _owner;
	}

	public String getCommand() {
		return _command;
	}

	public ModelAlternative getModelAlternative() {
		return _modelAlt;
	}

	public void setModelAlternative(ModelAlternative modelAlt) {
		_modelAlt = modelAlt;
	}

	public boolean isDefaultAction() {
		return _defaultAction;
	}

	public void setDefaultAction(boolean defaultAction) {
		_defaultAction = defaultAction;
	}

	public void setNeedsModelAlt(boolean needsModelAlt) {
		_needsModelAlt = needsModelAlt;
	}
}
