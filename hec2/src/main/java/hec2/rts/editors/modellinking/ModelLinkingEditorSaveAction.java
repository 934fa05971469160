/*
 * Swing action that forwards each trigger to the editor's saveForm method; the event object itself
 * goes unused.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorSaveAction extends AbstractAction {	
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorSaveAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.saveForm();
	}	
}
