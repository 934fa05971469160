package hec2.plugin.event;

/**
 * Told when a plug-in's background import of models finishes.
 */
public interface ImportListener
{
	void importComplete(boolean successful);
}
