/*
 * Lets the user attach a DSS file and a six-part pathname to every time-series record of a
 * TSDataSet. setTSDataSet stores the set, and loadForm lists its records on the Data tab, one row
 * per location and parameter, and on the Data Min and Data Max tabs when the frame is built with
 * min/max support; it also collects the records' file names into the file box. Picking a file puts
 * its name in the shared _dssIdentifier. fillFilterComboBoxes then gathers the distinct parts
 * found in that file, and filterParts lists the matching pathnames in the parts table. The Select
 * button copies the chosen parts row, or the manually edited pathname, into the selected location
 * row. OK writes the Data rows back to the records through saveForm and hides the frame, and the
 * owner reads isClosing, isOk and isCancelled to learn the outcome.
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

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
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

public class TSDataSetDialogExtended extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set by addNotify after its one-time resize, so showing the frame again does not grow it by
	 * the frame insets a second time.
	 */
	private boolean _fComponentsAdjusted = false;

	private JPanel _jPanelTop;
	private JLabel _jLabelRiver;
	private JLabel _jLabelReach;
	private JLabel _jLabelRS;
	private JButton _jButtonDelete;
	private JButton _jButtonAdd;
	private JPanel _jPanelFile;
	private JLabel _jLabelFile;
	private JButton _jButtonUpdate;
	private JPanel _jPanelFilter;
	private JLabel _jLabelA;
	private JLabel _jLabelB;
	private JLabel _jLabelC;
	private JLabel _jLabelD;
	private JLabel _jLabelE;
	private JLabel _jLabelF;
	private JPanel _jPanelButtons;
	private JButton _jButtonSelect;
	private JButton _jButtonOk;
	private JButton _jButtonCancel;
	private JButton _jButtonHelp;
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
	private JButton _jButtonOpen;

	/**
	 * Rows of pathnames found in the current file, split into parts A to F in columns 0 to 5 and
	 * read-only. The model is viewed through _sorterParts, so rows selected in _jTableParts are
	 * view rows of that sorter.
	 */
	private RmaTableModel _dataModelParts;
	/**
	 * The Select, Min and Max models share the nine-column layout built in the constructor:
	 * location, parameter, DSS file, then parts A to F in columns 3 to 8. Only the Data model is
	 * written back to records by saveForm.
	 */
	private RmaTableModel _dataModelSelect;
	private RmaTableModel _dataModelMin;
	private RmaTableModel _dataModelMax;

	private RmaJTable _jTableParts;
	private RmaJTable _jTableSelect;
	private RmaJTable _jTableMinSelect;
	private RmaJTable _jTableMaxSelect;
	private RmaJTabbedPane _tabbedPane;

	/**
	 * One item listener is shared by every combo box. Methods that rebuild or empty a box remove
	 * it first and add it back afterwards, so the rebuild does not start searches or cascading
	 * clears.
	 */
	private SymItem _lSymItem;

	/**
	 * Enabled only while the manual entry box is checked; its pathname then replaces the parts
	 * table as the source of parts for the Select button.
	 */
	private TimeSeriesPathnameEditor _pathnameEditorPanel;

	/**
	 * Null means every record of the data set is listed; otherwise loadForm lists only the records
	 * that getFilteredTSRecords returns for these proxies.
	 */
	private Vector<TSRecordProxy> _tsproxyFilterList = null;
	private RmaTableSorter _sorterParts = null;
	private TSDataSet _tsDataSet = null;
	/**
	 * Holds the currently chosen file name, written by the open dialog and the file box. Both
	 * pathname searches use it, and so do the rules that enable the Select button in manual mode.
	 */
	private DSSIdentifier _dssIdentifier = new DSSIdentifier();
	/**
	 * Start directory for the open dialog. A current project must exist when the frame is built,
	 * since its directory is read here.
	 */
	private String _defaultDir = Project.getCurrentProject().getProjectDirectory();
	/**
	 * The three flags record how the frame was last hidden: Cancel sets closing and cancelled, OK
	 * sets closing and ok, and showing the frame clears all three.
	 */
	private boolean _isClosing = false;
	private boolean _isOk = false;
	private boolean _isCancelled = false;
	private JCheckBox _manualDSSCheckbox;
	private JLabel _dssCheckboxLabel;
	private JPanel _jPanelManual;

	/**
	 * Fixed at construction. When false, the min/max checkbox and the Min and Max tabs are never
	 * created, so _minMaxCheckbox stays null.
	 */
	private boolean _implementMinMax;
	private JCheckBox _minMaxCheckbox;
	private JLabel _minMaxLabel;

	/**
	 * Builds the frame in content-pane grid rows 0 and 2 to 8: top panel, file row, filter boxes,
	 * parts table, manual-entry checkboxes, pathname editor, location tabs and buttons. It then
	 * wires the listeners and key bindings. The min/max widgets and tabs exist only when
	 * implementMinMax is true.
	 */
	public TSDataSetDialogExtended(boolean implementMinMax)
	{
		super();

		_implementMinMax = implementMinMax;

		setTitle("Set Locations for DSS Connections");

		getContentPane().setLayout(new GridBagLayout());
		setSize(450, 350);

		// Holds the River, Reach and River Station boxes together with the Add and Delete buttons;
		// the panel is hidden once it has been filled, further down.
		_jPanelTop = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(10, 10, 0, 10);
		getContentPane().add(_jPanelTop, gbc);

		_jLabelRiver = new JLabel("River:");
		_jLabelRiver.setBounds(-1, 6, 38, 15);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 5.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelTop.add(_jLabelRiver, gbc);

		_jLabelReach = new JLabel("Reach:");
		_jLabelReach.setBounds(-1, 32, 38, 15);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 5.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelTop.add(_jLabelReach, gbc);

		_jLabelRS = new JLabel("River Station:");
		_jLabelRS.setBounds(164, 32, 71, 15);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 5.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
		_jPanelTop.add(_jLabelRS, gbc);

		_jButtonDelete = new JButton("Delete row from table");
		_jButtonDelete.setActionCommand("Delete row from table");
		_jButtonDelete.setBounds(367, 0, 164, 25);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 2, 0);
		_jPanelTop.add(_jButtonDelete, gbc);

		_jButtonAdd = new JButton("Add selected location to table");
		_jButtonAdd.setActionCommand("Add selected location to table");
		_jButtonAdd.setBounds(367, 27, 164, 25);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_jPanelTop.add(_jButtonAdd, gbc);

		_jPanelFile = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 5, 10);
		getContentPane().add(_jPanelFile, gbc);

		_jLabelFile = new JLabel("DSS File:");
		_jLabelFile.setDisplayedMnemonic('S');
		_jLabelFile.setBounds(0, 5, 51, 15);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 10.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFile.add(_jLabelFile, gbc);

		_jButtonUpdate = new JButton("Update catalog");
		_jButtonUpdate.setActionCommand("Update catalog");
		_jButtonUpdate.setMnemonic('U');
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFile.add(_jButtonUpdate, gbc);

		// Filter labels sit on grid rows 0 and 2 and their combo boxes on rows 1 and 3, across
		// three columns. A, C and E therefore form the upper pair of rows and B, D and F the lower
		// pair.
		_jPanelFilter = new JPanel(new GridBagLayout());
		_jPanelFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 0, 10);
		getContentPane().add(_jPanelFilter, gbc);

		_jLabelA = new JLabel("Filter A");
		_jLabelA.setDisplayedMnemonic('A');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 30.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jLabelA, gbc);

		_jLabelB = new JLabel("Filter B");
		_jLabelB.setDisplayedMnemonic('B');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 30.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jLabelB, gbc);

		_jLabelC = new JLabel("Filter C");
		_jLabelC.setDisplayedMnemonic('C');
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 30.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jLabelC, gbc);

		_jLabelD = new JLabel("Filter D");
		_jLabelD.setDisplayedMnemonic('D');
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jLabelD, gbc);

		_jLabelE = new JLabel("Filter E");
		_jLabelE.setDisplayedMnemonic('E');
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jLabelE, gbc);

		_jLabelF = new JLabel("Filter F");
		_jLabelF.setDisplayedMnemonic('F');
		_jLabelF.setBounds(353, 39, 176, 15);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jLabelF, gbc);

		_jPanelButtons = new JPanel(new GridBagLayout());
		_jPanelButtons.setAlignmentX(Component.RIGHT_ALIGNMENT);
		_jPanelButtons.setBounds(10, 276, 530, 52);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 10, 10);
		getContentPane().add(_jPanelButtons, gbc);

		// Associate new panel with the manual DSS Entry JCheckbox
		_jPanelManual = new JPanel(new GridBagLayout());
		// The manual-entry checkbox and, with min/max support, the min/max checkbox share this
		// panel in columns 0 to 3.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 5, 10);
		getContentPane().add(_jPanelManual, gbc);

		_manualDSSCheckbox = new JCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_jPanelManual.add(_manualDSSCheckbox, gbc);

		_dssCheckboxLabel = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 10.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_dssCheckboxLabel.setText("Manual Entry of DSS Pathname");
		_jPanelManual.add(_dssCheckboxLabel, gbc);

		if (_implementMinMax)
		{
			_minMaxCheckbox = new JCheckBox();
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.weightx = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(0, 10, 0, 0);
			_jPanelManual.add(_minMaxCheckbox, gbc);

			_minMaxLabel = new JLabel();
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 0;
			gbc.weightx = 10.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(0, 10, 0, 0);
			_minMaxLabel.setText("Allow specification of min/max data");

			_jPanelManual.add(_minMaxLabel, gbc);
		}

		_pathnameEditorPanel = new TimeSeriesPathnameEditor();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 10, 10);
		getContentPane().add(_pathnameEditorPanel, gbc);
		// Starts disabled because the manual-entry checkbox starts unchecked;
		// jManualCheckbox_actionPerformed switches it together with the filter panel.
		setPanelEnabled(_pathnameEditorPanel, false);

		// Starts disabled. The table selection listener, the manual checkbox and the open dialog
		// enable it once a location row and a source of pathname parts are both chosen.
		_jButtonSelect = new JButton("Select DSS Pathname");// NORES
		_jButtonSelect.setActionCommand("Select DSS Pathname");
		_jButtonSelect.setBounds(0, 0, 529, 25);
		_jButtonSelect.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 2, 0);
		_jPanelButtons.add(_jButtonSelect, gbc);

		_jButtonOk = new JButton("OK");
		_jButtonOk.setActionCommand("OK");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 100.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 10);
		_jPanelButtons.add(_jButtonOk, gbc);

		_jButtonCancel = new JButton("Cancel");
		_jButtonCancel.setActionCommand("Cancel");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelButtons.add(_jButtonCancel, gbc);

		_jButtonHelp = new JButton("Help");
		_jButtonHelp.setActionCommand("Help");
		_jButtonHelp.setVisible(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_jPanelButtons.add(_jButtonHelp, gbc);

		_jComboBoxRiver = new JComboBoxEx();
		_jComboBoxRiver.setBounds(47, 1, 112, 24);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 40.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_jPanelTop.add(_jComboBoxRiver, gbc);

		_jComboBoxReach = new JComboBoxEx();
		_jComboBoxReach.setBounds(47, 27, 112, 24);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 40.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_jPanelTop.add(_jComboBoxReach, gbc);

		_jComboBoxRS = new JComboBoxEx();
		_jComboBoxRS.setBounds(245, 27, 112, 24);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 40.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 10, 0, 0);
		_jPanelTop.add(_jComboBoxRS, gbc);
		_jPanelTop.setVisible(false);

		// The part boxes are editable, so a typed fragment can be used as a filter; filterParts
		// wraps whatever text is selected in wildcards.
		_jComboBoxA = new JComboBoxEx();
		_jLabelA.setLabelFor(_jComboBoxA);
		_jComboBoxA.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 30.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jComboBoxA, gbc);

		_jComboBoxB = new JComboBoxEx();
		_jLabelB.setLabelFor(_jComboBoxB);
		_jComboBoxB.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 30.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jComboBoxB, gbc);

		_jComboBoxC = new JComboBoxEx();
		_jComboBoxC.setEditable(true);
		_jLabelC.setLabelFor(_jComboBoxC);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 30.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jComboBoxC, gbc);

		_jComboBoxD = new JComboBoxEx();
		_jComboBoxD.setEditable(true);
		_jLabelD.setLabelFor(_jComboBoxD);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jComboBoxD, gbc);

		_jComboBoxE = new JComboBoxEx();
		_jComboBoxE.setEditable(true);
		_jLabelE.setLabelFor(_jComboBoxE);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jComboBoxE, gbc);

		_jComboBoxF = new JComboBoxEx();
		_jLabelF.setLabelFor(_jComboBoxF);
		_jComboBoxF.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFilter.add(_jComboBoxF, gbc);

		_jComboBoxFile = new JComboBoxEx();
		_jLabelFile.setLabelFor(_jComboBoxFile);
		_jComboBoxFile.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_jPanelFile.add(_jComboBoxFile, gbc);

		// Tables for the locations with their DSS file and pathname parts
		String namesSelect[] =
		{"Location", "Param", "DSS File", "Part A", "Part B", "Part C", "Part D", "Part E", "Part F"};
		// Location and parameter come from the records and stay read-only; the file and part
		// columns can also be typed into directly.
		boolean editableSelect[] =
		{false, false, true, true, true, true, true, true, true};
		_dataModelSelect = new RmaTableModel(namesSelect, 0, editableSelect, "");
		_dataModelMin = new RmaTableModel(namesSelect, 0, editableSelect, "");
		_dataModelMax = new RmaTableModel(namesSelect, 0, editableSelect, "");

		RmaTableSorter sorterSelect = new RmaTableSorter(_dataModelSelect);
		RmaTableSorter sorterMin = new RmaTableSorter(_dataModelMin);
		RmaTableSorter sorterMax = new RmaTableSorter(_dataModelMax);

		_jTableSelect = new RmaJTable(sorterSelect);
		_jTableMinSelect = new RmaJTable(sorterMin);
		_jTableMaxSelect = new RmaJTable(sorterMax);

		_jTableSelect.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_jTableMinSelect.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_jTableMaxSelect.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		_jTableSelect.setColumnSelectionAllowed(false);
		_jTableMinSelect.setColumnSelectionAllowed(false);
		_jTableMaxSelect.setColumnSelectionAllowed(false);

		_jTableSelect.setRowSelectionAllowed(true);
		_jTableMinSelect.setRowSelectionAllowed(true);
		_jTableMaxSelect.setRowSelectionAllowed(true);

		_jTableSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_jTableMinSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_jTableMaxSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		_jTableSelect.setBounds(0, 328, 329, 40);
		_jTableMinSelect.setBounds(0, 328, 329, 40);
		_jTableMaxSelect.setBounds(0, 328, 329, 40);

		// One shared renderer paints the read-only Location and Param columns light grey in all
		// three tables.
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
		gbc.weightx = 100.0;
		gbc.weighty = 1.0f;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(10, 10, 10, 10);

		JScrollPane scrollpaneSelect = new JScrollPane(_jTableSelect);
		JScrollPane scrollPaneMin = new JScrollPane(_jTableMinSelect);
		JScrollPane scrollPaneMax = new JScrollPane(_jTableMaxSelect);

		// Tabbed pane to hold the Data, Data Min, and Data Max panes
		_tabbedPane = new RmaJTabbedPane();
		_tabbedPane.add("Data", scrollpaneSelect);
		// Tabs 1 and 2 start disabled, and only the min/max checkbox enables them.
		if (_implementMinMax)
		{
			_tabbedPane.add("Data Min", scrollPaneMin);
			_tabbedPane.add("Data Max", scrollPaneMax);
			_tabbedPane.setEnabledAt(1, false);
			_tabbedPane.setEnabledAt(2, false);
		}

		scrollpaneSelect.setPreferredSize(new Dimension(700, 100));
		getContentPane().add(_tabbedPane, gbc);

		// Data structure to hold parts from filter in the DSS file
		String namesParts[] =
		{"Part A", "Part B", "Part C", "Part D", "Part E", "Part F"};// NORES
		boolean editableParts[] =
		{false, false, false, false, false, false};
		_dataModelParts = new RmaTableModel(namesParts, 0, editableParts, "DSSpaths.dat");
		_sorterParts = new RmaTableSorter(_dataModelParts);

		_jTableParts = new RmaJTable(_sorterParts);
		_jTableParts.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_jTableParts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_jTableParts.setBounds(0, 328, 329, 40);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 100.0;
		gbc.weighty = 1.0f;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		// Header clicks re-sort the parts table, which is why selected parts rows are later read
		// back through _sorterParts.
		_sorterParts.addMouseListenerToHeaderInTable(_jTableParts);

		JScrollPane scrollpaneParts = new JScrollPane(_jTableParts);
		scrollpaneParts.setPreferredSize(new Dimension(700, 100));
		getContentPane().add(scrollpaneParts, gbc);

		_jButtonOpen = new JButton(RmaImage.getImageIcon("Images/Open.gif"));
		_jButtonOpen.setBounds(367, 7, 22, 22);
		_jButtonOpen.setFont(new Font("Dialog", Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 10, 0, 10);

		_jPanelFile.add(_jButtonOpen, gbc);

		// Heavyweight popups let the part lists draw above heavyweight components that would
		// otherwise cover a lightweight popup.
		_jComboBoxA.setLightWeightPopupEnabled(false);
		_jComboBoxB.setLightWeightPopupEnabled(false);
		_jComboBoxC.setLightWeightPopupEnabled(false);
		_jComboBoxD.setLightWeightPopupEnabled(false);
		_jComboBoxE.setLightWeightPopupEnabled(false);
		_jComboBoxF.setLightWeightPopupEnabled(false);

		pack();
		// end GUI code

		// Listeners
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);

		SymAction lSymAction = new SymAction();

		_jButtonCancel.addActionListener(lSymAction);
		_jButtonOpen.addActionListener(lSymAction);

		_lSymItem = new SymItem();

		_jComboBoxA.addActionListener(lSymAction);

		_jButtonUpdate.addActionListener(lSymAction);
		_jButtonDelete.addActionListener(lSymAction);
		_jButtonAdd.addActionListener(lSymAction);
		_jButtonSelect.addActionListener(lSymAction);
		_jButtonOk.addActionListener(lSymAction);
		_manualDSSCheckbox.addActionListener(lSymAction);
		// Guarded because _minMaxCheckbox is null without min/max support.
		if (_implementMinMax)
			_minMaxCheckbox.addActionListener(lSymAction);

		// Reset the tables when a new tab is selected
		_tabbedPane.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Only one location table may hold a selection at a time. The Select handler and
				// the selection listener check Data, then Min, then Max, so a row left selected on
				// a hidden tab would otherwise receive the write.
				_jTableSelect.clearSelection();
				_jTableMinSelect.clearSelection();
				_jTableMaxSelect.clearSelection();
			}
		});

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

		// Decides whether the Select button is enabled by checking Data, Min and Max in turn. Each
		// step sets the button and stops at the first table that qualifies, so the Max step's
		// result stands when none does. A table qualifies when it has a selected row and either a
		// parts row is selected or manual entry is on with a non-empty file name. Example: with no
		// parts row, a Min row selected and manual entry off, all three steps give false and the
		// button ends up disabled.
		ListSelectionListener tableSelectionListener = new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Set "Select DSS Pathname" button enable/disable behaves
				// differently if manual DSS checkbox is selected or not
				boolean enabled;

				// Data tables selected?
				enabled = _jTableParts.getSelectedRow() != -1 && _jTableSelect.getSelectedRow() != -1;
				_jButtonSelect.setEnabled(enabled);
				// Manual entry needs no parts row, only a chosen file.
				if ((_jTableSelect.getSelectedRow() != -1) && _manualDSSCheckbox.isSelected()
						&& _dssIdentifier.getFileName() != null && !_dssIdentifier.getFileName().isEmpty())
				{
					_jButtonSelect.setEnabled(true);
					return;
				}
				if (enabled)
					return;

				// Min data table selected?
				enabled = _jTableParts.getSelectedRow() != -1 && _jTableMinSelect.getSelectedRow() != -1;
				_jButtonSelect.setEnabled(enabled);
				if ((_jTableMinSelect.getSelectedRow() != -1) && _manualDSSCheckbox.isSelected()
						&& _dssIdentifier.getFileName() != null && !_dssIdentifier.getFileName().isEmpty())
				{
					_jButtonSelect.setEnabled(true);
					return;
				}
				if (enabled)
					return;

				// Max data table selected?
				enabled = _jTableParts.getSelectedRow() != -1 && _jTableMaxSelect.getSelectedRow() != -1;
				_jButtonSelect.setEnabled(enabled);
				if ((_jTableMaxSelect.getSelectedRow() != -1) && _manualDSSCheckbox.isSelected()
						&& _dssIdentifier.getFileName() != null && !_dssIdentifier.getFileName().isEmpty())
				{
					_jButtonSelect.setEnabled(true);
					return;
				}
			}
		};

		// Attached to all four tables, so a selection change in the parts table also re-evaluates
		// the button.
		_jTableParts.getSelectionModel().addListSelectionListener(tableSelectionListener);
		_jTableSelect.getSelectionModel().addListSelectionListener(tableSelectionListener);
		_jTableMinSelect.getSelectionModel().addListSelectionListener(tableSelectionListener);
		_jTableMaxSelect.getSelectionModel().addListSelectionListener(tableSelectionListener);

		// Escape and Enter act on key release anywhere inside the frame, doing the same as Cancel
		// and OK.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		getRootPane().registerKeyboardAction(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonOk_actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Overridden to reset the closing state whenever the dialog is shown
	 */
	@Override
	public void setVisible(boolean b)
	{
		// make sure we set _isClosing to false
		if (b)
		{
			_isClosing = false;
			_isOk = false;
			_isCancelled = false;
		}
		// Hiding leaves the flags alone, so after Cancel or OK they can still be read. Hiding
		// through the window close box leaves all three false.
		super.setVisible(b);
	}

	/**
	 * <p>
	 * Returns true if the dialog is being closed either by the ok button
	 * <p>
	 * or the cancel button. isOk() or isCancelled() will indicate which
	 * <p>
	 * button was pressed. By calling isClosing() the owner of this dialog
	 * <p>
	 * can decide if it should process the object or simply setVisible(false);
	 */
	public boolean isOk()
	{
		// True only after OK, whose handler has already run saveForm.
		return _isOk;
	}

	/**
	 * True only after Cancel or the Escape key.
	 */
	public boolean isCancelled()
	{
		return _isCancelled;
	}


	/**
	 * Stays false after the window close box, which hides the frame without setting any flag.
	 */
	public boolean isClosing()
	{
		return _isClosing;
	}

	/**
	 * Overridden to grow the window and shift its components by the frame
	 * insets, once
	 */
	@Override
	public void addNotify()
	{
		// The size is read before super.addNotify creates the native frame, whose insets are
		// reported afterwards. The stored size then becomes content size plus insets. Example: 450
		// by 350 with insets of 30 at the top and 8 on the other sides becomes 466 by 388.
		Dimension d = getSize();

		super.addNotify();

		if (_fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width,
				getInsets().top + getInsets().bottom + d.height);

		// Each content-pane child is shifted by the left and top insets.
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
	 * Closing through the window decoration only hides the frame, so the result flags keep the
	 * values that showing the frame reset them to.
	 */
	class SymWindow extends java.awt.event.WindowAdapter
	{
		@Override
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == TSDataSetDialogExtended.this)
				DSSSelector_WindowClosing(event);
		}
	}

	void DSSSelector_WindowClosing(java.awt.event.WindowEvent event)
	{
		setVisible(false); // Hide the frame
	}

	/**
	 * Routes clicks by source component; all the buttons and both checkboxes share this one
	 * instance.
	 */
	class SymAction implements java.awt.event.ActionListener
	{
		@Override
		public void actionPerformed(java.awt.event.ActionEvent event)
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
	 * Also reached from the Escape key binding.
	 */
	void jButtonCancel_actionPerformed(java.awt.event.ActionEvent event)
	{
		_isClosing = true;
		_isOk = false;
		_isCancelled = true;
		setVisible(false);

	}

	/**
	 * Shows an open dialog filtered to *.dss files that starts in _defaultDir. On a choice, the
	 * file becomes current, is added to the file box once, and the filter boxes and parts table
	 * are rebuilt for it.
	 */
	protected void jButtonOpen_actionPerformed(java.awt.event.ActionEvent event)
	{
		Vector v = new Vector();

		v.addElement("*.dss");// NORES
		RmiFileDialog chooser = new RmiFileDialog(this, true, // isOpen
				_defaultDir, v, false);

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
			Vector<String> pathnameList = new Vector();
			boolean found = false;
			// The linear check keeps the file box free of duplicates; addItemExclusive is reached
			// only for names not already listed.
			for (int i = 0; i < _jComboBoxFile.getItemCount(); i++)
			{
				if (fileName.equals(_jComboBoxFile.getItemAt(i)))
				{
					found = true;
				}
			}

			if (!found)
			{
				_jComboBoxFile.addItemExclusive(fileName);
			}

			// Selecting the name can also fire the file box item listener, which sets
			// _dssIdentifier and refreshes the filters as well.
			_jComboBoxFile.setSelectedItem(fileName);

			// Reset contents of the parts tables to avoid stale information
			_dataModelParts.clearAll();

			// Rebuilding resets every part box to no selection, so the following filterParts lists
			// every pathname of the new file.
			fillFilterComboBoxes();

			// Filter information
			filterParts();
			
			// Set button if manual DSS checkbox is checked
			if (!fileName.isEmpty() && _manualDSSCheckbox.isSelected())
				if ((_jTableSelect.getSelectedRow() != -1
						|| _jTableMinSelect.getSelectedRow() != -1
						|| _jTableMaxSelect.getSelectedRow() != -1))
				_jButtonSelect.setEnabled(true);
		}

		chooser.dispose();
	}

	/**
	 * Lists the pathnames of the current file whose parts contain the text chosen in each part
	 * box. An unselected box contributes an empty string, giving the pattern "**". Example: with
	 * only part C set to FLOW, the search uses "**" for A, B, D, E and F and "*FLOW*" for C. Rows
	 * are appended to the parts table, so callers clear it first. Does nothing until a data set
	 * has been given.
	 */
	protected void filterParts()
	{
		if (_tsDataSet == null)
			return;
		// A wait cursor covers the search, and the finally block restores the default cursor even
		// if the search throws.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
			String partA = new String("");
			String partB = new String("");
			String partC = new String("");
			String partD = new String("");
			String partE = new String("");
			String partF = new String("");

			if (_jComboBoxA.getSelectedItem() != null)
				partA = _jComboBoxA.getSelectedItem().toString();

			if (_jComboBoxB.getSelectedItem() != null)
				partB = _jComboBoxB.getSelectedItem().toString();

			if (_jComboBoxC.getSelectedItem() != null)
				partC = _jComboBoxC.getSelectedItem().toString();

			if (_jComboBoxD.getSelectedItem() != null)
				partD = _jComboBoxD.getSelectedItem().toString();

			if (_jComboBoxE.getSelectedItem() != null)
				partE = _jComboBoxE.getSelectedItem().toString();

			if (_jComboBoxF.getSelectedItem() != null)
				partF = _jComboBoxF.getSelectedItem().toString();
			Vector<String> pathnameList = null;

			DssFileManager dataManager = DssFileManagerImpl.getDssFileManager();
			pathnameList = dataManager.searchDSSPaths(_dssIdentifier, "*" + partA + "*", // NORES
					"*" + partB + "*", "*" + partC + "*", "*" + partD + "*", "*" + partE + "*", "*" + partF + "*");

			fillPartsTable(pathnameList);
		} finally
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Rebuilds the six part boxes from every pathname in the current file. Each box gets the
	 * distinct non-empty values of its part, then a single blank entry at index 0, and finally no
	 * selection. Listeners are removed while the models are swapped, so the rebuild does not
	 * trigger six searches.
	 */
	protected void fillFilterComboBoxes()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			_jComboBoxA.removeItemListener(_lSymItem);
			_jComboBoxB.removeItemListener(_lSymItem);
			_jComboBoxC.removeItemListener(_lSymItem);
			_jComboBoxD.removeItemListener(_lSymItem);
			_jComboBoxE.removeItemListener(_lSymItem);
			_jComboBoxF.removeItemListener(_lSymItem);

			Vector<String> pathnameList = new Vector();
			DssFileManager dataManager = DssFileManagerImpl.getDssFileManager();
			// An empty pattern asks for the whole file's catalog rather than a filtered search.
			pathnameList = dataManager.searchDSSPaths(_dssIdentifier, "");
			int noOfPaths = pathnameList.size();

			long currentTimeMillis = System.currentTimeMillis();
			DSSPathname dssPathname = new DSSPathname();

			RmaListModel comboModelA = new RmaListModel(true);
			RmaListModel comboModelB = new RmaListModel(true);
			RmaListModel comboModelC = new RmaListModel(true);
			RmaListModel comboModelD = new RmaListModel(true);
			RmaListModel comboModelE = new RmaListModel(true);
			RmaListModel comboModelF = new RmaListModel(true);
			for (int i = 0; i < noOfPaths; i++)
			{

				String pathname = pathnameList.get(i).toString();

				dssPathname.setPathname(pathname);
				String str = dssPathname.getAPart();
				// Empty parts are skipped, and contains() keeps each value once even when many
				// pathnames share it.
				if (str.length() > 0)
					if (!comboModelA.contains(str))
						comboModelA.addElement(str);

				str = dssPathname.getBPart();
				if (str.length() > 0)
					if (!comboModelB.contains(str))
						comboModelB.addElement(str);

				str = dssPathname.getCPart();
				if (str.length() > 0)
					if (!comboModelC.contains(str))
						comboModelC.addElement(str);

				str = dssPathname.getDPart();
				if (str.length() > 0)
					if (!comboModelD.contains(str))
						comboModelD.addElement(str);

				str = dssPathname.getEPart();
				if (str.length() > 0)
					if (!comboModelE.contains(str))
						comboModelE.addElement(str);

				str = dssPathname.getFPart();
				if (str.length() > 0)
					if (!comboModelF.contains(str))
						comboModelF.addElement(str);
			}

			// Sorting is switched off before the blank entry is added, so the blank stays first;
			// choosing it clears that filter.
			comboModelA.setEnableSort(false);
			if (!comboModelA.contains(" "))
				comboModelA.add(0, " ");// NORES

			comboModelB.setEnableSort(false);
			if (!comboModelB.contains(" "))
				comboModelB.add(0, " ");// NORES

			comboModelC.setEnableSort(false);
			if (!comboModelC.contains(" "))
				comboModelC.add(0, " ");// NORES

			comboModelD.setEnableSort(false);
			if (!comboModelD.contains(" "))
				comboModelD.add(0, " ");// NORES

			comboModelE.setEnableSort(false);
			if (!comboModelE.contains(" "))
				comboModelE.add(0, " ");// NORES

			comboModelF.setEnableSort(false);
			if (!comboModelF.contains(" "))
				comboModelF.add(0, " ");// NORES

			_jComboBoxA.setModel(comboModelA);
			_jComboBoxB.setModel(comboModelB);
			_jComboBoxC.setModel(comboModelC);
			_jComboBoxD.setModel(comboModelD);
			_jComboBoxE.setModel(comboModelE);
			_jComboBoxF.setModel(comboModelF);

			currentTimeMillis = System.currentTimeMillis();

			// Listeners come back before the deselection below. The resulting events reach the
			// part handlers, which return at once on a null selection.
			_jComboBoxA.addItemListener(_lSymItem);
			_jComboBoxB.addItemListener(_lSymItem);
			_jComboBoxC.addItemListener(_lSymItem);
			_jComboBoxD.addItemListener(_lSymItem);
			_jComboBoxE.addItemListener(_lSymItem);
			_jComboBoxF.addItemListener(_lSymItem);
			_jComboBoxA.setSelectedIndex(-1);
			_jComboBoxB.setSelectedIndex(-1);
			_jComboBoxC.setSelectedIndex(-1);
			_jComboBoxD.setSelectedIndex(-1);
			_jComboBoxE.setSelectedIndex(-1);
			_jComboBoxF.setSelectedIndex(-1);
		} finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Every combo box change arrives here. Item events fire on both deselection and selection, and
	 * the handlers read the box's current selection rather than the event's item.
	 */
	class SymItem implements java.awt.event.ItemListener
	{
		@Override
		public void itemStateChanged(java.awt.event.ItemEvent event)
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
	 * Changing the river empties the reach list and, through the direct call at the end, the river
	 * station list too. The listener is off while items are removed, so the removal does not
	 * re-enter here.
	 */
	void jComboBoxRiver_itemStateChanged(java.awt.event.ItemEvent event)
	{
		// Remove listeners so we do not reset comboboxes
		// and executed method multiple times
		_jComboBoxReach.removeItemListener(_lSymItem);
		if (_jComboBoxReach.getItemCount() > 0)
		{
			_jComboBoxReach.removeAllItems();
		}

		// Insert listener back into the combo boxes
		_jComboBoxReach.addItemListener(_lSymItem);
		jComboBoxReach_itemStateChanged(event);
	}

	/**
	 * Empties the river station list with its listener off.
	 */
	void jComboBoxReach_itemStateChanged(java.awt.event.ItemEvent event)
	{
		_jComboBoxRS.removeItemListener(_lSymItem);
		if (_jComboBoxRS.getItemCount() > 0)
		{
			_jComboBoxRS.removeAllItems();
		}
		_jComboBoxRS.addItemListener(_lSymItem);
	}

	/**
	 * A null selection keeps the previous file name but still rebuilds the filters and reruns the
	 * search.
	 */
	void jComboBoxFile_itemStateChanged(java.awt.event.ItemEvent event)
	{
		String file = (String) _jComboBoxFile.getSelectedItem();

		if (file != null)
		{
			_dssIdentifier.setFileName(file);
		}
		fillFilterComboBoxes();
		jButtonUpdate_actionPerformed();
	}

	/**
	 * A blank or whitespace-only choice, such as the leading " " entry, becomes no selection, so
	 * filterParts uses an empty string for part A. The deselection re-enters here with null and
	 * returns, and the search then reruns with the new filter. The B to F handlers below follow
	 * the same rule.
	 */
	void jComboBoxA_itemStateChanged(java.awt.event.ItemEvent event)
	{
		if (_jComboBoxA.getSelectedItem() == null)
			return;
		if (_jComboBoxA.getSelectedItem().toString().trim().length() < 1)
			_jComboBoxA.setSelectedIndex(-1);
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxB_itemStateChanged(java.awt.event.ItemEvent event)
	{
		if (_jComboBoxB.getSelectedItem() == null)
			return;
		if (_jComboBoxB.getSelectedItem().toString().trim().length() < 1)
			_jComboBoxB.setSelectedIndex(-1);
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxC_itemStateChanged(java.awt.event.ItemEvent event)
	{
		if (_jComboBoxC.getSelectedItem() == null)
			return;
		if (_jComboBoxC.getSelectedItem().toString().trim().length() < 1)
			_jComboBoxC.setSelectedIndex(-1);
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxD_itemStateChanged(java.awt.event.ItemEvent event)
	{
		if (_jComboBoxD.getSelectedItem() == null)
			return;
		if (_jComboBoxD.getSelectedItem().toString().trim().length() < 1)
			_jComboBoxD.setSelectedIndex(-1);
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxE_itemStateChanged(java.awt.event.ItemEvent event)
	{
		if (_jComboBoxE.getSelectedItem() == null)
			return;
		if (_jComboBoxE.getSelectedItem().toString().trim().length() < 1)
			_jComboBoxE.setSelectedIndex(-1);
		jButtonUpdate_actionPerformed();
	}

	void jComboBoxF_itemStateChanged(java.awt.event.ItemEvent event)
	{
		if (_jComboBoxF.getSelectedItem() == null)
			return;
		if (_jComboBoxF.getSelectedItem().toString().trim().length() < 1)
			_jComboBoxF.setSelectedIndex(-1);
		jButtonUpdate_actionPerformed();
	}

	/**
	 * Clears first because filterParts only appends rows.
	 */
	void jButtonUpdate_actionPerformed()
	{
		_dataModelParts.clearAll();
		filterParts();
	}

	void jButtonDelete_actionPerformed(java.awt.event.ActionEvent event)
	{

	}

	void jButtonAdd_actionPerformed(java.awt.event.ActionEvent event)
	{

	}

	/**
	 * Copies a file and pathname into the selected row of whichever location table has a
	 * selection, checking Data, then Min, then Max. The file column always takes the selected file
	 * box entry, converted to a project-relative path. Parts A to F come from the selected parts
	 * row or, with manual entry on, from the pathname editor. A file box entry must be selected,
	 * since its selected item is dereferenced.
	 */
	void jButtonSelect_actionPerformed(java.awt.event.ActionEvent event)
	{
		int rowParts;
		int rowSelect;
		// Placeholder only: it is replaced below, or the method returns before it is used.
		RmaTableModel activeTableModel = new RmaTableModel();

		// Find the selected tab location ( _table representing either
		// Data, Data Min, or Data Max location)
		rowSelect = -1;
		if (_jTableSelect.getSelectedRow() != -1)
		{
			activeTableModel = _dataModelSelect;
			rowSelect = _jTableSelect.getSelectedRow();
		} else if (_jTableMinSelect.getSelectedRow() != -1)
		{
			activeTableModel = _dataModelMin;
			rowSelect = _jTableMinSelect.getSelectedRow();
		} else if (_jTableMaxSelect.getSelectedRow() != -1)
		{
			activeTableModel = _dataModelMax;
			rowSelect = _jTableMaxSelect.getSelectedRow();
		}

		if (rowSelect == -1)
			return;

		// Get the selection from the DSS specs (if not manual entry)
		rowParts = _jTableParts.getSelectedRow();
		// A parts row is required unless manual entry supplies the parts.
		if (rowParts == -1 && !_manualDSSCheckbox.isSelected())
			return;

		// Save the data - the pathname parts come either from the manual
		// pathname editor or from the selected row of the parts table
		String absPath = _jComboBoxFile.getSelectedItem().toString();
		// The stored file is project-relative where possible; saveForm later also strips a leading
		// workspace path.
		String relPath = Project.getCurrentProject().getRelativePath(absPath);

		activeTableModel.setValueAt(relPath, rowSelect, 2);
		if (!_manualDSSCheckbox.isSelected())
		{
			// Read through the sorter because rowParts is a view row and the table may have been
			// re-sorted by its header.
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts, 0).toString(), rowSelect, 3);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts, 1).toString(), rowSelect, 4);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts, 2).toString(), rowSelect, 5);

			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts, 3).toString(), rowSelect, 6);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts, 4).toString(), rowSelect, 7);
			activeTableModel.setValueAt(_sorterParts.getValueAt(rowParts, 5).toString(), rowSelect, 8);
		} else
		{
			DSSPathname dssPath = _pathnameEditorPanel.getDSSPathname();
			activeTableModel.setValueAt(dssPath.aPart(), rowSelect, 3);
			activeTableModel.setValueAt(dssPath.bPart(), rowSelect, 4);
			activeTableModel.setValueAt(dssPath.cPart(), rowSelect, 5);
			activeTableModel.setValueAt(dssPath.dPart(), rowSelect, 6);
			activeTableModel.setValueAt(dssPath.ePart(), rowSelect, 7);
			activeTableModel.setValueAt(dssPath.fPart(), rowSelect, 8);
		}

		// Refresh all tables
		_jTableSelect.repaint();
		// All three tables are repainted because the method does not track which one received the
		// values.
		_jTableMinSelect.repaint();
		_jTableMaxSelect.repaint();
	}

	/**
	 * Enables or disables the Min and Max tabs to follow the checkbox.
	 */
	private void jMinMaxCheckbox_actionPerformed(ActionEvent event)
	{
		if (_minMaxCheckbox.isSelected())
		{
			_tabbedPane.setEnabledAt(1, true);
			_tabbedPane.setEnabledAt(2, true);
		} else
		{
			// Moves to the Data tab first, so the selected tab is never one that is being
			// disabled.
			_tabbedPane.setSelectedIndex(0);
			_tabbedPane.setEnabledAt(1, false);
			_tabbedPane.setEnabledAt(2, false);

		}
	}

	void jButtonOk_actionPerformed(java.awt.event.ActionEvent event)
	{
		// Saves before setting the flags and hiding, so the records are already updated when the
		// owner sees isOk; also reached from the Enter key binding.
		saveForm();
		_isClosing = true;
		_isOk = true;
		_isCancelled = false;
		setVisible(false);
	}

	/**
	 * Switches the source of pathname parts. Checked enables the pathname editor, disables the
	 * filter boxes and the parts table, and clears the parts selection; unchecked does the
	 * reverse. Either way, the Select button is re-evaluated against the Data table only.
	 */
	void jManualCheckbox_actionPerformed(ActionEvent e)
	{
		if (_manualDSSCheckbox.isSelected())
		{
			setPanelEnabled(_pathnameEditorPanel, true);
			setPanelEnabled(_jPanelFilter, false);

			_jTableParts.setEnabled(false);
			if (_dssIdentifier.getFileName() != null)
			{
				boolean enabled = !_dssIdentifier.getFileName().isEmpty() && _jTableSelect.getSelectedRow() != -1;
				_jButtonSelect.setEnabled(enabled);
				_jTableParts.clearSelection();
			}
		} else
		{
			setPanelEnabled(_pathnameEditorPanel, false);
			setPanelEnabled(_jPanelFilter, true);
			_jTableParts.setEnabled(true);
			boolean enabled = _jTableParts.getSelectedRow() != -1 && _jTableSelect.getSelectedRow() != -1;
			_jButtonSelect.setEnabled(enabled);
		}
	}

	/**
	 * Appends one parts-table row per pathname, starting after the existing rows. The tokenizer
	 * returns the slashes too, so a slash where a part is expected means that part is empty, and
	 * after a non-empty part the following slash is consumed. Example:
	 * "/RIVER/GAGE1/FLOW//1HOUR/OBS/" fills RIVER, GAGE1, FLOW, "", 1HOUR and OBS. At most six
	 * parts are read.
	 */
	void fillPartsTable(Vector pathnameList)
	{
		int noOfRows = _dataModelParts.getRowCount();
		int row = noOfRows;
		for (int i = 0; i < pathnameList.size(); i++)
		{
			String pathname = pathnameList.elementAt(i).toString();
			StringTokenizer st = new StringTokenizer(pathname, "/", true);// NORES
			// Discards the leading slash, so each pathname is expected to start with one.
			String str = st.nextToken();
			int col = 0;
			while (st.hasMoreTokens() && col < 6)
			{
				str = st.nextToken();
				if (str.equals("/"))
					str = "";
				_dataModelParts.setValueAt(str, row, col);
				if (str.length() > 0)
					str = st.nextToken();
				col++;
			}
			row++;
		}
	}

	/**
	 * Loads the form at once, so a proxy filter list must be set before this call to take effect.
	 */
	public void setTSDataSet(TSDataSet tsdata)
	{
		_tsDataSet = tsdata;
		loadForm();
	}

	/**
	 * Empties the Data table only and puts each filled part box back on its first entry. After a
	 * rebuild that entry is the blank one, whose handler clears the selection and reruns the
	 * search; filterParts then runs once more.
	 */
	public void clearForm()
	{
		_dataModelSelect.clearAll();
		_jTableSelect.doLayout();
		
		if (_jComboBoxA.getItemCount() > 0)
			_jComboBoxA.setSelectedIndex(0);

		if (_jComboBoxB.getItemCount() > 0)
			_jComboBoxB.setSelectedIndex(0);

		if (_jComboBoxC.getItemCount() > 0)
			_jComboBoxC.setSelectedIndex(0);

		if (_jComboBoxD.getItemCount() > 0)
			_jComboBoxD.setSelectedIndex(0);

		if (_jComboBoxE.getItemCount() > 0)
			_jComboBoxE.setSelectedIndex(0);

		if (_jComboBoxF.getItemCount() > 0)
			_jComboBoxF.setSelectedIndex(0);

		filterParts();
	}

	/**
	 * Fills the location tables from the data set, one row per non-null record. The Data row gets
	 * name, parameter, file and the six pathname parts; the Min and Max rows get the name and the
	 * parameter with "-Min" or "-Max" appended. Distinct non-empty file names become the file box
	 * list, and the first Data row is preselected.
	 */
	public void loadForm()
	{
		clearForm();
		if (_tsDataSet == null)
			return;
		// The row counter advances only for non-null records, so skipped records leave no gap in
		// the tables.
		int row = 0;

		// Load with all the Data and DSS file information
		Vector<TSRecord> tsvec;
		// The filtered list is used only when setTSProxyFilterList was given a non-null list.
		if (_tsproxyFilterList == null)
		{
			tsvec = _tsDataSet.getTSRecords();
		} else
		{
			tsvec = _tsDataSet.getFilteredTSRecords(_tsproxyFilterList);
		}
		int size = tsvec.size();

		// Collect the distinct DSS file names for the file combo box
		ArrayList<String> fileNames = new ArrayList<String>(size);
		for (int i = 0; i < size; i++)
		{
			TSRecord rec = tsvec.elementAt(i);
			if (rec != null)
			{
				// Fill the location name and parameter into the table 
				_dataModelSelect.setValueAt(rec.getName(), row, 0);
				_dataModelSelect.setValueAt(rec.getParamName(), row, 1);

				_dataModelMin.setValueAt(rec.getName(), row, 0);
				_dataModelMin.setValueAt(rec.getParamName() + "-Min", row, 1);

				_dataModelMax.setValueAt(rec.getName(), row, 0);
				_dataModelMax.setValueAt(rec.getParamName() + "-Max", row, 1);

				// Save the file name
				String fileName = rec.getDSSFilename();
				_dataModelSelect.setValueAt(fileName, row, 2);
				// Null and empty names are left out of the file list, and each name is listed
				// once.
				if (!fileNames.contains(fileName))
				{
					if (fileName != null && fileName.length() > 0)
						fileNames.add(rec.getDSSFilename());
				}

				// Fill the DSS pathname parts into the table
				Vector partvec = DSSPathname.parseDssPath(rec.getDSSPathname());
				// When the pathname cannot be parsed, the part columns of this row stay blank.
				if (partvec != null)
				{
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

		_jTableSelect.doLayout();

		// Preselecting a row lets the Select button become enabled as soon as a parts row is
		// chosen.
		if (_jTableSelect.getRowCount() > 0 && _jTableSelect.getSelectedRow() == -1)
		{
			_jTableSelect.setRowSelectionInterval(0, 0);
			_jTableSelect.repaint();
		}

		RmaListModel newModel = new RmaListModel(true);
		newModel.addAll(fileNames);
		_jComboBoxFile.setModel(newModel);
	}

	/**
	 * Writes every Data row back to the record found by its location and parameter, skipping rows
	 * with no such record. Every cell read but the file name must be non-null, since each is
	 * turned into a string. The data set is marked modified whenever one is set, even if nothing
	 * changed.
	 */
	public void saveForm()
	{
		if (_tsDataSet == null)
			return;

		for (int i = 0; i < _dataModelSelect.getRowCount(); i++)
		{
			String name = _dataModelSelect.getValueAt(i, 0).toString();
			String param = _dataModelSelect.getValueAt(i, 1).toString();

			// Get a tsrecord from the _tsDataSet using name and parameter
			TSRecord rec = _tsDataSet.getTSRecord(name, param);
			if (rec != null)
			{
				String DSSFileName = _dataModelSelect.getValueAt(i, 2) == null ? "" : _dataModelSelect.getValueAt(i, 2).toString();

				// A file under the workspace path is stored relative to it, dropping the separator
				// after the prefix. Example: workspace "/ws" and file "/ws/data/run.dss" give
				// "data/run.dss".
				if (DSSFileName.indexOf(Project.getCurrentProject().getWorkspacePath()) == 0)
				{
					String spath = Project.getCurrentProject().getWorkspacePath();
					DSSFileName = DSSFileName.substring(spath.length() + 1, DSSFileName.length());
				}

				rec.setDSSFilename(DSSFileName);
				// Parts are joined with a slash before, between and after them, so six empty parts
				// give "///////".
				String path = "/" + _dataModelSelect.getValueAt(i, 3).toString() + "/"
						+ _dataModelSelect.getValueAt(i, 4).toString() + "/"
						+ _dataModelSelect.getValueAt(i, 5).toString() + "/"
						+ _dataModelSelect.getValueAt(i, 6).toString() + "/"
						+ _dataModelSelect.getValueAt(i, 7).toString() + "/"
						+ _dataModelSelect.getValueAt(i, 8).toString() + "/";
				rec.setDSSPathname(path);
			}
		}

		// Min/Max tabs
		if (_implementMinMax)
		{
			for (int i = 0; i < _dataModelMin.getRowCount(); i++)
			{
				_dataModelMin.getValueAt(i, 0).toString();
				_dataModelMax.getValueAt(i, 0).toString();
				
				_dataModelMin.getValueAt(i, 1).toString();
				_dataModelMax.getValueAt(i, 1).toString();
			}
		}

		_tsDataSet.setModified(true);
	}

	/**
	 * Takes effect at the next loadForm, so call it before setTSDataSet.
	 */
	public void setTSProxyFilterList(Vector<TSRecordProxy> list)
	{
		_tsproxyFilterList = list;
	}

	/**
	 * Read by the next open dialog only.
	 */
	public void setDefaultDir(String newDir)
	{
		_defaultDir = newDir;
	}

	/**
	 * Briefly shows the Update button in swapped colours taken from the Select button. A one-shot
	 * 200 ms timer then puts the original pair back on the Update button.
	 */
	private void flashUpdateButton()
	{
		Color origBackground = _jButtonSelect.getBackground();
		Color origForeground = _jButtonSelect.getForeground();

		Timer timer = new Timer(200, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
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
	 * Enables or disables a panel and each of its direct children. Children whose class name is
	 * javax.swing.JPanel are also walked recursively, so their own children follow.
	 */
	void setPanelEnabled(JPanel panel, Boolean isEnabled)
	{
		panel.setEnabled(isEnabled);

		Component[] components = panel.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if ("javax.swing.JPanel".equals(components[i].getClass().getName())) // NORES
			{
				setPanelEnabled(((JPanel) components[i]), isEnabled);
			}
			components[i].setEnabled(isEnabled);
		}
	}
}
