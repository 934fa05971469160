/*
 * Extends the library script editor, built from the browser frame's script editor XML file, so
 * that each script panel gets Save, Save/Run and Select buttons whose actions call back into this
 * editor. Select passes the currently selected script file to every registered listener in the
 * order they were added. The static helpers let the same-package action classes reach the
 * inherited protected save and run actions.
 */
package hec2.rts.editors;

import com.rma.script.JythonScript;
import com.rma.script.ScriptEditor;
import com.rma.script.ScriptEditor.ScriptJPanel;
import com.rma.script.ScriptTreePanel;

import hec.iconlocationset.scripting.ScriptingEditor;
import hec.iconlocationset.scripting.ScriptingEditor.SelectScriptListener;

import client.RTS;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

public class RtsScriptEditor extends ScriptEditor implements ScriptingEditor {

	/**
	 * Listeners to notify when a user selects a script from the tree panel
	 */
	private List<SelectScriptListener> _listeners;

	/**
	 * @param owner
	 *            reference to the parent dialog
	 */
	public RtsScriptEditor(Dialog owner) {
		super(owner, RTS.getBrowserFrame().getScriptEditorXmlFile());
		// Both constructors create the list, so the listener methods can rely on it being non-null
		// once the editor is built.
		_listeners = new ArrayList<SelectScriptListener>();
	}

	/**
	 * @param owner
	 *            reference to the parent frame
	 */
	public RtsScriptEditor(Frame owner) {
		super(owner, RTS.getBrowserFrame().getScriptEditorXmlFile());
		_listeners = new ArrayList<SelectScriptListener>();
	}

	protected void addSelectorButton(ScriptJPanel panel) {
		panel.addActionButton(new SelectScriptAction(this, "Select"));
	}

	protected void addSaveButton(ScriptJPanel panel) {
		panel.addActionButton(new SaveScriptAction(this, "Save"));
	}

	protected void addSaveRunButton(ScriptJPanel panel) {
		panel.addActionButton(new SaveAndRunScriptAction(this, "Save/Run"));
	}

	@Override
	protected ScriptJPanel createScriptPanel(JythonScript script) {
		ScriptJPanel scriptPanel = super.createScriptPanel(script);
		// The buttons are appended after the base panel's own, in Save, Save/Run, Select order.
		addSaveButton(scriptPanel);
		addSaveRunButton(scriptPanel);
		addSelectorButton(scriptPanel);
		return scriptPanel;
	}

	protected void selectScript() {
		// With no listeners registered, the selected file is not even looked up.
		if (_listeners.size() == 0)
			return;

		String selectedScript = this.getSelectedScriptFile();
		for (int listnerIndex = 0; listnerIndex < _listeners.size(); ++listnerIndex) {
			SelectScriptListener listener = _listeners.get(listnerIndex);
			listener.selectScript(selectedScript);
		}
	}

	public void addSelectScriptListener(SelectScriptListener listener) {
		// Nulls are ignored, but duplicates are kept and are notified once per registration.
		if (listener == null) {
			return;
		}
		_listeners.add(listener);
	}

	public void removeSelectScriptListener(SelectScriptListener listener) {
		// List.remove drops only the first equal entry, so a listener added twice stays registered
		// once.
		_listeners.remove(listener);
	}

	protected ScriptTreePanel createScriptTree(){
		return new RtsScriptTreePanel(this);
	}

	@Override
	protected void newScriptAction() {
		// if no folder is selected, select the default folder.
		if (getScriptTreePanel().getFolderNode() == null) {
			getScriptTreePanel().selectDefaultFolder();
		}
		super.newScriptAction();
	}

	/*
	 * Give the action classes access to the editor's protected save and run actions
	 */
	static void saveScriptFromPanel(RtsScriptEditor editor) {
		editor.saveScriptAction();
	}

	static void saveIfModified(RtsScriptEditor editor) {
		// Saves without checking isModified; SaveAndRunScriptAction makes that check before it
		// calls here.
		editor.saveScriptAction();
	}

	static void runScriptFromPanel(RtsScriptEditor editor) {
		editor.runScriptAction();
	}
}
