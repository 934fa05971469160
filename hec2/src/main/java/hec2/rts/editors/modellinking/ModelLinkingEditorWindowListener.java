/*
 * Makes closing the model-linking editor's window run the editor's close action, the same one its
 * close command uses, passing a null event.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ModelLinkingEditorWindowListener extends WindowAdapter {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorWindowListener(final ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	
    @Override
    public void windowClosing(WindowEvent eventArgument)
    {
         ModelLinkingEditor.closeActionOf(editor).actionPerformed(null);
    }
}
