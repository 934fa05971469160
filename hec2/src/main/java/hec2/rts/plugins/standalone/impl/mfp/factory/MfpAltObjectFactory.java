/*
 * Builds the dialog panel for a new MFP alternative and turns the user's choices into a saved
 * alternative. createNewObjectPanel and createObject both check that an HEC-HMS project is open in
 * the plugin; when none is open, the first returns a read-only message instead of a form and the
 * second returns null. createObject casts its argument to NewMfpAlternativePanel, so it expects
 * the panel built by createNewObjectPanel.
 */
package hec2.rts.plugins.standalone.impl.mfp.factory;

import com.rma.factories.AbstractNewObjectFactory;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPluginI18n;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.ui.NewMfpAlternativePanel;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import rma.util.RMAIO;

/**
 * This class presents the new alternative panel and creates the alternative from it.
 * 
 *
 */
public class MfpAltObjectFactory extends AbstractNewObjectFactory implements NewObjectFactory
{
  /* owning plugin instance */
  private MfpPlugin _plugin;

  public MfpAltObjectFactory(MfpPlugin fcp)
  {
    // The label is looked up through MfpPluginI18n with the same key string as
    // MfpPluginMessages.NEW_ALT_NAME.
    super(MfpPluginI18n.getI18n("Plugin.MFP.NewAlternative.Name"));
    _plugin = fcp;
  }

  public JComponent createNewObjectPanel()
  { if (_plugin.isHmsProjectOpen())
    { GenericNewObjectPanel panel = new NewMfpAlternativePanel(_plugin);
      panel.setFileComponentsVisible(false);    // file selection is not shown to the user
      
      Project p = Project.getCurrentProject();
      panel.setName("");                                                     //default blank alternative name
      panel.setExistingNamesList(_plugin.getAlternativeList());
      // The panel directory is the plugin's subdirectory inside the current project directory;
      // createObject later places the alternative file in whatever path the panel reports as
      // selected.
      panel.setDirectory(p.getProjectDirectory() + RmaFile.separator + _plugin.getPluginDirectory());
      return panel;
    }
    else
    { String message = "An HEC-HMS project must be created before MFP can create an alternative.";
      JTextArea text = new JTextArea(message);
      text.setEditable(false);
      text.setLineWrap(true);
      return text;
    }
  }

  public Object createObject(JComponent objectPanel)
  { //if current hec-hms project is closed then cannot currently create an MFP alternative.
    if (!_plugin.isHmsProjectOpen())
    { return null;
    }
    NewMfpAlternativePanel panel = (NewMfpAlternativePanel) objectPanel;
    String altName = panel.getSelectedName();
    String basinName = panel.getSelectedBasinModelName();
    String metName = panel.getSelectedMetModelName();
    String precipZoneConfigName = panel.getSelectedPrecipZoneConfigName();
    String temperatureZoneConfigName = panel.getSelectedTemperatureZoneConfigName();
    // The name, basin model, met model and precipitation zone configuration must all be non-empty.
    // The temperature zone configuration is copied as given and may be empty or null. If any
    // required value is missing, nothing is created and null is returned.
    if ((altName != null) && (altName.length() != 0)
        && (basinName != null) && (basinName.length() != 0)
        && (metName != null) && (metName.length() != 0)
        && (precipZoneConfigName != null) && (precipZoneConfigName.length() != 0))
    {
      MfpAlternative alt = new MfpAlternative();
      alt.setMfp(_plugin);
      alt.setName(panel.getSelectedName());
      alt.setDescription(panel.getSelectedDescription());
      alt.setBasinModelName(basinName);
      alt.setMetModelName(metName);
      alt.setPrecipZoneConfigName(precipZoneConfigName);
      alt.setTemperatureZoneConfigName(temperatureZoneConfigName);
      
      // The file name is the user's alternative name passed through RMAIO.userNameToFileName,
      // followed by the plugin's alternative extension.
      String fileName = RMAIO.userNameToFileName(alt.getName()) + _plugin.getAltFileExtension();         //make alt file based on user input name
      alt.setFile(FileManagerImpl.getFileManager(). getFile(panel.getSelectedFile().getPath() + RmaFile.separator + fileName));  
      alt.setProject(Project.getCurrentProject());
      // The alternative is first registered with the plugin, then handed to editAlternative, and
      // only after that is its data written by saveData.
      _plugin.addAlternative(alt);
      _plugin.editAlternative(alt);
      alt.saveData();
      return alt;
    }
    return null;
  }

  /**
   * Opening existing objects is not offered through this factory: no panel is built, and
   * openObject does nothing.
   */
  public JComponent createOpenObjectPanel()
  { return null;
  }

  public void openObject(JComponent objectPanel)
  { return;
  }
}
