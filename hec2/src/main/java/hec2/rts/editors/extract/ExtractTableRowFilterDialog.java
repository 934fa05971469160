/*
 * Builds a non-modal dialog that sets row filtering, visible columns and status colours for an
 * extract editor table, and writes the choices back to the table and to user preferences. The
 * constructor lays out a data filter panel beside an options column, then wires the command
 * buttons. The options column holds column check boxes, two hide options and paired text and
 * background colour buttons. A caller runs fillForm to load the controls from the table's model,
 * its row sorter and the ExtractEditorColor preference node, and runs setMode to pick the labels
 * and which options show. OK and Apply run saveSettings, which pushes the filter, column
 * visibility and colours to the table and to preferences, using separate column enums and keys for
 * group and master listing models.
 */
package hec2.rts.editors.extract;

import com.rma.client.BrowserPreferences;

import client.RTS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorButton;
import rma.swing.RmaJDialog;

/**
 * Dialog used to filter the rows of the extract editor tables and to choose
 * their display columns and colors
 *
 */

public class ExtractTableRowFilterDialog extends RmaJDialog  {
	/**
	 * Mode names for setMode; only EXTRACT_MODE is ever compared in this class, so any other
	 * value, POST_MODE included, selects the model-output labels and the post visibility in
	 * fillForm.
	 */
	public static String POST_MODE = "Post";
	public static String EXTRACT_MODE = "Extract";

    private ExtractTable   _table;           // Table

    /**
     * Outer body built by createFilterPanel and placed in row 0 of the content pane, above the
     * command bar.
     */
    private JPanel                    _filterPanel;
    /**
     * Command button bar whose action IDs are handled in addListeners; it is created in
     * layoutDialog, which must run first so the listener has a non-null panel to attach to.
     */
    private ButtonCmdPanel            _cmdPanel;

    /**
     * Set false by OK and true by Close; Apply leaves it unchanged, and it starts false.
     */
    protected boolean                 _canceled;

    // Column visibility check boxes
    private RmaJCheckBox _indexCheck;
    private RmaJCheckBox _modelCheck;
    private RmaJCheckBox _alternativeCheck;
    private RmaJCheckBox _locationCheck;
    private RmaJCheckBox _parameterCheck;
    /**
     * Only meaningful for master listing tables: fillForm hides it for group listing tables, and
     * only the master branch of saveSettings shows or hides the type column.
     */
    private RmaJCheckBox _typeCheck;

    /**
     * Holds the text filter; getFilter, setFilter, fillForm and saveSettings all forward to it,
     * and createFilterPanel builds it on the same table.
     */
    private ExtractTableRowFilterPanel _dataFilterPanel;
    
    /**
     * Labelled by setMode; on save its state becomes the duplicate filter's _bCollapseDup and is
     * stored as GroupHideDup or MasterHideDup.
     */
    private RmaJCheckBox _collapseCheckBox;
    /**
     * Labelled by setMode and shown only for non-group tables; on save its state becomes
     * _bCollapseUsed, and for master tables it is stored as HideAssigned.
     */
    private RmaJCheckBox _hideAssignCheckBox;
    /**
     * Colour buttons come in pairs per row status: fields with F before Btn sit in the Text Color
     * panel, those with B in the Background Color panel, and both carry the same label.
     */
    private RmaJColorButton _dssMatchFBtn;
    private RmaJColorButton _dssMatchBBtn;
    private RmaJColorButton _dssMappedFBtn;
    private RmaJColorButton _dssMappedBBtn;
    private RmaJColorButton _dssNotMappedFBtn;
    private RmaJColorButton _dssNotMappedBBtn;
    /**
     * The ad hoc pairs are hidden for both table kinds by fillForm, yet their colours are still
     * loaded, and for non-group tables saved.
     */
    private RmaJColorButton _dssAdhocMappedFBtn;
    private RmaJColorButton _dssAdhocMappedBBtn;
    private RmaJColorButton _dssAdhocNotMappedFBtn;
    private RmaJColorButton _dssAdhocNotMappedBBtn;
    private RmaJColorButton _orphanModelFBtn;
    private RmaJColorButton _orphanModelBBtn;
    private RmaJColorButton _duplicateDestFBtn;
    private RmaJColorButton _duplicateDestBBtn;

    /**
     * Starts as EXTRACT_MODE, so the labels set during construction use the destination wording
     * until setMode is called with something else.
     */
    private String _mode = EXTRACT_MODE;

    //-------------//
    // Constructor //
    //-------------//  
    /**
     * Constructor having a parent JDialog
     */
    public ExtractTableRowFilterDialog(JDialog parent, ExtractTable table, String title) {
        super(parent, false);
        setTitle(title);

        _table = table;
        
        layoutDialog();
        addListeners();
        pack();
        Dimension dim = this.getSize();
        this.setSize(dim.width, dim.height + 50);
        setLocationRelativeTo(getParent());
    }

    /**
     * Constructor having a parent JFrame
     */
    public ExtractTableRowFilterDialog(JFrame parent, ExtractTable table, String title) {
        super(parent, false);
        setTitle(title);

        _table = table;

        layoutDialog();
        addListeners();
        pack();
        setLocationRelativeTo(getParent());
    }
    
    /**
     * Set the mode for the extract editor.
     * @param mode - "Post" or "Extract" depending on if the post DSS editor or the extract editor is opened
     */
    public void setMode(String mode) {
    	_mode = mode;
    	if (EXTRACT_MODE.equals(mode)) {
    		_collapseCheckBox.setText("Hide Duplicate Destinations");
    		_hideAssignCheckBox.setText("Hide Assigned Destinations");
    	}
    	else {
    		_collapseCheckBox.setText("Hide Duplicate Model Outputs");
    		_hideAssignCheckBox.setText("Hide Assigned Model Outputs");
    	}
    }

    /**
     * Layout the dialog with components
     */

    private void layoutDialog() {
        getContentPane().setLayout(new GridBagLayout());

        // FILTER PANEL
        _filterPanel = createFilterPanel(_table);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx      = 0;
        c.gridy      = 0;
        c.weightx    = 1.0;
        c.weighty    = 1.0;
        c.anchor     = GridBagConstraints.NORTHWEST;
        c.fill       = GridBagConstraints.BOTH;
        c.insets     = RmaInsets.INSETS5505;
        getContentPane().add(_filterPanel, c);

        // CMD PANEL
    	_cmdPanel = new ButtonCmdPanel(14);

        c = new GridBagConstraints();
        c.gridx      = 0;
        // GridBagLayout gives empty rows no height, so gridy 10 still places the bar directly
        // below row 0.
        c.gridy      = 10;
        c.weightx    = 1.0;
        c.weighty    = 0.0;
        c.anchor     = GridBagConstraints.NORTHWEST;
        c.fill       = GridBagConstraints.HORIZONTAL;
        c.insets     = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, c);
    }

    /**
     * Applies the dialog state to the table and stores it; run by OK and Apply. The data filter
     * panel's filterTableAction runs first, so the row filter read back from the sorter afterwards
     * is whatever that call left installed.
     */
    private void saveSettings() {
        _dataFilterPanel.filterTableAction();
        TableModel model = _table.getModel();
        // The model's getFilter maps the sorter's current filter to a filter object; the two hide
        // flags are copied in only when that result is an ExtractDuplicateFilter.
        if (model instanceof MasterListingTableModel) {
        	RowFilter filter = ((TableRowSorter)(_table.getRowSorter())).getRowFilter();
        	filter = ((MasterListingTableModel)model).getFilter(filter);
        	
        	if (filter instanceof ExtractDuplicateFilter) {
            	((ExtractDuplicateFilter)filter)._bCollapseDup = _collapseCheckBox.isSelected();            	
            	((ExtractDuplicateFilter)filter)._bCollapseUsed = _hideAssignCheckBox.isSelected();
        	}
            ((TableRowSorter)(_table.getRowSorter())).setRowFilter(filter);
        }
        // Group listing tables use GroupListingTableModel.COLUMNS names and Group* keys; the type
        // column is neither shown nor hidden here, though its box is still stored under GroupType.
        if (_table.getModel() instanceof GroupListingTableModel) {
            BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
            Preferences pref = prefs.getNode("ExtractEditorSettings");
            
            _table.showTableColumn(GroupListingTableModel.COLUMNS.INDEX.toString(), _indexCheck.isSelected());            
            _table.showTableColumn(GroupListingTableModel.COLUMNS.MODEL.toString(), _modelCheck.isSelected());
            _table.showTableColumn(GroupListingTableModel.COLUMNS.ALTERNATIVE.toString(), _alternativeCheck.isSelected());
            _table.showTableColumn(GroupListingTableModel.COLUMNS.DESTINATION_LOCATION.toString(), _locationCheck.isSelected());
            _table.showTableColumn(GroupListingTableModel.COLUMNS.DESTINATION_PARAMETER.toString(), _parameterCheck.isSelected());
                       
            // In this class the ExtractEditorSettings keys are only written; fillForm sets the
            // column boxes from the model's isColumnVisible instead.
            pref.putBoolean("GroupIndex", _indexCheck.isSelected());      
            pref.putBoolean("GroupModel", _modelCheck.isSelected());
            pref.putBoolean("GroupAlternative", _alternativeCheck.isSelected());
            pref.putBoolean("GroupLocation", _locationCheck.isSelected());
            pref.putBoolean("GroupParameter", _parameterCheck.isSelected());
            pref.putBoolean("GroupType", _typeCheck.isSelected());
            pref.putBoolean("GroupHideDup", _collapseCheckBox.isSelected());

            Preferences prefColor = prefs.getNode("ExtractEditorColor");            
            // Colours are stored as the int from Color.getRGB, which packs alpha into the top
            // byte; an opaque (128,0,128) is 0xFF800080, stored as -8388480.
            prefColor.putInt("BMissingRecord", _dssMatchBBtn.getColor().getRGB());
            prefColor.putInt("FGMissingRecord", _dssMatchFBtn.getColor().getRGB());
            prefColor.putInt("FGOrphanedModel", _orphanModelFBtn.getColor().getRGB());
            prefColor.putInt("BOrphanedModel", _orphanModelBBtn.getColor().getRGB());
            prefColor.putInt("FGDuplicateDest", _duplicateDestFBtn.getColor().getRGB());
            prefColor.putInt("BDuplicateDest", _duplicateDestBBtn.getColor().getRGB());                        
        }
        else {
            // Other tables use MasterListingTableModel.COL names and Master* keys, plus
            // HideAssigned and the mapped and ad hoc colour keys.
            BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
            Preferences pref = prefs.getNode("ExtractEditorSettings");

        	_table.showTableColumn(MasterListingTableModel.COL.INDEX.toString(), _indexCheck.isSelected());            
            _table.showTableColumn(MasterListingTableModel.COL.MODEL.toString(), _modelCheck.isSelected());
            _table.showTableColumn(MasterListingTableModel.COL.ALTERNATIVE.toString(), _alternativeCheck.isSelected());
            _table.showTableColumn(MasterListingTableModel.COL.DESTINATION_LOCATION.toString(), _locationCheck.isSelected());
            _table.showTableColumn(MasterListingTableModel.COL.DESTINATION_PARAMETER.toString(), _parameterCheck.isSelected());
            _table.showTableColumn(MasterListingTableModel.COL.DESTINATION_TYPE.toString(), _typeCheck.isSelected());
            
            pref.putBoolean("MasterIndex", _indexCheck.isSelected());      
            pref.putBoolean("MasterModel", _modelCheck.isSelected());
            pref.putBoolean("MasterAlternative", _alternativeCheck.isSelected());
            pref.putBoolean("MasterLocation", _locationCheck.isSelected());
            pref.putBoolean("MasterParameter", _parameterCheck.isSelected());
            pref.putBoolean("MasterType", _typeCheck.isSelected());
            pref.putBoolean("HideAssigned", _hideAssignCheckBox.isSelected());
            pref.putBoolean("MasterHideDup", _collapseCheckBox.isSelected());

            Preferences prefColor = prefs.getNode("ExtractEditorColor");            
            prefColor.putInt("FMappedModel", _dssMappedFBtn.getColor().getRGB());
            prefColor.putInt("BMappedModel", _dssMappedBBtn.getColor().getRGB());
            prefColor.putInt("FNotMappedModel", _dssNotMappedFBtn.getColor().getRGB());
            prefColor.putInt("BNotMappedModel", _dssNotMappedBBtn.getColor().getRGB());
            prefColor.putInt("FMappedAdhoc", _dssAdhocMappedFBtn.getColor().getRGB());
            prefColor.putInt("BMappedAdhoc", _dssAdhocMappedBBtn.getColor().getRGB());
            prefColor.putInt("FNotMappedAdhoc", _dssAdhocNotMappedFBtn.getColor().getRGB());
            prefColor.putInt("BNotMappedAdhoc", _dssAdhocNotMappedBBtn.getColor().getRGB());                        
        }

        // Resets the modified state only after values have been pushed to the table and stored.
        setModified(false);
    }

    //---------------------//
    // addListeners        //
    //---------------------//
    /**
     * Add listeners for components
     */
    private void addListeners() {

        // CMD PANEL ACTIONS: 2 = apply, 4 = close, 8 = ok
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            // OK saves, repaints and hides; Apply saves and repaints but stays open; Close hides
            // without saving. Any other ID falls through the switch and does nothing.
            public void buttonCmdActionPerformed(ActionEvent ev) {
                switch (ev.getID()) {
                case 8:
                	saveSettings();
                    // Repaint follows the save so the table redraws with the columns and colours
                    // just applied.
                    _table.repaint();
                    _canceled = false;
                    setVisible(false);
                    break;
                case 2:
                    saveSettings();
                    _table.repaint();
                    break;
                case 4:
                    // Nothing is saved on Close, but the controls keep their edited values until
                    // fillForm reloads them.
                    setModified(false);
                    _canceled = true;
                    setVisible(false);
                    break;
                }
            }
        });
    }

    /**
     * Returns whatever filter string the data filter panel reports; no state of its own is kept
     * here.
     */
    public String getFilter() {
    	return _dataFilterPanel.getFilter();
    }
    
    /**
     * Forwards to the data filter panel without touching the row sorter; saveSettings later runs
     * that panel's filterTableAction.
     */
    public void setFilter(String desc, String filter) {
    	_dataFilterPanel.setFilter(desc, filter);
    }

    /**
     * Create the filter panel
     */
    private JPanel createFilterPanel(JTable table) {
        JPanel filterPanel = new JPanel();
        filterPanel.setLayout(new GridBagLayout());
        _dataFilterPanel = new ExtractTableRowFilterPanel(table);
        GridBagConstraints myGbc;

        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        // Weights of 10 against the options panel's 0 hand all extra width and height to the
        // filter panel.
        myGbc.weightx = 10;
        myGbc.weighty = 10;
        filterPanel.add(_dataFilterPanel,myGbc);

        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridBagLayout());

        myGbc = new GridBagConstraints();
        myGbc.gridx = 1;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHEAST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 0;
        myGbc.weighty = 0;
        filterPanel.add(optionsPanel,myGbc);
        

        JPanel displayPanel = createColumnsPanel();
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHEAST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        optionsPanel.add(displayPanel,myGbc);

        // Runs from the constructor, before setMode can be called, so _mode still holds its
        // EXTRACT_MODE initializer here. setMode labels the two boxes, now and when it is called
        // later, and fillForm shows or hides by the mode.
        _collapseCheckBox = new RmaJCheckBox();
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 1;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        
        // The collapse box starts checked when the current row filter is an
        // ExtractDuplicateFilter; fillForm later overwrites this from hasCollapsedDupFilter.
        TableRowSorter sorter = (TableRowSorter)_table.getRowSorter();
        RowFilter filter = sorter.getRowFilter();
        if (filter instanceof ExtractDuplicateFilter) {
            _collapseCheckBox.setSelected(true);        	
        }
        else {
            _collapseCheckBox.setSelected(false);        	        	
        }
        optionsPanel.add(_collapseCheckBox, myGbc);
        
        _hideAssignCheckBox = new RmaJCheckBox();
        // Called only once both check boxes exist, because setMode sets the text of both.
        setMode(_mode);
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 2;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        
        optionsPanel.add(_hideAssignCheckBox, myGbc);
        

        
        JPanel colorPanel = createColorPanel();
        
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 3;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.insets = new Insets(4, 2, 2, 4);
        optionsPanel.add(colorPanel, myGbc);
        
        // The filler has weighty 1, so spare height collects below the colour panel and the
        // options stay packed at the top.
        JPanel blankPanel = new JPanel();
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 4;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weighty = 1;
        myGbc.insets = new Insets(4, 2, 2, 4);
        optionsPanel.add(blankPanel, myGbc);
        
        return filterPanel;
    }

    /**
     * Creates seven status rows, gridy 0 to 6, each a pair of colour buttons with the same label
     * at the same row in the text and background panels, so the two panels line up row by row. No
     * colours are set here; fillForm assigns them.
     */
    private void createColorButtons(JPanel fpanel, JPanel bpanel) {
    	GridBagConstraints myGbc;
    	fpanel.setLayout(new GridBagLayout());
    	bpanel.setLayout(new GridBagLayout());
    	
        _dssMatchFBtn = new RmaJColorButton();
        _dssMatchFBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
        _dssMatchFBtn.setText("Missing From Source");        
        _dssMatchBBtn = new RmaJColorButton();
        _dssMatchBBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
        _dssMatchBBtn.setText("Missing From Source");        

        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        // One constraints object serves both adds because GridBagLayout keeps its own copy of the
        // constraints for each component.
        fpanel.add(_dssMatchFBtn, myGbc);
        bpanel.add(_dssMatchBBtn, myGbc);
        
    	_dssMappedFBtn = new RmaJColorButton();
        _dssMappedFBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
    	_dssMappedFBtn.setText("Model Linked");    	
    	_dssMappedBBtn = new RmaJColorButton();
        _dssMappedBBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
    	_dssMappedBBtn.setText("Model Linked");    	

    	myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 1;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        fpanel.add(_dssMappedFBtn, myGbc);
        bpanel.add(_dssMappedBBtn, myGbc);
        
    	_dssNotMappedFBtn = new RmaJColorButton();
        _dssNotMappedFBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
    	_dssNotMappedFBtn.setText("Model Not Linked");    	
    	_dssNotMappedBBtn = new RmaJColorButton();
        _dssNotMappedBBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
    	_dssNotMappedBBtn.setText("Model Not Linked");    	
        
    	myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 2;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        fpanel.add(_dssNotMappedFBtn, myGbc);
        bpanel.add(_dssNotMappedBBtn, myGbc);
        
    	_dssAdhocMappedFBtn = new RmaJColorButton();
    	_dssAdhocMappedFBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
    	_dssAdhocMappedFBtn.setText("Adhoc Linked");    	
    	_dssAdhocMappedBBtn = new RmaJColorButton();
    	_dssAdhocMappedBBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
    	_dssAdhocMappedBBtn.setText("Adhoc Linked");    	

    	myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 3;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        fpanel.add(_dssAdhocMappedFBtn, myGbc);
        bpanel.add(_dssAdhocMappedBBtn, myGbc);
        
    	_dssAdhocNotMappedFBtn = new RmaJColorButton();
    	_dssAdhocNotMappedFBtn.setText("Adhoc Not Linked");    	
    	_dssAdhocNotMappedFBtn.setHorizontalAlignment(RmaJColorButton.LEFT);        
    	_dssAdhocNotMappedBBtn = new RmaJColorButton();
    	_dssAdhocNotMappedBBtn.setText("Adhoc Not Linked");    	
    	_dssAdhocNotMappedBBtn.setHorizontalAlignment(RmaJColorButton.LEFT);        
        
    	myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 4;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;        
        fpanel.add(_dssAdhocNotMappedFBtn, myGbc);
        bpanel.add(_dssAdhocNotMappedBBtn, myGbc);
        
        _orphanModelFBtn = new RmaJColorButton();
        _orphanModelFBtn.setText("Not Used by Model");        
        _orphanModelFBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
        _orphanModelBBtn = new RmaJColorButton();
        _orphanModelBBtn.setText("Not Used by Model");        
        _orphanModelBBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
        
    	myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 5;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;        
        fpanel.add(_orphanModelFBtn, myGbc);
        bpanel.add(_orphanModelBBtn, myGbc);
        
        _duplicateDestFBtn = new RmaJColorButton();
        _duplicateDestFBtn.setText("Duplicate");        
        _duplicateDestFBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
        _duplicateDestBBtn = new RmaJColorButton();
        _duplicateDestBBtn.setText("Duplicate");        
        _duplicateDestBBtn.setHorizontalAlignment(RmaJColorButton.LEFT);
        
    	myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 6;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;        
        fpanel.add(_duplicateDestFBtn, myGbc);
        bpanel.add(_duplicateDestBBtn, myGbc);
        
    }
    
    /**
     * Places the background panel in column 0 and the text panel in column 1 with equal weights,
     * then fills them; note createColorButtons takes the text panel first and the background panel
     * second.
     */
    private JPanel createColorPanel() {
    	JPanel colorPanel = new JPanel();
    	GridBagConstraints myGbc;
    	colorPanel.setLayout(new GridBagLayout());
    	
        JPanel bpanel = new JPanel();
    	bpanel.setBorder(new TitledBorder("Background Color"));

        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        
        colorPanel.add(bpanel, myGbc);

        JPanel fpanel = new JPanel();
        fpanel.setBorder(new TitledBorder("Text Color"));

        myGbc = new GridBagConstraints();
        myGbc.gridx = 1;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        
        colorPanel.add(fpanel, myGbc);

        createColorButtons(fpanel, bpanel);

        return colorPanel;
    }
    
    /**
     * Create columns panel.
     */
    private JPanel createColumnsPanel() {
        JPanel columnPanel = new JPanel();
        columnPanel.setBorder(new TitledBorder("Display Columns"));
        columnPanel.setLayout(new GridBagLayout());
        GridBagConstraints myGbc;

        _indexCheck = new RmaJCheckBox("Index");
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        columnPanel.add(_indexCheck, myGbc);  

        _modelCheck = new RmaJCheckBox("Model");
        myGbc = new GridBagConstraints();
        myGbc.gridx = 1;
        myGbc.gridy = 0;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        columnPanel.add(_modelCheck, myGbc);           

        _alternativeCheck = new RmaJCheckBox("Alternative");
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 1;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        columnPanel.add(_alternativeCheck, myGbc);        

        _locationCheck = new RmaJCheckBox("Location");
        myGbc = new GridBagConstraints();
        myGbc.gridx = 1;
        myGbc.gridy = 1;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        columnPanel.add(_locationCheck, myGbc);

        _parameterCheck = new RmaJCheckBox("Parameter");
        myGbc = new GridBagConstraints();
        myGbc.gridx = 0;
        myGbc.gridy = 2;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        columnPanel.add(_parameterCheck, myGbc);
        
        _typeCheck = new RmaJCheckBox("Type");
        myGbc = new GridBagConstraints();
        myGbc.gridx = 1;
        myGbc.gridy = 2;
        myGbc.anchor = GridBagConstraints.NORTHWEST;
        myGbc.insets = new Insets(4, 2, 2, 4);
        myGbc.fill = GridBagConstraints.BOTH;
        myGbc.weightx = 1;
        myGbc.weighty = 1;
        columnPanel.add(_typeCheck, myGbc);        
       
        return columnPanel;
    }

    /**
     * Fill the form with data
     */
    public void fillForm() {       
        
        TableRowSorter sorter = (TableRowSorter)_table.getRowSorter();
        RowFilter rowFilter = sorter.getRowFilter();
        // This duplicate filter feeds the hide assigned box and is handed to the data filter panel
        // at the end.
        ExtractDuplicateFilter filter = ((MasterListingTableModel)(_table.getModel())).getFilter(rowFilter);
        
        // Group listing: only the missing-from-source, not-used-by-model and duplicate colours
        // apply, and the missing and duplicate pairs plus the collapse box show only in extract
        // mode.
        if (_table.getModel() instanceof GroupListingTableModel) {
        	_hideAssignCheckBox.setVisible(false);
        	_typeCheck.setVisible(false);
        	_dssMappedFBtn.setVisible(false);
        	_dssMappedBBtn.setVisible(false);
        	_dssNotMappedFBtn.setVisible(false);
        	_dssNotMappedBBtn.setVisible(false);
        	_dssAdhocMappedFBtn.setVisible(false);
        	_dssAdhocMappedBBtn.setVisible(false);
        	_dssAdhocNotMappedFBtn.setVisible(false);
        	_dssAdhocNotMappedBBtn.setVisible(false);
        	
        	_orphanModelBBtn.setVisible(true);
        	_orphanModelFBtn.setVisible(true);        	
        	
        	if (_mode.equals(EXTRACT_MODE)) {
        		_duplicateDestBBtn.setVisible(true);
        		_duplicateDestFBtn.setVisible(true);
        		_dssMatchFBtn.setVisible(true);
        		_dssMatchBBtn.setVisible(true);
        		_collapseCheckBox.setVisible(true);
        	}
        	else {
        		_duplicateDestBBtn.setVisible(false);
        		_duplicateDestFBtn.setVisible(false);
        		_dssMatchFBtn.setVisible(false);
        		_dssMatchBBtn.setVisible(false);
        		_collapseCheckBox.setVisible(false);
        	}
        }
        else {
        	_dssMatchFBtn.setVisible(false);
        	_dssMatchBBtn.setVisible(false);
        	
        	_dssMappedFBtn.setVisible(true);
        	_dssMappedBBtn.setVisible(true);
        	_dssNotMappedFBtn.setVisible(true);
        	_dssNotMappedBBtn.setVisible(true);
        	_dssAdhocMappedFBtn.setVisible(false);
        	_dssAdhocMappedBBtn.setVisible(false);
        	_dssAdhocNotMappedFBtn.setVisible(false);
        	_dssAdhocNotMappedBBtn.setVisible(false);
        	
        	_orphanModelBBtn.setVisible(false);
        	_orphanModelFBtn.setVisible(false);        	
        	_duplicateDestBBtn.setVisible(false);
        	_duplicateDestFBtn.setVisible(false);
        	_typeCheck.setVisible(true);
        	_hideAssignCheckBox.setVisible(true);
        	if (_mode.equals(EXTRACT_MODE)) {
        		_collapseCheckBox.setVisible(true);
        	}
        	else {
        		_collapseCheckBox.setVisible(false);
        	}
        	
        	// When the model reports no collapsed used filter, the hide assigned box keeps its
        	// previous state rather than being cleared.
        	if (((MasterListingTableModel)(_table.getModel())).hasCollapsedUsedFilter()) {
        		_hideAssignCheckBox.setSelected(filter._bCollapseUsed);        	        		
        	}
        }
        // Runs for both table kinds and overrides the initial selection made in createFilterPanel.
        _collapseCheckBox.setSelected(((MasterListingTableModel)(_table.getModel())).hasCollapsedDupFilter());
        if (!(_table.getModel() instanceof GroupListingTableModel)) {
        	_typeCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.DESTINATION_TYPE.toString()));
        }
        // Column boxes follow the model's current visibility, not the stored Group* or Master*
        // preferences.
        _alternativeCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.ALTERNATIVE.toString()));
        _indexCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.INDEX.toString()));
        _locationCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.DESTINATION_LOCATION.toString()));
        _modelCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.MODEL.toString()));
        _parameterCheck.setSelected(((MasterListingTableModel)_table.getModel()).isColumnVisible(MasterListingTableModel.COL.DESTINATION_PARAMETER.toString()));
        
        
        BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
    	Preferences node = prefs.getNode("ExtractEditorColor");
    	// Each colour falls back to a default when its key is absent: red, blue and purple
    	// (128,0,128) text for missing, not used and duplicate rows, the table foreground for the
    	// other text colours, and the table background for every background. new Color(int)
    	// ignores the stored alpha, so each loaded colour is opaque.
    	int rgb = node.getInt("FGMissingRecord", Color.RED.getRGB());
    	Color color = new Color(rgb);
    	_dssMatchFBtn.setColor(color);
    	rgb = node.getInt("BMissingRecord", _table.getBackground().getRGB());
    	color = new Color(rgb);
    	_dssMatchBBtn.setColor(color);
    	rgb = node.getInt("FGOrphanedModel", Color.BLUE.getRGB());
    	color = new Color(rgb);
    	_orphanModelFBtn.setColor(color);
    	rgb = node.getInt("BOrphanedModel", _table.getBackground().getRGB());
    	color = new Color(rgb);
    	_orphanModelBBtn.setColor(color);
    	rgb = node.getInt("FGDuplicateDest", new Color(128,0,128).getRGB());
    	color = new Color(rgb);
    	_duplicateDestFBtn.setColor(color);
    	rgb = node.getInt("BDuplicateDest", _table.getBackground().getRGB());
    	color = new Color(rgb);
    	_duplicateDestBBtn.setColor(color);
    	
    	rgb = node.getInt("FMappedModel", _table.getForeground().getRGB());
    	color = new Color(rgb);
    	_dssMappedFBtn.setColor(color);
    	rgb = node.getInt("BMappedModel", _table.getBackground().getRGB());
    	color = new Color(rgb);
    	_dssMappedBBtn.setColor(color);
    	rgb = node.getInt("FNotMappedModel", _table.getForeground().getRGB());
    	color = new Color(rgb);
    	_dssNotMappedFBtn.setColor(color);
    	rgb = node.getInt("BNotMappedModel", _table.getBackground().getRGB());
    	color = new Color(rgb);
    	_dssNotMappedBBtn.setColor(color);
    	
    	// Ad hoc colours are loaded even though fillForm hides their buttons for both table kinds.
    	rgb = node.getInt("FNotMappedAdhoc", _table.getForeground().getRGB());
    	color = new Color(rgb);
    	_dssAdhocNotMappedFBtn.setColor(color);
    	rgb = node.getInt("BNotMappedAdhoc", _table.getBackground().getRGB());
    	color = new Color(rgb);
    	_dssAdhocNotMappedBBtn.setColor(color);        	
    	
    	rgb = node.getInt("FMappedAdhoc", _table.getForeground().getRGB());
    	color = new Color(rgb);
    	_dssAdhocMappedFBtn.setColor(color);
    	rgb = node.getInt("BMappedAdhoc", _table.getBackground().getRGB());
    	color = new Color(rgb);
    	_dssAdhocMappedBBtn.setColor(color);
    		
        // The data filter panel is filled last, with the same duplicate filter read at the top.
        _dataFilterPanel.fillForm(filter);
        setModified(false);
    }
}
