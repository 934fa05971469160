/*
 * Shows one table that switches between two models: a master list of every mapped record gathered
 * from data exchange sets, and a group list of the records mapped into the selected extract or
 * post group. fillForm sets up the master view, either empty or filled from exchange sets on a
 * background worker behind an animated wait glass pane. fillFormGroup, or a selection in the tree
 * panel's list selection model, swaps in the group model, which is built over the shared master
 * model. Buttons and popup items move selected master rows into a group through the mapping
 * transfer handler, remove rows, and open record browsers found by lookup path for the group's
 * data store. The receivers and the ensemble adder write the chosen pathnames back into the group
 * model. Cached browsers are closed whenever the group selection changes, and forwarding of
 * modified events is switched off around programmatic model refreshes.
 */
package hec2.rts.editors.extract;

import com.rma.model.Project;
import com.rma.services.ExecutorServiceProvider;

import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.dssgui.DataReference;
import hec.dssgui.IBrowseDSSParent;
import hec.heclib.dss.DSSPathname;
import hec.serversuite.ServerSuiteUtil;
import hec.util.AnimatedWaitGlassPane;

import hec2.model.DataLocation;
import hec2.rts.editors.extract.GroupListingTableModel.COLUMNS;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.io.NoNetworkDialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJPanel;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Handles the list of mapped objects for both extract and post groups.
 */
@SuppressWarnings("serial")
public class ExtractListingPanel extends RmaJPanel implements IBrowseDSSParent, TreeSelectionListener, IExtractEditListener,
            ListSelectionListener, TableModelListener, CwmsVueBrowserInterface {
	
    /**
     * Browser factories already found by lookup, keyed by data store element name. The ad hoc
     * buttons fill it lazily so each store type is looked up once. It is walked to close every
     * open browser when the group selection changes or when closeBrowser is called.
     */
    private Map<String, IBrowserFactory> _browserFactoryMap = new HashMap<String, IBrowserFactory>();
	/**
	 * Group settings panel that supplies the mapping type, data store, user data and source names
	 * used when the group model and browsers are set up. It is always created, but it is added to
	 * the layout only when bGroupPanel is true.
	 */
	private ExtractGroupPanel _extractGroupPanel;
    /**
     * Holds the table and the button row. It is hidden and the no-group label shown in its place
     * when the tree selection carries no group.
     */
    private JPanel _listingPanel;
    /**
     * The single table used by both views; its model and row sorter are swapped between the master
     * model and the group model. Every row index taken from it must go through
     * convertRowIndexToModel before it reaches a model, because the sorter and the duplicate
     * filter reorder and hide rows.
     */
    private ExtractTable _masterListingTable;
    /**
     * Preferred viewport size given to the table, 600 by 100 pixels.
     */
    private Dimension _tableSize = new Dimension(600, 100);
    /**
     * Master list of mapped records. fillForm creates it lazily, and fillFormGroup replaces it
     * with the destination panel's model so that both panels share one instance.
     */
    private MasterListingTableModel _masterListingTableModel;
    /**
     * Group view built over the master model. It stays null until a group is first shown, and
     * several handlers test it for null to tell group mode from master mode.
     */
    private GroupListingTableModel _groupListingTableModel;
    private JButton _addAdHocButton;
    private JButton _addAdHocEnsembleButton;
    private JButton _removeMapping;
    /**
     * Filter controls tied to the table. Every model swap is reported to it through modelChanged
     * so that its filter follows the visible model.
     */
    private ExtractTableFilterPanel _filterPanel;

    /**
     * Transfer handler set by connectTo. fillForm and fillFormGroup install it on the table, so
     * connectTo must run before them, otherwise a null handler is installed.
     */
    private MappingTransferHandler _mappingTransferHandler;
    /**
     * Listener handed to the master model. fillForm(List, boolean) detaches it while the model is
     * cleared and attaches it again afterwards. Add To Group also checks whether it is an
     * ExtractTreePanel so it can create a group when none exists.
     */
    private DataExchangeListener _dataExtractListener = null;
    /**
     * Set by DestReceiver through setBrowser, then closed and cleared on every group selection
     * change.
     */
    private IBrowserFactory _destBrowser = null;
    /**
     * Set by TheReceiver through setBrowser, then closed and cleared on every group selection
     * change. The selection listener also reads it to push a grid time step into the source
     * browser.
     */
    private IBrowserFactory _srcBrowser = null;

    /**
     * Popup installed in master mode; no items are added to it in this class.
     */
    private JPopupMenu _masterPopup;
    /**
     * Popup used in group mode, holding remove, copy, paste and the table's ensemble edit item.
     */
    private JPopupMenu _groupPopup;
    private JMenuItem _deleteMappingMI;
    /**
     * When true, fillFormGroup and a group selection make the group panel visible. Nothing here
     * hides the panel when the flag is false.
     */
    private boolean _bGroupVis;

    private JPanel _btnPanel;
    private JButton _addToGroup;
    private DSSCellEditor _srcEditor;
    private DSSCellEditor _destEditor;
    private JLabel _noGroupLabel;
    private JButton _browseSource;
    private JButton _browseDestination;
    /**
     * True for extract groups, false for post groups. It decides which editor and which column
     * serve as source or destination in the browse buttons and receivers, and it picks the button
     * captions and border titles.
     */
    private boolean _bExtract;
    private JMenuItem _pasteMi;
    private JMenuItem _copyMi;
    private JButton _filterList;
    /**
     * Whether the group panel is placed in this panel's layout.
     */
    private boolean _bGroupPanel;
    /**
     * Repainted after each group selection, so it must be set through setListener before the first
     * selection arrives.
     */
    private RmaJPanel _listener; // listen to repaint
    private JPanel _collapsablePanel = null;

    /**
     * Receiver given to the browser opened by the ensemble button, so those selections become
     * ensemble rows instead of plain records.
     */
    private EnsembleAdder _ensembleAdder = new EnsembleAdder();
	private JMenuItem _editEnsembleMi;
	/**
	 * Text field of the most recent getPanel dialog. Each getPanel call replaces it, and callers
	 * read it after their dialog closes.
	 */
	RmaJDescriptionField _descFld;

    /** Receive path selections and add as ensemble members */
    private class EnsembleAdder implements IBrowseDSSParent{

        @Override
        public void addPathnames(Vector selectionList) {
            // The ensemble text defaults to the wildcard "*". A dialog result of OK takes
            // the typed text; cancelling or closing the dialog keeps the wildcard.
            String newName = "*";
            if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(ExtractListingPanel.this, getPanel(newName),
                    "Ensemble Members", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
               newName = _descFld.getText();
            }
            // Each selected item becomes one group row, and every row gets the same ensemble text.
            // A DataReference gives its pathname, using the first member when it is a non-empty
            // collection; any other item is parsed from its string form.
            for (Iterator iterator = selectionList.iterator(); iterator.hasNext();) {
                Object obj = iterator.next();
                DSSPathname pathName;
                if(obj instanceof DataReference) {
                    DataReference dataReference = (DataReference) obj;
                    if(dataReference.isaCollection()) {
                        Vector<DataReference> collection = dataReference.getDataReferenceCollection();
                        if(collection.size() > 0) {
                            dataReference = collection.get(0);
                        }
                    }
                    pathName = dataReference.getDSSPathname();
                } else {
                    String strRecord = obj.toString();
                    pathName = new DSSPathname(strRecord);
                }
                _groupListingTableModel.addRecord(pathName.getPathname(), newName);
            }
            // Marked modified once, after all rows are added, even when the selection list was
            // empty.
            setModified(true);
        }
        
        /**
         * Replacement selections are ignored; this receiver only adds ensemble rows.
         */
        @Override
        public void replacePathnames(Vector selectionList) {
        }
        
    }
    /**
     * Builds the dialog body with the text prefilled and keeps the field in _descFld, which the
     * caller reads once the dialog returns OK.
     */
    private JPanel getPanel(String text) {
        JPanel panel = new JPanel();
        JLabel label = new JLabel("Use Ensemble Members:");
        _descFld = new RmaJDescriptionField(text);
        panel.add(label);
        panel.add(_descFld);
        return panel;
    }

	/**
     * Builds the listing panel for extract or post groups, optionally with the group panel
     * 
     */
    public ExtractListingPanel(boolean bExtract, boolean bGroupPanel) {
        // Turns on forwarding of modified events. Methods below switch it off briefly around
        // programmatic model updates.
        setFowardModifiedEvents(true);
        _bExtract = bExtract;
        _bGroupPanel = bGroupPanel;
        // Components must exist before buildListeners, which attaches handlers to menu items
        // created in buildComponents.
        buildComponents();
        buildListeners();
    }

    private void buildListeners() {
        // Any edit in progress is stopped and committed first, so the typed value is kept before
        // rows are removed and the indexes shift.
        _deleteMappingMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableCellEditor cellEditor = _masterListingTable.getCellEditor();
                if(cellEditor != null)
                    cellEditor.stopCellEditing();
                deleteMapping();
            }
            
        });
        // Edits the ensemble text of the selected row through the same dialog used by
        // EnsembleAdder. Only an OK result writes the new text back to the group model.
        _editEnsembleMi.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = _masterListingTable.convertRowIndexToModel(_masterListingTable.getSelectedRow());
                String strEnsemble = _groupListingTableModel.getEnsembleText(row);
                int iRet = JOptionPane.showConfirmDialog(ExtractListingPanel.this, getPanel(strEnsemble),
                        "Ensemble Members",JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(iRet == JOptionPane.OK_OPTION){
                    strEnsemble = _descFld.getText();
                    _groupListingTableModel.setEnsembleText(row, strEnsemble);
                }
            }
        });
    }
    
    /**
     * Sets the panel that is repainted after each group selection change. It needs to be set
     * before the first selection.
     */
    public void setListener(RmaJPanel listener){
    	_listener = listener;
    }

    /**
     * remove the listed data items mapped in the listing panel
     * 
     */
    private void deleteMapping() {
        // The prompt is pluralized: exactly one selected row reads mapping, while zero or several
        // read mappings. For example, 3 selected rows give "Remove 3 selected mappings?".
        String mapping = "mapping";
        
        // Works on the group model, which is cast to GroupListingTableModel below, so the table
        // must be in group mode. fillForm hides the remove button in master mode.
        int[] selRows = _masterListingTable.getSelectedRows();
        if(selRows.length != 1) {
            mapping = "mappings";
        }
        int iRet = JOptionPane
                .showConfirmDialog(this, "Remove " + Integer.toString(selRows.length) + " selected " + mapping + "?",
                        "Remove Mappings", JOptionPane.YES_NO_OPTION);
        if(iRet == JOptionPane.YES_OPTION) {

            // View rows are converted to model rows in place because sorting and the duplicate
            // filter can make them differ. The model then removes all of them in one call.
            for(int i = 0; i < selRows.length; i++) {
                int iModRow = _masterListingTable.convertRowIndexToModel(selRows[i]);
                selRows[i] = iModRow;
            }

            ((GroupListingTableModel) _masterListingTable.getModel()).removeRows(selRows);
            // Selection is cleared because the removed indexes are no longer valid. Then the group
            // panel is refreshed and the panel is marked modified.
            _masterListingTable.clearSelection();
            _extractGroupPanel.update();
            setModified(true);
        }
    }

    /**
     * build the components for the extract listing panel
     * 
     */
    private void buildComponents() {

        // Lays out a single column: the group panel in row 0 when enabled, the listing in row 1
        // taking all the extra height, and the no-group label in row 2, shown only when no group
        // is selected.
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);

        // Created even when it is not added to the layout, because other methods read its data
        // store, mapping type and user data.
        _extractGroupPanel = new ExtractGroupPanel(_bExtract);

        GridBagConstraints gbc_groupPanel = new GridBagConstraints();
        gbc_groupPanel.fill = GridBagConstraints.BOTH;
        gbc_groupPanel.insets = new Insets(0, 2, 2, 0);
        gbc_groupPanel.gridx = 0;
        gbc_groupPanel.gridy = 0;
        gbc_groupPanel.weightx = 1;
        gbc_groupPanel.weighty = 0;

        if(_bGroupPanel)
            add(_extractGroupPanel, gbc_groupPanel);

        // buildMappedDataPanel creates _masterListingTable and the buttons. It must run before the
        // popup items below, which register that table as their action listener.
        _listingPanel = buildMappedDataPanel();

        GridBagConstraints gbc_listingPanel = new GridBagConstraints();
        gbc_listingPanel.fill = GridBagConstraints.BOTH;
        gbc_listingPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_listingPanel.insets = new Insets(0, 0, 0, 0);
        gbc_listingPanel.gridx = 0;
        gbc_listingPanel.gridy = 1;
        gbc_listingPanel.weightx = 1;
        gbc_listingPanel.weighty = 1;

        add(_listingPanel, gbc_listingPanel);

        _noGroupLabel = new JLabel("There are no Groups available.  Please create a Group.");
        _noGroupLabel.setVerticalAlignment(JLabel.CENTER);
        _noGroupLabel.setHorizontalAlignment(JLabel.CENTER);
        _noGroupLabel.setHorizontalTextPosition(JLabel.CENTER);
        _noGroupLabel.setVerticalTextPosition(JLabel.CENTER);

        gbc_listingPanel = new GridBagConstraints();
        gbc_listingPanel.fill = GridBagConstraints.BOTH;

        gbc_listingPanel.insets = new Insets(0, 2, 2, 4);
        gbc_listingPanel.gridx = 0;
        gbc_listingPanel.gridy = 2;
        gbc_listingPanel.gridwidth = 1;
        gbc_listingPanel.weightx = 1;
        gbc_listingPanel.weighty = 1;

        add(_noGroupLabel, gbc_listingPanel);
        _noGroupLabel.setVisible(false);

        // The copy and paste items send the action commands copy and paste to the table itself,
        // which handles them as an ActionListener.
        _masterPopup = new JPopupMenu();
        _groupPopup = new JPopupMenu();
        _deleteMappingMI = new JMenuItem("Remove From Group");
        _groupPopup.add(_deleteMappingMI);
        _groupPopup.add(new JSeparator());

        _copyMi = new JMenuItem("Copy");
        _copyMi.setActionCommand("copy");
        _copyMi.addActionListener(_masterListingTable);
        _groupPopup.add(_copyMi);

        _pasteMi = new JMenuItem("Paste");
        _pasteMi.setActionCommand("paste");
        _pasteMi.addActionListener(_masterListingTable);
        _groupPopup.add(_pasteMi);
        
        // The ensemble item comes from the table; its action is attached in buildListeners.
        _editEnsembleMi = _masterListingTable.getEnsembleMenu();
        _groupPopup.add(_editEnsembleMi);
    }

    /** True if the Extract Group panel is to be shown */
    public boolean isGroupPanelVisible() {
        return _bGroupVis;
    }

    /** Sets whether the Extract Group panel is to be shown */
    public void showGroupPanel(boolean bVis) {
        // Only stores the flag, which takes effect at the next fillFormGroup or group selection.
        _bGroupVis = bVis;
    }

    /**
     * Sets the form up to show only the _masterListingTableModel.
     */
    public void fillForm() {

        // Master mode using the existing model, or a new empty one on first use. The extract
        // listener is attached only when the model is created here.
        _masterListingTable.setTransferHandler(_mappingTransferHandler);
        _masterListingTable.setPopupMenu(_masterPopup);

        if(_masterListingTableModel == null) {
            _masterListingTableModel = new MasterListingTableModel();
            List<DataExchangeSet> dataExchangeSetList = new ArrayList<DataExchangeSet>();
            _masterListingTableModel.fillForm(dataExchangeSetList);
            _masterListingTableModel.setExtractListener(_dataExtractListener);
        }
        MasterListingTableModel tableModel = _masterListingTableModel;

        _masterListingTable.setRowSorter(null);
        _masterListingTable.setRowSelectionAllowed(true);

        // Each sort first calls initFilter on the model, so the duplicate filter is rebuilt from
        // the current data before rows are filtered and ordered.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tableModel) {
            public void sort() {
                _masterListingTableModel.initFilter();
                super.sort();
            }
        };
        // Rows rejected by the model's duplicate filter stay in the model but are left out of the
        // view.
        ExtractDuplicateFilter filter = _masterListingTableModel.getFilter();
        sorter.setRowFilter(filter);
        _masterListingTable.setRowSorter(sorter);

        _masterListingTable.setModel(tableModel);
        // The model receives the table's column model after setModel, because setModel may rebuild
        // the table's columns.
        tableModel.setColumnModel(_masterListingTable.getColumnModel());
        _masterListingTable.setRowSorter(sorter);
        _filterPanel.modelChanged(tableModel);
        // Applies each column's visibility, as reported by the model, through the table.
        for(int i = 0; i < _masterListingTable.getColumnCount(); ++i) {
            _masterListingTable.showTableColumn(i, tableModel.isColumnVisible(i));
        }

        // Master mode keeps the button row but hides the group-only actions, leaving Add To Group
        // and Filter List.
        _btnPanel.setVisible(true);
        _addAdHocButton.setVisible(false);
        _addAdHocEnsembleButton.setVisible(false);
        _removeMapping.setVisible(false);
        _browseDestination.setVisible(false);
        _browseSource.setVisible(false);
    }

    /**
     * Sets the form up to show only the _masterListingTableModel, filled from
     * the given data exchange sets in the background.
     */
    public void fillForm(List<DataExchangeSet> dataExchangeSetList, boolean bExtract) {

        // An existing model is reused: its listener is detached and its rows cleared first, so the
        // clearing and refilling are not reported to the listener, which is attached again once
        // the fill has started.
        _masterListingTable.setTransferHandler(_mappingTransferHandler);
        _masterListingTable.setPopupMenu(_masterPopup);

        if(_masterListingTableModel == null) {
        	_masterListingTableModel = new MasterListingTableModel(bExtract);
        } else {
            _masterListingTableModel.setExtractListener(null);
            _masterListingTableModel.clearAll();
        }
        
        // The window's glass pane is replaced by an animated wait pane while records are gathered,
        // and the old pane is kept so it can be restored. The cast requires a JFrame. If the panel
        // has no window, the wait pane is animated but never installed.
        JFrame windowForComponent = (JFrame) SwingUtilities.windowForComponent(ExtractListingPanel.this);
        Component glassPane = null;
        AnimatedWaitGlassPane animatedWaitGlassPane = new AnimatedWaitGlassPane();
        animatedWaitGlassPane.setColor(Color.BLACK);
        if(windowForComponent != null) {
            glassPane = windowForComponent.getGlassPane();
            windowForComponent.setGlassPane(animatedWaitGlassPane);
        }
        
        final Component finalGlassPane = glassPane;
        
        Future<List<DataLocation>[]> fillForm = null;
        try {
        	if(animatedWaitGlassPane != null) {
                    animatedWaitGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    animatedWaitGlassPane.setMessage("Gathering records");
                    animatedWaitGlassPane.setActive(true);
                    animatedWaitGlassPane.setVisible(true);
        	}

        	// fillFormEnsemble returns a Future for the gathering work. Nothing waits on it here,
        	// so the table is rebound below while rows may still be arriving.
        	fillForm = _masterListingTableModel.fillFormEnsemble(dataExchangeSetList);
        } finally {
            final Future<List<DataLocation>[]> finalFillForm = fillForm;
            // The worker is created in finally, so the wait pane is always removed, even if
            // fillFormEnsemble throws. In that case finalFillForm is null and the worker returns
            // two empty lists. done runs on the event thread and restores the saved glass pane,
            // but only when one was saved.
            SwingWorker<List<DataLocation>[],Void> worker = 
                    new SwingWorker<List<DataLocation>[],Void>() {

                @Override
                protected List<DataLocation>[] doInBackground() throws Exception {
                    if(finalFillForm != null)
                        return finalFillForm.get();
                    List[] objectArray = new List[2];
                    objectArray[0] = Collections.emptyList();
                    objectArray[1] = Collections.emptyList();
                    return objectArray;
                }
                
                @Override
                protected void done() {
                	if(animatedWaitGlassPane != null && finalGlassPane != null) {
                                animatedWaitGlassPane.setCursor(Cursor.getDefaultCursor());
                                animatedWaitGlassPane.setActive(false);
                                animatedWaitGlassPane.setVisible(false);
                                windowForComponent.setGlassPane(finalGlassPane);
                	}
                }

            };
            // The worker runs on the shared executor from ExecutorServiceProvider instead of
            // through SwingWorker.execute.
            var th = ExecutorServiceProvider.getInstance();
            th.execute(worker);
        }
        _masterListingTableModel.setExtractListener(_dataExtractListener);

        _masterListingTable.setRowSorter(null);
        _masterListingTable.setRowSelectionAllowed(true);

        // Same sorter arrangement as fillForm(): initFilter runs before each sort so the duplicate
        // filter is current.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_masterListingTableModel) {
            public void sort() {
                _masterListingTableModel.initFilter();
                super.sort();
            }
        };
        ExtractDuplicateFilter filter = _masterListingTableModel.getFilter();
        sorter.setRowFilter(filter);

        _masterListingTable.setModel(_masterListingTableModel);
        _masterListingTable.setRowSorter(sorter);

        // The column model is handed over after setModel, as in fillForm().
        _masterListingTableModel.setColumnModel(_masterListingTable.getColumnModel());
        _filterPanel.modelChanged(_masterListingTableModel);

        for(int i = 0; i < _masterListingTable.getColumnCount(); ++i) {
            _masterListingTable.showTableColumn(i, _masterListingTableModel.isColumnVisible(i));
        }

        _btnPanel.setVisible(true);
        _addAdHocButton.setVisible(false);
        _addAdHocEnsembleButton.setVisible(false);
        _removeMapping.setVisible(false);
        _browseDestination.setVisible(false);
        _browseSource.setVisible(false);

    }

    /**
     * Set up the form to show only the _groupListingTableModel.
     * 
     * @param destinationPanel
     */
    public void fillFormGroup(ExtractListingPanel destinationPanel, Map<String, Integer> usedMap) {

        // Group mode that accepts drops onto rows. Dragging out of the table is off, dropping ON a
        // row is allowed, and the handler set by connectTo receives the drop.
        _masterListingTable.setTransferHandler(_mappingTransferHandler);
        _masterListingTable.setDropMode(DropMode.ON);
        _masterListingTable.setDragEnabled(false);

        // Shares the destination panel's master model so group rows resolve against the same
        // records. This panel is removed and then added as its listener so it is never registered
        // twice and tableChanged fires once per change.
        _masterListingTableModel = destinationPanel._masterListingTableModel;
        _masterListingTableModel.removeTableModelListener(this);
        _masterListingTableModel.addTableModelListener(this);
        _filterPanel.close();
        _masterListingTable.setPopupMenu(_groupPopup);

        // The group model is made once and then kept. Every call clears it and detaches any
        // exchange set, so the view starts empty until a group is chosen.
        if(_groupListingTableModel == null) {
            _groupListingTableModel = new GroupListingTableModel(_masterListingTableModel);
            _groupListingTableModel.addTableModelListener(this);
        }
        _groupListingTableModel.clearAll();
        _groupListingTableModel.setDataExchangeSet(null);
        _groupListingTableModel.setSourceNameSource(_extractGroupPanel);

        _groupListingTableModel.setUsedMap(usedMap);

        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_groupListingTableModel) {
            public void sort() {
                _groupListingTableModel.initFilter();
                super.sort();
            }
        };
        ExtractDuplicateFilter filter = _groupListingTableModel.getFilter();
        sorter.setRowFilter(filter);

        _masterListingTable.setRowSorter(sorter);
        _masterListingTable.setModel(_groupListingTableModel);

        _filterPanel.modelChanged(_groupListingTableModel);
        // Columns are configured with the current source and destination editors. These stay null
        // until a group selection creates them.
        _groupListingTableModel.setColumnModel(_masterListingTable.getColumnModel(), _srcEditor, _destEditor);

        for(int i = 0; i < _groupListingTableModel.getColumnCount(); ++i) {
            _masterListingTable.showTableColumn(i, _groupListingTableModel.isColumnVisible(i));
        }

        // Add To Group is hidden because this panel shows group rows and cannot add to itself.
        _addToGroup.setVisible(false);
        if(_bGroupVis) {
            _extractGroupPanel.setVisible(true);
            _extractGroupPanel.repaint();
        }
    }
    

    /**
     * Titles the listing panel's border. The group selection handler instead retitles this panel's
     * own border when that border is a TitledBorder.
     */
    public void setTitle(String title) {
        _listingPanel.setBorder(new TitledBorder(title));
    }

    /**
     * Creates the table, the filter panel and the button row. The table goes in row 0 and takes
     * all extra space; the button row sits under it at its natural height.
     */
    public JPanel buildMappedDataPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        _masterListingTable = new ExtractTable();

        // The filter dialog mode follows _bExtract: extract mode for extract groups, otherwise
        // post mode.
        String strMode = ExtractTableRowFilterDialog.EXTRACT_MODE;
        if(!_bExtract)
            strMode = ExtractTableRowFilterDialog.POST_MODE;
        _filterPanel = new ExtractTableFilterPanel(_masterListingTable, strMode);
        JScrollPane scrollPane = _masterListingTable.getScrollPane();
        // Component 1 of the filter panel sits in the scroll pane's upper right corner, next to
        // the column header.
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, _filterPanel.getComponent(1));

        // The vertical scroll bar is always shown so the upper right corner holding the filter
        // control keeps its space.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        _masterListingTable.setCellSelectionEnabled(false);
        _masterListingTable.setRowSelectionAllowed(true);
        _masterListingTable.setPreferredScrollableViewportSize(_tableSize);
        _masterListingTable.setPopupMenuEnabled(true);
        _masterListingTable.setDragEnabled(true);

        // Keeps the buttons in step with the selection. With no row selected, every selection
        // action is disabled. With a row selected, Add To Group is enabled and, in group mode,
        // each browse button follows whether its record column is editable for that model row.
        _masterListingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                if(_masterListingTable.getSelectedRow() >= 0) {
                    _addToGroup.setEnabled(true);

                    if(_groupListingTableModel != null) {
                        int selRow = _masterListingTable.getSelectedRow();
                        if (selRow > -1) {
                            int modelRow = _masterListingTable.convertRowIndexToModel(selRow);
	                        // For example, if the destination record cell of model row 4 is
	                        // editable, Browse To... is enabled; Browse From... follows the source
	                        // record cell in the same way.
	                        if(_groupListingTableModel.isCellEditable(modelRow, COLUMNS.DESTINATION_RECORD.getColumnNumber())){
	                            _browseDestination.setEnabled(true);
	                        } else {
	                            _browseDestination.setEnabled(false);
	                        }
	                        if(_groupListingTableModel.isCellEditable(modelRow, COLUMNS.SOURCE_RECORD.getColumnNumber())) {
	                            _browseSource.setEnabled(true);
	                        } else {
	                            _browseSource.setEnabled(false);
	                        }
                        }
                    }
                } else {
                    _browseDestination.setEnabled(false);
                    _browseSource.setEnabled(false);
                    _addToGroup.setEnabled(false);
                }
                // _srcBrowser is set only after a group has been selected, so the group model
                // exists here. For a grid-mapping group, the time step read from the selected
                // row's destination record becomes the source browser's interval.
                if(_srcBrowser != null) {
                	int selRow = _masterListingTable.getSelectedRow();
                    if (selRow > -1) {
                        int modelRow = _masterListingTable.convertRowIndexToModel(selRow);
                        String destRecord = _groupListingTableModel.getDestinationRecord(modelRow);
                        String srcType = _groupListingTableModel.getSourceType();
                        if(srcType.equals("grid-mapping")) {
                            int interval = ModelDataLocationUtil.getTimeStep(destRecord);
                            _srcBrowser.setInterval(interval);
                        }
                    }
                }
            }
        });

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        panel.add(_masterListingTable.getScrollPane(), gbc);

        // buildBtnPanel creates every button that the listeners and fill methods refer to, so it
        // must run during construction before any of them.
        _btnPanel = buildBtnPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(_btnPanel, gbc);

        _btnPanel.setVisible(true);

        return panel;
    }

    /**
     * Places the buttons in grid columns 0 to 6 of one row. Add To Group and the ensemble button
     * are both placed in cell 0,0; fillForm hides the ensemble button and fillFormGroup hides Add
     * To Group.
     */
    private JPanel buildBtnPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        _addToGroup = new JButton("Add To Group");
        _addToGroup.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // When the listener's class is exactly ExtractTreePanel and its table has no rows,
                // a new group is created first, and the action is run again if creation succeeds.
                if((_dataExtractListener.getClass() == ExtractTreePanel.class)){
                      if((((ExtractTreePanel) _dataExtractListener).getTable().getRowCount() == 0) ){
                          if(((ExtractTreePanel) _dataExtractListener).newGroup()) {
                              actionPerformed(e);
                              return;
                          }
                      }
                }
                // Commits any pending edit so the serialized mappings carry the value that was
                // typed.
                TableCellEditor cellEditor = _masterListingTable.getCellEditor();
                if(cellEditor != null)
                    cellEditor.stopCellEditing();

                // Two parallel lists describing the selected rows: each row's mapping as XML and
                // whether it is an ensemble. Rows are read from the master model, so the table
                // must be in master mode. A row whose XML conversion fails is logged.
                List<String> mappedDataList = new ArrayList<String>();
                List<Boolean> mappedEnsembleList = new ArrayList<Boolean>();
                int rows[] = _masterListingTable.getSelectedRows();
                MasterListingTableModel model = ((MasterListingTableModel)_masterListingTable.getModel());
                for(int row : rows) {
                    int modRow = _masterListingTable.convertRowIndexToModel(row);
                    MappedData mappedDatas = model.getValuesAt(modRow);
                    boolean bEmsemble = model.isEnsemble(modRow);
                    try {
                        mappedDataList.add(mappedDatas.toXmlString());
                        mappedEnsembleList.add(bEmsemble);
                    } catch(DataExchangeXmlException ex) {
                        Logger logger = Logger.getLogger(getClass().getName());
                        logger.log(Level.SEVERE, "failed to add data.", ex);
                    }
                }

                // manually make the transfer
                _mappingTransferHandler.setTarget(_masterListingTable);
                // The handler's target is reset to this table before each manual transfer. It
                // receives the XML strings, the ensemble flags and the group kind.
                _mappingTransferHandler.transferData(mappedDataList, mappedEnsembleList, _bExtract);
            }

        });

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(_addToGroup, gbc);

        _addToGroup.setEnabled(false);

        // Opens the filter dialog for whichever model is currently shown.
        _filterList = new JButton("Filter List...");
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(_filterList, gbc);
        _filterList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                _filterPanel.filterTableAction();
            }

        });

        // Button captions follow the group kind.
        if(_bExtract) {
            _addAdHocButton = new JButton("Add Extract Data Set...");
            _addAdHocEnsembleButton = new JButton("Add Extract Ensemble...");
        } else {
            _addAdHocButton = new JButton("Add Post Data Set...");
            _addAdHocEnsembleButton = new JButton("Add Post Ensemble...");
        }
        // In group mode, opens a record browser on the group's source data store. In master mode,
        // it commits any edit and appends an empty ad hoc row to the master model. It returns
        // silently when the group model is invalid or has no source data store.
        _addAdHocButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if(_groupListingTableModel != null) {
                    if(!_groupListingTableModel.isValid()) {
                        return;
                    }
                    
                    DataStore dataStore = _groupListingTableModel.getSourceDataStore();
                    if(dataStore == null) {
                        return;
                    }
                    
                    Map<String, Object> initializer = new HashMap<String, Object>();
                    String srcType = _groupListingTableModel.getSourceType();
                    // The file name is taken from the group's first source row, index 0.
                    String fileName = _groupListingTableModel.getSourceName(0);
                    initializer.put("datastore", dataStore);
                    initializer.put("filename", fileName);
                    if(dataStore != null) {
                        boolean bNetwork = false;
                        // Network stores need a live server connection. Without one, a message is
                        // shown and no browser opens.
                        if(dataStore instanceof DataStoreNetwork) {
                            if(!ServerSuiteUtil.isConnected()) {
                                NoNetworkDialogs.showMessageDialog(ExtractListingPanel.this);
                                return;
                            }
                            bNetwork = true;
                        }
                        initializer.put("networked", bNetwork);

                        // Factories are looked up once per element name under
                        // dataexchange/datastore/ followed by that name, and then cached. A failed
                        // lookup is not cached, so it is retried on the next click.
                        IBrowserFactory browserFactory = _browserFactoryMap.get(dataStore.getElementName());
                        if(browserFactory == null) {
                            String lookupPath = "dataexchange/datastore/" + 
                                dataStore.getElementName();
                            
                            Lookup lookup = Lookups.forPath(lookupPath);
                            browserFactory = lookup.lookup(IBrowserFactory.class);
                            
                            if(browserFactory != null) {
                                _browserFactoryMap.put(dataStore.getElementName(),browserFactory);
                           }
                        }
                        // Only one browser stays open: every other cached factory is closed before
                        // this one opens. When no factory exists for the store, all cached
                        // browsers are closed instead.
                        if(browserFactory != null) {
                        	for(IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                        		if(aBrowserFactory != browserFactory) {
                        			aBrowserFactory.closeBrowser();
                        		}
                        	}
                        	// Wait cursor while the browser opens; the finally restores it even if
                        	// openBrowser throws.
                        	ExtractListingPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        	try {
                        	    
                        	    Map<String,Object> userData = _extractGroupPanel.getUserData();
                        		String title = "Adhoc: " + browserFactory.getTitle(srcType);
                        		// This panel, an IBrowseDSSParent, is passed as parent; its
                        		// addPathnames turns each selected pathname into a group row.
                        		initializer.put("parent", ExtractListingPanel.this);
                        		initializer.put("title", title);
                        		initializer.put("type", srcType);
                        		initializer.put("datastore", dataStore);
                        		initializer.put("multipleselection", true);
                        		// The group panel's user data is merged last, so its keys override
                        		// the entries above when names match.
                        		initializer.putAll(userData);
                        		browserFactory.openBrowser(initializer);
                        	} finally {
                        		ExtractListingPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        	}
                        } else {
                            for(IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                                aBrowserFactory.closeBrowser();
                            }
                        }
                    }
                    
                } else {
                    TableCellEditor cellEditor = _masterListingTable.getCellEditor();
                    if(cellEditor != null)
                        cellEditor.stopCellEditing();
                    _masterListingTableModel.addAdHoc(false, "");
                }
            }

        });
        // Same flow as the ad hoc button, except that selections go to _ensembleAdder and an
        // ENSEMBLE flag is set, so they become ensemble rows with the text from its dialog. In
        // master mode it appends a plain ad hoc row, like the other button.
        _addAdHocEnsembleButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if(_groupListingTableModel != null) {
                    if(!_groupListingTableModel.isValid()) {
                        return;
                    }
                    
                    DataStore dataStore = _groupListingTableModel.getSourceDataStore();
                    if(dataStore == null) {
                        return;
                    }
                    
                    Map<String, Object> initializer = new HashMap<String, Object>();
                    String srcType = _groupListingTableModel.getSourceType();
                    String fileName = _groupListingTableModel.getSourceName(0);
                    initializer.put("datastore", dataStore);
                    initializer.put("filename", fileName);
                    if(dataStore != null) {
                        boolean bNetwork = false;
                        if(dataStore instanceof DataStoreNetwork) {
                            if(!ServerSuiteUtil.isConnected()) {
                                NoNetworkDialogs.showMessageDialog(ExtractListingPanel.this);
                                return;
                            }
                            bNetwork = true;
                        }
                        initializer.put("networked", bNetwork);

                        IBrowserFactory browserFactory = _browserFactoryMap.get(dataStore.getElementName());
                        if(browserFactory == null) {
                            String lookupPath = "dataexchange/datastore/" + 
                                dataStore.getElementName();
                            
                            Lookup lookup = Lookups.forPath(lookupPath);
                            browserFactory = lookup.lookup(IBrowserFactory.class);
                            
                            if(browserFactory != null) {
                                _browserFactoryMap.put(dataStore.getElementName(),browserFactory);
                           }
                        }
                        if(browserFactory != null) {
                            for(IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                                if(aBrowserFactory != browserFactory) {
                                	aBrowserFactory.closeBrowser();
                                }
                            }
                            ExtractListingPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            try {
                                
                                Map<String,Object> userData = _extractGroupPanel.getUserData();
                                String title = "Ensemble Adhoc: " + browserFactory.getTitle(srcType);
                                // _ensembleAdder receives the browser's selections instead of this
                                // panel.
                                initializer.put("parent", _ensembleAdder);
                                initializer.put("title", title);
                                initializer.put("type", srcType);
                                initializer.put("datastore", dataStore);
                                initializer.put("ENSEMBLE", true);
                                initializer.put("multipleselection", true);
                                initializer.putAll(userData);
                                browserFactory.openBrowser(initializer);
                            } finally {
                                ExtractListingPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            }
                        } else {
                            for(IBrowserFactory aBrowserFactory : _browserFactoryMap.values()) {
                                aBrowserFactory.closeBrowser();
                            }
                        }
                    }
                    
                } else {
                    TableCellEditor cellEditor = _masterListingTable.getCellEditor();
                    if(cellEditor != null)
                        cellEditor.stopCellEditing();
                    _masterListingTableModel.addAdHoc(false, "");
                }
            }

        });

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(_addAdHocEnsembleButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;

        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(_addAdHocButton, gbc);

        _removeMapping = new JButton("Remove From Group");
        _removeMapping.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                TableCellEditor cellEditor = _masterListingTable.getCellEditor();
                if(cellEditor != null)
                    cellEditor.stopCellEditing();
                // Commits any edit, then asks for confirmation before removing the selected rows.
                deleteMapping();
            }

        });

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;

        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(_removeMapping, gbc);

        // Opens the chooser of the source side's cell editor: the source editor for extract groups
        // and the destination editor for post groups. The editor component is fetched for row 0,
        // column 0 with an empty value only to reach its chooser dialog.
        _browseSource = new JButton("Browse From...");
        _browseSource.setEnabled(false);
        _browseSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The wait cursor is set before the checks so the finally always resets it,
                    // including on the early return.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // Nothing happens until a group model exists and is valid and the table shows
                    // at least one row.
                    if(_groupListingTableModel == null)
                        return;
                    if(_groupListingTableModel.isValid()) {

                        // check for data
                        if(_masterListingTable.getRowCount() > 0) {
                            Component comp = null;
                            if(_bExtract) {
                                comp = _srcEditor.getTableCellEditorComponent(_masterListingTable, "", false, 0, 0);
                            } else {
                                comp = _destEditor.getTableCellEditorComponent(_masterListingTable, "", false, 0, 0);
                            }

                            // Only a description field offers a chooser dialog; any other editor
                            // component is ignored.
                            if(comp instanceof RmaJDescriptionField) {
                                RmaJDescriptionField descField = (RmaJDescriptionField) comp;
                                descField.displayChooserDialog();
                            }
                        }
                    }
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(_browseSource, gbc);

        // Mirrors Browse From: it uses the destination editor for extract groups and the source
        // editor for post groups.
        _browseDestination = new JButton("Browse To...");
        _browseDestination.setEnabled(false);
        _browseDestination.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    if(_groupListingTableModel == null)
                        return;
                    if(_groupListingTableModel.isValid()) {

                        // check for data
                        if(_masterListingTable.getRowCount() > 0) {
                            Component comp = null;

                            if(_bExtract) {
                                comp = _destEditor.getTableCellEditorComponent(_masterListingTable, "", false, 0, 0);
                            } else {
                                comp = _srcEditor.getTableCellEditorComponent(_masterListingTable, "", false, 0, 0);
                            }

                            if(comp instanceof RmaJDescriptionField) {
                                RmaJDescriptionField descField = (RmaJDescriptionField) comp;
                                descField.displayChooserDialog();
                            }
                        }
                    }
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });

        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(_browseDestination, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.weighty = 1;

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // An empty panel fills cell 6 at the end of the button row.
        panel.add(new JPanel(), gbc);

        return panel;
    }

    /**
     * Hides a column by pinning its minimum, maximum and preferred widths to 0. It shows a column
     * by allowing 0 to 100000 with a preferred width of 1000.
     */
    private void showTableColumn(int columnIndex, boolean bShow) {
        TableColumn column = _masterListingTable.getColumnModel().getColumn(columnIndex);
        if(bShow) {
            column.setMinWidth(0);
            column.setMaxWidth(100000);

            column.setPreferredWidth(1000);
        } else {
            column.setMinWidth(0);
            column.setMaxWidth(0);
            column.setPreferredWidth(0);
        }
    }

    /**
     * Tree selections are ignored; group changes arrive through the list selection handler below.
     */
    public void valueChanged(TreeSelectionEvent e) {
    }

    /**
     * Passes the whole list to the master model's used marking.
     */
    public void resetUsedList(List<DataExchangeSet> dataExchangeSetList) {
        _masterListingTableModel.setUsed(dataExchangeSetList);
    }

    /**
     * Marks each set's records as used under that set's id, one call per set. An empty list
     * changes nothing.
     */
    public void setUsedList(List<DataExchangeSet> dataExchangeSetList) {
        for(DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            _masterListingTableModel.setUsed(dataExchangeSet, dataExchangeSet.getId());
        }
    }

    /**
     * If the master table model changes then re-match orphaned group records
     * and refresh the group table
     */
    public void tableChanged(TableModelEvent e) {
        // Only events from the master model matter; events from the group model, which this panel
        // also listens to, fall through. In master mode there is no group to refresh.
        if(e.getSource() == _masterListingTableModel) {
            if(_groupListingTableModel == null) {
                return;
            } else {
                // Forwarding is paused while orphaned group rows are matched again and the refresh
                // is fired, so these updates are not forwarded as modified events. It is resumed
                // afterwards.
                setFowardModifiedEvents(false);
                _groupListingTableModel.matchOrphans();
                _groupListingTableModel.fireTableDataChanged();
                setFowardModifiedEvents(true);
            }
        }

    }

    /**
     * Saves the group panel (when visible) and the master listing table model
     * 
     * @param path
     * @return true if the group panel saved successfully
     */
    public boolean save(String path) {
        // The group panel saves only when it is visible, while the master model is always saved to
        // path. Only the group panel's result is returned, so with that panel hidden the result is
        // always true.
        boolean success = true;
        if(_extractGroupPanel.isVisible()) {
            success = _extractGroupPanel.save(_bExtract);
        }
        _masterListingTableModel.save(path);
        return success;
    }

    /**
     * Connect the transfer handler to the table so the table receives transfers
     * 
     * @param _transferHandler
     */
    public void connectTo(MappingTransferHandler _transferHandler) {
        // Points the handler at this table and keeps it; fillForm and fillFormGroup later install
        // it on the table.
        _transferHandler.setTarget(_masterListingTable);
        _mappingTransferHandler = _transferHandler;
    }

    /**
     * Updates the group panel and table for the group selected in the tree panel
     * 
     * @param e
     */
    public void valueChanged(ListSelectionEvent e) {
    	// Runs when the tree's list selection changes. The wait cursor is set on the parent
    	// container and reset in finally on every exit, including the early returns, so a parent
    	// must exist.
    	getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	try {
    		// Events fired while the selection is still adjusting are skipped; only the final
    		// event rebuilds the view.
    		if(e.getValueIsAdjusting())
                return;
            
            // All cached browsers are closed and the receiver-held browsers dropped, because they
            // were opened for the previous group's stores and rows.
            for(IBrowserFactory browserFactory : _browserFactoryMap.values()) {
                browserFactory.closeBrowser();
            }
    		if(_srcBrowser != null) {
    			_srcBrowser.closeBrowser();
    			_srcBrowser = null;
    		}
    		if(_destBrowser != null){
    			_destBrowser.closeBrowser();
    			_destBrowser = null;
    		}
            // A pending edit is cancelled rather than committed, since its row belongs to the
            // group being left.
            if(null != _masterListingTable.getCellEditor()){
                _masterListingTable.getCellEditor().cancelCellEditing();
            }
            
            Object obj = e.getSource();
            // Only the tree panel's own selection model carries a group; events from any other
            // source stop here.
            if(!(obj instanceof ExtractTreePanel.MyListSelectionModel))
                return;
            ExtractTreePanel.MyListSelectionModel listModel = (ExtractTreePanel.MyListSelectionModel) obj;
            NodeExchangeConfigurationData nodeExchangeData = listModel.getSelectedObj();
            // The group panel is loaded with forwarding off so that filling in its fields is not
            // forwarded as a modification.
            setFowardModifiedEvents(false);
            _extractGroupPanel.setDataExchangeSet(nodeExchangeData, _bExtract);
            setFowardModifiedEvents(true);
            // Requires setListener to have been called before the first selection.
            _listener.repaint();

            // No group is selected: the listing is replaced by the no-group label, the group model
            // is detached from any set, and the border title drops the group name, leaving for
            // example "Extract Group:".
            if(nodeExchangeData == null) {

                _listingPanel.setVisible(false);
                _noGroupLabel.setVisible(true);
                if(_groupListingTableModel != null) {
                    setFowardModifiedEvents(false);
                    _groupListingTableModel.setDataExchangeSet(null);
                    _groupListingTableModel.fireTableDataChanged();
                    setFowardModifiedEvents(true);
                }

                Border border = getBorder();
                if(border instanceof TitledBorder) {
                    TitledBorder titledBorder = (TitledBorder) border;
                    if(_bExtract) {
                        titledBorder.setTitle("Extract Group:");
                    } else {
                        titledBorder.setTitle("Post Group:");
                    }
                    repaint();
                }

                return;
            }

            _listingPanel.setVisible(true);
            _noGroupLabel.setVisible(false);
            // The filter panel is closed before the group model is shown in the table.
            _filterPanel.close();

            _masterListingTable.setPopupMenu(_groupPopup);

            Border border = getBorder();
            if(border instanceof TitledBorder) {
                TitledBorder titledBorder = (TitledBorder) border;
                if(_bExtract) {
                    // The border title gets the group's text appended, for example "Extract Group:
                    // " followed by nodeExchangeData.toString().
                    titledBorder.setTitle("Extract Group: " + nodeExchangeData.toString());
                } else {
                    titledBorder.setTitle("Post Group: " + nodeExchangeData.toString());
                }
                repaint();
            }

            // The group model is built over the master model on first use and reused afterwards.
            if(_groupListingTableModel == null) {
                _groupListingTableModel = new GroupListingTableModel(_masterListingTableModel);
            }
            GroupListingTableModel groupTableModel = _groupListingTableModel;
            groupTableModel.setSourceNameSource(_extractGroupPanel);
            // The group's set is registered with the master model first and then given to the
            // group model.
            _masterListingTableModel.addDataExchangeSet(nodeExchangeData);
            groupTableModel.setDataExchangeSet(nodeExchangeData);

            // Loading a group can leave the group model modified; that state is passed on to the
            // panel.
            if(groupTableModel.isModified()) {
                setModified(true);
            }

            // Same sorter arrangement as fillFormGroup: initFilter runs before each sort.
            TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_groupListingTableModel) {
                public void sort() {
                    _groupListingTableModel.initFilter();
                    super.sort();
                }
            };

            ExtractDuplicateFilter filter = groupTableModel.getFilter();
            sorter.setRowFilter(filter);

            _masterListingTable.setRowSorter(sorter);
            _masterListingTable.setModel(groupTableModel);

            _filterPanel.modelChanged(groupTableModel);

            // New cell editors are created for each group because they carry that group's mapping
            // type. The destination editor always browses through a DestReceiver.
            String strMappingType = _extractGroupPanel.getMappingType();
            _srcEditor = new DSSCellEditor(new JTextField(), 2);
            _srcEditor.setMapping(strMappingType);
            
            _destEditor = new DSSCellEditor(new JTextField(), 2);
            _destEditor.setRecipient(new DestReceiver());
            _destEditor.setMapping(strMappingType);

            // Without a data store the method returns here, so the source editor gets no receiver
            // or title and the columns are not configured with the new editors.
            DataStore dataStore = _extractGroupPanel.getDataStore();
            if(dataStore == null) {
            	return;
            }
            // Ensemble ad hoc entry is offered only for DataStoredssfile, DataStoredssfilemanager
            // and DataStoreGridFiles stores.
            if(dataStore instanceof DataStoredssfile || 
                dataStore instanceof DataStoredssfilemanager ||
                dataStore instanceof DataStoreGridFiles) {
                _addAdHocEnsembleButton.setVisible(true);
            } else {
                _addAdHocEnsembleButton.setVisible(false);
            }

            // The source browser factory is looked up here without the cache and may be null;
            // TheReceiver stores whatever is found as _srcBrowser.
            String lookupPath = "dataexchange/datastore/" + 
                dataStore.getElementName();
            
            Lookup lookup = Lookups.forPath(lookupPath);
            IBrowserFactory browserFactory = lookup.lookup(IBrowserFactory.class);

            TheReceiver theReceiver = new TheReceiver(browserFactory);
            
            _srcEditor.setRecipient(theReceiver);
            // The titles swap with _bExtract: for post groups the source editor serves the
            // destination side and the destination editor serves the source side.
            if(_bExtract) {
				_srcEditor.setTitle("Source KIWIS Time Series Record Chooser");
				_destEditor.setTitle("Destination DSS Time Series Record Chooser");
			} else {
				_srcEditor.setTitle("Destination KIWIS Time Series Record Chooser");
				_destEditor.setTitle("Source DSS Time Series Record Chooser");
			}

            // Columns are configured with the new editors, and then each column's visibility is
            // applied.
            groupTableModel.setColumnModel(_masterListingTable.getColumnModel(), _srcEditor, _destEditor);
            
            for(int i = 0; i < groupTableModel.getColumnCount(); ++i) {
                _masterListingTable.showTableColumn(i, groupTableModel.isColumnVisible(i));
            }

            if(_bGroupVis) {
                _extractGroupPanel.setVisible(true);
                _extractGroupPanel.repaint();
            }
    	} finally {
    		getParent().setCursor(Cursor.getDefaultCursor());
    	}
    }
    
    /**
     * Closes the browser of every cached factory. The receiver-held source and destination
     * browsers are not closed here.
     */
    public void closeBrowser() {
        for(IBrowserFactory browserFactory : _browserFactoryMap.values()) {
            if(browserFactory != null) {
                browserFactory.closeBrowser();
            }
        }
    }

    /**
     * Gets the model that backs the new mapping table
     */
    public MasterListingTableModel getMasterListingTableModel() {
        return _masterListingTableModel;
    }

    /**
     * Sets the listener handed to the master listing table model
     * 
     * @param _treeScrollPanel
     */
    public void setExtractListener(DataExchangeListener _treeScrollPanel) {
        // Kept for master models created later, and applied at once if a master model already
        // exists.
        _dataExtractListener = _treeScrollPanel;
        if(_masterListingTableModel != null) {
            _masterListingTableModel.setExtractListener(_treeScrollPanel);
        }
    }

    /**
     * Adds the selected records to the group listing
     */
    public void addPathnames(Vector selectionList) {
        // Browser callback for the ad hoc button, so it needs group mode. Each item becomes a
        // group row with no ensemble text. A DataReference is used as is, without the collection
        // unwrapping that EnsembleAdder does, and any other item is parsed from its string form.
        for(Object obj : selectionList) {
            DSSPathname pathName;
            if(obj instanceof DataReference) {
                DataReference dataReference = (DataReference) obj;
                pathName = dataReference.getDSSPathname();
            } else {
                String strRecord = obj.toString();
                pathName = new DSSPathname(strRecord);
            }
            _groupListingTableModel.addRecord(pathName.getPathname());
        }
        setModified(true);
    }

    @Override
    public void replacePathnames(Vector selectionList) {
        for(Object obj : selectionList) {
            _groupListingTableModel.addRecord(obj.toString());
        }
        setModified(true);
    }

    /**
     * Imports the groups of the project's shared forecast extract configuration
     */
    public List<NodeExchangeConfigurationData> importAlphaDX() {
        // Reads the base configuration from the project's shared folder, using backslash
        // separators in the path. Each data exchange set is converted into group data against the
        // master model and the configuration's data store map. Sets that convert to null are
        // skipped, and an XML error prints its trace and returns the groups converted so far.
        List<NodeExchangeConfigurationData> importList = new ArrayList<NodeExchangeConfigurationData>();
        String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory()
                + "\\shared\\" + "forecast-extract.xml";
        DataExchangeConfiguration configuration = ModelDataLocationUtil.getBaseConfiguration(baseConfigurationFilePath);
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for(DataExchangeSet dataExchangeSet : dataExchangeSetList) {
                NodeExchangeConfigurationData configData = NodeExchangeConfigurationData.importAlphaDX(_masterListingTableModel,
                        dataStoreMap, dataExchangeSet);
                if(configData != null) {
                    importList.add(configData);
                }
            }
        } catch(DataExchangeXmlException e) {
            e.printStackTrace();
        }
        return importList;
    }

    /**
     * Source-side browse receiver. It records its browser factory as _srcBrowser, and it writes
     * the chosen record into the source record column of every selected row for extract groups, or
     * the destination record column for post groups.
     */
    private class TheReceiver extends BrowseReceiver {
        public TheReceiver(IBrowserFactory browserFactory) {
            setBrowser(browserFactory);
        }

        /**
         * Used to edit the source data replacing what was there
         */
        public void addPathnames(Vector selectionList) {
            // Only the last selected item is used, and the same value goes into every selected
            // row; an empty selection list makes get throw.
            Object obj = selectionList.get(selectionList.size() - 1);
            int[] iRows = _masterListingTable.getSelectedRows();

            // The open edit is cancelled rather than committed, so the chosen record replaces
            // whatever was being typed.
            TableCellEditor cellEditor = _masterListingTable.getCellEditor();
            if(cellEditor != null)
                cellEditor.cancelCellEditing();

            if(_srcBrowser != null) {
            }

            try {
                for(int iRow : iRows) {
                    int iModel = _masterListingTable.convertRowIndexToModel(iRow);
                    // A collection reference is replaced by its first member; for example, a
                    // collection of 12 paths writes the first path into each selected row. Once
                    // replaced, obj is no longer the collection, so later rows reuse that member.
                    if(obj instanceof DataReference) {
                        DataReference dataReference = (DataReference) obj;
                        if(dataReference.isaCollection()) {
                            Vector<DataReference> collection = dataReference.getDataReferenceCollection();
                            if(collection.size() > 0) {
                                obj = collection.get(0);
                            }
                        }
                    }

                    if(_bExtract) {
                        _groupListingTableModel.setValueAt(obj, iModel, COLUMNS.SOURCE_RECORD.getColumnNumber());
                    } else {
                        _groupListingTableModel.setValueAt(obj, iModel, COLUMNS.DESTINATION_RECORD.getColumnNumber());
                    }
                }
            } finally {
                if(_srcBrowser != null) {
                }
            }
        }

        /**
         * Used to edit the source data replacing what was there
         */
        public void replacePathnames(Vector selectionList) {
            // Replacing behaves the same as adding: the last item overwrites the selected rows.
            addPathnames(selectionList);
        }

        /**
         * Gets the URL of the source data store
         */
        public String getFileName() {
            // Returns the URL of the group's source data store, or an empty string when there is
            // none.
            DataStore dataStore = _groupListingTableModel.getSourceDataStore();
            if(dataStore != null) {
                String fileName = dataStore.getUrl();
                return fileName;
            }
            return "";
        }
        
        /**
         * Asks the group model about the selected model row, and falls back to row 0 when nothing
         * is selected.
         */
        public boolean isNetwork() {
        	int selRow =  _masterListingTable.getSelectedRow();
        	if(selRow > -1) {
        		int modelRow = _masterListingTable.convertRowIndexToModel(selRow);
        		return(_groupListingTableModel.isNetwork(modelRow));
        	}
        	return(_groupListingTableModel.isNetwork(0));
        }

        /**
         * Sets the source browser
         */
        public void setBrowser(IBrowserFactory browserFactory) {
            _srcBrowser = browserFactory;
        }
        
        public IBrowserFactory getBrowser() {
            return _srcBrowser;
        }

        /**
         * Records pass through unchanged.
         */
        public String convertRecord(String record) {
            return record;
        }
        
        public DataStore getDataStore() {
            return _groupListingTableModel.getSourceDataStore();

        }
        
        public String getType() {
            return _groupListingTableModel.getSourceType();
        }
    };

    /**
     * Destination-side receiver. It always browses with the factory registered under the dssfile
     * path, stores it as _destBrowser, and writes only into ad hoc rows.
     */
    private class DestReceiver extends BrowseReceiver {
        public DestReceiver() {
            String lookupPath = "dataexchange/datastore/" + 
                "dssfile";
            
            Lookup lookup = Lookups.forPath(lookupPath);
            setBrowser(lookup.lookup(IBrowserFactory.class));
        }
        
        /**
         * Has no data store of its own.
         */
        public DataStore getDataStore() {
            return null;
        }

        /**
         * Used to edit the destination data replacing what was there
         */
        public void addPathnames(Vector selectionList) {
            // Writes the last selected item into every selected row that is ad hoc and leaves the
            // others unchanged. For example, if rows 2 and 5 are selected and only 5 is ad hoc,
            // only row 5 changes.
            Object obj = selectionList.get(selectionList.size() - 1);
            int[] iRows = _masterListingTable.getSelectedRows();

            TableCellEditor cellEditor = _masterListingTable.getCellEditor();
            if(cellEditor != null)
                cellEditor.cancelCellEditing();

            if(_destBrowser != null) {
            }

            try {
                for(int iRow : iRows) {
                    int iModel = _masterListingTable.convertRowIndexToModel(iRow);
                    if(_bExtract) {
                        if(_groupListingTableModel.isAdHoc(iModel)) {
                            _groupListingTableModel.setValueAt(obj, iModel, COLUMNS.DESTINATION_RECORD.getColumnNumber());
                        }
                    } else {
                        if(_groupListingTableModel.isAdHoc(iModel)) {
                            _groupListingTableModel.setValueAt(obj, iModel, COLUMNS.SOURCE_RECORD.getColumnNumber());
                        }
                    }
                }
            } finally {
                if(_destBrowser != null) {
                }
            }
        }

        /**
         * Replacement selections are ignored on the destination side.
         */
        public void replacePathnames(Vector selectionList) {
        }

        /**
         * Gets the source name of the selected row, or of the first row
         */
        public String getFileName() {
            // Returns the source name of the selected model row, or of row 0 when nothing is
            // selected.
            int iRow = _masterListingTable.getSelectedRow();
            if(iRow > -1) {
                int selRow = _masterListingTable.convertRowIndexToModel(iRow);
                return _groupListingTableModel.getSourceName(selRow);
            }

            return _groupListingTableModel.getSourceName(0);
        }
        
        public boolean isNetwork() {
            int selRow =  _masterListingTable.getSelectedRow();
            if(selRow > -1) {
                int modelRow = _masterListingTable.convertRowIndexToModel(selRow);
                return(_groupListingTableModel.isNetwork(modelRow));
            }
            return(_groupListingTableModel.isNetwork(0));
        }

        /**
         * Sets the destination browser
         */
        public void setBrowser(IBrowserFactory browserFactory) {
            _destBrowser = browserFactory;
        }
        
        public IBrowserFactory getBrowser() {
            return _destBrowser;
        }

        /**
         * An empty type applies no type to the destination browser.
         */
        public String getType() {
            return "";
        }

        public String convertRecord(String record) {
            return record;
        }
    };
    


    /**
     * The property panel is never reported as shown, and showPropPanel does nothing.
     */
    public boolean isPropPanelShown() {
        return false;
    }

    /**
     * Very brute forcish way of showing the column headers after a new table
     * model was chosen
     */
    public void updateTableHeader() {
        // Copies the group model's current name for the source record column (extract) or
        // destination record column (post) into the header, then repaints so a renamed column
        // shows without rebuilding the columns. It requires the group model.
        if(_bExtract) {
            String title = _groupListingTableModel.getColumnName(COLUMNS.SOURCE_RECORD.getColumnNumber());
            _masterListingTable.getTableHeader().getColumnModel().getColumn(COLUMNS.SOURCE_RECORD.getColumnNumber()).setHeaderValue(title);
        } else {
            String title = _groupListingTableModel.getColumnName(COLUMNS.DESTINATION_RECORD.getColumnNumber());
            _masterListingTable.getTableHeader().getColumnModel().getColumn(COLUMNS.DESTINATION_RECORD.getColumnNumber()).setHeaderValue(title);
        }

        _masterListingTable.getTableHeader().repaint();
    }

    public void showPropPanel() {
    }

    /**
     * Adds the source name of group row 0 under filename to the map the group panel returns, which
     * needs the group model to exist.
     */
    public Map<String, Object> getUserData() {
        Map<String,Object> userData = _extractGroupPanel.getUserData();
        String fileName = _groupListingTableModel.getSourceName(0);
        userData.put("filename", fileName);
        return(userData);
    }
}
