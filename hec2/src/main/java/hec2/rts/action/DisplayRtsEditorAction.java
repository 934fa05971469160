package hec2.rts.action;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.event.ActionEvent;

/**
 * A class that causes the custom editor for a specific GraphicElement to be shown.
 */
public class DisplayRtsEditorAction extends GraphicElementAction {

    public DisplayRtsEditorAction(GraphicElement glyph) {
		super(glyph);
	}

	public void actionPerformed(ActionEvent e) {
        // The plugin is found by the element's program name; plugins that are not RtsPlugins show
        // no editor.
        SimpleRtsPlugin imp = RtsPluginManager.getPlugin(_graphicElement.getProgramName());
        if (imp instanceof RtsPlugin) {
        	((RtsPlugin)imp).displayEditor(_graphicElement);
        }
    }


}
