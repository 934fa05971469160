package hec2.plugin;

import hec.map.selection.GraphicElementSelectionEventListener;

/**
 * A plug-in that is told which of its map elements the user selects.
 */
public interface GraphicElementSelectingPlugin
{
	/** The listener the plug-in is told of selections through. */
	GraphicElementSelectionEventListener getSelectionListener();

	void addListener(GraphicElementSelectionEventListener listener);

	void removeListener(GraphicElementSelectionEventListener listener);
}
