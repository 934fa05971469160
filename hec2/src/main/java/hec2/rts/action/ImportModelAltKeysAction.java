/*
 * Assigns model alternative keys taken from names that begin with a single character and a colon.
 * For each plugin it asks for all model alternatives. For each unkeyed name, that first character
 * is recorded as the key unless the plugin already uses it. Names blocked this way are listed in a
 * yes/no dialog that can open the key editor.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/** Imports keys for discovered ModelAlternatives
 */

public class ImportModelAltKeysAction extends BrowserAction {

    public ImportModelAltKeysAction() {
        super(RtsI18n.getI18n("ImportModelAltKeys.Action"), null, "importModelAltKeys");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Passing null makes the plugin list come from askForPlugins.
        importModelAltKeysAction(null);
    }

    /**
     * Varargs: a null argument asks askForPlugins, while a call with no arguments passes an empty
     * array, which loops over nothing and shows no dialog. Null entries, and plugins that return a
     * null list, are skipped.
     */
    public void importModelAltKeysAction(RtsPlugin... plugins) {

        if(plugins == null)
            plugins = askForPlugins();
        if(plugins == null)
            return;
        Watershed watershed = (Watershed) Project.getCurrentProject();
        ModelAltKeyMgr keyMgr = watershed.getKeyManager();
        List<String> modelAltsNotKeyed = new ArrayList<String>();
        for(int p = 0; p < plugins.length; p++) {
            RtsPlugin plugin = plugins[p];
            if(plugin == null)
                continue;
            String pluginName = plugin.getName();
            List<ModelAlternative> modelAlts = plugin.getModelAlternatives(null);
            if( modelAlts == null ) {
                System.out.println("importModelAltKeysAction:no model alternatives found for " + plugin);
                continue;
            }

            for( int i = 0; i < modelAlts.size(); i++ ) {
                ModelAlternative modelAlt = modelAlts.get(i);
                String name = modelAlt.getName();
                // only names of the form "X:..." carry a key prefix
                if( name == null || name.isEmpty() || name.length() < 2 || name.charAt(1) != ':' ) {
                        continue;
                }

                // Example: "A:Base" yields prevKey "A". If the alternative has no key and the
                // plugin has no "A" key, "A" is set for it; if "A" is taken, the name is listed
                // for the dialog.
                String prevKey = name.substring(0,1);
                String key = keyMgr.getKeyFor(pluginName, name);
                // Alternatives that already have a key are left as they are.
                if( key == null ) { // no key found for this ModelAlternative
                    if( !keyMgr.hasKey(pluginName,prevKey) )
                        keyMgr.setKeyFor(pluginName, name, prevKey);
                    else
                        modelAltsNotKeyed.add(name);
                }
            }
        }

        // The message lists every name whose key was already in use; choosing Yes opens the key
        // editor.
        if(modelAltsNotKeyed.size() > 0) {
            String msg = RtsI18n.getI18n("ImportModelAltKeys.Msg.KeysInUse").format(modelAltsNotKeyed);
            String title = RtsI18n.getI18n("ImportModelAltKeys.Msg.KeysInUse.Title").getText();
            int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);

            if(opt == JOptionPane.YES_OPTION)
                new ModelAltKeyEditorAction().actionPerformed(null);
        }
    }

    private RtsPlugin[] askForPlugins() {
        return null;
    }
}
