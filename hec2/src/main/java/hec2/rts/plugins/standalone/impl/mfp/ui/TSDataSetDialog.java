/*
 * Lets the user attach a DSS file and a six-part DSS pathname to each record of a TSDataSet, then
 * writes those choices back into the records. setTSDataSet stores the data set and calls loadForm,
 * which fills the Data, Data Min and Data Max tables and the file combo. Choosing a file, through
 * the Open button or the file combo, sets the shared _dssIdentifier. fillFilterComboBoxes then
 * lists each distinct part, and filterParts with fillPartsTable fills the catalog table with
 * matching pathnames. Selecting a catalog row and a data row enables Select, which copies the
 * parts into that data row. OK runs saveForm and hides the frame, and callers then read isOk,
 * isCancelled and isClosing.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.csinterface.RmiFileDialog;
import hec.dssgui.TimeSeriesPathnameEditor;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.JComboBoxEx;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;

/**
 * A frame used like a modal dialog: the caller shows it, waits for it to hide, then reads the
 * result flags, which setVisible(true) resets each time it is shown.
 */
public class TSDataSetDialog extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Guard that makes addNotify grow the frame and shift its children by the insets only once,
	 * even if the native peer is created again.
	 */
	private boolean _fComponentsAdjusted = false;
	private JPanel _jPanelTop;
	private javax.swing.JLabel _jLabelRiver;
	private javax.swing.JLabel _jLabelReach;
	private javax.swing.JLabel _jLabelRS;
	private javax.swing.JButton _jButtonDelete;
	private javax.swing.JButton _jButtonAdd;
	private JPanel _jPanelFile;
	private javax.swing.JLabel _jLabelFile;
	private javax.swing.JButton _jButtonUpdate;
	private JPanel _jPanelFilter;
	private javax.swing.JLabel _jLabelA;
	private javax.swing.JLabel _jLabelB;
	private javax.swing.JLabel _jLabelC;
	private javax.swing.JLabel _jLabelD;
	private javax.swing.JLabel _jLabelE;
	private javax.swing.JLabel _jLabelF;
	private JPanel _jPanelButtons;
	private javax.swing.JButton _jButtonSelect;
	private javax.swing.JButton _jButtonOk;
	private javax.swing.JButton _jButtonCancel;
	private javax.swing.JButton _jButtonHelp;
	private JComboBoxEx _jComboBoxRiver;
	private JComboBoxEx _jComboBoxReach;
	private JComboBoxEx _jComboBoxRS;
	private JComboBoxEx _jComboBoxFile;
	private JComboBoxEx _jComboBoxA;
	private JComboBoxEx _jComboBoxB;
	private JComboBoxEx _jComboBoxC;
	private JComboBoxEx _jComboBoxD;
	private JComboBoxEx _jComboBoxE;
	private JComboBoxEx _jComboBoxF;
	private javax.swing.JButton _jButtonOpen;

	private RmaTableModel _dataModelParts;
	private RmaTableModel _dataModelSelect;
	private RmaTableModel _dataModelMin;
	private RmaTableModel _dataModelMax;
	private RmaJTable _jTableParts;
	private RmaJTable _jTableSelect;
	private RmaJTable _jTableMinSelect;
	private RmaJTable _jTableMaxSelect;
	
	private RmaJTabbedPane _tabbedPane;

	/**
	 * One listener object shared by every combo box, so code that changes combo contents can
	 * detach it with removeItemListener, make the change without triggering the handlers, and
	 * re-attach it.
	 */
	private SymItem _lSymItem;

	private TimeSeriesPathnameEditor _pathnameEditorPanel;
	/**
	 * When null, loadForm shows every record of the data set; otherwise it shows only the records
	 * getFilteredTSRecords returns for these proxies.
	 */
	private Vector<TSRecordProxy> _tsproxyFilterList = null;
	private RmaTableSorter _sorterParts = null;
	/**
	 * While null, filterParts, loadForm (after clearing) and saveForm all return early, so the
	 * catalog stays empty until setTSDataSet is called.
	 */
	private TSDataSet _tsDataSet = null;
	/**
	 * Holds the DSS file currently chosen; the catalog searches, the Open handler, the file combo
	 * handler and the Select-enabling checks all read or write its file name.
	 */
	private DSSIdentifier _dssIdentifier = new DSSIdentifier();

	/**
	 * Start directory for the Open chooser, read from the current project when the dialog is
	 * built, so a current project must exist before construction.
	 */
	private String _defaultDir = Project.getCurrentProject().getProjectDirectory();
	/**
	 * Set true only by OK and Cancel; closing the window from its frame leaves it false.
	 */
	private boolean _isClosing = false;
	/**
	 * True only after OK has run saveForm; reset to false each time the frame is shown.
	 */
	private boolean _isOk = false;
	private boolean _isCancelled = false;
	private JCheckBox _manualDSSCheckbox;
	private JLabel _dssCheckboxLabel;
	private JPanel _jPanelManual;
	/**
	 * Fixed at construction. When false, _minMaxCheckbox and _minMaxLabel are never created and
	 * the tabbed pane has only its Data tab, so the code that touches them first checks this flag.
	 */
	private boolean _implementMinMax;
	private JCheckBox _minMaxCheckbox;
	private JLabel _minMaxLabel;
	
	/**
	 * Builds the content pane as one GridBagLayout column: gridy 0 holds the hidden river panel, 2
	 * the file row, 3 the filters, 4 the catalog table, 5 the hidden checkbox panel, 6 the hidden
	 * pathname editor, 7 the data tabs and 8 the buttons. The setBounds calls below are overridden
	 * once the layout manager places the components, and pack replaces the initial size.
	 */
	public TSDataSetDialog(boolean implementMinMax) {	
		setIconImage(MfpPlugin.getIcon().getImage());
		_implementMinMax = implementMinMax;
		setTitle("Set Locations for DSS Connections");
		getContentPane().setLayout(new GridBagLayout());
		setSize(450, 350);
		_jPanelTop = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 100.0D;
		// The panel stretches across the frame's width but keeps its preferred height.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(10,10,0,10);			
		getContentPane().add(_jPanelTop, gbc);
		_jLabelRiver = new javax.swing.JLabel("River:");
		_jLabelRiver.setBounds(-1,6,38,15);	
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 5.0D;
		// The label is left-aligned in its cell.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);
		_jPanelTop.add(_jLabelRiver, gbc);
		_jLabelReach = new javax.swing.JLabel("Reach:");
		_jLabelReach.setBounds(-1,32,38,15);	
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 5.0D;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);
		_jPanelTop.add(_jLabelReach, gbc);
		_jLabelRS = new javax.swing.JLabel("River Station:");
		_jLabelRS.setBounds(164,32,71,15);	
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 5.0D;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,5,0,0);
		_jPanelTop.add(_jLabelRS, gbc);
		_jButtonDelete = new javax.swing.JButton("Delete row from table");
		_jButtonDelete.setActionCommand("Delete row from table");
		_jButtonDelete.setBounds(367,0,164,25);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,2,0);
		_jPanelTop.add(_jButtonDelete, gbc);
		
		_jButtonAdd = new javax.swing.JButton("Add selected location to table");
		_jButtonAdd.setActionCommand("Add selected location to table");
		_jButtonAdd.setBounds(367,27,164,25);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,0,0);
		_jPanelTop.add(_jButtonAdd, gbc);
		_jPanelFile = new JPanel(new GridBagLayout());	
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,5,10);			
		getContentPane().add(_jPanelFile, gbc);
		_jLabelFile = new javax.swing.JLabel("DSS File:");
		_jLabelFile.setDisplayedMnemonic('S');
		_jLabelFile.setBounds(0,5,51,15);	
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 10.0D;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,0,0,0);				
		_jPanelFile.add(_jLabelFile, gbc);
		_jButtonUpdate = new javax.swing.JButton("Update catalog");
		_jButtonUpdate.setActionCommand("Update catalog");
		_jButtonUpdate.setMnemonic('U');
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,0,0,0);				
		_jPanelFile.add(_jButtonUpdate, gbc);
		
		_jPanelFilter = new JPanel(new GridBagLayout());
		_jPanelFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,0,10);		
		getContentPane().add(_jPanelFilter, gbc);
		
		_jLabelA = new javax.swing.JLabel("Filter A");
		_jLabelA.setDisplayedMnemonic('A');
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 30.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);				
		_jPanelFilter.add(_jLabelA, gbc);
		_jLabelB = new javax.swing.JLabel("Filter B");
		_jLabelB.setDisplayedMnemonic('B');
	
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 30.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);				
		_jPanelFilter.add(_jLabelB, gbc);
		
		_jLabelC = new javax.swing.JLabel("Filter C");
		_jLabelC.setDisplayedMnemonic('C');
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 30.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jLabelC, gbc);
		
		_jLabelD = new javax.swing.JLabel("Filter D");
		_jLabelD.setDisplayedMnemonic('D');
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jLabelD, gbc);
		
		_jLabelE = new javax.swing.JLabel("Filter E");
		_jLabelE.setDisplayedMnemonic('E');
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jLabelE, gbc);
		
		_jLabelF = new javax.swing.JLabel("Filter F");
		_jLabelF.setDisplayedMnemonic('F');	
		_jLabelF.setBounds(353,39,176,15);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jLabelF, gbc);
		
		_jPanelButtons = new JPanel(new GridBagLayout());				
		_jPanelButtons.setAlignmentX(Component.RIGHT_ALIGNMENT);
		_jPanelButtons.setBounds(10,276,530,52);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,10,10);
		
		getContentPane().add(_jPanelButtons, gbc);
			
		_jPanelManual = new JPanel(new GridBagLayout());		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,5,10);		
		getContentPane().add(_jPanelManual, gbc);
		
		// The panel starts hidden, but its checkboxes still hold the state that the selection
		// listener, jButtonSelect_actionPerformed and isUseMinMax read.
		_jPanelManual.setVisible(false);
		
		_manualDSSCheckbox = new JCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,10,0,0);		
		_jPanelManual.add(_manualDSSCheckbox, gbc);
		
		_dssCheckboxLabel = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 10.0D;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,10,0,0);		
		_dssCheckboxLabel.setText("Manual Entry of DSS Pathname");
		_jPanelManual.add(_dssCheckboxLabel, gbc);
		
		// The min/max checkbox and label exist only in this mode, which is why later code either
		// checks _implementMinMax or relies on it before touching them.
		if(_implementMinMax){
		    _minMaxCheckbox = new JCheckBox();
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.weightx = 0.0D;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(0,10,0,0);		
			_jPanelManual.add(_minMaxCheckbox, gbc);
			
			_minMaxLabel = new JLabel();
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 0;
			gbc.weightx = 10.0D;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(0,10,0,0);		
			_minMaxLabel.setText("Allow specification of min/max data");
			_jPanelManual.add(_minMaxLabel, gbc);
		}
		_pathnameEditorPanel = new TimeSeriesPathnameEditor();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,10,10);
		getContentPane().add(_pathnameEditorPanel, gbc);
	
		// The manual pathname editor starts disabled and hidden; jManualCheckbox_actionPerformed
		// switches its enabled state, and jButtonSelect reads its pathname when manual mode is on.
		setPanelEnabled(_pathnameEditorPanel, false);
	    _pathnameEditorPanel.setVisible(false);
	    
		_jButtonSelect = new javax.swing.JButton("Select DSS Pathname");
		_jButtonSelect.setActionCommand("Select DSS Pathname");
		_jButtonSelect.setBounds(0,0,529,25);
		// Select starts disabled; the table selection listener and the Open and manual-checkbox
		// handlers turn it on only when a target row and a source for the parts both exist.
		_jButtonSelect.setEnabled(false);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,0,2,0);				
		_jPanelButtons.add(_jButtonSelect, gbc);
		
		_jButtonOk = new javax.swing.JButton("OK");
		_jButtonOk.setActionCommand("OK");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 100.0D;
		// OK is pushed to the right so it sits next to Cancel.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,0,0,10);					
		_jPanelButtons.add(_jButtonOk, gbc);
		
		_jButtonCancel = new javax.swing.JButton("Cancel");
		_jButtonCancel.setActionCommand("Cancel");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,0,0,0);				
		_jPanelButtons.add(_jButtonCancel, gbc);
		
		_jButtonHelp = new javax.swing.JButton("Help");
		_jButtonHelp.setActionCommand("Help");
		// Help is hidden and gets no action listener, so it plays no part in the dialog's flow.
		_jButtonHelp.setVisible(false);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,10,0,0);			
		_jPanelButtons.add(_jButtonHelp, gbc);
		
		_jComboBoxRiver = new JComboBoxEx();
		_jComboBoxRiver.setBounds(47,1,112,24);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 40.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,0,0);	
		
		_jPanelTop.add(_jComboBoxRiver, gbc);
		
		_jComboBoxReach = new JComboBoxEx();
		_jComboBoxReach.setBounds(47,27,112,24);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 40.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,0,0);	
		_jPanelTop.add(_jComboBoxReach, gbc);
		
		_jComboBoxRS = new JComboBoxEx();
		_jComboBoxRS.setBounds(245,27,112,24);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 40.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,10,0,0);	
		_jPanelTop.add(_jComboBoxRS, gbc);
		
		// The river, reach and station row, with its add and delete buttons, is built but kept
		// hidden.
		_jPanelTop.setVisible(false);
		
		_jComboBoxA = new JComboBoxEx();
		_jLabelA.setLabelFor(_jComboBoxA);
		// The filter combos are editable, so the user can type any substring, which filterParts
		// wraps in '*' wildcards.
		_jComboBoxA.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 30.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jComboBoxA, gbc);
		
		_jComboBoxB = new JComboBoxEx();
		_jLabelB.setLabelFor(_jComboBoxB);
		_jComboBoxB.setEditable(true);
	
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 30.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jComboBoxB, gbc);
		
		_jComboBoxC = new JComboBoxEx();
		_jComboBoxC.setEditable(true);
		_jLabelC.setLabelFor(_jComboBoxC);
	
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 30.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jComboBoxC, gbc);
		
		_jComboBoxD = new JComboBoxEx();
		_jComboBoxD.setEditable(true);
		_jLabelD.setLabelFor(_jComboBoxD);			
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jComboBoxD, gbc);
			
		_jComboBoxE = new JComboBoxEx();
		_jComboBoxE.setEditable(true);
		_jLabelE.setLabelFor(_jComboBoxE);	
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jComboBoxE, gbc);
		
		_jComboBoxF = new JComboBoxEx();
		_jLabelF.setLabelFor(_jComboBoxF);
		_jComboBoxF.setEditable(true);		
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFilter.add(_jComboBoxF, gbc);
			
		_jComboBoxFile = new JComboBoxEx();
		_jLabelFile.setLabelFor(_jComboBoxFile);
		_jComboBoxFile.setEditable(true);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 100.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0,0,0,0);			
		_jPanelFile.add(_jComboBoxFile, gbc);
		
		// Column order shared by the three data tables: 0 location name, 1 parameter, 2 DSS file,
		// 3 to 8 parts A to F. loadForm, jButtonSelect_actionPerformed and saveForm all address
		// cells by these indexes.
		String namesSelect[] = {"Location", "Param", "DSS File", "Part A", "Part B", "Part C", "Part D", "Part E", "Part F"};
		// Location and Param are read-only because saveForm uses them as the key to find the
		// TSRecord; editing them would make the lookup miss the record.
		boolean editableSelect[] = {false, false, true, true, true, true, true, true, true}; 

		// Table for filling parts of dss pathname
		String name = "";
		// Three models with the same columns hold the plain, the -MIN and the -MAX records; each
		// starts with zero rows and is filled by loadForm.
		_dataModelSelect = new RmaTableModel(namesSelect, 0, editableSelect, name);
		_dataModelMin = new RmaTableModel(namesSelect, 0, editableSelect, name);
		_dataModelMax = new RmaTableModel(namesSelect, 0, editableSelect, name);
		RmaTableSorter sorterSelect = new RmaTableSorter(_dataModelSelect);
		RmaTableSorter sorterMin = new RmaTableSorter(_dataModelMin);
		RmaTableSorter sorterMax = new RmaTableSorter(_dataModelMax);
		_jTableSelect = new RmaJTable(sorterSelect);
		_jTableMinSelect = new RmaJTable(sorterMin);
		_jTableMaxSelect = new RmaJTable(sorterMax);
		
		_jTableSelect.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		_jTableMinSelect.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		_jTableMaxSelect.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		_jTableSelect.setColumnSelectionAllowed(false);
		_jTableMinSelect.setColumnSelectionAllowed(false);
		_jTableMaxSelect.setColumnSelectionAllowed(false);
	
		_jTableSelect.setRowSelectionAllowed(true);
		_jTableMinSelect.setRowSelectionAllowed(true);
		_jTableMaxSelect.setRowSelectionAllowed(true);
	
		// Single selection, so getSelectedRow names the one row Select writes to.
		_jTableSelect.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		_jTableMinSelect.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		_jTableMaxSelect.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		
		_jTableSelect.setBounds(0,328,329,40);
		_jTableMinSelect.setBounds(0,328,329,40);
		_jTableMaxSelect.setBounds(0,328,329,40);
		
		// One grey renderer is shared by the Location and Param columns of all three tables to
		// mark them as the read-only key columns.
		DefaultTableCellRenderer colorColumnRenderer = new DefaultTableCellRenderer();
		colorColumnRenderer.setBackground(Color.lightGray);
		TableColumn colorColumn = _jTableSelect.getColumn("Location");
		TableColumn colorMinColumn = _jTableMinSelect.getColumn("Location");
		TableColumn colorMaxColumn = _jTableMaxSelect.getColumn("Location");
		colorColumn.setCellRenderer(colorColumnRenderer);
		colorMinColumn.setCellRenderer(colorColumnRenderer);
		colorMaxColumn.setCellRenderer(colorColumnRenderer);

		colorColumn = _jTableSelect.getColumn("Param");
		colorMinColumn = _jTableMinSelect.getColumn("Param");
		colorMaxColumn = _jTableMaxSelect.getColumn("Param");
		colorColumn.setCellRenderer(colorColumnRenderer);
		colorMinColumn.setCellRenderer(colorColumnRenderer);
		colorMaxColumn.setCellRenderer(colorColumnRenderer);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.weightx = 100.0D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(10,10,10,10);				
		
		JScrollPane scrollpaneSelect = new JScrollPane(_jTableSelect);
		JScrollPane scrollPaneMin = new JScrollPane(_jTableMinSelect);
		JScrollPane scrollPaneMax = new JScrollPane(_jTableMaxSelect);
		
		_tabbedPane = new RmaJTabbedPane();
		// The Data tab is always index 0, and the min and max tabs are 1 and 2. They start
		// disabled and are enabled by jMinMaxCheckbox_actionPerformed or by setTSDataSet.
		_tabbedPane.add("Data", scrollpaneSelect);
		if(_implementMinMax){
			_tabbedPane.add("Data Min", scrollPaneMin);
			_tabbedPane.add("Data Max", scrollPaneMax);
			_tabbedPane.setEnabledAt(1, false);
			_tabbedPane.setEnabledAt(2, false);
		}
		scrollpaneSelect.setPreferredSize(new Dimension(700, 100));
		getContentPane().add(_tabbedPane, gbc);			
		// Table for filter pathnames
		
		String namesParts[] = {"Part A", "Part B", "Part C", "Part D", "Part E", "Part F"};
		// The catalog table is read-only; its rows come only from fillPartsTable.
		boolean editableParts[] = {false, false, false, false, false, false}; 
		name = "DSSpaths.dat";
		_dataModelParts = new RmaTableModel(namesParts, 0, editableParts, name);
		_sorterParts = new RmaTableSorter(_dataModelParts);
		_jTableParts = new RmaJTable(_sorterParts);
		_jTableParts.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		_jTableParts.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		_jTableParts.setBounds(0,328,329,40);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 100.0D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10,10,10,10);	

		// Clicking a header sorts the catalog; jButtonSelect reads parts through _sorterParts, so
		// the selected view row and the values copied stay in step.
		_sorterParts.addMouseListenerToHeaderInTable(_jTableParts);
		JScrollPane scrollpaneParts = new JScrollPane(_jTableParts);
		scrollpaneParts.setPreferredSize(new Dimension(700, 100));
		getContentPane().add(scrollpaneParts, gbc);
		_jButtonOpen = new javax.swing.JButton(RmaImage.getImageIcon("Images/Open.gif"));
		
	
		_jButtonOpen.setBounds(367,7,22,22);
		_jButtonOpen.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0,10,0,10);	
		_jPanelFile.add(_jButtonOpen, gbc);
	
		_jComboBoxA.setLightWeightPopupEnabled(false);
		_jComboBoxB.setLightWeightPopupEnabled(false);
		_jComboBoxC.setLightWeightPopupEnabled(false);
		_jComboBoxD.setLightWeightPopupEnabled(false);
		_jComboBoxE.setLightWeightPopupEnabled(false);
		_jComboBoxF.setLightWeightPopupEnabled(false);
		
		// Sizes the frame to the preferred sizes of its children, replacing the earlier
		// setSize(450, 350).
		pack();
		
	SymWindow aSymWindow = new SymWindow();
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	_jButtonCancel.addActionListener(lSymAction);
	_jButtonOpen.addActionListener(lSymAction);
	_lSymItem = new SymItem();
	// Combo A also gets the action listener, but SymAction has no branch for it, so its action
	// events do nothing; its item events drive the filtering.
	_jComboBoxA.addActionListener(lSymAction);
	_jButtonUpdate.addActionListener(lSymAction);
	_jButtonDelete.addActionListener(lSymAction);
	_jButtonAdd.addActionListener(lSymAction);
	_jButtonSelect.addActionListener(lSymAction);
	_jButtonOk.addActionListener(lSymAction);
	_manualDSSCheckbox.addActionListener(lSymAction);
	if(_implementMinMax){
		_minMaxCheckbox.addActionListener(lSymAction);
	}
	// Changing tabs clears the selection in all three data tables, so the first table with a
	// selection, which jButtonSelect_actionPerformed and the selection listener look for, is the
	// one on the visible tab.
	_tabbedPane.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			_jTableSelect.clearSelection();
			_jTableMinSelect.clearSelection();
			_jTableMaxSelect.clearSelection();
		}
	});
			
		// The station combo gets no item listener; only river, reach, file and the six filter
		// combos drive SymItem.
		_jComboBoxRiver.addItemListener(_lSymItem);
		_jComboBoxReach.addItemListener(_lSymItem);
		_jComboBoxFile.addItemListener(_lSymItem);
		_jComboBoxA.addItemListener(_lSymItem);
		_jComboBoxB.addItemListener(_lSymItem);
		_jComboBoxC.addItemListener(_lSymItem);
		_jComboBoxD.addItemListener(_lSymItem);
		_jComboBoxE.addItemListener(_lSymItem);
		_jComboBoxF.addItemListener(_lSymItem);
		
		_jButtonAdd.setMnemonic('A');
		_jButtonDelete.setMnemonic('D');
		_jButtonSelect.setMnemonic('S');
		_jButtonUpdate.setMnemonic('U');
		
		_jLabelRiver.setDisplayedMnemonic('i');
		_jLabelReach.setDisplayedMnemonic('e');
		_jLabelRS.setDisplayedMnemonic('v');
		_jLabelFile.setDisplayedMnemonic('l');
		_jLabelA.setDisplayedMnemonic('A');
		_jLabelB.setDisplayedMnemonic('B');
		_jLabelC.setDisplayedMnemonic('C');
		_jLabelD.setDisplayedMnemonic('D');
		_jLabelE.setDisplayedMnemonic('E');
		_jLabelF.setDisplayedMnemonic('F');
	
		_jLabelRiver.setLabelFor(_jComboBoxRiver);
		_jLabelReach.setLabelFor(_jComboBoxReach);
		_jLabelRS.setLabelFor(_jComboBoxRS);
		_jLabelFile.setLabelFor(_jComboBoxFile);
		_jLabelA.setLabelFor(_jComboBoxA);
		_jLabelB.setLabelFor(_jComboBoxB);
		_jLabelC.setLabelFor(_jComboBoxC);
		_jLabelD.setLabelFor(_jComboBoxD);
		_jLabelE.setLabelFor(_jComboBoxE);
		_jLabelF.setLabelFor(_jComboBoxF);
			
	// Enable disable the select button
		ListSelectionListener tableSelectionListener = new ListSelectionListener() {
		// Checks the Data, Min and Max tables in that order, and sets the button again at each
		// stage. A stage enables Select and stops when the catalog and that table both have a
		// selected row, or when manual mode is on with a row selected and a non-empty file name.
		// For example, with Data row 2 selected, no catalog row and manual mode off, every stage
		// ends false and Select stays disabled.
		public void valueChanged(ListSelectionEvent e) {
				boolean enabled = (_jTableParts.getSelectedRow() != -1 && _jTableSelect.getSelectedRow() != -1);
				_jButtonSelect.setEnabled(enabled);
				if (_jTableSelect.getSelectedRow() != -1 && _manualDSSCheckbox.isSelected() && _dssIdentifier.getFileName()!=null && !_dssIdentifier.getFileName().isEmpty()) {
					_jButtonSelect.setEnabled(true);
					return;
				}
				if (enabled) return;
				enabled = (_jTableParts.getSelectedRow() != -1 && _jTableMinSelect.getSelectedRow() != -1);
				_jButtonSelect.setEnabled(enabled);
				if (_jTableMinSelect.getSelectedRow() != -1 && _manualDSSCheckbox.isSelected() && _dssIdentifier.getFileName()!=null && !_dssIdentifier.getFileName().isEmpty()) {
					_jButtonSelect.setEnabled(true);
					return;
				}
				if (enabled) return;
				enabled = (_jTableParts.getSelectedRow() != -1 && _jTableMaxSelect.getSelectedRow() != -1);
				_jButtonSelect.setEnabled(enabled);
				if (_jTableMaxSelect.getSelectedRow() != -1 && _manualDSSCheckbox.isSelected() && _dssIdentifier.getFileName()!=null && !_dssIdentifier.getFileName().isEmpty()) {
					_jButtonSelect.setEnabled(true);
					return;
				}
		}
	};
		
		// The same listener watches the catalog and all three data tables, so a selection change
		// in any of them re-evaluates the button.
		_jTableParts.getSelectionModel().addListSelectionListener(tableSelectionListener); 
		_jTableSelect.getSelectionModel().addListSelectionListener(tableSelectionListener);
		_jTableMinSelect.getSelectionModel().addListSelectionListener(tableSelectionListener);
		_jTableMaxSelect.getSelectionModel().addListSelectionListener(tableSelectionListener);
		
		//Insert Actionlistener to capture ESCAPE key
	 	getRootPane().registerKeyboardAction(new ActionListener() {
			// Escape acts as Cancel while any component in the frame has focus; the true argument
			// makes it fire on key release.
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
				},
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		//Insert Actionlistener to capture ENTER key
	    getRootPane().registerKeyboardAction(new ActionListener() {
	      	// Enter acts as OK and so saves the form, even when focus is in a table cell or a
	      	// combo box.
	      	public void actionPerformed(ActionEvent e) {
	      		jButtonOk_actionPerformed(e);
	      	}
	    	}, 
	    	KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
	    	JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/**
	 * Showing the frame clears the three result flags so an earlier outcome does not carry over.
	 * Hiding leaves them set, so the caller can read them after the frame disappears.
	 */
	public void setVisible(boolean b)
	{
		if (b) {
			_isClosing = false;
			_isOk = false;
			_isCancelled = false;
		}
		super.setVisible(b);
	}

	public boolean isOk()
	{
		return _isOk;
	}
	
	/**
	 * True only after Cancel or Escape; closing from the window frame leaves it false.
	 */
	public boolean isCancelled()
	{
		return _isCancelled;
	}
	
	/**
	 * True after OK or Cancel. Closing from the window frame hides without setting it, so all
	 * three flags are false in that case.
	 */
	public boolean isClosing()
	{
		return _isClosing;
	}
	
	/**
	 * Runs when the native peer is created. It grows the frame by the border insets and moves each
	 * content-pane child down and right by the top and left insets. For example, with insets left
	 * 8, right 8, top 30 and bottom 8, a 450 by 350 frame becomes 466 by 388 and each child moves
	 * 8 right and 30 down.
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parent's addNotify.
		Dimension d = getSize();

		super.addNotify();

		// The flag makes the adjustment happen once, so a later peer creation does not add the
		// insets a second time.
		if (_fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top
			+ getInsets().bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
			{
			Point p = components[i].getLocation();
			
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
			}	
		_fComponentsAdjusted = true;
	}	

	/**
	 * Routes the frame's close-button event to DSSSelector_WindowClosing, but only when the event
	 * comes from this frame.
	 */
	class SymWindow extends WindowAdapter
	{
	public void windowClosing(WindowEvent event)
	{
		Object object = event.getSource();
		if (object == TSDataSetDialog.this)
			DSSSelector_WindowClosing(event);
	}
	}

	/**
	 * Only hides the frame, so isOk, isCancelled and isClosing all stay false and the records stay
	 * unchanged.
	 */
	void DSSSelector_WindowClosing(WindowEvent event)
	{
		this.setVisible(false);
	}
	
	class SymAction implements java.awt.event.ActionListener 
	{
	/**
	 * Dispatches by the identity of the event source. When min/max is off, _minMaxCheckbox is null
	 * and never equals a source, so that branch cannot be taken.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object object = event.getSource();
		if (object == _jButtonCancel)
			jButtonCancel_actionPerformed(event);
		else if (object == _jButtonOpen)
			jButtonOpen_actionPerformed(event);
		else if (object == _jButtonUpdate)
			jButtonUpdate_actionPerformed();
		else if (object == _jButtonDelete)
			jButtonDelete_actionPerformed(event);
		else if (object == _jButtonAdd)
			jButtonAdd_actionPerformed(event);
		else if (object == _jButtonSelect)
			jButtonSelect_actionPerformed(event);
		else if (object == _jButtonOk)
			jButtonOk_actionPerformed(event);
		else if (object == _manualDSSCheckbox)
			jManualCheckbox_actionPerformed(event);
		else if (object == _minMaxCheckbox)
			jMinMaxCheckbox_actionPerformed(event);
	}

	}

	/**
	 * Hides without calling saveForm, so edits made in the tables never reach the TSRecords.
	 */
	void jButtonCancel_actionPerformed(ActionEvent event)
	{			
		_isClosing = true;
		_isOk = false;
		_isCancelled = true;
		this.setVisible(false);
	}

	/**
	 * Shows a chooser limited to *.dss that starts in _defaultDir. A chosen file becomes the
	 * identifier's file name and is added to the file combo if missing, then selected. Then the
	 * filter lists and the catalog are rebuilt for it.
	 */
	protected void jButtonOpen_actionPerformed(ActionEvent event)
	{
		Vector v = new Vector();
		v.addElement("*.dss");
		RmiFileDialog chooser = new RmiFileDialog(this,true, _defaultDir, v, false);
		chooser.setOpenTitle();
		chooser.setVisible(true);
		if (chooser.isCanceled())
		{
			chooser.dispose();
			return;
		}
		if (chooser.getIdentifier() != null)
		{
			String fileName = chooser.getIdentifier().getPath();
			_dssIdentifier.setFileName(fileName);
			Vector pathnameList = new Vector();
			boolean found = false;
			// Compares with equals against every entry, so a file already in the list is not added
			// a second time.
			for(int i = 0; i < _jComboBoxFile.getItemCount(); i++)
			{
				if (fileName.equals(_jComboBoxFile.getItemAt(i)))
				{
					found = true;
				}
			}
			if(!found)
			{
				_jComboBoxFile.addItemExclusive(fileName);
			}
			// Selecting the item can fire the file combo's item listener, which itself rebuilds
			// the filters and the catalog. The calls that follow run in either case and leave the
			// catalog cleared and refilled for this file.
			_jComboBoxFile.setSelectedItem(fileName);
			_dataModelParts.clearAll();
			fillFilterComboBoxes();
			filterParts();
			// The selection listener only runs on selection changes, so in manual mode Select is
			// enabled here once a file exists and any data table already has a selected row.
			if(!fileName.isEmpty() && _manualDSSCheckbox.isSelected() && (_jTableSelect.getSelectedRow() != -1 || _jTableMinSelect.getSelectedRow() != -1 || _jTableMaxSelect.getSelectedRow() != -1)){
				_jButtonSelect.setEnabled(true);
			}
		}
		chooser.dispose();
	}

	/**
	 * Searches the current file for pathnames matching all six filters and appends them to the
	 * catalog through fillPartsTable, so callers clear _dataModelParts first. It returns at once
	 * when no data set has been given.
	 */
	protected void filterParts()
	{	
		if(_tsDataSet == null) return;
		
		// The finally block restores the default cursor even if the DSS search throws.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
			String partA = new String("");
			String partB = new String("");
			String partC = new String("");
			String partD = new String("");
			String partE = new String("");
			String partF = new String("");
			
			// A null selection (no filter) leaves the part empty, so its pattern becomes "**" and
			// matches anything; a selection "FLOW" gives the pattern "*FLOW*", a substring match.
			if(_jComboBoxA.getSelectedItem() != null) partA = _jComboBoxA.getSelectedItem().toString();
			if(_jComboBoxB.getSelectedItem() != null) partB = _jComboBoxB.getSelectedItem().toString();
			if(_jComboBoxC.getSelectedItem() != null) partC = _jComboBoxC.getSelectedItem().toString();
			if(_jComboBoxD.getSelectedItem() != null) partD = _jComboBoxD.getSelectedItem().toString();
			if(_jComboBoxE.getSelectedItem() != null) partE = _jComboBoxE.getSelectedItem().toString();
			if(_jComboBoxF.getSelectedItem() != null) partF = _jComboBoxF.getSelectedItem().toString();
			
			Vector pathnameList = null;
		
			DssFileManager dataManager = DssFileManagerImpl.getDssFileManager();
			pathnameList = dataManager.searchDSSPaths(_dssIdentifier, "*" + partA + "*", "*" + partB + "*", "*" + partC + "*", "*" + partD + "*", "*" + partE + "*", "*" + partF + "*");
			fillPartsTable(pathnameList);	
		}finally
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
	}

	/**
	 * Rebuilds the six filter combos from every pathname in the current file. Each combo gets the
	 * distinct non-empty values of its part plus a leading blank entry, and all six start with no
	 * selection.
	 */
	protected void fillFilterComboBoxes()
	{	
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
		try
		{
			// The item listener is detached so that replacing the models below does not run the
			// filter handlers and trigger catalog searches part-way through.
			_jComboBoxA.removeItemListener(_lSymItem);
			_jComboBoxB.removeItemListener(_lSymItem);
			_jComboBoxC.removeItemListener(_lSymItem);
			_jComboBoxD.removeItemListener(_lSymItem);
			_jComboBoxE.removeItemListener(_lSymItem);
			_jComboBoxF.removeItemListener(_lSymItem);
			
			java.util.Vector pathnameList = new java.util.Vector();
			
			DssFileManager dataManager = DssFileManagerImpl.getDssFileManager();
			pathnameList = dataManager.searchDSSPaths(_dssIdentifier, "");
			
			int noOfPaths = pathnameList.size();
			long before = System.currentTimeMillis();
			
			DSSPathname dssPathname = new DSSPathname();
			RmaListModel comboModelA = new RmaListModel(true);
			RmaListModel comboModelB = new RmaListModel(true);
			RmaListModel comboModelC = new RmaListModel(true);
			RmaListModel comboModelD = new RmaListModel(true);
			RmaListModel comboModelE = new RmaListModel(true);
			RmaListModel comboModelF = new RmaListModel(true);
			
			// For example, the paths /R/LOC1/FLOW//1HOUR/OBS/ and /R/LOC2/FLOW//1HOUR/OBS/ give A
			// {R}, B {LOC1, LOC2}, C {FLOW}, E {1HOUR} and F {OBS}. D gets nothing, since empty
			// parts are skipped, and contains() keeps the duplicates out.
			for(int i = 0;i < noOfPaths; i++)
			{	
				String pathname = pathnameList.get(i).toString();
				dssPathname.setPathname(pathname);
				String str = dssPathname.getAPart();
				if(str.length() > 0 && !comboModelA.contains(str))
				{
					comboModelA.addElement(str);
				}
				str = dssPathname.getBPart();
				if(str.length() > 0 && !comboModelB.contains(str))
				{
					comboModelB.addElement(str);
				}
				str = dssPathname.getCPart();
				if(str.length() > 0 && !comboModelC.contains(str))
				{
					comboModelC.addElement(str);
				}
				str = dssPathname.getDPart();
				if(str.length() > 0 && !comboModelD.contains(str))
				{
					comboModelD.addElement(str);
				}
				str = dssPathname.getEPart();
				if(str.length() > 0 && !comboModelE.contains(str))
				{
					comboModelE.addElement(str);
				}
				str = dssPathname.getFPart();
				if(str.length() > 0 && !comboModelF.contains(str))
				{
					comboModelF.addElement(str);
				}
			}
			
			// setEnableSort(false) comes before add(0, " ") so the blank entry stays at the top of
			// the list.
			comboModelA.setEnableSort(false);
			// The blank entry gives the user a way back to no filter, since the handlers turn a
			// whitespace-only choice into no selection.
			if(!comboModelA.contains(" ")) comboModelA.add(0," ");
		
			comboModelB.setEnableSort(false);
			if(!comboModelB.contains(" ")) comboModelB.add(0," ");
			
			comboModelC.setEnableSort(false);
			if(!comboModelC.contains(" ")) comboModelC.add(0," ");
				
			comboModelD.setEnableSort(false);
			if(!comboModelD.contains(" ")) comboModelD.add(0," ");
			
			comboModelE.setEnableSort(false);
			if(!comboModelE.contains(" ")) comboModelE.add(0," ");
			
			comboModelF.setEnableSort(false);
			if(!comboModelF.contains(" ")) comboModelF.add(0," ");
				
			_jComboBoxA.setModel(comboModelA);
			_jComboBoxB.setModel(comboModelB);
			_jComboBoxC.setModel(comboModelC);
			_jComboBoxD.setModel(comboModelD);
			_jComboBoxE.setModel(comboModelE);
			_jComboBoxF.setModel(comboModelF);
			
			long after = System.currentTimeMillis();
		
			// Listeners are re-attached before the selections are cleared. A resulting event sees
			// a null selection, and the handlers return at once on null, so no search runs.
			_jComboBoxA.addItemListener(_lSymItem);
			_jComboBoxB.addItemListener(_lSymItem);
			_jComboBoxC.addItemListener(_lSymItem);
			_jComboBoxD.addItemListener(_lSymItem);
			_jComboBoxE.addItemListener(_lSymItem);
			_jComboBoxF.addItemListener(_lSymItem);
			
			// With every filter empty, the next filterParts uses "**" for every part and lists the
			// whole file.
			_jComboBoxA.setSelectedIndex(-1);
			_jComboBoxB.setSelectedIndex(-1);
			_jComboBoxC.setSelectedIndex(-1);
			_jComboBoxD.setSelectedIndex(-1);
			_jComboBoxE.setSelectedIndex(-1);
			_jComboBoxF.setSelectedIndex(-1);
		}finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}

	class SymItem implements java.awt.event.ItemListener 
	{
	/**
	 * A JComboBox fires a deselect and a select event for one change, so the matching handler can
	 * run twice per user action.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		Object object = event.getSource();
		if (object == _jComboBoxFile)
			jComboBoxFile_itemStateChanged(event);
		if (object == _jComboBoxA)
			jComboBoxA_itemStateChanged(event);
		if (object == _jComboBoxB)
			jComboBoxB_itemStateChanged(event);
		if (object == _jComboBoxC)
			jComboBoxC_itemStateChanged(event);
		if (object == _jComboBoxD)
			jComboBoxD_itemStateChanged(event);
		if (object == _jComboBoxE)
			jComboBoxE_itemStateChanged(event);
		if (object == _jComboBoxF)
			jComboBoxF_itemStateChanged(event);
		if (object == _jComboBoxRiver)
			jComboBoxRiver_itemStateChanged(event);
		if (object == _jComboBoxReach)
			jComboBoxReach_itemStateChanged(event);
	}
	}

	

	/**
	 * The listener is detached so clearing the reach list does not re-enter this handler. Then the
	 * reach handler is called directly to clear the station list as well, so a new river clears
	 * both dependent lists.
	 */
	void jComboBoxRiver_itemStateChanged(ItemEvent event)
	{
		_jComboBoxReach.removeItemListener(_lSymItem);
		if (_jComboBoxReach.getItemCount() > 0)
			_jComboBoxReach.removeAllItems();
		_jComboBoxReach.addItemListener(_lSymItem);
		jComboBoxReach_itemStateChanged(event);
	}

	


	void jComboBoxReach_itemStateChanged(ItemEvent event)
	{
		_jComboBoxRS.removeItemListener(_lSymItem);
		if (_jComboBoxRS.getItemCount() > 0)
			_jComboBoxRS.removeAllItems();
		_jComboBoxRS.addItemListener(_lSymItem);
	}

	/**
	 * Points the identifier at the selected file, skipping a null selection, then rebuilds the
	 * filter lists and reloads the catalog for that file.
	 */
	void jComboBoxFile_itemStateChanged(ItemEvent event)
	{
		String file = (String) (_jComboBoxFile.getSelectedItem());
		if (file != null) _dssIdentifier.setFileName(file);
		fillFilterComboBoxes();
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxA_itemStateChanged(ItemEvent event)
	{
		// A null selection means the filter was just cleared, often by the setSelectedIndex(-1)
		// below or in fillFilterComboBoxes, so nothing more is done.
		if(_jComboBoxA.getSelectedItem() == null) return;
		// A whitespace-only choice such as the blank entry is turned into no selection. For
		// example, picking " " sets index -1; the nested event sees null and returns; the update
		// then searches with "*" + "" + "*" for part A.
		if (_jComboBoxA.getSelectedItem().toString().trim().length() < 1){
			_jComboBoxA.setSelectedIndex(-1);
		}
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxB_itemStateChanged(ItemEvent event)
	{
		if(_jComboBoxB.getSelectedItem() == null) return;
		if (_jComboBoxB.getSelectedItem().toString().trim().length() < 1){
			_jComboBoxB.setSelectedIndex(-1);
		}
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxC_itemStateChanged(ItemEvent event)
	{
		if(_jComboBoxC.getSelectedItem() == null) return;
		if (_jComboBoxC.getSelectedItem().toString().trim().length() < 1){
			_jComboBoxC.setSelectedIndex(-1);
		}
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxD_itemStateChanged(ItemEvent event)
	{
		if(_jComboBoxD.getSelectedItem() == null) return;
		if (_jComboBoxD.getSelectedItem().toString().trim().length() < 1){
			_jComboBoxD.setSelectedIndex(-1);
		}
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxE_itemStateChanged(ItemEvent event)
	{
		if(_jComboBoxE.getSelectedItem() == null) return;
		if (_jComboBoxE.getSelectedItem().toString().trim().length() < 1){
			_jComboBoxE.setSelectedIndex(-1);
		}
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxF_itemStateChanged(ItemEvent event)
	{
		if(_jComboBoxF.getSelectedItem() == null) return;
		if (_jComboBoxF.getSelectedItem().toString().trim().length() < 1){
			_jComboBoxF.setSelectedIndex(-1);
		}
		jButtonUpdate_actionPerformed();
	}
	

	/**
	 * The catalog is cleared first because fillPartsTable writes from the current row count onward
	 * and would otherwise add rows after the old results.
	 */
	void jButtonUpdate_actionPerformed() 
	{	
		_dataModelParts.clearAll();
		filterParts();
	}
	 void jButtonDelete_actionPerformed(ActionEvent event)
	{	
		
	}

	void jButtonAdd_actionPerformed(ActionEvent event)
	{	
		
	}
	
	 /**
	  * Copies a DSS file and six pathname parts into the selected row of the first data table that
	  * has a selection, checked in the order Data, Min, Max. The parts come from the selected
	  * catalog row, or from the pathname editor when manual mode is on.
	  */
	 void jButtonSelect_actionPerformed(ActionEvent event)
	{		
		// This new model is only used until a table with a selected row is found; if none is
		// found, the method returns below before using it.
		RmaTableModel activeTableModel = new RmaTableModel();
		int rowSelect = -1;
		if(_jTableSelect.getSelectedRow() != -1){
			activeTableModel = _dataModelSelect;
			rowSelect = _jTableSelect.getSelectedRow();
		}else if(_jTableMinSelect.getSelectedRow() != -1){
			activeTableModel = _dataModelMin;
			rowSelect = _jTableMinSelect.getSelectedRow();
		}else if(_jTableMaxSelect.getSelectedRow() != -1){
			activeTableModel = _dataModelMax;
			rowSelect = _jTableMaxSelect.getSelectedRow();
		}

		if(rowSelect == -1) return;
		
		int rowParts = _jTableParts.getSelectedRow();
		// Without a catalog row there is nothing to copy unless manual mode supplies the parts
		// from the editor.
		if(rowParts == -1 && (_manualDSSCheckbox.isSelected() == false)) return;
		
		// Store the path relative to the project
		String absPath = _jComboBoxFile.getSelectedItem().toString();
		// The file column stores the chosen file's path relative to the current project.
		String relPath = Project.getCurrentProject().getRelativePath(absPath);
		activeTableModel.setValueAt(relPath, rowSelect, 2);

		if(!_manualDSSCheckbox.isSelected()){
			// Catalog columns 0 to 5 hold parts A to F and go into data columns 3 to 8. Values are
			// read through the sorter so that a sorted catalog copies the row the user sees as
			// selected.
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts,0).toString(), rowSelect, 3);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts,1).toString(), rowSelect, 4);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts,2).toString(), rowSelect, 5);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts,3).toString(), rowSelect, 6);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts,4).toString(), rowSelect, 7);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts,5).toString(), rowSelect, 8);
		}else{
			DSSPathname dssPath = _pathnameEditorPanel.getDSSPathname();
			activeTableModel.setValueAt(dssPath.aPart(), rowSelect, 3);
			activeTableModel.setValueAt(dssPath.bPart(), rowSelect, 4);
			activeTableModel.setValueAt(dssPath.cPart(), rowSelect, 5);
			activeTableModel.setValueAt(dssPath.dPart(), rowSelect, 6);
			activeTableModel.setValueAt(dssPath.ePart(), rowSelect, 7);
			activeTableModel.setValueAt(dssPath.fPart(), rowSelect, 8);
		}
		
		// All three tables are repainted because the method does not track which tab's model it
		// changed.
		_jTableSelect.repaint();
		_jTableMinSelect.repaint();
		_jTableMaxSelect.repaint();
	}
	
	/**
	 * Turning min/max on enables tabs 1 and 2. Turning it off first switches back to the Data tab,
	 * so a disabled tab is never left showing, then disables them.
	 */
	private void jMinMaxCheckbox_actionPerformed(ActionEvent event) {
		if(_minMaxCheckbox.isSelected() == true){
			_tabbedPane.setEnabledAt(1, true);
			_tabbedPane.setEnabledAt(2, true);
		}else{
			_tabbedPane.setSelectedIndex(0);
			_tabbedPane.setEnabledAt(1, false);
			_tabbedPane.setEnabledAt(2, false);
		}
	}
	
	/**
	 * saveForm runs before the flags are set and the frame hides, so by the time the caller sees
	 * isOk true the records already hold the table values.
	 */
	void jButtonOk_actionPerformed(ActionEvent event)
	{
		saveForm();
		_isClosing = true;
		_isOk = true;
		_isCancelled = false;
		this.setVisible(false);
	}
	
	/**
	 * Switches the source of the parts. In manual mode the pathname editor is enabled and the
	 * filters and catalog are disabled. The catalog selection is cleared, so Select depends only
	 * on a Data row and a non-empty file name. Leaving manual mode reverses this and needs both a
	 * catalog row and a Data row again.
	 */
	void jManualCheckbox_actionPerformed(ActionEvent event)
	{
		if(_manualDSSCheckbox.isSelected()){
			setPanelEnabled(_pathnameEditorPanel, true);
			setPanelEnabled(_jPanelFilter, false);
			_jTableParts.setEnabled(false);
			
			if(_dssIdentifier.getFileName()!=null){
			    boolean enabled = (!_dssIdentifier.getFileName().isEmpty() && _jTableSelect.getSelectedRow() != -1);
			    _jButtonSelect.setEnabled(enabled);
			    _jTableParts.clearSelection();
			}
		}else{
			setPanelEnabled(_pathnameEditorPanel, false);
			setPanelEnabled(_jPanelFilter, true);
			_jTableParts.setEnabled(true);
			boolean enabled = (_jTableParts.getSelectedRow() != -1 && _jTableSelect.getSelectedRow() != -1);
			_jButtonSelect.setEnabled(enabled);
		}
	}
	
	
	/**
	 * Splits each pathname into its six parts and writes them starting after the catalog's
	 * existing rows. The tokenizer returns the '/' separators too, so an empty part shows up as
	 * two separators in a row. For example, /A//C/D/E/F/ gives A, empty, C, D, E, F.
	 */
	void fillPartsTable(Vector pathnameList)
	{
		int noOfRows = _dataModelParts.getRowCount();
		int row = noOfRows;
		String pathname;
		String str;
		for(int i = 0;i < pathnameList.size(); i++)
		{	
			pathname = pathnameList.elementAt(i).toString();
		
			StringTokenizer st = new StringTokenizer(pathname,"/",true);
			// Consumes the leading '/' so the first token read in the loop is part A.
			str = st.nextToken();
			for(int col = 0; st.hasMoreTokens() && col < 6 ;col++)
			{
				str = st.nextToken();
				// A '/' where a part should be means that part is empty. That '/' is also the
				// separator ending the empty part, so no further token is consumed for it.
				if(str.equals("/")) str = "";
				_dataModelParts.setValueAt(str, row, col);
				// After a non-empty part, its trailing '/' is skipped so the next token read is
				// the following part.
				if(str.length() > 0) str = st.nextToken();
			}
			row++;
		}
	}
	
	/**
	 * Stores the data set, optionally turns on min/max, and reloads every table. setSelected on
	 * the checkbox does not fire its action listener, so the tabs are enabled here directly. The
	 * _implementMinMax check keeps this away from the checkbox when it was never built.
	 */
	public void setTSDataSet(TSDataSet tsdata, boolean isMinMaxUsed)
	{
		_tsDataSet = tsdata; 
		if(isMinMaxUsed && _implementMinMax){
			_minMaxCheckbox.setSelected(true);
			_tabbedPane.setEnabledAt(1, true);
			_tabbedPane.setEnabledAt(2, true);
		}
		loadForm();
	}
	
	/**
	 * Same as the two-argument form with min/max left as it is.
	 */
	public void setTSDataSet(TSDataSet tsdata)
	{
		setTSDataSet(tsdata, false);
	}

	/**
	 * Clears the Data table and resets each filter combo to index 0, the blank entry once
	 * fillFilterComboBoxes has run. Those selection changes can run the filter handlers and
	 * catalog searches before the final filterParts.
	 */
	public void clearForm()
	{
		_dataModelSelect.clearAll();
		_jTableSelect.doLayout();
		if(_jComboBoxA.getItemCount() > 0){
			_jComboBoxA.setSelectedIndex(0);
		}
		if(_jComboBoxB.getItemCount() > 0){
			_jComboBoxB.setSelectedIndex(0);
		}
		if(_jComboBoxC.getItemCount() > 0){
			_jComboBoxC.setSelectedIndex(0);
		}
		if(_jComboBoxD.getItemCount() > 0){
			_jComboBoxD.setSelectedIndex(0);
		}
		if(_jComboBoxE.getItemCount() > 0){
			_jComboBoxE.setSelectedIndex(0);
		}
		if(_jComboBoxF.getItemCount() > 0){
			_jComboBoxF.setSelectedIndex(0);
		}	
		filterParts();
	}
	
	/**
	 * Fills the three data tables from the records, using the proxy filter when one is set. It
	 * selects the first Data row if none is selected and replaces the file combo's entries with
	 * the distinct non-empty file names the records use.
	 */
	public void loadForm()
	{
		clearForm();
		if(_tsDataSet == null) return;
		int row = 0;
		int rowMin = 0;
		int rowMax = 0;
		Vector<TSRecord> tsvec;
		if(_tsproxyFilterList == null)
		{
			tsvec = _tsDataSet.getTSRecords();
		}else
		{
			tsvec = _tsDataSet.getFilteredTSRecords(_tsproxyFilterList);
		}
		int size = tsvec.size();
		ArrayList<String> fileNames = new ArrayList<String>(size);
		for(int i=0; i<size; i++)
		{
			TSRecord rec = tsvec.elementAt(i);
			if(rec != null)
			{
				Vector partvec;
				String fileName = rec.getDSSFilename(); 
				if(fileName == null) fileName = "";
				// A parameter containing "-MAX" goes to the max table, one containing "-MIN" to
				// the min table, and anything else to Data. Max is checked first, so a name
				// containing both goes to max. For example, FLOW, FLOW-MIN and FLOW-MAX each land
				// in row 0 of their own table.
				if(rec.getParamName().contains("-MAX")){
					_dataModelMax.setValueAt(rec.getName(), rowMax, 0);
					_dataModelMax.setValueAt(rec.getParamName(), rowMax, 1);
					_dataModelMax.setValueAt(fileName, rowMax, 2);
					// fileNames keeps each non-empty file name once, in first-seen order, to build
					// the file combo list at the end.
					if(!fileNames.contains(fileName) && fileName != null && fileName.length() > 0) fileNames.add(rec.getDSSFilename());
					// When the stored pathname cannot be parsed, the part columns of that row are
					// left unset.
					partvec = DSSPathname.parseDssPath(rec.getDSSPathname());
					if(partvec != null){
						_dataModelMax.setValueAt(partvec.elementAt(0), rowMax, 3);
						_dataModelMax.setValueAt(partvec.elementAt(1), rowMax, 4);
						_dataModelMax.setValueAt(partvec.elementAt(2), rowMax, 5);
						_dataModelMax.setValueAt(partvec.elementAt(3), rowMax, 6);
						_dataModelMax.setValueAt(partvec.elementAt(4), rowMax, 7);
						_dataModelMax.setValueAt(partvec.elementAt(5), rowMax, 8);
					}
					rowMax++;
				}else if(rec.getParamName().contains("-MIN")){
					_dataModelMin.setValueAt(rec.getName(), rowMin, 0);
					_dataModelMin.setValueAt(rec.getParamName(), rowMin, 1);
					_dataModelMin.setValueAt(fileName, rowMin, 2);
					if(!fileNames.contains(fileName) && fileName != null && fileName.length() > 0) fileNames.add(rec.getDSSFilename());
					partvec = DSSPathname.parseDssPath(rec.getDSSPathname());
					if(partvec != null){
						_dataModelMin.setValueAt(partvec.elementAt(0), rowMin, 3);
						_dataModelMin.setValueAt(partvec.elementAt(1), rowMin, 4);
						_dataModelMin.setValueAt(partvec.elementAt(2), rowMin, 5);
						_dataModelMin.setValueAt(partvec.elementAt(3), rowMin, 6);
						_dataModelMin.setValueAt(partvec.elementAt(4), rowMin, 7);
						_dataModelMin.setValueAt(partvec.elementAt(5), rowMin, 8);
					}
					rowMin++;
				}else{
					_dataModelSelect.setValueAt(rec.getName(), row, 0);
					_dataModelSelect.setValueAt(rec.getParamName(), row, 1);
					_dataModelSelect.setValueAt(fileName, row, 2);
					if(!fileNames.contains(fileName) && fileName != null && fileName.length() > 0) fileNames.add(rec.getDSSFilename());
					partvec = DSSPathname.parseDssPath(rec.getDSSPathname());
					if(partvec != null){
						_dataModelSelect.setValueAt(partvec.elementAt(0), row, 3);
						_dataModelSelect.setValueAt(partvec.elementAt(1), row, 4);
						_dataModelSelect.setValueAt(partvec.elementAt(2), row, 5);
						_dataModelSelect.setValueAt(partvec.elementAt(3), row, 6);
						_dataModelSelect.setValueAt(partvec.elementAt(4), row, 7);
						_dataModelSelect.setValueAt(partvec.elementAt(5), row, 8);
					}
					row++;
				}
			}
		}
		_jTableSelect.doLayout();
		// Selecting the first Data row up front lets the user pick a catalog row and press Select
		// without clicking the data table first.
		if(_jTableSelect.getRowCount() > 0 && _jTableSelect.getSelectedRow() == -1){
			_jTableSelect.setRowSelectionInterval(0, 0);
			_jTableSelect.repaint();
		}
		RmaListModel newModel = new RmaListModel(true);
		newModel.addAll(fileNames);
		// Replacing the model drops any file added by Open before this load; only files named by
		// the records remain.
		_jComboBoxFile.setModel(newModel);
	}
	
	/**
	 * Writes each table row back to the record found by its name and parameter, skipping rows with
	 * no matching record. Min and max rows are written only when the dialog was built with
	 * min/max. The data set is always marked modified at the end, even when no row changed.
	 */
	public void saveForm()
	{
		if(_tsDataSet == null) return;
		// Stopping the active cell editors commits any value still being typed, so it is included
		// in what is read below.
		if(_jTableSelect != null && _jTableSelect.getCellEditor() != null) {
			_jTableSelect.getCellEditor().stopCellEditing();
		}
		if(_jTableMinSelect != null && _jTableMinSelect.getCellEditor() != null) {
			_jTableMinSelect.getCellEditor().stopCellEditing();
		}
		if(_jTableMaxSelect != null && _jTableMaxSelect.getCellEditor() != null) {
			_jTableMaxSelect.getCellEditor().stopCellEditing();
		}
		for(int i=0; i<_dataModelSelect.getRowCount();i++)
		{
			String name = _dataModelSelect.getValueAt(i,0).toString();
			String param = _dataModelSelect.getValueAt(i,1).toString();
			TSRecord rec = _tsDataSet.getTSRecord(name, param);
			if(rec != null)
			{
				// A file path that starts with the workspace path is stored without the workspace
				// prefix and its separator. For example, workspace /ws and file /ws/proj/a.dss
				// give proj/a.dss; any other path is stored as it is.
				String DSSFileName = _dataModelSelect.getValueAt(i,2).toString();
				// Check if DssFileName starts with the workspace path; if so, create a relative path.
				// Otherwise do nothing.
				if (DSSFileName.indexOf(Project.getCurrentProject().getWorkspacePath())==0){
					String spath = Project.getCurrentProject().getWorkspacePath();
					DSSFileName = DSSFileName.substring(spath.length()+1, DSSFileName.length());
				}
				rec.setDSSFilename(DSSFileName);
				// The pathname is rebuilt as /A/B/C/D/E/F/ from columns 3 to 8, so an empty part
				// gives two adjacent slashes.
				String path = "/" + _dataModelSelect.getValueAt(i,3).toString() + "/"
						+ _dataModelSelect.getValueAt(i,4).toString() + "/"
						+ _dataModelSelect.getValueAt(i,5).toString() + "/"
						+ _dataModelSelect.getValueAt(i,6).toString() + "/"
						+ _dataModelSelect.getValueAt(i,7).toString() + "/"
						+ _dataModelSelect.getValueAt(i,8).toString() + "/";
				rec.setDSSPathname(path);
			}
		}

			
			// The min and max rows are saved with the same workspace-prefix and pathname rules as
			// the Data rows.
			if(_implementMinMax){
				//Min data
				for(int i=0; i<_dataModelMin.getRowCount();i++)
				{
					String name = _dataModelMin.getValueAt(i,0).toString();
					String param = _dataModelMin.getValueAt(i,1).toString();
					TSRecord rec = _tsDataSet.getTSRecord(name, param);
					if(rec != null)
					{
						String DSSFileName = _dataModelMin.getValueAt(i,2).toString();
						// Check if DssFileName starts with the workspace path; if so, create a relative path.
						// Otherwise do nothing.
						if (DSSFileName.indexOf(Project.getCurrentProject().getWorkspacePath())==0){
							String spath = Project.getCurrentProject().getWorkspacePath();
							DSSFileName = DSSFileName.substring(spath.length()+1, DSSFileName.length());
						}
						rec.setDSSFilename(DSSFileName);
						String path = "/" + _dataModelMin.getValueAt(i,3).toString() + "/"
								+ _dataModelMin.getValueAt(i,4).toString() + "/"
								+ _dataModelMin.getValueAt(i,5).toString() + "/"
								+ _dataModelMin.getValueAt(i,6).toString() + "/"
								+ _dataModelMin.getValueAt(i,7).toString() + "/"
								+ _dataModelMin.getValueAt(i,8).toString() + "/";
						rec.setDSSPathname(path);
					}
				}
				//Max data
				for(int i=0; i<_dataModelMax.getRowCount();i++)
				{
					String name = _dataModelMax.getValueAt(i,0).toString();
					String param = _dataModelMax.getValueAt(i,1).toString();
					TSRecord rec = _tsDataSet.getTSRecord(name, param);
					if(rec != null)
					{
						String DSSFileName = _dataModelMax.getValueAt(i,2).toString();
						// Check if DssFileName starts with the workspace path; if so, create a relative path.
						// Otherwise do nothing.
						if (DSSFileName.indexOf(Project.getCurrentProject().getWorkspacePath())==0){
							String  spath = Project.getCurrentProject().getWorkspacePath();
							DSSFileName = DSSFileName.substring(spath.length()+1, DSSFileName.length());
						}
						rec.setDSSFilename(DSSFileName);
						String path = "/" + _dataModelMax.getValueAt(i,3).toString() + "/"
								+ _dataModelMax.getValueAt(i,4).toString() + "/"
								+ _dataModelMax.getValueAt(i,5).toString() + "/"
								+ _dataModelMax.getValueAt(i,6).toString() + "/"
								+ _dataModelMax.getValueAt(i,7).toString() + "/"
								+ _dataModelMax.getValueAt(i,8).toString() + "/";
						rec.setDSSPathname(path);
					}
				}
		}
		// Mark TSDataSet as modified after changes to table data.
		_tsDataSet.setModified(true);
	}	
	
	/**
	 * Reads the checkbox, which exists only when the dialog was built with implementMinMax true.
	 */
	public boolean isUseMinMax()
	{
	    return _minMaxCheckbox.isSelected();
	}
	
	/**
	 * Sets the TSRecordProxy objects used to filter the records
	 * that loadForm shows.
	 * @param list - proxies used to filter the records
	 */
	public void setTSProxyFilterList(Vector<TSRecordProxy> list)
	{
		// Takes effect at the next loadForm, so set it before setTSDataSet or loadForm is called.
		_tsproxyFilterList = list;
	}
	
	public void setDefaultDir(String newDir)
	{
		// Used only as the start directory the next time the Open chooser is shown.
		_defaultDir = newDir;
	}
	
	/**
	 * Gives the Update button the Select button's colors swapped for 200 ms, then a one-shot Swing
	 * timer restores those colors on the event thread.
	 */
	private void flashUpdateButton()
	{
	 	final Color origBackground = _jButtonSelect.getBackground();
	 	final Color origForeground = _jButtonSelect.getForeground();
	 	Timer timer = new Timer(200, new ActionListener() {
	 		public void actionPerformed(ActionEvent e) {
	 	 		_jButtonUpdate.setBackground(origBackground);
	 	 		_jButtonUpdate.setForeground(origForeground);
	         }
	 	});
	 	timer.setRepeats(false);
	 	_jButtonUpdate.setBackground(origForeground);
	 	_jButtonUpdate.setForeground(origBackground);
	 	timer.start();
	}
	
	/**
	 * Enables or disables the panel and every direct child. The recursion into nested panels
	 * applies only to children whose class name is exactly javax.swing.JPanel, not to subclasses.
	 */
	void setPanelEnabled(JPanel panel, Boolean isEnabled)
	{
	    panel.setEnabled(isEnabled);
	    
	    Component[] components = panel.getComponents();
	    	for (int i = 0; i < components.length; i++){
	    		if( "javax.swing.JPanel".equals(components[i].getClass().getName()) ){
	    			setPanelEnabled((JPanel)components[i], isEnabled);
	    		}
	    		components[i].setEnabled(isEnabled);
	    	}
	}

}
