/*
 * Swing action that forwards each trigger to the editor's viewLocationsAction handler, passing
 * none of the event's details along.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModelLinkingEditorViewLocationsAction extends AbstractAction {
	final ModelLinkingEditor editor;
	
	ModelLinkingEditorViewLocationsAction(ModelLinkingEditor editor) {
		super();
		this.editor = editor;
	}
	public void actionPerformed(ActionEvent e) {
		editor.viewLocationsAction();
	}	
}
