/*
 * Swing action that ignores its event and passes the cut command on to the editor supplied at
 * construction.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorCutAction extends AbstractAction {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorCutAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.cutAction();
	}	
}
