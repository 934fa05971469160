/*
 * Opens an install location editor filled with every registered plugin that implements
 * InstallablePlugin.
 */
package hec2.rts.action;

import hec2.plugin.InstallablePlugin;
import hec2.plugin.editors.InstallLocationEditor;
import client.RtsI18n;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class InstallInfoEditorAction extends RtsBrowserAction {

	/**
	 * A new editor replaces this one on each action, so it holds only the most recent one.
	 */
	private InstallLocationEditor _editor;
	
	public InstallInfoEditorAction() {
		super(RtsI18n.getI18n("InstallInfoEditor.Action"), 
				null, 
				"installInfoEditorAction");

	}
	
	public void actionPerformed(ActionEvent e) {
		_editor = new InstallLocationEditor();
		List plugins = RtsPluginManager.getPlugins();
		List installable = new ArrayList();
		for (int i = 0; i < plugins.size(); i++) {
			// Plugins that are not installable are left out of the form.
			if (plugins.get(i) instanceof InstallablePlugin) {
				installable.add((InstallablePlugin)plugins.get(i));
			}
		}
		_editor.fillForm(installable);
		_editor.setVisible(true);
		
	}

}
