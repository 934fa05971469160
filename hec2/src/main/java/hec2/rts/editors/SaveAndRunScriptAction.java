/*
 * Button action that saves the editor's script only when it is modified, then runs it.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAndRunScriptAction extends AbstractAction {
    final RtsScriptEditor editor;

	SaveAndRunScriptAction(RtsScriptEditor scriptEditor, String text) {
        super(text);
        editor = scriptEditor;
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		if (editor.isModified()) {
            RtsScriptEditor.saveIfModified(editor);
        }
        // The run happens either way, so an unmodified script runs as it was last saved.
        RtsScriptEditor.runScriptFromPanel(editor);
	}
}
