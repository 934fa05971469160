/*
 * Lets the user pick one of the named plug-in's model alternatives and edit where its junctions
 * sit on the project's stream alignment, through a single JunctionStreamPanel tab. Construction
 * builds the controls and listeners, restores the stored window bounds and then fills the combo
 * box; choosing an alternative loads its mapping into the panel, Apply saves through the panel,
 * and Close or the window's close box offer to save first. The dialog's modified flag ties these
 * steps together: every fill clears it and promptToSave asks before edits are dropped. On closing,
 * updateMaps clears the cached map elements behind each ForecastRunGlyph showing the alternative
 * so the maps redraw with the new locations.
 */
package hec2.rts.plugin.reachJunctionMapper;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.ModelAlternativeManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 *
 * @define -- JunctionLocationEditor -- A dialog for mapping junction elements to stream locations for a given model
 * alternative.
 * 
 * 
 */
public class JunctionLocationEditor extends RmaJDialog
{
    private ButtonCmdPanel _cmdPanel;
    private RmaJComboBox _modelAltCombo;
    private JTabbedPane _tabbedPane;
    private JunctionStreamPanel _junction2StreamPanel;
     /**
      * Stream alignment manager of the current project, looked up in fillForm and handed to the
      * panel together with each chosen alternative.
      */
     private StreamAlignmentIfc _alignment;
    /**
     * When set, updateMaps repaints the maps holding this run instead of searching for the manager
     * of _malt.
     */
    private ForecastRun _forecastRun;
    /**
     * Alternative last loaded into the panel; updateMaps uses it to find the maps to repaint.
     */
    private ModelAlternative _malt;
    /**
     * Used to look up the plug-in, in the title and as the prefix of the preferences key for the
     * window bounds.
     */
    private String _pluginName;

    /**
     * The steps run in this order because fillForm may select an alternative, and that selection
     * is handled by the listeners buildControls has already added.
     */
    public JunctionLocationEditor(Frame owner, boolean modal, String pluginName)
    {
        super(owner, modal);
        _pluginName = pluginName;
        buildControls();
        setEditorLocation();
        fillForm();
    }

    /**
     * Same sequence as the Frame constructor, for a dialog owner.
     */
    public JunctionLocationEditor(Dialog owner, boolean modal, String pluginName)
    {
        super(owner, modal);
        _pluginName = pluginName;
        buildControls();
        setEditorLocation();
        fillForm();
    }


    public void buildControls()
    {
        // Closing is left to windowClosing in addListeners, so the user is offered a save before
        // the dialog hides.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(_pluginName+" Junction to Stream Mapper");

        getContentPane().setLayout(new GridBagLayout());
        int row = 1;

        JLabel label = new JLabel("Model Alternative:");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=row;
        c.weightx=0;
        c.weighty=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.fill=GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, c);

        _modelAltCombo = new RmaJComboBox();
        _modelAltCombo.setIgnoreModifiedEvents(true);
        label.setLabelFor(_modelAltCombo);
        c.gridx=1;
        c.gridy=row;
        c.weightx=1;
        c.weighty=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_modelAltCombo, c);
        row++;

        _tabbedPane = new JTabbedPane();
        c.gridx=0;
        c.gridy=row;
        c.weightx=1;
        c.weighty=1;
        // gridwidth is not reset afterwards, so the button panel added below also spans both
        // columns.
        c.gridwidth=2;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.fill=GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS0000;
        getContentPane().add(_tabbedPane, c);

        _junction2StreamPanel = new JunctionStreamPanel(this);
        _tabbedPane.addTab(_junction2StreamPanel.getTabname(), _junction2StreamPanel);


        _cmdPanel = new ButtonCmdPanel(14);
        c.gridx=0;
        // Row 10 only has to lie below the tab row; GridBagLayout gives the empty rows in between
        // no height.
        c.gridy=10;
        c.weightx=1;
        c.weighty=0;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, c);

        addListeners();
    }

    protected void addListeners()
    {
        _cmdPanel.addCmdPanelListener(
            new ButtonCmdPanelListener()
            {
                public void buttonWasPressed(String command, String commandLabel) 
                {
                    if(command.equalsIgnoreCase(ButtonCmdPanel.APPLY))
                    {
                        saveForm();
                    }
                    if(command.equalsIgnoreCase(ButtonCmdPanel.CLOSE))
                    {
                        // If the user declines to save, the form stays modified, so the dialog
                        // stays open and the maps are not updated.
                        promptToSave();
                        if(!isModified())
                        {
                            updateMaps();
                            setVisible(false);
                        }
                    }
                }
            });

        _modelAltCombo.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Deselection events of the previous item are ignored, so each change of
                    // alternative is handled once.
                    if(e.getStateChange() == ItemEvent.SELECTED)
                    {
                        if(e.getItem() instanceof ModelAlternative)
                        {
                            // Runs before fillForm replaces the panel's contents, so unsaved edits
                            // of the alternative shown until now can still be saved.
                            promptToSave();
                            fillForm((ModelAlternative)e.getItem());
                        }
                    }
                }
            });

        addWindowListener(
            new WindowAdapter()
            {
                public void windowActivated(WindowEvent e) { }
                public void windowClosing(WindowEvent e)   
                {
                    // Unlike the Close button, this hides the dialog whether or not the changes
                    // were saved.
                    promptToSave();
                    updateMaps();
                    setVisible(false);
                }
            }
        );
    }

    protected void promptToSave()
    {
        // The confirm dialog is shown only when something has changed; answering No leaves the
        // changes unsaved and the flag set.
        if((isModified())
            && (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this,
                    "Mapping has changed. Do you want to save the changes?",
                    "Confirm Save",
                    JOptionPane.YES_NO_OPTION)))
        {
            saveForm();
        }
    }

    protected void setEditorLocation()
    {
        // pack and centring give a default size and position, which the stored preferences for
        // this plug-in's key may then override.
        pack();
        setLocationRelativeTo(getParent());
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, _pluginName+"ReachToStreamEditor");
    }

    public void fillForm()
    {
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_pluginName);
        if(!(plugin instanceof GraphicElementMappingPlugin))
        {
            // Without a mapping plug-in the combo box is left empty and nothing can be edited.
            System.out.println("fillForm:"+plugin+" not instanceof GraphicElement mapping plugin");
            return;
        }
        GraphicElementMappingPlugin graphicElementMappingPlugin = (GraphicElementMappingPlugin)plugin;

        List modelAltList = graphicElementMappingPlugin.getModelAlternatives(null);
        RmaListModel model = new RmaListModel(true, modelAltList);
        _modelAltCombo.setModel(model);

        // Fetched before any selection below, so fillForm(ModelAlternative) receives the current
        // project's alignment.
        _alignment = (StreamAlignmentIfc)Project.getCurrentProject().getManager("Stream Alignment", StreamAlignmentContainer.class);
        // A sole alternative is selected at once, which fires the item listener and loads its
        // mapping; with several the user must choose, and with none the panel stays empty.
        if(model.size()==1)
        {
            _modelAltCombo.setSelectedIndex(0);
        }
        // Filling the form is not an edit, so the flag is cleared to keep promptToSave quiet.
        setModified(false);
    }

    protected void fillForm(ModelAlternative altModel)
    {
        _malt = altModel;
        _junction2StreamPanel.fillPanel(altModel, _alignment);
        setModified(false);
    }

    public boolean saveForm()
    {
         boolean savedOK = true;
         // Only the junction panel at tab index 0 is saved; for any other index savedOK stays true
         // and the flag is cleared.
         int selectedIndex = _tabbedPane.getSelectedIndex();
         if(selectedIndex ==0)
         {
            savedOK = _junction2StreamPanel.savePanel();
         }
         if(savedOK)
         {
            setModified(false);
         }
         return savedOK;
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if(!visible)
        {
            // Stores the bounds under the same key that setEditorLocation restores from.
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _pluginName+"ReachToStreamEditor");
        }
    }

    public JunctionStreamPanel getJunctionToStreamPanel()
    {
        return _junction2StreamPanel;
    }

    public void updateMaps()
    {
        List listOfMaps = null;
        if(_forecastRun != null)
        {
            listOfMaps = Browser.getBrowserFrame().getMapSchematicsContainingManager(_forecastRun);
        }
        else
        {
            if(_malt == null)
            {
                return;
            }
            // The list is walked to its end, so when several managers hold an alternative equal to
            // _malt, the maps of the last one are used.
            List ModelAlternativeList = Project.getCurrentProject().getManagerListForType(ModelAlternativeManager.class);
            for(int i=0; i<ModelAlternativeList.size(); i++)
            {
                if(ModelAlternativeList.get(i)== null) continue;
                if((((ModelAlternativeManager)ModelAlternativeList.get(i)).getModelAlternative()!=null)
                    && ((ModelAlternativeManager)ModelAlternativeList.get(i)).getModelAlternative().equals(_malt))
                {
                    listOfMaps = Browser.getBrowserFrame().getMapSchematicsContainingManager((Manager)ModelAlternativeList.get(i));
                }
            }
        }
        if(listOfMaps == null)
        {
            return;
        }
        for(int i=0; i<listOfMaps.size(); i++)
        {
            MapSchematic ms = (MapSchematic)listOfMaps.get(i);
            MapPanel mapPanel = ms.getMapPanel();
            // The glyph is looked up by its class name; maps without a ForecastRunGlyph are
            // skipped.
            ForecastRunGlyph g = (ForecastRunGlyph)(Object)mapPanel.findGlyphOfClass(ForecastRunGlyph.class.getName());
            if(g!= null)
            {
                g.clearGraphicElements();
                // The manager keeps its own copy of the elements, so its cache is cleared too;
                // otherwise the repaint would show the old locations.
                if(g.getMap() instanceof ModelAlternativeManager)
                {
	                ((ModelAlternativeManager)g.getMap()).clearGraphicElementsCache();
                }
                mapPanel.paintMap();
            }
        }
    }
    public String getPluginName()
    {
        return _pluginName;
    }
}
