/*
 * Presents a window where the user picks a forecast, sees its program order items linked to model
 * data locations in a ModelLinkingPanel, and writes edited linkages back through each item's
 * RtsPlugin. fillForm() loads the current project's forecasts into a combo box, with a synthetic
 * base-data forecast at index 0. Each selection change first offers to save and then refills the
 * panel. Edits gather in _modelMap, and saveForm() hands each entry's locations to its plugin;
 * when a data-exchange configuration is stored for the forecast, it also adds or removes
 * DSS-to-model-plugin mappings per location. The modified flag drives the title asterisk, the
 * Apply button and every save prompt.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.BrowserI18n;
import com.rma.client.BrowserPreferences;
import com.rma.client.LookAndFeel;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.map.MapObjectInterface;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Shows table which links Program Orders to Models.
 */
public class ModelLinkingEditor extends RmaJFrame implements ClosableDialog {

    /**
     * Instance logger; the data-exchange helpers further down fetch their own per-class loggers
     * locally instead of using this field.
     */
    Logger logger = Logger.getLogger(ModelLinkingEditor.class.getName());

    /**
     * Package-visible label read from the localized resources once, when the class is loaded, so
     * it keeps the text of the locale active at that moment.
     */
    static String EXTRACT_LIST_OPTION =
            RtsI18n.getI18n("ModelLinkingEditor.ExtractOption").getText();
    /**
     * "Custom ..." option in dropdown list
     */
    static String CUSTOM_OPTION =
            "Custom...";
    private static String NA_OPTION =
            "N/A";
    /**
     * Holds the Apply, Close and OK buttons; setModified reaches the Apply button through id 2,
     * and addListeners dispatches on the same ids.
     */
    private ButtonCmdPanel _cmdPanel;
    private RmaJComboBox _forecastCombo;
    private RmaJTextField _statusLine;
    /**
     * Forecast last passed to fillForm(Forecast); askToSave, askToSaveBool and saveForm all do
     * nothing while it is null.
     */
    private Forecast _currentForecast;
    /**
     * Its name is the run id used when saveForm looks up or creates data-exchange mappings; the
     * mapping step is skipped while this is null.
     */
    private ForecastRun _currentForecastRun;
    private AbstractAction _saveAction;
    private AbstractAction _printAction;
    private AbstractAction _copyAction;
    private AbstractAction _pasteAction;
    private AbstractAction _cutAction;
    private AbstractAction _closeAction;
    private AbstractAction _duplicateAction;


    /**
     * Pending linkage edits keyed by matched program order item; fillForm(ForecastRun) clears it,
     * saveForm walks it, and getModelMap hands out the live map rather than a copy.
     */
    private Map<MatchedProgramOrderItem, List<DataLocation>> _modelMap =
            new HashMap<MatchedProgramOrderItem, List<DataLocation>>();

    /**
     * navigation buttons next and previous for the combo box
     */
    private NavPanel _simNavPanel;

    private AbstractAction _dynamicLinkageAction;


    private boolean _haveDynamicLinkages;


    private AbstractAction _viewLocationsAction;

    /**
     * The menu item created when the duplicate action is added to the Edit menu, exposed through
     * getDuplicateMenu.
     */
    private JMenuItem _duplicateMenu;


    /**
     * Registered on the project in fillForm(Project) and removed again in setVisible(false),
     * keeping the combo's forecasts in step with managers added to or deleted from the project.
     */
    private ProjectManagerListener _projectMgrListener;


    /**
     * Synthetic Forecast created anew on every fillForm(Project) and placed at index 0 of the
     * combo; isBaseData compares against it by identity.
     */
    private Forecast _baseData;

    private ModelLinkingPanel _modelLinkingPanel;

    /**
     * Per-forecast context maps; saveForm reads the "dataexchange-configuration" entry from the
     * map stored under _currentForecast, and fillForm(Project) empties the whole map on each
     * project load.
     */
    private Map<Object, Map<Object, Object>> mContextMaps = new HashMap<Object, Map<Object, Object>>();


    private RmaJTextField _forecastNameFld;
    /**
     * Localized base title without forecast name or asterisk, kept so fillForm(Forecast) can
     * rebuild the title from scratch.
     */
    private String _title;

    private JButton _viewDataLocationsBtn;
    /**
     * Key dispatcher registered with the global focus manager in buildActions to handle Ctrl+S for
     * this window.
     */
    private MyDispatcher _myDispatcher;

    /**
     * Main function
     *
     * @param args
     */
    public static void main(String[] args) {
        // The look and feel must be set before any component is built; the constructor already
        // shows the frame, so the following setVisible call only repeats that.
        LookAndFeel.setLookAndFeel();

        ModelLinkingEditor modelLinkingEditor = new ModelLinkingEditor();
        modelLinkingEditor.setVisible(true);
    }

    /**
     * Constructor
     */
    public ModelLinkingEditor() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Controls must exist before addListeners runs, because it attaches listeners to the combo
        // and the command panel created there.
        buildControls();
        addListeners();
        // Packing applies the 900x700 preferred size first; the saved size and location for the
        // "ModelLinkageEditor" key are applied after it, and setVisible(false) saves them under
        // the same key.
        pack();
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null) {
            setLocationRelativeTo(browserFrame);
            BrowserPreferences preferences = browserFrame.getPreferences();
            if (null != preferences) {
                preferences.setWindowSizeLocation(this, "ModelLinkageEditor");
            }
        }
        // Filling comes after the listeners are attached, so the initial combo selection made in
        // fillForm(Project) reaches the item listener and loads that forecast into the panel.
        fillForm();
        setVisible(true);
    }

    protected void buildControls() {
        // Actions must be built first: the view-locations button and the menu items below are
        // constructed from them and would otherwise receive null actions.
        buildActions();
        getContentPane().setLayout(new BorderLayout());
        _title = RtsI18n.getI18n("ModelLinkingEditor.Title").getText();
        setTitle(_title);

        // Build forecast select control
        JPanel contentPane = new JPanel(new GridBagLayout());
        getContentPane().add(contentPane, BorderLayout.CENTER);

        RtsI18n.getI18n("ModelLinkingEditor.Label.Forecast").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;

        _forecastCombo = new RmaJComboBox();
        _forecastNameFld = new RmaJTextField();
        _forecastNameFld.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;

        // Build program order items table panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The linking panel sits in row 1, spans three columns and has weight 1 in both
        // directions, so it takes all extra space when the frame is resized.
        _modelLinkingPanel = new ModelLinkingPanel(this);
        contentPane.add(_modelLinkingPanel, gbc);


        _statusLine = new RmaJTextField();
        _statusLine.setEditable(false);
        _statusLine.setIgnoreModifiedEvents(true);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        gbc.gridy = 5;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;

        //  Build Command Buttons
        gbc.gridx = 0;
        // This reuses the status line's constraints with every field reset; the separator goes in
        // row 4, directly above the button strip in row 5.
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        contentPane.add(new JSeparator(), gbc);

        JPanel bottomPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 5;
        // The bottom panel spans the rest of its row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        contentPane.add(bottomPanel, gbc);

        _viewDataLocationsBtn =
                new JButton(_viewLocationsAction);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS0000;
        // The view-locations button has zero horizontal weight, while the command panel below gets
        // .0001; as the only nonzero weight in the bottom panel, that small value gives the
        // command panel all the extra width.
        bottomPanel.add(_viewDataLocationsBtn, gbc);

        // apply (2), close (4) and ok (8) buttons
        _cmdPanel = new ButtonCmdPanel(14);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = .0001;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        bottomPanel.add(_cmdPanel, gbc);

        // Set before the constructor's pack so the frame opens at 900x700 unless saved preferences
        // replace it.
        setPreferredSize(new Dimension(900, 700));
        buildMenuBar();
        // Runs last because setModified reads the title and needs _cmdPanel; it disables Apply and
        // strips any asterisk.
        setModified(false);

    }

    protected void buildActions() {
        // Each action only forwards to a method of this class or of the linking panel, so menus,
        // toolbar and keystrokes share one code path; configureAction supplies their localized
        // text.
        _saveAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        saveForm();
                    }
                };
        BrowserI18n.getI18n("BrowserFrame.SaveMenu").configureAction(_saveAction);

        _printAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        printTableAction();
                    }
                };
        BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);

        _copyAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        copyAction();
                    }
                };
        BrowserI18n.getI18n("BrowserFrame.CopyMenu").configureAction(_copyAction);

        _cutAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        cutAction();
                    }
                };
        BrowserI18n.getI18n("BrowserFrame.CutMenu").configureAction(_cutAction);

        _pasteAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        pasteAction();
                    }
                };
        BrowserI18n.getI18n("BrowserFrame.PasteMenu").configureAction(_pasteAction);

        _closeAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        closeWindowAction();
                    }
                };
        RtsI18n.getI18n("ModelLinkingEditor.Menu.Close").configureAction(_closeAction);

        _viewLocationsAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        viewLocationsAction();
                    }
                };
        RtsI18n.getI18n("ModelLinkingEditor.Menu.ViewLocations")
                .configureAction(_viewLocationsAction);

        _duplicateAction =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        _modelLinkingPanel.duplicateFileLocationAction();
                    }
                };
        RtsI18n.getI18n("ModelLinkingEditor.Menu.DuplicateDataLocation")
                .configureAction(_duplicateAction);

        // The global focus manager passes key events from every window to this dispatcher;
        // MyDispatcher itself limits handling to components inside this frame.
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        _myDispatcher = new MyDispatcher(this);
        manager.addKeyEventDispatcher(_myDispatcher);
    }

    public RmaJTextField getStatusLine() {
        return _statusLine;
    }

    public Action getDynamicLinkageAction() {
        return _dynamicLinkageAction;
    }

    public Action getDuplicateAction() {
        return _duplicateAction;
    }

    public JMenuItem getDuplicateMenu() {
        return _duplicateMenu;
    }


    /**
     * Callers receive the live map; entries they put in it are exactly what saveForm sends to the
     * plugins.
     */
    public Map<MatchedProgramOrderItem, List<DataLocation>> getModelMap() {
        return _modelMap;
    }

    /**
     * Opens the dialog for whatever the combo currently holds, which may be the base-data forecast
     * or null when nothing is selected.
     */
    protected void viewLocationsAction() {
        ViewDataLocationsDlg dlg = new ViewDataLocationsDlg(this, getSelectedForecast());
        dlg.setVisible(true);
    }

    protected void buildToolbar() {
        // Toolbar buttons are bound to the same action objects as the menu items, so enabling or
        // disabling an action updates both.
        JToolBar toolbar = new JToolBar();

        toolbar.add(_saveAction);
        toolbar.add(_printAction);
        toolbar.addSeparator();
        toolbar.add(_cutAction);
        toolbar.add(_copyAction);
        toolbar.add(_pasteAction);
        toolbar.addSeparator();
        toolbar.add(_dynamicLinkageAction);
        getContentPane().add(toolbar, BorderLayout.NORTH);
    }


    protected void buildMenuBar() {
        JMenuBar mbar = new JMenuBar();
        JMenu menu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();
        mbar.add(menu);
        menu.add(_printAction);
        // Ctrl+S is bound as the Save menu accelerator; MyDispatcher separately triggers a save
        // from Ctrl+S typed in components of this frame while the form is modified.
        menu.add(_saveAction)
                .setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
        menu.add(_closeAction);

        menu = BrowserI18n.getI18n("BrowserFrame.EditMenu").createMenu();
        mbar.add(menu);
        _duplicateMenu = menu.add(_duplicateAction);
        // The duplicate command starts disabled; getDuplicateAction exposes the action so its
        // enabled state can be changed from outside this class.
        _duplicateAction.setEnabled(false);

        menu = BrowserI18n.getI18n("BrowserFrame.ViewMenu").createMenu();
        mbar.add(menu);
        menu.add(_viewLocationsAction);
    }

    protected void addListeners() {
        _forecastCombo.addItemListener(
                new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // A selection change fires DESELECTED for the old item before SELECTED for
                        // the new one; prompting here, while _currentForecast still points to the
                        // old forecast, makes the offered save apply to the forecast being left.
                        if (ItemEvent.DESELECTED == e.getStateChange()) {
                            askToSave();
                            return;
                        }
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        Forecast sim = getSelectedForecast();
                        fillForm(sim);
                        // A null run clears _modelMap and resets the modified flag, so edits made
                        // for the previous forecast can't be saved against the newly selected one.
                        fillForm((ForecastRun) null);

                        setCursor(Cursor.getDefaultCursor());
                    }
                });
        _cmdPanel.addCmdPanelListener(
                new ButtonCmdPanelListener() {
                    public void buttonCmdActionPerformed(ActionEvent e) {
                        // Event ids match the flags given to ButtonCmdPanel: Close prompts and
                        // hides without disposing, Apply saves and stays open, OK saves without
                        // prompting and hides.
                        switch (e.getID()) {
                            // close
                            case 4:
                                askToSave();
                                setVisible(false);
                                break;
                            // apply
                            case 2:
                                saveForm();
                                break;
                            // ok
                            case 8:
                                saveForm();
                                setVisible(false);
                                break;
                        }
                    }
                });
        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        // Routing window closing through the close action ensures the save prompt
                        // appears before the frame is hidden and disposed.
                        _closeAction.actionPerformed(null);
                    }
                });

        _projectMgrListener =
                new ProjectManagerListener() {
                    public void managerAdded(ManagerProxy mgr) {
                        managerAddedAction(mgr);
                    }

                    public void managerDeleted(ManagerProxy mgr) {
                        managerDeletedAction(mgr);
                    }

                    public Class getManagerClass() {
                        return null;
                    }
                };
    }


    protected void managerDeletedAction(ManagerProxy proxy) {
        // loadManager is called so the type check sees the loaded object; managers that are not
        // forecasts leave the combo untouched.
        if (!(proxy.loadManager() instanceof Forecast)) {
            return;
        }
        _forecastCombo.removeItem(proxy.getManager());
    }

    protected void managerAddedAction(ManagerProxy proxy) {
        if (!(proxy.loadManager() instanceof Forecast)) {
            return;
        }
        Forecast forecast = (Forecast) proxy.getManager();
        if (forecast == null) {
            return;
        }
        // Only forecasts passing shouldAddSim are offered, appended after the base-data entry and
        // the existing forecasts; the cast relies on fillForm(Project) having installed an
        // RmaListModel.
        if (shouldAddSim(forecast)) {
            ((RmaListModel) _forecastCombo.getModel()).addElement(proxy.getManager());
        }
    }

    private List<MatchedProgramOrderItem> getMPoiBefore(
            List<MatchedProgramOrderItem> mpois, MatchedProgramOrderItem mpoi) {
        // Returns the items that precede mpoi, or an empty list when it is absent; e.g. [a, b, c]
        // with c gives [a, b]. The result is a subList view backed by mpois, not a copy.
        int i = mpois.indexOf(mpoi);
        if (i < 0) {
            return new ArrayList<MatchedProgramOrderItem>(0);
        }
        return mpois.subList(0, i);
    }

    protected void printTableAction() {
        // Printing and the clipboard commands below are all carried out by the linking panel.
        _modelLinkingPanel.printTableAction();
    }

    protected void copyAction() {
        _modelLinkingPanel.copyAction();
    }

    protected void cutAction() {
        _modelLinkingPanel.cutAction();
    }

    protected void pasteAction() {
        _modelLinkingPanel.pasteAction();
    }

    protected void closeWindowAction() {
        // Prompting first lets the user save before setVisible(false) stores the window geometry
        // and detaches the project listener; dispose then releases the frame.
        askToSave();
        setVisible(false);
        dispose();
    }

    /**
     * Fill the form using the specified forecast run.
     *
     * @param run the forecast run to fill in the form with
     */
    protected void fillForm(ForecastRun run) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Pending edits are cleared before the panel refills, and modified is reset afterwards so
        // changes made while filling don't count as user edits.
        _modelMap.clear();
        _modelLinkingPanel.fillPanel(run);
        setModified(false);
        setCursor(Cursor.getDefaultCursor());
    }

    public void setSelectedForecast(Forecast forecast) {
        // Selecting a different forecast fires the combo's item listener, which prompts to save
        // and reloads the panel; reselecting the current item fires no event.
        _forecastCombo.setSelectedItem(forecast);
    }

    /**
     * Fill the form using the specified forecast instance
     *
     * @param forecast the forecast instance to base the form on
     */
    public void fillForm(Forecast forecast) {
        // A null forecast is accepted and blanks the name field and title suffix; e.g. base title
        // "Model Linking" with forecast "Spring" becomes "Model Linking - Spring".
        _currentForecast = forecast;
        if (_currentForecast != null) {
            _forecastNameFld.setText(_currentForecast.getName());
            setTitle(_title.concat(" - ").concat(_currentForecast.getName()));
        } else {
            _forecastNameFld.setText("");
            setTitle(_title);
        }
        _modelLinkingPanel.fillPanel(_currentForecast);
    }


    protected boolean isBaseData(Forecast forecast) {
        // Identity comparison: a forecast with the same name is not base data, and neither is the
        // base data object from an earlier project load, because fillForm(Project) creates a new
        // one each time.
        return forecast == _baseData;
    }

    public Forecast getBaseData() {
        return _baseData;
    }


    public void askToSave() {
        // The prompt appears only when there are unsaved edits for a loaded forecast; answering No
        // leaves the modified flag set, so the next check asks again.
        if (isModified() && _currentForecast != null) {
            int opt =
                    JOptionPane.showConfirmDialog(
                            this,
                            "Linkage has changed for "
                                    + " "
                                    + _currentForecast
                                    + ".\n"
                                    + "Save changes?",
                            "Confirm Save",
                            JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                saveForm();
            }
        }
    }

    /**
     * Returns true when nothing needed saving or the user chose to save, false when the user
     * declined; true does not show that the save succeeded, because saveForm reports plugin
     * failures in its own dialogs.
     */
    public boolean askToSaveBool() {
        if (isModified() && _currentForecast != null) {
            int opt =
                    JOptionPane.showConfirmDialog(
                            this,
                            "Linkage has changed for "
                                    + " "
                                    + _currentForecast
                                    + ".\n"
                                    + "Save changes?",
                            "Confirm Save",
                            JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                saveForm();
                return true;
            }
            return false;
        }
        return true;
    }


    /**
     * encapsulation of mapped data
     */
    private class SrcMappedData {
        public MappedData mappedData;
        public DataStore dataStore;
        public List path;
    }

    /**
     * return the mapped data associated with the Data Location
     *
     * @param configuration   dataexchange configuration
     * @param forecastRunName name of the forecast run
     * @param dataLocation    ts data location
     * @return The mapped data if found, or null.
     */
    @SuppressWarnings({"unchecked"})
    private SrcMappedData getMappedData(
        DataExchangeConfiguration configuration,
        String forecastRunName, DataLocation dataLocation) {
        // Builds a ModelPluginTimeSeries probe carrying the run name, location, parameter, program
        // and alternative name, then asks the configuration for mapped data matching it; the first
        // match list is returned wrapped in SrcMappedData.
        String lookupPath = "dataexchange/datastore/model-plugin/ts-mapping";
        Lookup lookup = Lookups.forPath(lookupPath);
        Collection<? extends MappedDataFactory> mappedDataFactories =
                lookup.lookupAll(MappedDataFactory.class);
        // The first factory registered under the lookup path is used; with no factory registered,
        // indexing the empty array throws.
        MappedDataFactory mappedDataFactory = (MappedDataFactory) mappedDataFactories.toArray()[0];

        ModelPluginTimeSeries modelPluginTimeSeries =
                (ModelPluginTimeSeries) mappedDataFactory.newInstance();
        modelPluginTimeSeries.setRunId(forecastRunName);
        modelPluginTimeSeries.setLocationId(dataLocation.getName());
        modelPluginTimeSeries.setParameterId(dataLocation.getParameter());
        modelPluginTimeSeries.setModelPluginId(dataLocation.getModelAlternative().getProgram());
        modelPluginTimeSeries.setModelAlternativeId(dataLocation.getModelAlternative().getName());
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            // The first store whose database name is "model-plugin" supplies the probe's store id;
            // if none exists or the lookup throws, the probe keeps no store id and matching still
            // goes ahead.
            for (DataStore dataStore : dataStoreMap.values()) {
                if (dataStore.getDatabaseName().equals("model-plugin")) {
                    modelPluginTimeSeries.setDataStoreId(dataStore.getId());
                    break;
                }
            }
        } catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE, "Getting Model-Plugin-DataStore factory failed.", e);
        }

        Collection<List<XmlSerializable>> mappedDataLists =
                DataExchangeConfigurationUtil.getMatchedMappedData(
                        configuration, modelPluginTimeSeries);
        // No match returns null, which is how saveForm decides whether a mapping must be created.
        if (mappedDataLists.isEmpty()) {
            return null;
        }
        SrcMappedData srcMappedData = new SrcMappedData();
        List mappedDataList = (List) mappedDataLists.toArray()[0];
        // Only the first match list is used, and its last element is taken as the MappedData.
        MappedData mappedData = (MappedData) mappedDataList.get(mappedDataList.size() - 1);
        srcMappedData.mappedData = mappedData;
        srcMappedData.path = mappedDataList;

        try {
            // A failed lookup is logged and leaves dataStore null; the result is still returned so
            // the caller can use the path.
            srcMappedData.dataStore = configuration.getDataStore(mappedData.getDataStoreId());
        } catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE, "Datastore of Mapped Data not defined.", e);
        }

        return srcMappedData;
    }


    /**
     * Creates a mapped data associated with the Data Location
     *
     * @param configuration   dataexchange configuration
     * @param forecastRunName name of the forecast run
     * @param dataLocation    ts data location
     */
    @SuppressWarnings({"unchecked"})
    private void createMappedData(
        DataExchangeConfiguration configuration,
        String forecastRunName, DataLocation dataLocation) {

        // Ensures a model-plugin store, a DSS file store for the location's downstream file, and
        // an exchange set linking the two, then adds a mapping from the DSS path to the
        // model-plugin series; every creation failure is logged and ends the method early.
        SrcMappedData srcMappedData = new SrcMappedData();
        DataStore modelPluginDataStore = null;
        DataStore srcDataStore = null;

        // determine do we have a datastore and dx set?
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            // No break here: the last "model-plugin" store in the map's iteration order is kept,
            // and the same pass also looks for a DSS file store whose path equals the downstream
            // location's file.
            for (DataStore dataStore : dataStoreMap.values()) {
                if (dataStore.getDatabaseName().equals("model-plugin")) {
                    modelPluginDataStore = dataStore;
                }
                if (dataStore instanceof DataStoreFile) {

                    DataStoreFile dataStoreFile = (DataStoreFile) dataStore;
                    String filePath = dataStoreFile.getDssFilePath();
                    DataLocation dataLocationDS = dataLocation.getDownStreamLocation();
                    // When the downstream location is missing or not a DssDataLocation, locPath
                    // stays empty, so only a store whose path equals "" is matched.
                    String locPath = "";
                    if ((dataLocationDS != null) && (dataLocationDS instanceof DssDataLocation)) {
                        locPath = ((DssDataLocation) dataLocationDS).get_dssFile();
                    }
                    if (locPath.equals(filePath)) {
                        srcDataStore = dataStoreFile;
                    }
                }
            }
        } catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger(this.getClass().getName());
            logger.log(Level.SEVERE, "Failed to find datastores.", e);
        }

        // create both stores as necessary
        if (modelPluginDataStore == null) {
            try {
                String dataStoreId = "forecast-model-plugin";
                int nId = 0;
                // Picks the first free id: "forecast-model-plugin", then
                // "forecast-model-plugin_0", "_1" and so on; e.g. if the base id and "_0" are
                // taken, the loop ends at "_1".
                while (configuration.containsDataStore(dataStoreId)) {
                    dataStoreId = "forecast-model-plugin" + "_" + Integer.toString(nId);
                    nId++;
                }

                modelPluginDataStore = configuration.newDataStore("model-plugin", dataStoreId);
            } catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "Failed to create model plugin datastore.", e);
                return;
            }
        }
        if (srcDataStore == null) {
            try {
                DssDataLocation dssLocation = (DssDataLocation) dataLocation.getDownStreamLocation();
                // The id base comes from the DSS file through RMAIO.getFileNameNoExtension, or is
                // "Unassigned" without a downstream location; suffixes _0, _1, ... are added until
                // the id is free.
                String strBase = "Unassigned";
                if (dssLocation != null) {
                    strBase = RMAIO.getFileNameNoExtension(dssLocation.get_dssFile());
                }
                int nId = 0;
                String dataStoreId = strBase;
                while (configuration.containsDataStore(dataStoreId)) {
                    dataStoreId = strBase + "_" + Integer.toString(nId);
                    nId++;
                }
                srcDataStore = configuration.newDataStore("dssfile", dataStoreId);
                DataStoreFile dataStoreFile = (DataStoreFile) srcDataStore;
                if (dssLocation != null) {
                    String strFullFileName = dssLocation.get_dssFile();
                    String strProject = Project.getCurrentProject().getProjectDirectory();
                    // The path is stored relative to the current project directory as computed by
                    // RMAIO.getRelativePath; with no downstream location it is left as an empty
                    // string.
                    String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
                    dataStoreFile.setDssFilePath(strFileName);
                } else {
                    dataStoreFile.setDssFilePath("");
                }
            } catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "Failed to create dss file datastore.", e);
                return;
            }
        }

        // now determine if the dataexchange set exist
        DataExchangeSet dataExchangeSet = null;
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        // Sets missing either reference are ignored. A set with A = source and B = model plugin is
        // recorded and scanning continues, so a later match replaces it; a set with A = model
        // plugin and B = source is taken and ends the scan.
        for (DataExchangeSet dataExSet : dataExchangeSetList) {
            DataStoreRef refA = dataExSet.getDataStoreRefA();
            DataStoreRef refB = dataExSet.getDataStoreRefB();
            if ((refA == null) || (refB == null)) {
                continue;
            }
            if (!refA.getId().equals(modelPluginDataStore.getId())) {
                if (refA.getId().equals(srcDataStore.getId())) {
                    if (refB.getId().equals(modelPluginDataStore.getId())) {
                        dataExchangeSet = dataExSet;
                        continue;
                    }
                }
            } else {
                if (refB.getId().equals(srcDataStore.getId())) {
                    dataExchangeSet = dataExSet;
                    break;
                }
            }
        }

        // create DataExchangeSet
        if (dataExchangeSet == null) {
            try {
                String dataExchangeSetId = "rts-extract-dssfile-model-plugin";
                int nId = 0;
                // Same free-id scheme as the stores; a set created here always has the DSS store
                // as A and the model-plugin store as B.
                while (configuration.containsDataExchangeSet(null, dataExchangeSetId)) {
                    dataExchangeSetId = "rts-extract-dssfile-model-plugin" + "_" + Integer.toString(nId);
                    nId++;
                }
                dataExchangeSet = configuration.newDataExchangeSet(null, dataExchangeSetId, "ts-dataexchange-set");
                Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();

                dataExchangeSet.setDataStoreRefA(dataStoreMap, srcDataStore.getDataStoreRef());
                dataExchangeSet.setDataStoreRefB(dataStoreMap, modelPluginDataStore.getDataStoreRef());
            } catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "Failed to create dataexchange set.", e);
                return;
            }
        }

        // create mapping to use forecast run name
        MappingSet mappingSet = dataExchangeSet.getMappingSet();
        // Without a mapping set nothing is added and nothing is logged.
        if (mappingSet != null) {
            Idss_timeseries mappedDataA = null;
            ModelPluginTimeSeries mappedDataB = null;
            Mapping mapping = mappingSet.newMapping();
            Collection<MappedDataFactory> mappedDataFactorySet =
                    MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(mapping.getElementName());
            // Only the first factory of each instance type is used, and the scan stops once both
            // sides exist; a type with no factory leaves its side null when it is set on the
            // mapping.
            for (MappedDataFactory mappedDataFactory : mappedDataFactorySet) {
                String strType = mappedDataFactory.getInstanceType();

                if ((mappedDataB == null) && strType.equals("model-plugin-timeseries")) {
                    mappedDataB = (ModelPluginTimeSeries) mappedDataFactory.newInstance();

                    // These are the same five ids the getMappedData probe carries, plus the
                    // model-plugin store id chosen above.
                    mappedDataB.setLocationId(dataLocation.getName());
                    mappedDataB.setParameterId(dataLocation.getParameter());
                    mappedDataB.setModelPluginId(dataLocation.getModelAlternative().getProgram());
                    mappedDataB.setModelAlternativeId(dataLocation.getModelAlternative().getName());
                    mappedDataB.setRunId(forecastRunName);
                    mappedDataB.setDataStoreId(modelPluginDataStore.getId());
                }
                if ((mappedDataA == null) && strType.equals("dss-timeseries")) {
                    mappedDataA = (Idss_timeseries) mappedDataFactory.newInstance();
                    String dssPath = "";
                    // With no downstream location the DSS pathname is set to an empty string.
                    if (dataLocation.getDownStreamLocation() != null) {
                        dssPath = dataLocation.getDownStreamLocation().getDssPath();
                    }
                    mappedDataA.setPathname(dssPath);
                    mappedDataA.setDataStoreId(srcDataStore.getId());
                }

                if ((mappedDataA != null) && (mappedDataB != null)) {
                    break;
                }
            }
            try {
                // A failure setting either side is logged and not returned, so the method still
                // ends normally.
                mapping.setMappedDataA(mappedDataA);
                mapping.setMappedDataB(mappedDataB);
            } catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.SEVERE, "Failed to set Mapped Data.", e);
            }
        }
    }

    /**
     * Save the contents of the form.
     */

    public void saveForm() {
        // The wait cursor is reset in finally, so the early returns below also restore it.
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // With no forecast or no selected run the method returns and the modified flag stays
            // as it was.
            if (_currentForecast == null) {
                return;
            }
            boolean error = false;
            if (_modelLinkingPanel.getSelectedForecastRun() == null) {
                return;
            }
            // The selected run's program order name becomes the variant name of every alternative
            // saved below.
            String variantName =
                    _modelLinkingPanel.getSelectedForecastRun().getProgramOrder().getName();
            Set<Map.Entry<MatchedProgramOrderItem, List<DataLocation>>> entrySet =
                    _modelMap.entrySet();
            for (Map.Entry<MatchedProgramOrderItem, List<DataLocation>> entry : entrySet) {
                MatchedProgramOrderItem mpoi = entry.getKey();
                List<DataLocation> dataLocations = entry.getValue();
                // Alternatives with dynamic linkage are skipped entirely: no variant name, no
                // plugin call, no mapping change.
                if (mpoi.mAlt.hasDynamicLinkage()) {
                    continue;
                }
                mpoi.mAlt.setVariantName(variantName);
                // Plugins are looked up by the program order item's name; a missing plugin only
                // prints a message and skips the entry, without setting error.
                RtsPlugin plugin = (RtsPlugin) RtsPluginManager.getPlugin(mpoi.poi.getName());
                if (plugin == null) {
                    System.out.println("saveForm:failed to find plugin " + mpoi.poi.getName());
                    continue;
                }
                try {
                    // A false result shows a localized message naming the item and alternative and
                    // marks the save as failed.
                    if (!plugin.setDataLocations(mpoi.mAlt, dataLocations)) {
                        System.out.println("saveForm:Failed to save linkage settings for " + mpoi);

                        String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveFailed").format(
                                new Object[]{mpoi.poi.getName(), mpoi.mAlt});
                        String title =
                                RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveFailed.Title").getText();
                        JOptionPane.showMessageDialog(
                                this, msg, title, JOptionPane.INFORMATION_MESSAGE);
                        error = true;
                    } else {
                        // Mappings are synced only after the plugin accepted the locations, and
                        // only when a context map with a configuration exists for the forecast and
                        // a current run is set.
                        Map<Object, Object> contextMap = mContextMaps.get(_currentForecast);
                        if (contextMap != null) {
                            List<MatchedProgramOrderItem> usedPois = new ArrayList<MatchedProgramOrderItem>();
                            DataExchangeConfiguration configuration = (DataExchangeConfiguration)
                                    contextMap.get("dataexchange-configuration");
                            if ((configuration != null) && (_currentForecastRun != null)) {
                                String forecastRunName = _currentForecastRun.getName();

                                if (dataLocations != null) {
                                    for (DataLocation dataLocation : dataLocations) {
                                        SrcMappedData srcMappedData =
                                            getMappedData(configuration, forecastRunName, dataLocation);
                                        // A location linked to the previous model must not keep
                                        // its own mapping; e.g. a path of five elements gives the
                                        // Mapping at index 3 and its MappingSet at index 2, and
                                        // the first set entry with the same element is removed.
                                        if ((srcMappedData != null) && (dataLocation.isLinkedToPreviousModel())) {
                                            // remove the mapped data
                                            Mapping removeMe =
                                                (Mapping) srcMappedData.path.get(srcMappedData.path.size() - 2);
                                            MappingSet mappingSet =
                                                (MappingSet) srcMappedData.path.get(srcMappedData.path.size() - 3);
                                            for (int i = 0; i < mappingSet.size(); i++) {
                                                Mapping mapping = mappingSet.get(i);
                                                if (mapping.getElement() == removeMe.getElement()) {
                                                    mappingSet.remove(i);
                                                    break;
                                                }
                                            }
                                        } else if ((srcMappedData == null) && (!dataLocation.isLinkedToPreviousModel())) {
                                            createMappedData(configuration, forecastRunName, dataLocation);
                                        }
                                    }
                                }
                            }

                        }
                    }
                } catch (ModelLinkingException mle) {
                    System.out.println("saveForm:ModelLinkingException " + mle.getMessage());
                    JOptionPane.showMessageDialog(this, mle);
                    error = true;
                }
            }
            // The modified flag, and with it the title asterisk and Apply button, is cleared only
            // when error is false after the loop.
            if (!error) {
                setModified(false);
            }
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Go and get the current data in the form
     */
    public void fillForm() {
        // Without a browser frame nothing is loaded and the combo stays empty.
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null) {
            Project proj = browserFrame.getCurrentProject();
            fillForm(proj);
        }
    }

    protected void fillForm(Project proj) {
        // Listening starts here; setVisible(false) removes the listener from the current project.
        proj.addManagerListener(_projectMgrListener);
        List<Forecast> simulations = proj.getManagerListForType(Forecast.class);
        // Only forecasts with at least one run whose program order has items are offered; null
        // entries are dropped.
        List<Forecast> availableSims = findAvailableSimulations(simulations);

        // Context maps and the base data are rebuilt on every project load, so neither carries
        // over from an earlier project.
        mContextMaps.clear();
        _baseData = new Forecast();
        _baseData.setProject(proj);
        _baseData.setName(RtsI18n.getI18n("ModelLinkingEditor.BaseData").getText());

        // Setup Combo box
        RmaListModel newModel = new RmaListModel(true, availableSims);
        // The base-data entry goes in front of all real forecasts, so index 0 is always base data.
        newModel.add(0, _baseData);
        _forecastCombo.setModel(newModel);

        _modelLinkingPanel.fillPanel(proj);

        // If a single forecast is selected in the map, then configure the table for it
        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
        if (map != null) {
            ForecastRunGlyph glyph =
                    (ForecastRunGlyph)
                            map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
            if (glyph != null) {
                MapObjectInterface mo = glyph.getMap();
                if (mo instanceof Forecast) {
                    Forecast simulation = (Forecast) mo;
                    if (availableSims.contains(simulation)) {
                        _forecastCombo.setSelectedItem(simulation);
                    }
                }
            }
        }
        // Otherwise the base data at index 0 is selected; since that entry is always present, this
        // always leaves an item selected.
        if ((_forecastCombo.getSelectedIndex() == -1) && (_forecastCombo.getItemCount() > 0)) {
            _forecastCombo.setSelectedIndex(0);
        }
    }

    public static List<Forecast> findAvailableSimulations(List<Forecast> forecasts) {
        int cnt = 0;
        List<Forecast> availableSims = new ArrayList<Forecast>();
        int size = forecasts.size();
        // Input order is kept, and null entries are skipped.
        for (int i = 0; i < size; i++) {
            Forecast forecast = forecasts.get(i);
            if (forecast == null) {
                continue;
            }
            boolean addSim = shouldAddSim(forecast);
            if (addSim) {
                availableSims.add(forecast);
            }
        }
        return availableSims;
    }

    public static boolean shouldAddSim(Forecast forecast) {
        // Returns true at the first run whose program order is non-null and has at least one item;
        // e.g. runs with no order, an empty order, then a two-item order give true at the third
        // run. A forecast without runs gives false.
        List<ForecastRun> runs = forecast.getForecastRuns();
        boolean add = false;
        for (int i = 0; i < runs.size(); i++) {
            ForecastRun run = runs.get(i);
            ProgramOrder po = run.getProgramOrder();
            List<ModelAlternative> modelAlts = run.getModelAlternatives();

            int cnt = 0;
            if (po != null) {
                int poSize = po.getProgramOrderItemList().size();
                if (poSize > 0) {
                    for (int j = 0; j < modelAlts.size(); j++) {
                        ModelAlternative modelAlt = modelAlts.get(j);
                        if (null != modelAlt) {
                            String name = modelAlt.getName();
                            if (null != name && name.length() > 0) {
                                cnt++;
                            }
                        }
                    }
                    add = true;
                    return add;
                }
            }
        }
        return add;
    }

    @Override
    public void setVisible(boolean visible) {
        // Only hiding has side effects: the window geometry is saved under the same key the
        // constructor restores, the panel's output data locations are cleared, and the project
        // listener is removed. Showing again does not re-register the listener; fillForm(Project)
        // does that.
        super.setVisible(visible);
        if (!visible) {
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            if (browserFrame != null) {
                BrowserPreferences preferences = browserFrame.getPreferences();
                if (preferences != null) {
                    preferences.saveWindowSizeLocation(this, "ModelLinkageEditor");
                }
            }
            _modelLinkingPanel.clearOutputDataLocations();
            Project.getCurrentProject().removeManagerListener(_projectMgrListener);
        }
    }

    @Override
    public void setModified(boolean modified) {
        // The asterisk is added or removed at most once; e.g. "Model Linking - Spring" becomes
        // "Model Linking - Spring*" and back, and calling twice with true does not double it.
        String title = getTitle();
        // apply button
        _cmdPanel.getButton(2).setEnabled(modified);
        if (modified) {
            if (!title.endsWith("*")) {
                title = title + "*";
                setTitle(title);
            }
        } else {
            if (title.endsWith("*")) {
                title = title.substring(0, title.length() - 1);
                setTitle(title);
            }
        }
        super.setModified(modified);
    }

    /**
     * Prompts, then always returns true, so the caller may close whatever the user answered.
     */
    public boolean closeDialog() {
        askToSave();
        return true;
    }

    protected Forecast getSelectedForecast() {
        // Returns null when nothing is selected; the cast holds because the combo only holds
        // forecasts, base data included.
        Forecast sim = (Forecast) _forecastCombo.getSelectedItem();
        return sim;
    }

    public static ModelAlternative getModelAlternativeForPoi(
            List<ProgramOrderItem> poiList,
            List<ModelAlternative> modelAlternativeList,
            ProgramOrderItem selectedPoi) {
        // Pairs the lists by position: for poiList [A, B, C] and alternatives [x, y, z], selecting
        // B gives index 1 and returns y. An absent item, empty lists or nulls return null; an
        // alternative list shorter than the found index makes get throw.
        ModelAlternative retval = null;
        if (poiList == null || poiList.isEmpty()) {
            return retval;
        }

        int idx = poiList.indexOf(selectedPoi);
        if (idx > -1) {
            if (modelAlternativeList != null && !modelAlternativeList.isEmpty()) {
                retval = modelAlternativeList.get(idx);
            }
        }
        return retval;
    }

    /**
     * Previous and next buttons that step the selection of the given combo box and are enabled or
     * disabled on each new selection.
     */
    public static class NavPanel extends JPanel {
        private JButton _prevBtn;
        private JButton _nextBtn;
        private RmaJComboBox _combo;

        /**
         * With a null combo both buttons are disabled and no listeners are attached; otherwise
         * both stay enabled until the first selection event.
         */
        public NavPanel(RmaJComboBox combo) {
            super(new GridBagLayout());
            _combo = combo;
            buildControls();
            addListeners();
        }

        protected void buildControls() {
            ImageIcon img = RmaImage.getImageIcon("Images/stepBack.gif");
            _prevBtn = new JButton(img);
            _prevBtn.setMargin(RmaInsets.INSETS0000);
            GridBagConstraints gbc = new GridBagConstraints();
            // RELATIVE places the buttons left to right; the next button's REMAINDER width closes
            // the row.
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS0005;
            add(_prevBtn, gbc);

            img = RmaImage.getImageIcon("Images/stepForward.gif");
            _nextBtn = new JButton(img);
            _nextBtn.setMargin(RmaInsets.INSETS0000);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS0000;
            add(_nextBtn, gbc);
        }

        protected void addListeners() {
            if (_combo == null) {
                _prevBtn.setEnabled(false);
                _nextBtn.setEnabled(false);
                return;
            }
            _combo.addItemListener(
                    new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            if (e.getStateChange() == ItemEvent.DESELECTED) {
                                return;
                            }
                            comboItemSelected();
                        }
                    });
            _prevBtn.addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            previousAction();
                        }
                    });
            _nextBtn.addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            nextAction();
                        }
                    });
        }

        protected void nextAction() {
            // With nothing selected the index is -1, so the first item gets selected; with an
            // empty combo -1 equals the item count minus one and the button is disabled instead.
            int idx = _combo.getSelectedIndex();
            if (idx == (_combo.getItemCount() - 1)) {
                // will never happen since button is disabled
                _nextBtn.setEnabled(false);
                return;
            }
            idx++;
            _combo.setSelectedIndex(idx);
        }

        protected void previousAction() {
            // A value below 1 covers both the first item and no selection.
            int idx = _combo.getSelectedIndex();
            if (idx < 1) {
                // will never happen since button is disabled
                _prevBtn.setEnabled(false);
                return;
            }
            idx--;
            _combo.setSelectedIndex(idx);
        }

        protected void comboItemSelected() {
            // e.g. four items: index 0 disables previous and enables next, index 3 disables next,
            // and a single item disables both.
            int idx = _combo.getSelectedIndex();
            if (idx < 1) {
                _prevBtn.setEnabled(false);
            } else {
                _prevBtn.setEnabled(true);
            }
            if (idx == (_combo.getItemCount() - 1)) {
                _nextBtn.setEnabled(false);
            } else {
                _nextBtn.setEnabled(true);
            }
        }
    }


    public ModelLinkingPanel getModelLinkingPanel() {
        return _modelLinkingPanel;
    }

    /**
     * Triggers saveForm for Ctrl+S from any JComponent inside this frame while it is modified; it
     * always returns false, so the key event is still delivered to its target.
     */
    private class MyDispatcher implements KeyEventDispatcher {
        ModelLinkingEditor _editor;

        public MyDispatcher(ModelLinkingEditor editor1) {
            _editor = editor1;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            if (e.getSource() instanceof JComponent) {
                JComponent source = (JComponent) e.getSource();
                if (_editor.isAncestorOf(source)) {
                    if (_editor.isModified()) {
                        // Key-typed events carry no key code, so only pressed and released events
                        // match; after a successful save the modified check makes the matching
                        // release event do nothing.
                        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_S) {
                            saveForm();
                        }
                    }
                }
            }
            return false;
        }
    }

    static AbstractAction closeActionOf(ModelLinkingEditor editor)
    {
        return editor._closeAction;
    }
}
