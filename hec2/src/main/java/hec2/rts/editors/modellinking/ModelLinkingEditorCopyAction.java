/*
 * Swing action that ignores its event and delegates the copy command to the editor it was built
 * with.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorCopyAction extends AbstractAction {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorCopyAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.copyAction();
	}	
}
