package hec2.plugin.action;

/**
 * The kinds of action a plug-in offers on a model alternative: open an editor, or show an output.
 */
public enum PluginActionType
{
	EDIT, OUTPUT
}
