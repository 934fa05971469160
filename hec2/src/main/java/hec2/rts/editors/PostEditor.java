/*
 * Lets the user pick a forecast, or a synthetic base-data entry, and edit its data exchange post
 * configuration in a mapping panel, then writes each edited configuration back to an XML file. The
 * forecast combo drives the flow. Selecting an entry builds a per-forecast context map, or reuses
 * one from mContextMaps, that holds the configuration and its file path, and hands it to the
 * panel. Deselecting an entry offers to save. Saving walks every cached context map, tidies and
 * validates its configuration, and writes it pretty-printed to that map's path. A project manager
 * listener, registered in fillForm(Project) and removed when the window is hidden, keeps the combo
 * in step with forecasts added or deleted while the window is open.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.BrowserPreferences;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.ui.DataExchangeMappingPanel;
import hec.db.DbConnection;
import hec.map.MapObjectInterface;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import client.RtsI18n;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.editors.modellinking.ModelLinkingEditor;
import hec2.rts.editors.modellinking.ViewDataLocationsDlg;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.PlugInLoader;

/**
 * Implements ClosableDialog so the host can ask it to close; closeDialog offers to save and then
 * always agrees to close.
 */
public class PostEditor extends RmaJFrame implements ClosableDialog
{
    private RmaJComboBox _forecastCombo;
    private ModelLinkingEditor.NavPanel _simNavPanel;
    private AbstractAction _saveAction;
    private AbstractAction _printAction;
    private AbstractAction _copyAction;
    private AbstractAction _cutAction;
    private AbstractAction _pasteAction;
    private AbstractAction _closeAction;
    private AbstractAction _viewLocationsAction;
    private AbstractAction _duplicateAction;
    private Map<MatchedProgramOrderItem, List<DataLocation>> _modelMap = new HashMap<>();
    private JMenuItem _duplicateMenu;
    private ButtonCmdPanel _cmdPanel;
    private Action _dynamicLinkageAction;
    private JTabbedPane _tabbedPane;
    private RmaJTextField _statusLine;
    private DataExchangeMappingPanel _postPanel;
    /**
     * Synthetic forecast standing for the project-wide base data; it is not a project manager and
     * is recognised only by identity in isBaseData.
     */
    private Forecast _baseData;
    /**
     * Created in addListeners, which the constructor runs before any fillForm call can register it
     * on a project.
     */
    private ProjectManagerListener _projectMgrListener;
    
    /**
     * Context maps keyed by forecast, kept so that returning to a forecast shows its unsaved edits
     * instead of rereading the file; saveForm writes every entry, and declining the save prompt
     * drops the current forecast's entry.
     */
    private Map<Object, Map<Object, Object>> mContextMaps = new HashMap<>();
    
    /**
     * Forecast whose context is in the panel, set on selection; while it is null, askToSave and
     * saveForm do nothing.
     */
    private Forecast _currentForecast;
    private ForecastRun _currentForecastRun;

    public PostEditor()
    {
        // buildControls must run first, because addListeners attaches to the combo and the close
        // action that it creates.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buildControls();
        addListeners();        
        // Packing comes before the stored preferences are applied, so a saved size and location
        // override the packed size.
        pack();
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null)
        {
            setLocationRelativeTo(browserFrame);
            BrowserPreferences preferences = browserFrame.getPreferences();
            if (null != preferences)
            {
                preferences.setWindowSizeLocation(this, "PostEditor");
            }
        }
        // The window is shown with an empty combo; a caller populates it through fillForm().
        setVisible(true);
    }

    /**
     * Builds a grid: row 0 holds the label, the combo (which takes the extra width) and the
     * navigation panel; the mapping panel spans all three columns and takes the extra height. The
     * actions are built before the toolbar and menu because both add them.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new BorderLayout());
        
        String title = RtsI18n.getI18n("PostEditor.Title").getText();
        setTitle(title);
        
        JPanel contentPane = new JPanel(new GridBagLayout());
        getContentPane().add(contentPane, BorderLayout.CENTER);

        JLabel label = RtsI18n.getI18n("ModelLinkingEditor.Label.Forecast").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        contentPane.add(label, gbc);

        _forecastCombo = new RmaJComboBox();
        _forecastCombo.setIgnoreModifiedEvents(true);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        contentPane.add(_forecastCombo, gbc);

        // The navigation panel is given the same combo that holds the forecast list.
        _simNavPanel = new ModelLinkingEditor.NavPanel(_forecastCombo);
        gbc = (GridBagConstraints) gbc.clone();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        contentPane.add(_simNavPanel, gbc);
        
        _postPanel = new DataExchangeMappingPanel();

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;   
        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        contentPane.add(_postPanel, gbc);
        
        _statusLine = new RmaJTextField();
        _statusLine.setEditable(false);
        _statusLine.setIgnoreModifiedEvents(true);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Row 2 is empty and GridBagLayout gives empty rows no size, so the status line sits
        // directly under the mapping panel.
        gbc.gridy = 3;
        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        contentPane.add(_statusLine, gbc);

        buildActions();
        buildToolbar();
        buildMenuBar();
    }

    protected void buildToolbar()
    {
        JToolBar toolbar = new JToolBar();
        toolbar.add(_saveAction);
        toolbar.addSeparator();
        getContentPane().add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Each action takes its text and icon from an i18n key through configureAction. Save routes to
     * saveForm, close to closeWindowAction, and view locations opens the dialog for the selected
     * forecast.
     */
    protected void buildActions()
    {
        _saveAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
                saveForm();
            }
        };
        BrowserI18n.getI18n("BrowserFrame.SaveMenu").configureAction(_saveAction);
        _printAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);
        _copyAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        BrowserI18n.getI18n("BrowserFrame.CopyMenu").configureAction(_copyAction);
        _cutAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        BrowserI18n.getI18n("BrowserFrame.CutMenu").configureAction(_cutAction);
        _pasteAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        BrowserI18n.getI18n("BrowserFrame.PasteMenu").configureAction(_pasteAction);
        _closeAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
                closeWindowAction();
            }
        };
        // The window listener also fires this action, with a null event, when the user closes the
        // frame.
        RtsI18n.getI18n("PostEditor.Menu.Close").configureAction(_closeAction);
        _viewLocationsAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
                viewLocationsAction();
            }
        };
        RtsI18n.getI18n("ModelLinkingEditor.Menu.ViewLocations").configureAction(_viewLocationsAction);
        _duplicateAction = new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        RtsI18n.getI18n("ModelLinkingEditor.Menu.DuplicateDataLocation").configureAction(_duplicateAction);
    }

    /**
     * Builds the File, Edit and View menus from the shared actions, so a menu item and its toolbar
     * button enable and disable together.
     */
    protected void buildMenuBar()
    {
        JMenuBar mbar = new JMenuBar();
        JMenu menu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();
        mbar.add(menu);
        menu.add(_printAction);
        menu.add(_saveAction);
        menu.add(_closeAction);
        menu = BrowserI18n.getI18n("BrowserFrame.EditMenu").createMenu();
        mbar.add(menu);
        // The returned menu item is kept in _duplicateMenu; the action starts disabled.
        _duplicateMenu = menu.add(_duplicateAction);
        _duplicateAction.setEnabled(false);
        menu = BrowserI18n.getI18n("BrowserFrame.ViewMenu").createMenu();
        mbar.add(menu);
        menu.add(_viewLocationsAction);
        setJMenuBar(mbar);
    }

    /**
     * Prompts only when the frame is modified and a forecast is shown. Yes saves every cached
     * context through saveForm. No drops the current forecast's cached context, so its next
     * selection rereads the file. Either way the modified flag is cleared, so a later call, such
     * as closing right after switching, does not prompt again.
     */
    public void askToSave()
    {
        if (isModified() && _currentForecast != null)
        {
            int opt = JOptionPane.showConfirmDialog(this, "Linkage has changed for  " + _currentForecast + ".\nSave changes?",
                "Confirm Save", JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION)
            {
                saveForm();
            }
            else
            {
                mContextMaps.remove(_currentForecast);
            }
            setModified(false);
        }
    }

    public boolean closeDialog()
    {
        askToSave();
        // Never vetoes the close and does not hide the window itself.
        return true;
    }

    protected void viewLocationsAction()
    {
        ViewDataLocationsDlg dlg = new ViewDataLocationsDlg(this, getSelectedForecast());
        dlg.setVisible(true);
    }

    /**
     * The combo holds only Forecast entries (base data plus project forecasts), so the cast holds;
     * the result is null when nothing is selected.
     */
    protected Forecast getSelectedForecast()
    {
        Forecast sim = (Forecast) _forecastCombo.getSelectedItem();
        return sim;
    }

    public void fillForm()
    {
        // Does nothing when there is no browser frame.
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null)
        {
            Project proj = browserFrame.getCurrentProject();
            fillForm(proj);
        }
    }

    /**
     * Lists the project's forecasts filtered by ModelLinkingEditor, puts a fresh base-data entry
     * in front, and then selects the forecast shown on the active map or, failing that, the first
     * entry.
     */
    protected void fillForm(Project proj)
    {
        // Listen for changes in the current project
        proj.addManagerListener(_projectMgrListener);
        List<Forecast> simulations = proj.getManagerListForType(Forecast.class);
        List<Forecast> availableSims = ModelLinkingEditor.findAvailableSimulations(simulations);
        
        // A new instance is made on every call, so isBaseData recognises only the entry in the
        // current combo model.
        _baseData = new Forecast();
        _baseData.setProject(proj);
        _baseData.setName(RtsI18n.getI18n("ModelLinkingEditor.BaseData").getText());        
        
        // pre-populate the forecast editor w/base data
        RmaListModel newModel = new RmaListModel(true, availableSims);
        newModel.add(0, _baseData);
        
        _forecastCombo.setModel(newModel);
        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
        if (map != null)
        {
            ForecastRunGlyph glyph = (ForecastRunGlyph) map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
            if (glyph != null)
            {
                MapObjectInterface mo = glyph.getMap();
                if (mo instanceof Forecast)
                {
                    Forecast simulation = (Forecast) mo;
                    // The map's forecast is selected only if it passed the filter, so a forecast
                    // excluded from the list is never forced into the combo.
                    if (availableSims.contains(simulation))
                    {
                        _forecastCombo.setSelectedItem(simulation);
                    }
                }
            }
        }
        // Falls back to index 0, the base data, only when there are at least two entries. For
        // example, with no available forecasts the count is 1 and nothing is selected, so the
        // panel stays empty.
        if (_forecastCombo.getSelectedIndex() == -1 && _forecastCombo.getItemCount() > 1)
        {
            _forecastCombo.setSelectedIndex(0);
        }
    }

    public void fillForm(Forecast forecast)
    {
        // Base data looks up the project's forecast runs, otherwise the forecast's own runs
        if (isBaseData(forecast))
        {
            Project.getCurrentProject().getManagerListForType(ForecastRun.class);
        }
        else
        {
            forecast.getForecastRuns();
        }

        // Recorded before the panel refresh, so askToSave and saveForm act on this forecast from
        // now on.
        _currentForecast = forecast;
        fillExtractsPanel(_currentForecast); //refresh configuration panel
    }

    /**
     * On a forecast's first visit, builds its context: editor kind, base-data flag, forecast, unit
     * system, an optional database connection, the file path under "PATH" and the loaded
     * configuration. Later visits reuse the cached map unchanged.
     */
    private void fillExtractsPanel(Forecast forecast)
    {
        Map<Object, Object> contextMap = mContextMaps.get(forecast);
        
        if (contextMap == null)
        {
            contextMap = new HashMap<>();
            
            contextMap.put("Editor", "post");
            // Stored as a boxed Boolean; the unit system below is stored as a boxed Integer.
            contextMap.put("IS_BASE_DATA", isBaseData(forecast));
            contextMap.put("FORECAST", forecast);
            
            // add the current unit system to the dialog context
            Project project = forecast.getProject();
            int unitSystem = project.getUnitSystem();           
            contextMap.put("UNIT_SYSTEM", unitSystem);

            // add the database connection object to the context
            if (PlugInLoader.doesPluginExist("db-dbi"))
            {
                String _dbPlugin = "db-dbi";
                DbConnection _dbConnection = new DbConnection(_dbPlugin);
                _dbConnection.setShowSecurityLogin(true);
                _dbConnection.setSecurityClassName("wcds.dbi.client.DbiClientSecurityImpl");
                _dbConnection.setSingleServerMode(true);
                contextMap.put(DbConnection.class, _dbConnection);
            }
            // Base data uses projectDir\shared\forecast-post.xml. A forecast uses the same file
            // name under its own forecast directory, and its configuration is read with the base
            // file path passed as well.
            String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\" + "forecast-post.xml";

            DataExchangeConfiguration configuration;
            
            if (isBaseData(forecast))
            {
                contextMap.put("PATH", baseConfigurationFilePath);
                configuration = ModelDataLocationUtil.getBaseConfiguration(baseConfigurationFilePath);
            }
            else
            {
                String forecastConfigurationFilePath = forecast.getForecastDirectory() + "\\shared\\" + "forecast-post.xml";
                contextMap.put("PATH", forecastConfigurationFilePath);
                configuration = ModelDataLocationUtil.getForecastConfiguration(forecastConfigurationFilePath, baseConfigurationFilePath, forecast, 1);                
            }
            
            contextMap.put("dataexchange-configuration", configuration);

            // Cached only after the configuration has loaded, so a failure while loading leaves no
            // entry and the next selection tries again.
            mContextMaps.put(forecast, contextMap);
        }    
        
        // saveForm later reads the configuration object back from this same map, so edits made
        // through the panel reach the file by way of it.
        _postPanel.fillForm(contextMap);
        
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean inVisible)
    {
        super.setVisible(inVisible);
        // On hide, stores the window geometry under the key the constructor reads. It then
        // detaches the listener from whichever project is current at that moment.
        if (!inVisible)
        {
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            if (browserFrame != null)
            {
                BrowserPreferences preferences = browserFrame.getPreferences();
                if (preferences != null)
                {
                    preferences.saveWindowSizeLocation(this, "PostEditor");
                }
            }
            
            // stop listening for changes in the current project
            Project.getCurrentProject().removeManagerListener(_projectMgrListener);

        }
    }

    protected void addListeners()
    {
        // Swing fires DESELECTED for the outgoing item before SELECTED for the new one, so
        // askToSave still sees the old forecast in _currentForecast.
        _forecastCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) 
            {
                if (ItemEvent.DESELECTED == e.getStateChange())
                {
                    askToSave();
                }
                else
                {
                    //Set the title of window based on selected simulation.
                    Forecast sim = getSelectedForecast();
                    String name = sim.getName();
                    String title = RtsI18n.getI18n("PostEditor.Title").getText();
                    // For a forecast named Spring, the title reads "Spring - " followed by the
                    // base title.
                    title = name + " - " + title;
                    setTitle(title);
                    fillForm(sim);
                }
            }
        });
        // Forwards project add and delete events to the two handlers below.
        _projectMgrListener = new ProjectManagerListener() {
            public void managerAdded(ManagerProxy mgr)
            {
                managerAddedAction(mgr);
            }
            public void managerDeleted(ManagerProxy mgr)
            {
                managerDeletedAction(mgr);
            }
            public Class getManagerClass()
            {
                return null;
            }
        };
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                _closeAction.actionPerformed(null);
            }
        });
    }

    /**
     * Loads the manager only to test its type; events for anything that is not a Forecast are
     * ignored.
     */
    protected void managerDeletedAction(ManagerProxy proxy)
    {
        if (!(proxy.loadManager() instanceof Forecast))
        {
            return;
        }
        _forecastCombo.removeItem(proxy.getManager());
    }

    /**
     * A new forecast is appended after the existing entries, and only if
     * ModelLinkingEditor.shouldAddSim accepts it.
     */
    protected void managerAddedAction(ManagerProxy proxy)
    {
        if (!(proxy.loadManager() instanceof Forecast))
        {
            return;
        }
        Forecast forecast = (Forecast) proxy.getManager();
        if (forecast != null)
        {
            if (ModelLinkingEditor.shouldAddSim(forecast))
            {
                ((RmaListModel) _forecastCombo.getModel()).addElement(proxy.getManager());
            }
        }
    }
    
    /**
     * Compares by reference, so only the current base-data instance matches, never a project
     * forecast with the same name.
     */
    private boolean isBaseData(Forecast forecast)
    {
        return forecast == _baseData;
    }
   
    /**
     * Offers to save while the window is still visible. Hiding it then stores the geometry and
     * removes the listener before the window is disposed.
     */
    protected void closeWindowAction()
    {
        askToSave();
        setVisible(false);
        dispose();
    }

    /**
     * Returns early when no forecast has been selected.
     */
    public void saveForm()
    {
        if (_currentForecast == null) return;
        
        boolean error = false;
        
        // The panel's pending edits are committed into the configuration first; otherwise the last
        // card's changes would not be written.
        _postPanel.saveCurrentCard();
        
        // Writes every cached context, including forecasts the user visited and then left, not
        // just the one on screen.
        for (Map<Object, Object> contextMap : mContextMaps.values())
        {
            DataExchangeConfiguration dataExchangeConfiguration = (DataExchangeConfiguration)contextMap.get("dataexchange-configuration");            
            String forecastName = ((Forecast) contextMap.get("FORECAST")).getName();
            // The name comes from this context's forecast, or is null for base data. It selects the
            // data stores that cleanUp must keep.
            if (Boolean.TRUE.equals(contextMap.get("IS_BASE_DATA")))
            {
                forecastName = null;
            }

            // mask file path with relative path
            ModelDataLocationUtil.convertFilePathRelative(dataExchangeConfiguration);
            List<XmlSerializable> doNotRemoveList =  DxForecastUtil.getForecastDataStores(dataExchangeConfiguration, forecastName);
            DataExchangeConfigurationUtil.cleanUp(dataExchangeConfiguration, doNotRemoveList);

            // A validation failure is only logged; the file is still written.
            try
            {
                dataExchangeConfiguration.ensureValidity();
            }
            catch (DataExchangeXmlException ex)
            {                
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "dataexchange configuration could not be validated.", ex);
            }
            
            // write the file          
            String strPath = (String) contextMap.get("PATH");
            Element element = dataExchangeConfiguration.getElement();
            Document doc = element.getDocument();

            // Writes only when the configuration's element belongs to a document; otherwise this
            // context is skipped.
            if (doc != null)
            {
                File outFile = new com.rma.io.RmaFile (strPath);
                // a forecast's shared folder is made with its first saved configuration
                outFile.getAbsoluteFile().getParentFile().mkdirs();

                // The output stream replaces any existing file at the context's path.
                try (FileOutputStream result = new FileOutputStream (outFile))
                {
                    Format format = Format.getPrettyFormat();
                    XMLOutputter outputter = new XMLOutputter(format);
                    outputter.output (doc, result);
                }
                catch (IOException ex)
                {
                    error = true;
                    Logger logger = Logger.getLogger(this.getClass().getName());
                    logger.log(Level.SEVERE, "Failed to write dataexchange configuration file."
                        + "(" + this.getClass().getName() + ")", ex);
                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        }
        
        // Clears the modified flag, so askToSave stops prompting until the next edit.
        if (!error)
        {
            setModified(false);
        }
        
    }

    static AbstractAction getCloseAction(PostEditor editor)
    {
        return editor._closeAction;
    }
}
