/*
 * Shows a forecast run's model alternatives in a checkbox table and lets the user pick rows to
 * save to base, replace from base, save as modified or cancel edits on. The caller builds the
 * dialog and then calls setForecast and setForecastRun. It may then call one of setRefreshData,
 * setSaveManagers or setReloadManagers to change the mode. Last, it calls fillForm to load the
 * rows. Listener classes in the package call back through the static accessors at the end. For the
 * copy modes, checked rows become RunModelAlternative objects that go to the shared
 * CopyDataToServerAction, while _dialogMode picks titles, the wait message and what the main
 * button does.
 */
package hec2.rts.editors;

import com.rma.client.BrowserAction;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.csinterface.RmiFileManager;
import hec.model.ModelAlt;
import hec.serversuite.CwmsConnection;
import hec.util.AnimatedWaitGlassPane;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.CopyDataToServerAction;
import client.RtsI18n;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.net.NetworkSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ProgressMonitor;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.TextEditDlg;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAIO;

public class CopyModelAltDataDialog extends RmaJDialog {

    /**
     * Column indexes; they must match the order of the header array in initLayout and the order in
     * which populateTable adds values to each row.
     */
    private static final int CHECK_BOX_COL = 0;
	private static final int PROGRAM_NAME_COL = 1;
	private static final int MODEL_FORECAST_ALT_COL = 2;
	private static final int MODEL_COL = 3;

	/**
	 * Mode values kept in _dialogMode; COPY_DATA is set by initLayout, and the value is passed on
	 * as the mode argument to the copy action.
	 */
	public static final int COPY_DATA = 1;
	public static final int REFRESH_DATA = 2;
	public static final int MODIFIED_COPY_DATA = 3;
	public static final int SAVE_DATA = 4;
	public static final int RELOAD_DATA = 5;

	private int _dialogMode;

    private RmaJTextField forecastTxt;
    private RmaJTextField forecastRunTxt;
    private RmaJTextField configurationTxt;
    private javax.swing.JLabel forecastRunLabel;
    private javax.swing.JLabel configurationLabel;
	private ButtonCmdPanel cmdPanel;
    private boolean _canceled = false;
    private Forecast _forecast;
    private ForecastRun _baseRun;
    private RmaJTable _runTable;
    ColumnGroup _columnGroup;
    private JCheckBox _tableCheckBox;
    private JCheckBox _copyToServerCheck;
    private java.awt.Component _glassPane;
    private AnimatedWaitGlassPane _agp;
	/**
	 * Static, so all dialogs share it and the static copyData methods can reach it; each new
	 * dialog overwrites it only when the lookup in initLayout finds a CopyDataToServerAction, and
	 * otherwise the earlier value stays.
	 */
	private static CopyDataToServerAction _copyAction;
	private static ProgressMonitor _progressMonitor;

    /** Creates new form CopyModelAltDataDialog */
    public CopyModelAltDataDialog(java.awt.Frame parent, boolean modal) {
    	// initLayout must run before addListeners, because it creates cmdPanel and _tableCheckBox,
    	// which the listeners attach to.
    	super(parent, modal);
        initLayout();
        addListeners();
        pack();
        setLocation();
    }

    private void initLayout() {
		// If the named action is missing or of another type, _copyAction is left as it was,
		// possibly null.
		BrowserAction browserAction = BrowserAction.findAction("", "copyDataToServer");
		if (browserAction instanceof CopyDataToServerAction )
			_copyAction = (CopyDataToServerAction) browserAction;
		_dialogMode = COPY_DATA;
		getContentPane().setLayout(new GridBagLayout());
		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.SaveToBase").getText());

        GridBagConstraints gridBagConstraints;
        JPanel northPanel = new JPanel(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = RmaInsets.INSETS0000;
        getContentPane().add(northPanel, gridBagConstraints);

        JLabel forecastLabel = RtsI18n.getI18n("CopyAltDataDlg.Label.Forecast").createJLabel();
        // Right-aligned, so the label sits flush against its field.
        forecastLabel.setHorizontalAlignment(JLabel.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
		northPanel.add(forecastLabel, gridBagConstraints);

        forecastTxt = new RmaJTextField();
        forecastTxt.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0 ,5);
		northPanel.add(forecastTxt, gridBagConstraints);

        forecastRunLabel = RtsI18n.getI18n("CopyAltDataDlg.Label.ForecastRun").createJLabel();
        forecastRunLabel.setHorizontalAlignment(JLabel.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
		northPanel.add(forecastRunLabel, gridBagConstraints);

        forecastRunTxt = new RmaJTextField();
        forecastRunTxt.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0 ,5);
		northPanel.add(forecastRunTxt, gridBagConstraints);


        JSeparator runsSep = new JSeparator();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(runsSep, gridBagConstraints);

		String[] columns = {
				RtsI18n.getI18n("CopyAltDataDlg.Header.CopyData").getText(),
				RtsI18n.getI18n("CopyAltDataDlg.Header.Program").getText(),
				RtsI18n.getI18n("CopyAltDataDlg.Header.ModelAlt").getText(),
				RtsI18n.getI18n("CopyAltDataDlg.Header.ModelId").getText() };

		// The subclass swaps in a header that can group columns and fixes the visible height to
		// five rows.
		_runTable = new RmaJTable(this, columns) {
			// Override how the column headers get made
			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(columnModel);
			}

			// Override the method to determine the preferred size of the table
			// when getPreferredSize is called by Java's Swing system
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension dim = super.getPreferredScrollableViewportSize();
				// With the row height of 20 set below, this makes the viewport 100 pixels tall
				// whatever the row count.
				dim.height = 5 * getRowHeight();
				return dim;
			}
		};

		int[] columnWidth = new int[4];
		columnWidth[CHECK_BOX_COL] = 53;
		columnWidth[PROGRAM_NAME_COL] = 144;
		columnWidth[MODEL_FORECAST_ALT_COL] = 200;
		columnWidth[MODEL_COL] = 53;
		_runTable.setColumnWidths(columnWidth);
        _runTable.setMlHeaderRenderer().setSeparatorToken("|");
        // Group all columns under one header that shows the run name
        TableColumnModel cm = _runTable.getColumnModel();
        // The group header starts empty and takes the run name in setForecastRun.
        _columnGroup = new ColumnGroup("");
        _columnGroup.add(cm.getColumn(CHECK_BOX_COL));
        _columnGroup.add(cm.getColumn(PROGRAM_NAME_COL));
        _columnGroup.add(cm.getColumn(MODEL_FORECAST_ALT_COL));
        _columnGroup.add(cm.getColumn(MODEL_COL));
        _columnGroup.setBackground(new Color(0x008080));
        _columnGroup.setForeground(Color.white);
        // The cast holds because createDefaultTableHeader above always returns a
        // GroupableTableHeader.
        GroupableTableHeader header = (GroupableTableHeader) _runTable
				.getTableHeader();
        header.addColumnGroup(_columnGroup);

		_runTable.setCellSelectionEnabled(false);
        _runTable.setColumnSelectionAllowed(false);
        _runTable.setRowSelectionAllowed(true);
		// The returned check box is the editor for column 0; addListeners hooks it so each click
		// re-runs tableRowSelected.
		_tableCheckBox = _runTable.setCheckBoxCellEditor(CHECK_BOX_COL);
		// The three data columns are read-only, so the check column is the only one the user can
		// change.
		_runTable.setColumnEnabled(false, PROGRAM_NAME_COL);
		_runTable.setColumnEnabled(false, MODEL_FORECAST_ALT_COL);
		_runTable.setColumnEnabled(false, MODEL_COL);
		_runTable.setPopupMenuEnabled(false);
		_runTable.setRowHeight(20);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 2.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_runTable.getScrollPane(), gridBagConstraints);

		// The check box reuses the constraints object from the table; the fields set here
		// overwrite the earlier values.
		_copyToServerCheck = RtsI18n.getI18n("CopyAltDataDlg.Check.CopyToServer").createJCheckBox();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		if (NetworkSettings.isNetworkable()) {
		}
		// The check box is enabled only when the shared action reports that it can save to the
		// server. Its selected state is read in copyData for COPY_DATA and REFRESH_DATA.
		if (_copyAction != null)
			_copyToServerCheck.setEnabled(_copyAction.canSaveToServer());
		else
			_copyToServerCheck.setEnabled(false);
        JLabel copyToServerLabel = RtsI18n.getI18n("CopyAltDataDlg.Label.CopyChanges").createJLabel();
        copyToServerLabel.setHorizontalAlignment(JLabel.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(copyToServerLabel, gridBagConstraints);

		// 296 equals 256 + 32 + 8, the three button ids fetched below: 8 is the server button, 32
		// the main action button and 256 the cancel or none button.
		cmdPanel = new ButtonCmdPanel(296);
        JButton copyToServerBtn = cmdPanel.getButton(8);
        copyToServerBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyToServer").getText());
        copyToServerBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyToServer").getToolTipText());
		// The server button is hidden whether or not the action was found, though tableRowSelected
		// still sets its enabled state and tooltip.
		if (_copyAction != null)
			cmdPanel.setButtonVisible(8, false);
		else
			cmdPanel.setButtonVisible(8, false);

        JButton copyBtn = cmdPanel.getButton(32);
        copyBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").getText());
        copyBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").getToolTipText());

        cmdPanel.getButton(256).setText(RtsI18n.getI18n("CopyAltDataDlg.Button.SaveNone").getText());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
        getContentPane().add(cmdPanel, gridBagConstraints);
        // The table is still empty here, so this first call disables the main button.
        tableRowSelected();
    }

 	/**
 	 * Returns true only when a server connection exists, the project has a file, a file manager is
 	 * available and the remote file exists. The watershed name is the project file's folder name.
 	 * For example, a project file Basin/basin.prj is looked up as basin.prj inside the remote
 	 * workspace folder for "Basin". A RemoteException is printed and counts as not found.
 	 */
 	public static boolean isWatershedOnServer(){
		if (!CwmsConnection.isConnected())
			return false;
		Project project = Project.getCurrentProject();
		//name of the folder that holds the project file
		String watershed = null;
		RmaFile projectFile = project.getProjectFile();
		if (projectFile != null)
			watershed = projectFile.getParentFile().getName();
		if (projectFile != null){
			//complete path to watershed on server
			String fullProjectFileRemotePath = RMAIO.concatPath(WatershedSyncDialog.getRemoteWorkspaceFolder(watershed), project.getProjectFile().getName());
			RmiFileManager fileManager = CwmsConnection.getFileManager();
			if(fileManager != null) {
				try {
					return fileManager.fileExists(fullProjectFileRemotePath);
				} catch(RemoteException re) {
					System.out.println("isWatershedOnServer:error checking on watershed existance on server. Error:" + re);
					return false;
				}
			}
		}
		return false;
	}

    /**
     * Both listeners keep this dialog and act on it through the static accessors below.
     */
    protected void addListeners(){
		//button action listeners
		cmdPanel.addCmdPanelListener(new CopyModelAltDataButtonListener(this));
		// listens for clicks on the table check boxes
		_tableCheckBox.addActionListener(new CopyModelAltDataRowListener(this));
    }

    /**
     * The current glass pane is kept in _glassPane before the animated one replaces it.
     * REFRESH_DATA shows the replace text and every other mode shows the save text.
     */
    protected void setWaitCursor(){
        _glassPane = getGlassPane();
		_agp = new AnimatedWaitGlassPane();
        _agp.setColor(Color.BLACK);
        setGlassPane(_agp);
	    _agp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (_dialogMode == REFRESH_DATA)
			_agp.setMessage(RtsI18n.getI18n("CopyAltDataDlg.Title.ReplaceFromBase").getText());
		else
			_agp.setMessage(RtsI18n.getI18n("CopyAltDataDlg.Title.SaveToBase").getText());
        _agp.setActive(true);
        _agp.setVisible(true);
    }

	/**
	 * Committing the edit first makes a check box click that is still in the editor count in
	 * getCheckedRows.
	 */
	protected void tableRowSelected() {
        _runTable.commitEdit(true);
        int[] select = getCheckedRows();
        // the main button is enabled only when rows are checked
        JButton actionBtn = cmdPanel.getButton(32);
        // The main button is enabled when at least one row is checked.
        if (select == null || select.length == 0) {
            actionBtn.setEnabled(false);
        } else {
            actionBtn.setEnabled(true);
        }
        JButton copyToServerBtn = cmdPanel.getButton(8);
		boolean saveToServerInProgress = false;
		if (_copyAction != null)
			saveToServerInProgress = _copyAction.canSaveToServer();
        // The server button is enabled only when a row is checked and the action reports it can
        // save to the server. Both inner branches enable it, so only the tooltip changes, and it
        // depends on the mode.
        if (((select != null) && (select.length != 0)) && saveToServerInProgress) {
			if (!CwmsConnection.isConnected() && !saveToServerInProgress)
				copyToServerBtn.setEnabled(true);
			else {
				if (_dialogMode == COPY_DATA)
					copyToServerBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Msg.WatershedOnServer").getText());
				else
					copyToServerBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getToolTipText());
				copyToServerBtn.setEnabled(true);
			}
        } else {
			// In every other case the button is disabled. With no action, or one that cannot save,
			// the tooltip says the watershed is not on the server; otherwise the tooltip depends
			// on the mode as above.
			if (!saveToServerInProgress)
				copyToServerBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Msg.NoWatershedOnServer").getText());
			else if (saveToServerInProgress) {
				if (_dialogMode == COPY_DATA)
					copyToServerBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Msg.WatershedOnServer").getText());
				else
					copyToServerBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getToolTipText());
			}
			else
				copyToServerBtn.setToolTipText(null);
			copyToServerBtn.setEnabled(false);
        }
    }

    /**
     * A null forecast is stored, but the text field keeps its earlier text.
     */
    public void setForecast(Forecast forecast){
        _forecast = forecast;
        if (_forecast != null)
            forecastTxt.setText(forecast.getName());
    }

	/**
	 * Switches to replacing from base. Like the other mode setters, it should be called after
	 * construction and before the dialog is shown. The widths 55+146+194+55 add up to 450, the
	 * same total as the defaults 53+144+200+53, so only the split between columns changes.
	 */
	public void setRefreshData() {
		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.ReplaceFromBase").getText());
		TableColumnModel cm = _runTable.getColumnModel();
		String restoreHdr =  RtsI18n.getI18n("CopyAltDataDlg.Header.RestoreData").getText();
		cm.getColumn(CHECK_BOX_COL).setHeaderValue(restoreHdr);
		int[] colWidth = new int[4];
		colWidth[CHECK_BOX_COL] = 55;
		colWidth[PROGRAM_NAME_COL] = 146;
		colWidth[MODEL_FORECAST_ALT_COL] = 194;
		colWidth[MODEL_COL] = 55;
		_runTable.setColumnWidths(colWidth);
		// From now on performDefaultAction runs copyData in REFRESH_DATA mode, and the wait cursor
		// shows the replace message.
		_dialogMode = REFRESH_DATA;
		JButton restoreBtn = cmdPanel.getButton(8);
		restoreBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getText());
		if (_copyAction != null && _copyAction.canSaveToServer())
			restoreBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Check.CopyFromServer").getToolTipText());
        JButton replaceBtn = cmdPanel.getButton(32);
        replaceBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Button.ReplaceItems").getText());
        replaceBtn.setToolTipText(RtsI18n.getI18n("CopyAltDataDlg.Button.ReplaceItems").getToolTipText());
        cmdPanel.getButton(256).setText("Cancel");
        // The check box is hidden, but copyData still reads its selected state in REFRESH_DATA
        // mode.
        _copyToServerCheck.setVisible(false);
	}

	/**
	 * In SAVE_DATA mode, performDefaultAction returns false without copying anything.
	 */
	public void setSaveManagers() {
		_dialogMode = SAVE_DATA;
		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.SaveModifed").getText());
		JButton actionBtn;
		TableColumnModel cm = _runTable.getColumnModel();
		String saveHdr =  RtsI18n.getI18n("CopyAltDataDlg.Header.SaveData").getText();
		cm.getColumn(CHECK_BOX_COL).setHeaderValue(saveHdr);
		int[] colWidth = new int[4];
		colWidth[CHECK_BOX_COL] = 55;
		colWidth[PROGRAM_NAME_COL] = 146;
		colWidth[MODEL_FORECAST_ALT_COL] = 194;
		colWidth[MODEL_COL] = 55;
		_runTable.setColumnWidths(colWidth);
		actionBtn = cmdPanel.getButton(32);
		actionBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Button.SaveItems").getText());
		JButton cancelBtn = cmdPanel.getButton(256);
		cancelBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Button.Cancel").getText());
		_copyToServerCheck.setVisible(false);
	}

	/**
	 * In RELOAD_DATA mode, the main action shows the no-rows warning and returns false.
	 */
	public void setReloadManagers() {
		_dialogMode = RELOAD_DATA;
 		setTitle(RtsI18n.getI18n("CopyAltDataDlg.Title.CancelEdits").getText());
 		TableColumnModel cm = _runTable.getColumnModel();
 		String cancelEditsHdr =  RtsI18n.getI18n("CopyAltDataDlg.Header.CancelEdits").getText();
 		cm.getColumn(CHECK_BOX_COL).setHeaderValue(cancelEditsHdr);
 		int[] colWidth = new int[4];
 		colWidth[CHECK_BOX_COL] = 55;
 		colWidth[PROGRAM_NAME_COL] = 146;
 		colWidth[MODEL_FORECAST_ALT_COL] = 194;
 		colWidth[MODEL_COL] = 55;
 		_runTable.setColumnWidths(colWidth);
 		JButton actionBtn = cmdPanel.getButton(32);
 		actionBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Button.CancelEdits").getText());
 		JButton cancelBtn = cmdPanel.getButton(256);
 		cancelBtn.setText(RtsI18n.getI18n("CopyAltDataDlg.Button.Cancel").getText());
 		_copyToServerCheck.setVisible(false);
 	}
	/**
	 * The run name labels both the text field and the teal group header over all four columns;
	 * null clears both.
	 */
	public void setForecastRun(ForecastRun forecastRun){
        _baseRun = forecastRun;
        if (_baseRun != null) {
            forecastRunTxt.setText(forecastRun.getName());
            _columnGroup.setHeaderValue(forecastRun.getName());
        } else {
        	forecastRunTxt.setText("");
        	_columnGroup.setHeaderValue("");
        }
    }

    public boolean isCanceled(){
        return _canceled;
    }

    /**
     * Does nothing until setForecastRun has given a run, so call it after that.
     */
    public void fillForm(){
        if (_baseRun != null) {
	        populateTable(_runTable, _baseRun);
        }
    }

	/**
	 * deleteCells clears the table first, so repeated calls don't duplicate rows. One row is added
	 * per list entry, in order, so the row index equals the list index. Each row holds an
	 * unchecked flag, the program, the alternative object itself and its F part.
	 */
	private static void populateTable(RmaJTable table, ForecastRun forecastRun) {
		table.deleteCells();
		List alternatives = forecastRun.getModelAlternatives();

		ModelAlternative modelAlt;
		Vector rowData;

		for (int i = 0; i < alternatives.size(); i++) {
			modelAlt = (ModelAlternative) alternatives.get(i);
			rowData = new Vector();
			if (modelAlt == null) {
				rowData.add(Boolean.FALSE);
				rowData.add("");
				rowData.add("");
				rowData.add("");
				table.appendRow(rowData);
				// A null entry gives a blank, disabled row, so later rows keep their list index.
				// For example, with [a, null, b], row 1 is blank and b stays in row 2.
				table.setRowEnabled(false, i);
			} else {
				rowData.add(Boolean.FALSE);
				rowData.add(modelAlt.getProgram());
				// The alternative object itself is stored, not its name, because copyData reads it
				// back from this column and checks it with instanceof.
				rowData.add(modelAlt);
				// id
				rowData.add(forecastRun.getFPart(modelAlt));
				table.appendRow(rowData);
			}
		}
	}
	/**
	 * Returns null for every argument.
	 */
	public ProgramOrderItem getProgramOrderItem(ModelAlt model){
		return null;
	}

    /**
     * COPY_DATA, MODIFIED_COPY_DATA and REFRESH_DATA all copy. RELOAD_DATA shows a warning and
     * gives false. SAVE_DATA and any other value give false.
     */
    private boolean performDefaultAction(){
        if ((_dialogMode == COPY_DATA) || (_dialogMode == MODIFIED_COPY_DATA))
        	return copyData();
        else if (_dialogMode == REFRESH_DATA)
        	return copyData();
        else if (_dialogMode == RELOAD_DATA)
        	return showNoRowsSelected();
		else
			return false;
    }

	/**
	 * Do the data copy
	 *
	 * @return boolean true if copy was acomplished or nothing was checked, false if failed
	 */
	protected boolean copyData() {
		// With nothing checked, the method returns true without copying anything.
		int select[] = getCheckedRows();

		if (select == null || select.length == 0)
			return true;

		List runModels = new ArrayList();
		for (int i = 0;  i < select.length; ++i){
			int r = select[i];
			Object o = _runTable.getValueAt(r, MODEL_FORECAST_ALT_COL);
			// Blank rows made for null alternatives hold "" in this column and are skipped.
			if (!(o instanceof ModelAlternative))
				continue;
			ModelAlternative modelAlt = (ModelAlternative) o;
			RunModelAlternative rma = new RunModelAlternative(_baseRun, modelAlt);
			runModels.add(rma);
		}
		_runTable.clearSelection();
		boolean saveToServer = false;
		// The server flag is taken from the check box only for COPY_DATA and REFRESH_DATA, so
		// MODIFIED_COPY_DATA never saves to the server.
		if ((_dialogMode == COPY_DATA) || (_dialogMode == REFRESH_DATA))
			saveToServer = _copyToServerCheck.isSelected();
		String historyComments = null;
		// Only COPY_DATA asks for revision comments. If the user cancels the comment dialog, the
		// server save is turned off but the copy itself still runs.
		if ((saveToServer) && (_dialogMode == COPY_DATA)) {
			historyComments = getRevisionComments(this);
			// user cancel's dialog so cancel shared object updates
			if (historyComments == null)  // no updates saved to server
				saveToServer = false;
		}
		return CopyModelAltDataDialog.copyData(runModels, this, _dialogMode, _forecast, saveToServer, historyComments);
	}
	/**
	 * The dialog is modal, so setVisible blocks until it closes. The method returns null on cancel
	 * and the entered text otherwise.
	 */
	public static String getRevisionComments(JDialog parent) {
		TextEditDlg updateDescGui = new UpdateDescriptionDialog(parent, true);
		updateDescGui.setTitle(RtsI18n.getI18n("CopyForecastRunsProgress.UpdateDesc.Title").getText());
		updateDescGui.setSize(400, 400);
		updateDescGui.setVisible(true);
		if (updateDescGui.isCanceled())
			return null;
		return updateDescGui.getText();
	}
	/**
	 * Same as the full overload, with showDialog set to true.
	 */
	public static boolean copyData(List<RunModelAlternative> runModelAlts, Component parent, int mode, Forecast forecast, boolean saveToServerInProgress, String historyComments){
		return copyData(runModelAlts, parent, mode, forecast, saveToServerInProgress, historyComments, true);
	}

	/**
	 * Hands the copy to the shared copy action, or to a new one
	 * when no shared action was found.
	 */
	public static boolean copyData(List<RunModelAlternative> runModelAlts, Component parent, int mode, Forecast forecast, boolean saveToServerInProgress, String historyComments, boolean showDialog){
		// With the shared action, its result is returned; otherwise a new action does the copy and
		// the result is always true.
		if (_copyAction != null)
			return _copyAction.copyData(runModelAlts, parent, mode, forecast, saveToServerInProgress, historyComments, showDialog);
		else{
			CopyDataToServerAction dummyAction = new CopyDataToServerAction();
			dummyAction.copyData(runModelAlts, parent, mode, forecast, saveToServerInProgress,historyComments, showDialog);
			return true;
		}
	}

    /**
     * Shows a warning and always returns false, so the caller treats the action as not done.
     */
    private boolean showNoRowsSelected() {
		int select[] = getCheckedRows();
        JOptionPane.showMessageDialog(
                        this,
                        RtsI18n.getI18n("CopyAltDataDlg.Msg.NoRowsSelected").getText(),
                        "",
                        JOptionPane.WARNING_MESSAGE);
        return false;
    }
	/**
	 * Return an array of of the rows in the checkbox form that are selected
	 * @return nonnull array of rows
	 */
	private int[] getCheckedRows() {
		// A row counts as checked when the string form of its column-0 value equals "true",
		// ignoring case. For example, in four rows with rows 1 and 3 checked, the method fills {1,
		// 3, ...} and returns the trimmed copy {1, 3}. An empty table gives an empty array.
		int rows = _runTable.getRowCount();
		int returnVal[] = new int[rows];
		Object val;
		int realRows = 0;
		for (int r = 0; r < rows; ++ r){
			val = _runTable.getCell(r, 0);
			if (val.toString().equalsIgnoreCase("true"))
				returnVal[realRows++] = r;
		}
		int[] finalReturn = new int[realRows];
		System.arraycopy(returnVal, 0, finalReturn, 0, realRows);
		return finalReturn;
	}
	/**
	 * Change the foreground color of the row associated with this modelalt
	 * @param modelAlt
	 * @param color
	 */
	public void setModelAltForeground(ModelAlternative modelAlt, Color color) {
		// A null alternative is ignored. The recolouring is posted with invokeLater, so it runs
		// later on the event dispatch thread even when this is called from another thread.
		if (modelAlt == null)
			return;
		EventQueue.invokeLater(new CopyModelAltDataRowColorizer(this, modelAlt, color));
	}

	/**
	 * Static accessors let the package's listener classes reach private state and behaviour of a
	 * given dialog.
	 */
	static JCheckBox getCopyToServerCheck(CopyModelAltDataDialog cADD){return cADD._copyToServerCheck;}
	static boolean performDialogAction(CopyModelAltDataDialog cADD) {
		return cADD.performDefaultAction();
	}
	/**
	 * Returns the value it was given, so a caller can use the assignment as an expression.
	 */
	static boolean setCanceled(CopyModelAltDataDialog cADD,boolean canceled){
		cADD._canceled = canceled;
		return canceled;
	}

	static RmaJTable getRunTable(CopyModelAltDataDialog cADD){ return cADD._runTable;}

}
