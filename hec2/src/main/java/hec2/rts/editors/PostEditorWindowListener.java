/*
 * Runs the editor's close action, with a null event, when the window is closing, so the close
 * button and that action share one path.
 */
package hec2.rts.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PostEditorWindowListener extends WindowAdapter
{
	final PostEditor editor;

	PostEditorWindowListener( PostEditor editor )
	{
		super();
		this.editor = editor;
	}

	public void windowClosing(WindowEvent evt )
	{
		PostEditor.getCloseAction( editor ).actionPerformed(null);
	}
}
