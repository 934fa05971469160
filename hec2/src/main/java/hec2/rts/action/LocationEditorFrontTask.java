package hec2.rts.action;

import hec.dataui.location.awt.LocationEditor;

/**
 * Brings the location editor in front of the main window once it is shown.
 */
class LocationEditorFrontTask implements Runnable
{
	final DbLocationsAction action;
	final LocationEditor editor;

	LocationEditorFrontTask(DbLocationsAction action, LocationEditor editor)
	{
		this.action = action;
		this.editor = editor;
	}

	public void run()
	{
		editor.toFront();
	}
}
