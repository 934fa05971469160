/*
 * Sends a ComputeConfigFileEditor's window close request to its closeEditorAction, so the editor
 * decides what closing does.
 */
package hec2.rts.editors.testing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigEditorWindowListener extends WindowAdapter
{
	final ComputeConfigFileEditor editor;

	ConfigEditorWindowListener(ComputeConfigFileEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public void windowClosing( WindowEvent evt)
	{
		editor.closeEditorAction();
	}

}
