package hec2.rts.plugin;

import hec2.plugin.ComputablePlugin;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.ui.RtsTabType;

import java.util.List;

/**
 * rts plugins are special in that we add special treatment
 * 
 * 1. via a program list
 * 2. via an editaction
 * 3. via an importer
 */
public interface RtsPlugin extends SimpleRtsPlugin, ComputablePlugin, DisplayablePlugin  {
    /**
     * When true, registration adds an import entry for this plugin to the model import menu.
     */
    public boolean canImport();

    public void importData();

    /**
     * DisplayPluginAction calls this with null when it finds no matching model alternative.
     */
    public boolean displayApplication(ModelAlternative ma);
    
    public boolean copyModelFiles(ModelAlternative ma, String simulationDirectory,boolean overwriteExisting);

    public List<EditAction> getGlobalEditActions(RtsTabType tabType);

    public boolean closeForecast(String name);
}
