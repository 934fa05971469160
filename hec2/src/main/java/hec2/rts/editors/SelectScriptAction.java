/*
 * Button action that hands the editor's selected script file to each select listener registered on
 * the editor.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectScriptAction extends AbstractAction {
	final RtsScriptEditor editor;

	SelectScriptAction(RtsScriptEditor scriptEditor, String text) {
		super(text);
		editor = scriptEditor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.selectScript();
	}
}
