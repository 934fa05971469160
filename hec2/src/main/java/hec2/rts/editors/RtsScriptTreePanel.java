/*
 * Script tree for RtsScriptEditor that shows the general script folder only when the system
 * property ScriptEditor.HasGeneralNode is "true".
 */
package hec2.rts.editors;

import com.rma.script.ScriptTreePanel;

class RtsScriptTreePanel extends ScriptTreePanel {
	final RtsScriptEditor editor;

	RtsScriptTreePanel(RtsScriptEditor rtsScriptEditor) {
		super();
		editor = rtsScriptEditor;
	}

	public boolean shouldUseGeneralScriptFolder(){
		return Boolean.getBoolean("ScriptEditor.HasGeneralNode");
	}
}
