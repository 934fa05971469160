/*
 * Swing action that forwards each trigger to the editor's table printing handler, ignoring the
 * event's details.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorPrintAction extends AbstractAction {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorPrintAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.printTableAction();
	}
}
