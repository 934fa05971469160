/*
 * Swing action that forwards any trigger, such as a menu or button press, to the editor's
 * close-window handler.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorCloseAction extends AbstractAction {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorCloseAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.closeWindowAction();
	}
}
