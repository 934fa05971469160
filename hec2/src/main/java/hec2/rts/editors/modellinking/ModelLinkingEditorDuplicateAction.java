/*
 * Swing action that goes through the editor to its model linking panel and calls that panel's
 * duplicate-file-location handler.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorDuplicateAction extends AbstractAction {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorDuplicateAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.getModelLinkingPanel().duplicateFileLocationAction();
	}	
}
