/*
 * Script tree for RtsScriptsWindow, whose general-folder option follows the system property
 * ScriptEditor.HasGeneralNode.
 */
package hec2.rts.editors;

import com.rma.script.ScriptTreePanel;

class RtsScriptsWindowTreePanel extends ScriptTreePanel {
	final RtsScriptsWindow window;

	RtsScriptsWindowTreePanel(RtsScriptsWindow rtsScriptsWindow) {
		super();
		window = rtsScriptsWindow;
	}

	public boolean shouldUseGeneralScriptFolder() {
		// Boolean.getBoolean is false when the property is unset or not "true".
		return Boolean.getBoolean("ScriptEditor.HasGeneralNode");
	}
}
