/*
 * Modal dialog that lets the user pick a RAS restart (.rst) file for the current forecast in one
 * of three ways: the restart files of the forecast listed just before it, restart files from
 * forecasts that start within a chosen number of days before its lookback time, or any file found
 * by browsing. The three radio buttons share one ButtonGroup, and radioSelectedAction enables the
 * matching panel and reloads that panel's data each time a mode is chosen. Restart files are
 * matched by plan extension and by the current lookback time encoded in the file name. After the
 * dialog closes, callers read isCanceled, getSelectedFile or getSelectedPath, and getRestartType;
 * setRestartInfo can preselect an earlier choice before the dialog is shown.
 */
package hec2.rts.plugins.com.impl.ras;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.heclib.util.HecTime;
import hec.io.HecFile;
import hec.io.Identifier;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.ras.RestartInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJSpinner;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.RMASort;

public class SelectRasRestartFileDialog extends RmaJDialog {
	/**
	 * Read-only display of the current forecast's lookback time, filled at the end of buildDialog.
	 */
	private RmaJTextField _currForecastDateTimeTxt;
	
	private JRadioButton _prevForecastRadio;
	/**
	 * Info about the previous forecast - e.g. forecast name (time), restart file combo, etc.
	 */
	private EnabledJPanel _prevForecastPanel;
	/**
	 * Despite the name, fillPrevForecastInfo fills this with the previous forecast's name, and
	 * setRestartInfo may overwrite it with a restart file string.
	 */
	private RmaJTextField _prevForecastDateTimeFld;
	/**
	 * Holds the filtered restart file identifiers of the forecast that comes before the current
	 * one in the project list.
	 */
	private RmaJComboBox<Identifier> _prevRestartFileCombo;
	
	private JRadioButton _selectForecastRangeRadio;
	private EnabledJPanel _selectForecastRangePanel;
	/**
	 * Number of days to look back, limited to 1..90; every change refills the forecast table.
	 */
	private RmaJSpinner _daysBackSpinner;
	/**
	 * Columns are select flag, forecast name, start time, file base name, plan name and the
	 * TimeIdentifier itself in column 5.
	 */
	private RmaJTable _forecastTable;

	private JRadioButton _browseForFileRadio;
	private EnabledJPanel _browseForFilePanel;
	private RmaFileChooserField _browseForFileFld;
	/**
	 * Message placed inside the table when no restart files fall in the range.
	 */
	private RmaJTextArea _noForecastsFoundFld;

	private ButtonCmdPanel _cmdPanel;
	
	/**
	 * Only the file extension of this name is used, both to match restart file names and to pick
	 * files for the table.
	 */
	private String _planName;
	/**
	 * Reference time for the whole dialog: the days-back cutoff is measured from it, and restart
	 * file names must contain it.
	 */
	private HecTime _forecastTime;
	private Forecast _currentForecast;
	/**
	 * Set true by Cancel or by closing the window, and false only when OK is pressed with a file
	 * selected.
	 */
	private boolean _canceled;
	
	/**
	 * Requires a non-null forecast with a run-time window, because the reference time is read from
	 * it before any controls exist.
	 */
	public SelectRasRestartFileDialog(JDialog parent, HecTime lookbackTime, Forecast currentForecast, String planName) {
		super(parent, true);
		_currentForecast = currentForecast;
		_planName= planName;
		_forecastTime = currentForecast.getRunTimeWindow().getLookbackTime();
		buildDialog();
	}
	public SelectRasRestartFileDialog(JFrame parent, Forecast currentForecast, String planName) {
		super(parent, true);
		_currentForecast = currentForecast;
		_planName= planName;
		_forecastTime = currentForecast.getRunTimeWindow().getLookbackTime();
		buildDialog();
	}

	/**
	 * Controls must exist before listeners are attached, and pack must run before
	 * setLocationRelativeTo so the centring uses the final size.
	 */
	protected void buildDialog() {
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
		_currForecastDateTimeTxt.setText(_forecastTime.dateAndTime());
	}
	
	protected void buildControls() {
		// The title-bar close is routed to the window listener added in addListeners, which marks
		// the dialog canceled instead of just disposing it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		
		String title = RasPluginI18n.getI18n("SelectRestartDlg.Title").getText();
		setTitle(title);
		
		// Created ahead of the table so it exists whenever fillForecastRangeTable needs to show or
		// remove it.
		_noForecastsFoundFld = new RmaJTextArea();
		_noForecastsFoundFld.setEditable(false);
		
		JLabel label;
		GridBagConstraints gbc = new GridBagConstraints();

		// Current lookback time ------------------------------------------------
		JPanel topPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(topPanel, gbc);

		label = RasPluginI18n.getI18n("SelectRestartDlg.Label.CurrLookbackTime").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(label, gbc);
		
		_currForecastDateTimeTxt = new RmaJTextField();
		_currForecastDateTimeTxt.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(_currForecastDateTimeTxt, gbc);
		
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JSeparator(), gbc);

		// Restart from the previous forecast ------------------------------------------------
		_prevForecastRadio = RasPluginI18n.getI18n("SelectRestartDlg.Radio.PrevForecast").createJRadioButton();
		// The previous-forecast mode is the default; the radioSelectedAction call at the end of
		// buildControls sees this and loads that forecast's restart files.
		_prevForecastRadio.setSelected(true);
		gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_prevForecastRadio, gbc);
        
        _prevForecastPanel = new EnabledJPanel(new GridBagLayout());
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5000;
        getContentPane().add(_prevForecastPanel, gbc);
        
        // forecast time
        _prevForecastDateTimeFld = new RmaJTextField();
        _prevForecastDateTimeFld.setEditable(false);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
         _prevForecastPanel.add(_prevForecastDateTimeFld, gbc);
         
        // Restart file combo
         label = RasPluginI18n.getI18n("SelectRestartDlg.Label.CurrRestartFile").createJLabel();
         gbc.gridx = 1;
         gbc.gridy = 0;
         gbc.weightx = 0.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.insets = RmaInsets.INSETS5505;
          _prevForecastPanel.add(label, gbc);

         _prevRestartFileCombo = new RmaJComboBox();
         label.setLabelFor(_prevRestartFileCombo);
         gbc.gridx = 2;
         gbc.gridy = 0;
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = RmaInsets.INSETS5505;
          _prevForecastPanel.add(_prevRestartFileCombo, gbc);
  
		// Restart by finding forecasts within the requested time period ------------------------------------------------
		_selectForecastRangeRadio = RasPluginI18n.getI18n("SelectRestartDlg.Radio.SelectRange").createJRadioButton();
		gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_selectForecastRangeRadio, gbc);
        
        _selectForecastRangePanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.weighty = .5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5000;
        getContentPane().add(_selectForecastRangePanel, gbc);
  
        label = RasPluginI18n.getI18n("SelectRestartDlg.Label.GoBack").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _selectForecastRangePanel.add(label, gbc);
		
        // Starts at 1 day, with a minimum of 1, a maximum of 90 and a step of 1.
        _daysBackSpinner = new RmaJSpinner(new SpinnerNumberModel(1, 1, 90, 1));
        label.setLabelFor(_daysBackSpinner);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _selectForecastRangePanel.add(_daysBackSpinner, gbc);
		
        label = RasPluginI18n.getI18n("SelectRestartDlg.Label.Days").createJLabel();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _selectForecastRangePanel.add(label, gbc);
		
		String[] headers = {
            RasPluginI18n.getI18n("SelectRestartDlg.Header.Select").getText(), 
            RasPluginI18n.getI18n("SelectRestartDlg.Header.Forecast").getText(),
            "Forecast Time",
            RasPluginI18n.getI18n("SelectRestartDlg.Header.Alternative").getText(),
            RasPluginI18n.getI18n("SelectRestartDlg.Header.Plan").getText(),
            RasPluginI18n.getI18n("SelectRestartDlg.Header.File").getText(),
		};
		// Only column 0, the radio button, can be edited, and the visible area is sized to five
		// rows whatever the content.
		_forecastTable = new RmaJTable(this, headers) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return (col == 0);
			}
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 5 * getRowHeight();
				return d;
			}
		};
        // The model starts empty, and rows are appended later. Editing is governed by the table's
        // isCellEditable override, which does not consult these flags.
        _forecastTable.setModel(new TableModel(headers, new Object[][] {}, new boolean[] {false, false, false, false, false, false}));
    	// Runs after setModel so the editor and renderer attach to the column created for this
    	// model.
    	setRadioButtonCellEditor(_forecastTable);
    	// Adds five pixels so the bordered radio button editor fits in a row.
    	_forecastTable.setRowHeight(_forecastTable.getRowHeight() + 5);
     	gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _selectForecastRangePanel.add(_forecastTable.getScrollPane(), gbc);

        // Gives the empty-result message the table's background so it reads as part of the table.
        _noForecastsFoundFld.setBackground(_forecastTable.getBackground());
		// Browse for file   ----------------------------------------------------
        _browseForFileRadio = RasPluginI18n.getI18n("SelectRestartDlg.Radio.BrowseForFile").createJRadioButton();
		gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_browseForFileRadio, gbc);
        
        _browseForFilePanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5000;
        getContentPane().add(_browseForFilePanel, gbc);

        label = RasPluginI18n.getI18n("SelectRestartDlg.Label.CurrRestartFile").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
         _browseForFilePanel.add(label, gbc);

         _browseForFileFld = new RmaFileChooserField();
		List<FilenameFilter> filters = new ArrayList<FilenameFilter>(1);
		String filterName = RasPluginI18n.getI18n("SelectRestartDlg.Filter.RestartFile").getText();
		// Limits the chooser to files with the rst extension.
		RMAFilenameFilter filter = new RMAFilenameFilter("rst", filterName);
		filters.add(filter);
		_browseForFileFld.setFilters(filters);
		_browseForFileFld.setSelectedFilter(filter);
		_browseForFileFld.setOpenFile();
         
         label.setLabelFor(_browseForFileFld);
         gbc.gridx = 1;
         gbc.gridy = 0;
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = RmaInsets.INSETS5505;
          _browseForFilePanel.add(_browseForFileFld, gbc);
  
          // Button panel (Cancel and OK) ----------------------------------------------------
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);

        // Grouping the radios means exactly one mode is selected at a time, which getSelectedFile
        // and getRestartType rely on.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_browseForFileRadio);
        bg.add(_prevForecastRadio);
        bg.add(_selectForecastRangeRadio);

        // Syncs the panels' enabled state and data with the default radio before the dialog is
        // first shown.
        radioSelectedAction();
	}
 
	/**
	 * Column 0 is edited with a radio button that starts editing on a single click and is drawn by
	 * BooleanRenderer. The single-choice behaviour itself comes from TableModel.setValueAt, not
	 * from this editor.
	 */
	private static void setRadioButtonCellEditor(RmaJTable table) {
    	TableColumn tc = table.getColumnModel().getColumn(0);
        if (tc == null)
            return;
        
        RmaJRadioButton cb = new RmaJRadioButton();
        cb.setHorizontalAlignment(SwingConstants.CENTER);
        cb.setBorder(BorderFactory.createLineBorder(Color.black));
        RmaCellEditor dcf = new RmaCellEditor(cb);
        dcf.setClickCountToStart(1);
        tc.setCellEditor(dcf);
        
        TableCellRenderer dcr = new BooleanRenderer(true);
        tc.setCellRenderer(dcr);
        table.setColumnWidth(0, -1);

	}
	
	public void addListeners() {
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch(e.getID()) {
				case 4: // Cancel
					_canceled = true;
					setVisible(false);
					break;
				case 8: // OK
					// OK is refused while getSelectedFile yields null, so the dialog stays open
					// and _canceled keeps its previous value.
					if (!isFileSelected()) {
						String msg = RasPluginI18n.getI18n("SelectRestartDlg.Msg.NoFileSelected").getText();
						String title = RasPluginI18n.getI18n("SelectRestartDlg.Msg.NoFileSelected.Title").getText();
						JOptionPane.showMessageDialog(SelectRasRestartFileDialog.this, msg, title, JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					_canceled = false;
					setVisible(false);
					break;
				default:
					break;
				}
			}
		});
		
		// One listener is shared by all three radios, since radioSelectedAction itself checks
		// which one is selected.
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				radioSelectedAction();
			}
		};
		_selectForecastRangeRadio.addActionListener(al);
		_prevForecastRadio.addActionListener(al);
		_browseForFileRadio.addActionListener(al);
		
        // Each spinner step reloads every forecast in the project, which is why
        // fillForecastRangeTable shows a wait cursor.
        _daysBackSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fillForecastRangeTable();
			}
		});
        
        addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				_canceled = true;
				setVisible(false);
			}
        });
	}
	

	/**
	 * @return true if canceled
	 */
	public boolean isCanceled() {
		return _canceled;
	}
	/**
	 * Everything is disabled first so only the chosen panel ends up enabled. Choosing a mode again
	 * reloads its data rather than reusing earlier results.
	 */
	protected void radioSelectedAction() {
		_selectForecastRangePanel.setEnabled(false);
		_browseForFilePanel.setEnabled(false);
		_prevForecastPanel.setEnabled(false);
		
		if (_selectForecastRangeRadio.isSelected()) {
			_selectForecastRangePanel.setEnabled(true);
			fillForecastRangeTable();
		}
		else if (_browseForFileRadio.isSelected()) {
			_browseForFilePanel.setEnabled(true);
		}
		else if (_prevForecastRadio.isSelected()) {
			_prevForecastPanel.setEnabled(true);
			fillPrevForecastInfo();
		}
	}
	
	/**
	 * Rebuilds the range table by loading every project forecast other than the current one and
	 * keeping those whose start is no earlier than the cutoff. It then collects their matching
	 * restart files, sorts them and appends one row per file. If nothing is found, a message is
	 * shown inside the table.
	 */
	private void fillForecastRangeTable() {
		_forecastTable.deleteCells();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			long currentMillis = _forecastTime.getTimeInMillis();
			SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy HHmm");
			List<ManagerProxy> proxyList = Project.getCurrentProject().getManagerProxyListForType(Forecast.class);
			int size = proxyList.size();
			Integer ii = (Integer)_daysBackSpinner.getValue();
			int daysBack = ii.intValue();
			
			// The long literal keeps the product from overflowing int. For example, 3 days gives 3
			// * 86,400,000 = 259,200,000 ms, and the 90-day maximum gives 7,776,000,000 ms, which
			// is beyond the int range.
			long millisBack = (daysBack * (24L * 60L * 60L * 1000L));
			long endMillis = currentMillis - millisBack;
			
			List<TimeIdentifier> allIds = new ArrayList<TimeIdentifier>();
			for(int i = 0; i < size; ++i) {
				ManagerProxy proxy = proxyList.get(i);
				// Each forecast is fully loaded just to read its start time and directory.
				Forecast forecast = (Forecast)proxy.loadManager(null, null);
				// Identity comparison excludes the exact current forecast object only.
				if (forecast != null && forecast != _currentForecast) {
					String startTimeStr = forecast.getRunTimeWindow().getStartTimeString();
					
					if (startTimeStr.isEmpty())
						continue;
					
					Date d;
					try {
						// A start time that doesn't fit "ddMMMyyyy HHmm" is printed and the
						// forecast is skipped. Because MMM is a month abbreviation, parsing
						// depends on the default locale.
						d = fmt.parse(startTimeStr);
					} catch (ParseException e) {
						e.printStackTrace();
						continue;
					}
					long millis = d.getTime();
					// Only a lower bound is applied, so forecasts starting after the lookback time
					// are also included.
					if (millis >= endMillis) {
						// Files are filtered by the current forecast's lookback time and plan
						// extension, not by this forecast's own times, so only files named for the
						// current time appear.
						List<Identifier> ids = getRestartFiles(forecast.getForecastDirectory());
						
						if (ids != null) {
							HecTime start = forecast.getRunTimeWindow().getStartTime();
							for(int t = 0; t < ids.size(); ++t) {
								TimeIdentifier tid = new TimeIdentifier(ids.get(t), start);
								allIds.add(tid);
							}
						}
					}
				}
			}
			
			// The allIds array contains restart files within the last daysBack amount of time.
			RMASort.quickSort(allIds);
			
			// Fill in the table
			for(int i = 0; i < allIds.size(); ++i) {
				// Each TimeIdentifier carries the start time of the forecast its file came from.
				TimeIdentifier tid = allIds.get(i);
				String path = tid.getPath();
				path.split("/");
				
				String fileName = tid.getName();
				// Splits on literal dots. For example, "Base.p01.<date>.rst" gives ["Base", "p01",
				// "<date>", "rst"]: part 0 fills the alternative column and ".p01" is looked up as
				// a plan extension.
				String[] fileParts = fileName.split("\\.");
				String planName;
				if (fileParts != null && fileParts.length > 0) {
					planName = getPlanNameFromExt("." + fileParts[1]);
				}
				else {
					planName = "";
				}
				Vector<Object> row = new Vector<Object>(5);
				// Three directory steps up from the restart file, then the last name, give the
				// value shown as the forecast name. This depth assumes the fixed folder layout
				// under which getRestartFiles finds the files.
				path = RMAIO.getDirectoryFromPath(path);
				path = RMAIO.getDirectoryFromPath(path);
				path = RMAIO.getDirectoryFromPath(path);
				String forecastName = RMAIO.getFileFromPath(path);
				// Values are added in header order, because other code reads column 0 as the flag
				// and column 5 as the identifier.
				row.add(Boolean.valueOf(false));
				row.add(forecastName);
				row.add(tid.getHecTime());
				if (fileParts != null && fileParts.length > 0) {
					row.add(fileParts[0]);
				}
				else row.add("");
				row.add(planName);
				// Storing the TimeIdentifier lets getSelectedIdFromTable and setRestartInfo get
				// the Identifier back from column 5.
				row.add(tid);
				_forecastTable.appendRow(row);
			}
			
			// See if nothing found
			if (_forecastTable.getRowCount() == 0) {
				_forecastTable.setFillsViewportHeight(true);
				_forecastTable.setLayout(new GridBagLayout());
				if (daysBack == 1) {
					String msg = RasPluginI18n.getI18n("SelectRestartDlg.Msg.NoFileFoundLastDay").getText();
					_noForecastsFoundFld.setText(msg);
				}
				else {
					// Uses a separate singular message for one day and a formatted message with
					// the count otherwise.
					String msg = RasPluginI18n.getI18n("SelectRestartDlg.Msg.NoFileFOundDaysBack").format(Integer.valueOf(daysBack));
					_noForecastsFoundFld.setText(msg);
				}
				_forecastTable.add(_noForecastsFoundFld);
				_forecastTable.setFillsViewportHeight(true);
				_noForecastsFoundFld.setVisible(true);
			}
			else {
				_forecastTable.setFillsViewportHeight(false);
				// Removing the message when rows exist keeps it from covering the data after a
				// previously empty result.
				_forecastTable.remove(_noForecastsFoundFld);
				_noForecastsFoundFld.setVisible(false);
			}
		}
		finally {
			// The cursor is reset even if loading a forecast throws.
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Searches the RAS plugin's model alternatives case-insensitively for one whose file extension
	 * equals ext. If none matches, the extension itself, such as ".p07", is shown as the plan
	 * name. The cast assumes the plugin registered as "RAS" is an RtsPlugin.
	 */
	private static String getPlanNameFromExt(String ext) {
		List<ModelAlternative> planModelAlts = ((RtsPlugin)RtsPluginManager.getPlugin("RAS")).getModelAlternatives(null);
		for(int i = 0; i < planModelAlts.size(); ++i) {
			ModelAlternative modelAlt = planModelAlts.get(i);
			String planExt = RMAIO.getFileExtension(modelAlt.getFilename());
			if (ext.equalsIgnoreCase(planExt)) {
				return modelAlt.getName();
			}
		}
		return ext;
	}
	/**
	 * Walks the forecast list from the end and, once the current forecast's proxy has been passed,
	 * loads the next one met, which is the entry at the lower index. If the current forecast is
	 * first in the list or isn't found, nothing is filled and the fields keep their earlier
	 * contents.
	 */
	private void fillPrevForecastInfo() {
		List<ManagerProxy> proxyList = Project.getCurrentProject().getManagerProxyListForType(Forecast.class);
		ManagerProxy currentProxy = Project.getCurrentProject().getManagerProxy(_currentForecast);
		boolean found = false;
		for(int i = proxyList.size() - 1; i >= 0; --i) {
			ManagerProxy proxy = proxyList.get(i);
			if (proxy == currentProxy)
				found = true;
			else if (found) {
				// We found the one before the current proxy
				fillPrevForecastInfo(proxy);
				return;
			}
		}
		
	}
	
	private void fillPrevForecastInfo(ManagerProxy proxy) {
		// The combo model is replaced each time, and the first restart file is selected when there
		// is at least one.
		Forecast forecast = (Forecast)proxy.loadManager(null, null);
		_prevForecastDateTimeFld.setText(forecast.getName());
		// Add the restart files for this forecast.
		List<Identifier> restartFiles = getRestartFiles(forecast.getForecastDirectory());
		RmaListModel<Identifier> model = new RmaListModel<Identifier>(true, restartFiles);
		_prevRestartFileCombo.setModel(model);
		if (model.getSize() > 0)
			_prevRestartFileCombo.setSelectedIndex(0);
	}
	

	/**
	 * Get the restart files in the given forecast directory.
	 * @param forecastPath
	 * @return may return null
	 */
	private List<Identifier> getRestartFiles(String forecastPath) {
		// An empty list is returned for a missing path, an unparsable time or an exception. A null
		// from the file manager is passed through, which callers check for.
		if (forecastPath == null || forecastPath.isEmpty())
			return new ArrayList<Identifier>(0);
		
		FileManager fm = FileManagerImpl.getFileManager();
		
		String ext = RMAIO.getFileExtension(_planName);
		SimpleDateFormat fmt = new SimpleDateFormat("ddMMMyyyy, HH:mm");
		
		Date d = null;
		
		try {
			// The reference time is rendered with dateAndTime(104) and parsed with the "ddMMMyyyy,
			// HH:mm" pattern, so that rendering must have this shape or an empty list is returned.
			d = fmt.parse(_forecastTime.dateAndTime(104));
		} catch (ParseException e) {
			e.printStackTrace();
			return new ArrayList<Identifier>(0);
		}

		fmt.applyPattern("ddMMMyyyy HHmm");
		String fileDate = fmt.format(d);
		// The time is reformatted as "ddMMMyyyy HHmm", giving a regex like ".*.p01.<date>.rst" for
		// the plan extension ".p01". Its dots are unescaped, so they match any character.
		String patternStr = ".*" + ext + "." + fileDate + ".rst";
		// The pattern and each file name are upper-cased, so matching ignores case, including in
		// the month abbreviation.
		Pattern pattern = Pattern.compile(patternStr.toUpperCase());

		try {
			// Only the RAS subfolder of the forecast directory is searched, for files with the rst
			// extension.
			List<Identifier> ids = fm.getFileList(forecastPath.concat("/").concat("RAS"), "rst", false);
			if (ids != null) {
				Iterator<Identifier> iter = ids.iterator();
				while(iter.hasNext()) {
					Identifier id = iter.next();
					// Removing through the iterator drops non-matching names while traversing
					// without a concurrent-modification error.
					if (!pattern.matcher(id.getName().toUpperCase()).matches())
						iter.remove();
				}
			}
			
			return ids;
		}
		catch(Exception e) {
			System.out.println("getRestartFiles:exception " + e);
			e.printStackTrace();
			return new ArrayList<Identifier>(0);
		}
	}
	
	/**
	 * @return true if a file is selected
	 */
	protected boolean isFileSelected() {
		HecFile file = getSelectedFile();
		return file != null;
	}
	
	/**
	 * 
	 * @return may return null
	 */
	public HecFile getSelectedFile() {
		// The source of the file depends on the selected mode. Prev and range modes yield an
		// Identifier that is resolved below, while browse mode resolves the typed path directly.
		FileManager fm = FileManagerImpl.getFileManager();

		Identifier id = null;
		if (_prevForecastRadio.isSelected()) {
			id = (Identifier)_prevRestartFileCombo.getSelectedItem();
		}
		else if (_selectForecastRangeRadio.isSelected()) {
			id = getSelectedIdFromTable();
		}
		else if (_browseForFileRadio.isSelected()) {
			String path = _browseForFileFld.getPath();
			// Unlike the identifier path below, this lookup is not wrapped in a catch.
			return fm.getFile(path);
		}
		
		if (id != null) {
			try {
				// Any failure opening the identifier's path is printed and treated as no
				// selection, which makes OK refuse.
				RmaFile file = fm.getFile(id.getPath());
				return file;
			}
			catch(Exception e) {
				System.out.println("getSelectedFile:error opening file " + id.getPath() + " Error=" + e);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Falls back to PrevForecast whenever neither of the other radios is selected.
	 */
	public RestartType getRestartType() {
		if (_browseForFileRadio.isSelected())
			return RestartType.Browse;
		
		if (_selectForecastRangeRadio.isSelected())
			return RestartType.SelectedRange;
		
		return RestartType.PrevForecast;
	}
	
	/**
	 * @return may return null
	 */
	private Identifier getSelectedIdFromTable() {
		// Returns the first checked row; TableModel keeps at most one row checked.
		int rows = _forecastTable.getRowCount();
		for(int r = 0; r < rows; ++r) {
			Object obj = _forecastTable.getValueAt(r, 0);
			if(obj != null && Boolean.parseBoolean(obj.toString())) {
				Identifier id = (Identifier)_forecastTable.getValueAt(r, 5);
				return id;
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the currently selected path.
	 * @return may return null
	 */
	public String getSelectedPath() {
		HecFile file = getSelectedFile();
		if (file == null)
			return null;
		
		return file.getPath();
	}

	/**
	 * Radio button cell renderer.
	 */
	protected static class BooleanRenderer extends JRadioButton implements TableCellRenderer {
		private boolean _useSelectionBackground;
		/**
		 * Constructor.
		 */
		public BooleanRenderer(boolean useSelectionBackground) {
			super();
			
			_useSelectionBackground = useSelectionBackground;
			setHorizontalAlignment(JLabel.CENTER);
		}

		/**
		 * Sets the correct attributes of this renderer.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
													   boolean hasFocus, int row, int column) {
			// Column 0 is editable under the table override, so it draws enabled with the normal
			// cell background; other columns use the disabled background.
			if (table.isCellEditable(row, column)) {
				setEnabled(true);
				Color c = ((RmaJTable)table).getCellBackground(row, column);
				setBackground(c);
			}
			else {
				setBackground(((RmaJTable)table).getDisabledBackground(row, column));
				setEnabled(false);
			}
			setForeground(table.getForeground());
			
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				// The selection background is applied only when the renderer was built with
				// useSelectionBackground, which setRadioButtonCellEditor passes as true.
				if (_useSelectionBackground) {
					super.setBackground(table.getSelectionBackground());
				}
			}

			// Any value whose text is "true", ignoring case, shows as checked; null shows
			// unchecked.
			setSelected (value != null && "true".equalsIgnoreCase(value.toString()));

			return this;
		}
	}
	/**
	 * Table model that makes column 0 behave as a single choice across rows.
	 */
	private class TableModel extends RmaTableModel {
		public TableModel() {
			super();
		}
		public TableModel(String[] headers, Object[][] objects, boolean[] bs) {
			super(headers, objects, bs);
		}

		/**
		 * Set the value of the given object to the given location. Normally, subclasses will override
		 * this method and call super.setValueAt() prior to any specific behavior for that subclass.
		 * @param obj	the new value of the object
		 * @param row	the row to set
		 * @param col	the column to set
		 */
		@Override
		public void setValueAt(Object obj, int row, int col) {
			super.setValueAt(obj, row, col);

			// For example, with row 0 checked, setting row 2 true clears row 0. The nested
			// setValueAt(FALSE) call doesn't re-enter the loop because false fails this test.
			if (col == 0 && obj != null && Boolean.parseBoolean(obj.toString())) {
				// This is a radio button, so turn off all the other rows.
				for(int i = 0; i < getRowCount(); ++i) {
					if (i == row)
						continue;
					
					Object obj2 = getValueAt(i, 0);
					// Assumes every row has a non-null value in column 0, which
					// fillForecastRangeTable guarantees by adding Boolean.FALSE.
					if (Boolean.parseBoolean(obj2.toString())) {
						setValueAt(Boolean.FALSE, i, 0);
						fireTableCellUpdated(i, 0);
					}
				}
			}
		}
	}

	/**
	 * Restores an earlier choice. doClick(0) fires the radio's action listener, so the right panel
	 * is enabled and its data loaded before the stored file is applied. A null info or type leaves
	 * the dialog unchanged.
	 */
	public void setRestartInfo(RestartInfo restartInfo) {
		if (restartInfo == null)
			return;
		
		RestartType type = restartInfo.getRestartType();
		String file      = restartInfo.getRestartFile();
		
		if(type == null)
			return;
		
		switch(type) {
		case Browse:
			_browseForFileRadio.doClick(0);
			_browseForFileFld.setText(file);
			break;
		case PrevForecast:
			_prevForecastRadio.doClick(0);
			Identifier id = new Identifier(file);
			// Selection relies on Identifier equality with an item already in the combo.
			_prevRestartFileCombo.setSelectedItem(id);
			// Replaces the forecast name placed there by fillPrevForecastInfo with the stored file
			// string.
			_prevForecastDateTimeFld.setText(file);
			break;
		case SelectedRange:
			_selectForecastRangeRadio.doClick(0);
			id = new Identifier(file);
			// Now go through table
			for(int i = 0; i < _forecastTable.getRowCount(); ++i) {
				Identifier tblId = (Identifier)_forecastTable.getValueAt(i, 5);
				if (tblId != null) {
					if (id.equals(tblId)) {
						// Goes through the table, so the model clears any other checked row.
						_forecastTable.setValueAt(Boolean.TRUE, i, 0);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Identifier that also keeps the start time of the forecast whose directory held the file,
	 * shown in the Forecast Time column.
	 */
	class TimeIdentifier extends Identifier {
		private HecTime _hecTime = new HecTime();
		
		TimeIdentifier(Identifier id, HecTime start) {
			super(id);
			// Sets this object's own HecTime from start rather than keeping the forecast's
			// reference.
			_hecTime.set(start);
		}
		
		public HecTime getHecTime() {
			return _hecTime;
		}
	}
	public static void main(String[] args) {
	}
}
