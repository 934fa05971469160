/*
 * Button action that saves the editor's current script through its static helper, with no check of
 * whether the script changed.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveScriptAction extends AbstractAction {
	final RtsScriptEditor editor;

	SaveScriptAction(RtsScriptEditor scriptEditor, String text) {
		super(text);
		editor = scriptEditor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RtsScriptEditor.saveScriptFromPanel(editor);
	}
}
