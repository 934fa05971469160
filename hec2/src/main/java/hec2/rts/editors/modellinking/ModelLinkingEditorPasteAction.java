/*
 * Swing action that ignores its event and hands the paste command to the editor supplied at
 * construction.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorPasteAction extends AbstractAction {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorPasteAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.pasteAction();
	}	
}
