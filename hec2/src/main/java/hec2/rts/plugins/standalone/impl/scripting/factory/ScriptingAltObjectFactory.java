/*
 * Builds the panel for naming a new scripting alternative and turns its answers into a saved
 * ScriptingPluginAlt registered with the owning plugin.
 */
package hec2.rts.plugins.standalone.impl.scripting.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.rts.plugins.standalone.impl.scripting.ScriptingPlugin;
import hec2.rts.plugins.standalone.impl.scripting.ScriptingPluginI18n;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;

import javax.swing.JComponent;

/**
 * Its two steps work as a pair: createNewObjectPanel sets up a GenericNewObjectPanel with the file
 * fields hidden, and createObject receives that same panel back and turns its name and description
 * into an alternative. The alternative is registered with the plugin, edited and saved. Opening
 * existing objects is not supported here.
 */
public class ScriptingAltObjectFactory extends AbstractNewObjectFactory implements NewObjectFactory
{
    private ScriptingPlugin _plugin;

    public ScriptingAltObjectFactory(ScriptingPlugin plugin)
    {
        super(ScriptingPluginI18n.getI18n("Plugin.Scripting.NewAlt.Name"));
        _plugin = plugin;
    }

    public JComponent createNewObjectPanel()
    {
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        panel.setFileComponentsVisible(false);

        Project p = Project.getCurrentProject();
        panel.setName("");
        panel.setExistingNamesList(_plugin.getAlternativeList());
        // The directory is the project directory joined with the plugin directory, so project
        // folder P and plugin folder D give P/D.
        panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + _plugin.getPluginDirectory());
        return panel;
    }

    public Object createObject(JComponent objectPanel)
    {
        // The cast throws ClassCastException for any panel not built by createNewObjectPanel.
        GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;

        ScriptingPluginAlt alt = new ScriptingPluginAlt();
        alt.setName(panel.getSelectedName());
        alt.setDescription(panel.getSelectedDescription());
        // Selected path S, name "a" and extension ".x" give the file S/a.x, so the name must
        // already be set.
        alt.setFile(FileManagerImpl.getFileManager().getFile(
                panel.getSelectedFile().getPath() + RmaFile.separator + alt.getName()
                + _plugin.getAltFileExtension()));
        alt.setProject(Project.getCurrentProject());
        alt.setPlugin(_plugin);

        // The editor is modal: the alternative is saved once it closes, with its edits.
        _plugin.addAlternative(alt);
        _plugin.editAlternative(alt);
        alt.saveData();
        return alt;
    }

    public JComponent createOpenObjectPanel()
    {
        // With no open panel, openObject below has nothing to act on.
        return null;
    }

    public void openObject(JComponent objectPanel)
    {
    }
}
