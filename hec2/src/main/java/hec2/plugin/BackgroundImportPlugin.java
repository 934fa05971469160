package hec2.plugin;

import hec2.plugin.event.ImportListener;

/**
 * A plug-in that imports its models in the background and tells listeners when it is done.
 */
public interface BackgroundImportPlugin
{
	void addImportListener(ImportListener listener);

	void removeImportListener(ImportListener listener);
}
