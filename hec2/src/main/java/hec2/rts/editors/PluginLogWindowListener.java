/*
 * While the plugin log viewer is closing, saves its size and location in the browser frame's
 * preferences. The key is "PluginLogFileView." followed by the plugin name, so each plugin's log
 * view has its own stored geometry.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.editors.TextEditorDialog;

import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PluginLogWindowListener extends WindowAdapter
{
	final PluginInfoPage page;
	final TextEditorDialog dialog;
	final SimpleRtsPlugin plugin;

	PluginLogWindowListener( PluginInfoPage page, TextEditorDialog dialog,
		SimpleRtsPlugin plugin)
	{
		super();
		this.page = page;
		this.dialog = dialog;
		this.plugin = plugin;
	}

	public void windowClosing(WindowEvent evt)
	{
		Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(dialog, "PluginLogFileView." + plugin.getName());
	}
}
