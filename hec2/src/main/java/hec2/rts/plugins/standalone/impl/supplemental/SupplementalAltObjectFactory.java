/*
 * Builds the panel for naming a new supplemental alternative and turns its answers into a saved
 * SupplementalPluginAlt registered with the owning plugin. createNewObjectPanel must run first: it
 * seeds the panel with the existing alternative names and the plugin's folder under the project
 * directory. createObject then reads the chosen name, description and folder back from that same
 * panel.
 */
package hec2.rts.plugins.standalone.impl.supplemental;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import javax.swing.JComponent;

public class SupplementalAltObjectFactory extends AbstractNewObjectFactory
    implements NewObjectFactory
{

    private SupplementalPlugin _plugin;

    public SupplementalAltObjectFactory(SupplementalPlugin fcp)
    {
        super(SupplementalPluginI18n.getI18n("Plugin.Supplemental.NewAlt.Name"));
        _plugin = fcp;
    }

    public JComponent createNewObjectPanel() {
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        panel.setFileComponentsVisible(false);

        Project p = Project.getCurrentProject();
        panel.setName("");
        panel.setExistingNamesList(_plugin.getAlternativeList());
        panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + _plugin.getPluginDirectory());

        return panel;
    }

    public Object createObject(JComponent objectPanel) 
    {
        GenericNewObjectPanel panel = (GenericNewObjectPanel) objectPanel;

        SupplementalPluginAlt fc = new SupplementalPluginAlt();
        fc.setName(panel.getSelectedName());
        fc.setDescription(panel.getSelectedDescription());

        // The file path is the chosen folder, a separator, the name and the plugin's extension, so
        // the name Run1 in folder F gives F/Run1.sAlt.
        fc.setFile(FileManagerImpl.getFileManager().getFile(
                panel.getSelectedFile().getPath() + RmaFile.separator + fc.getName() + 
                _plugin.getAltFileExtension()));

        fc.setProject(Project.getCurrentProject());

        // The alternative joins the plugin's list before the editor opens. The editor is modal, so
        // saveData runs only after the user closes it and captures any edits made there.
        _plugin.addAlternative(fc);
        _plugin.editAlternative(fc);
        fc.saveData();


        return fc;
    }


    /**
     *
     * @return null
     */
    public JComponent createOpenObjectPanel() 
    {
        return null;
    }


    public void openObject(JComponent objectPanel) {
    }
}
