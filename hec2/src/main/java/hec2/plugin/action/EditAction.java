package hec2.plugin.action;

/**
 * An action that opens one of a plug-in's editors on a model alternative. The command names the
 * editor to the plug-in.
 */
public interface EditAction extends IPluginAction
{
	String getCommand();

	/** True for the editor opened when the alternative is opened without choosing one. */
	boolean isDefaultAction();

	/** Whether the action needs a model alternative, or edits the plug-in as a whole. */
	void setNeedsModelAlt(boolean needsModelAlt);
}
