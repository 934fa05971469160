/*
 * Provides the modal-style dialog that shows and edits one MFP alternative. It covers the
 * alternative's name, description, start time and output interval, plus four tabs: forecast
 * precipitation, observed precipitation, forecast temperature and observed temperature.
 * buildControls lays out the widgets, menus and listeners once; init or fillForm then copies the
 * alternative into the form with listeners detached, and setupTimes turns the start time and run
 * window into the UTC row times and labels the tab tables read back. User changes arrive through
 * itemStateChanged, actionPerformed and focusLost, which refill tables and mark the form modified.
 * Apply and OK run validateAndSet to copy the form into the alternative before saving it and the
 * transformation set manager. Zone configurations, forecast times and transformation lists are
 * cached in fields shared by all these paths, so a reload must reset them in step.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import com.rma.model.Project;

import hec.client.ObjectChooser;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.DSSIdentifier;
import hec.lang.TimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;

import hec2.plugin.model.ComputeOptions;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastPrecipType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTemperatureType;
import hec2.rts.plugins.standalone.impl.mfp.model.ForecastTransformationSet;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpRun;
import hec2.rts.plugins.standalone.impl.mfp.model.QpfPrecip;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationPattern;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager.ForecastTransformType;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;
import hec2.rts.plugins.standalone.impl.mfp.model.ZonePrecipSpecifier;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.lang.Modifiable;
import rma.services.ServiceLookup;
import rma.services.tz.TimeZoneComponent;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.DateTimePanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Class used for viewing and editing data of an Mfp Alternative.
 *
 */
public class MfpAlternativeEditor extends RmaJDialog
		implements ActionListener, ItemListener, Modifiable, FocusListener, CellEditorListener,
		WindowListener, TableModelListener, ChangeListener {
	//The Mfp plugin that owns the editor
	private MfpPlugin _mfp;
	
	/**
	 * Keys of _enabledPanelsMap naming the four tabs; buildControls maps them to tab positions 0
	 * through 3 in the same order the tabs are added, and the enable and fill code looks positions
	 * up through these keys.
	 */
	private static String PRECIP_PANEL = "PrecipPanel";
	private static String OBS_PRECIP_PANEL = "ObsPrecipPanel";
	private static String TEMP_PANEL = "TempPanel";
	private static String OBS_TEMP_PANEL = "ObsTempPanel";
	/**
	 * Shares a ButtonGroup with jRadio_Reference, so selecting one deselects the other;
	 * validateAndSet stores relative time as true whenever this one is not selected.
	 */
	public RmaJRadioButton jRadio_Specific = new RmaJRadioButton("Specific Start Time");
	/**
	 * The alternative being edited; setMfpAlternative replaces it only when a different non-null
	 * object is passed, and most methods here dereference it without a null check.
	 */
	MfpAlternative _mfpAlt = null;
	String _currentAlt = new String();
	/**
	 * Names of the zone configurations last chosen; zoneConfig_StateChange compares the combo
	 * selections against these to detect a real change, fillForm takes them from the alternative,
	 * and fillZoneConfigCombo resets them to empty strings when it reloads a non-empty list.
	 */
	String _currentPrecipZCName = new String();
	String _currentTempZCName = new String();
	
	/**
	 * The tab panels are created once in buildControls with this editor as owner and are reused
	 * when setMfpAlternative switches alternatives.
	 */
	PrecipPanel _precipPanel;
	TemperaturePanel _tempPanel;
	ObsPrecipPanel _obsPrecipPanel;
	ObsTempPanel _obsTempPanel;
	RmaJTabbedPane _tabbedPane;
	
	/**
	 * Cached zone configurations; the getters look one up only while the cache is null, the select
	 * methods store the clone() result, and setMfpAlternative and fillZoneConfigCombo reset them
	 * to null.
	 */
	ZoneConfig _tempZoneConfig = null;
	ZoneConfig _precipZoneConfig = null;
	
	String _workspace = new String();
	String _selectedAlt = null;
	
	boolean _specific = false;
	/**
	 * _startTime is set by setupTimes to the panel's start time in the data time zone, and the
	 * load methods subtract _dataMinutesOffset from it to get UTC; _endTime is the run window end
	 * stored by setDateTime.
	 */
	HecTime _startTime = null;
	HecTime _endTime = null;
	
	/**
	 * Raw offset of the date panel's time zone in minutes, set by setupTimes; for a raw offset of
	 * -21600000 ms it is -360, and subtracting -360 minutes moves a local start six hours later
	 * into UTC.
	 */
	int _dataMinutesOffset = 0;
	
	//List of areal qpf transformation objects
	List<TransformationPattern> _precipTransformationList = null;
	
	/**
	 * Temperature counterpart of the precipitation list, built by tempLoadGridForecast or
	 * tempLoadPointForecast and returned by getTemperatureDistributionList.
	 */
	List<TransformationPattern> _tempTransformationList = null;
	
	//Array of Qpf times
	int[] _qpfTimes = null;
	/**
	 * Parallel to _qpfTimes: entry i is the length of the forecast period starting at
	 * _qpfTimes[i]; both arrays are overwritten by whichever load method ran last, precipitation
	 * or temperature.
	 */
	int[] _qpfIntervals = null;
	
	int[] _rowIndex = null;
	
	/**
	 * UTC times of the forecast precipitation rows, one per output interval, rebuilt by every
	 * successful setupTimes call.
	 */
	HecTime[] _precipitationTimesArray = null;
	
	/**
	 * Row labels built alongside the time arrays: dates and clock times in the display time zone,
	 * and offsets from the start such as "+2 hrs.".
	 */
	String[] _timeStrings = null;
	String[] _dateStrings = null;
	String[] _refTimeStrings = null;
	String _begForecastTimeString = null;
	int _precipUnitSystem = -1;
	
	TSDataSet _tsDataSet = null;
	
	int _nIntervals = 0;
	
	int _currentType = -1;
	
	/**
	 * Two built-in transformation sets, rebuilt by setMfpAlternative through
	 * buildDefaultQpfDistributions.
	 */
	List<ForecastTransformationSet> _qpfDistributionSets = new Vector<>();
	
	//Mapping of tab panels to tab order
	Map<String, Integer> _enabledPanelsMap;
	
	JPanel _topPanel = new JPanel();
	JPanel _panel2 = new JPanel();
	
	JPanel _timeJPanel = new JPanel();
	
	JPanel _intervalJPanel = new JPanel();
	
	/**
	 * Source of the start time and time zone that setupTimes reads; fillForm sets it from the run
	 * window or the alternative and makes it read-only when compute options exist.
	 */
	DateTimePanel _dateTimePanel = new DateTimePanel(0, "Start Date: ", "Start Time:", "ddMMMYYYY");
	
	JLabel precipLbl = new JLabel("Precip Alt: ");
	JLabel zoneConfigLbl = new JLabel("Zone Configuration:");
	JLabel descriptionLbl = new JLabel("Description: ");
	JLabel gridCellLbl = new JLabel("Grid Cell File: ");
	JLabel basinLbl = new JLabel("Basin Model: ");
	JLabel _metModelLbl = new JLabel("Meteorologic Model: ");
	
	/**
	 * Its button events are routed by ID in the listener added at the end of buildControls.
	 */
	ButtonCmdPanel cmdPanel = new ButtonCmdPanel(14);
	
	/**
	 * Output interval in minutes, -1 until setTimeIntervalMinutes runs; setupTimes divides by it
	 * and getTimeIntervalString formats it, so it must be set before either is used.
	 */
	private int _timeIntervalMinutes = -1;
	
	RmaJTextField alternativeTxt = new RmaJTextField();
	RmaJTextField gridCellTxt = new RmaJTextField();
	RmaJTextField basinTxt = new RmaJTextField();
	RmaJTextField _metModelTxt = new RmaJTextField();
	RmaJTextField _timeInterval = new RmaJTextField();
	
	/**
	 * The length choice holds hour counts as strings and the interval choice holds only "Hours";
	 * futurePrecip_StateChange adds the parsed count as hours.
	 */
	RmaJComboBox _futurePrecipLengthChoice = new RmaJComboBox();
	RmaJComboBox _futurePrecipIntervalChoice = new RmaJComboBox();
	
	RmaJDescriptionField descriptionTxt = new RmaJDescriptionField();
	
	JLabel _timeIntervalLabel = new JLabel("Output Time Interval: ");
	JLabel _futurePrecipLabel = new JLabel("Duration of Future Precip: ");
	
	RmaJRadioButton jRadio_Reference = new RmaJRadioButton("Relative Start Time");
	
	JSeparator horizontalLine1 = new JSeparator();
	JSeparator horizontalLine2 = new JSeparator();
	JSeparator horizontalLine3 = new JSeparator();
	JSeparator horizontalLine4 = new JSeparator();
	
	JMenuBar menuBar = new JMenuBar();
	JMenu editMenu = new JMenu("Edit");
	JMenu alternativeMenu = new JMenu("Alternative");
	
	JMenuItem menuNewAlternative = new JMenuItem("New");
	JMenuItem menuDeleteAlternative = new JMenuItem("Delete");
	JMenuItem menuCopyAlternative = new JMenuItem("Copy");
	JMenuItem menuRenameAlternative = new JMenuItem("Rename");
	JMenuItem editZoneMenu = new JMenuItem("Zone Configuration");
	JMenuItem timeIntervalMenu = new JMenuItem("Output Time Interval");
	JMenu dataScreeningAndFillingMenu = new JMenu("Data Screening/Filling");
	JMenuItem dataScreeningAndFillingOptionsMenu = new JMenuItem("Screen/Fill Options");
	JMenuItem dataScreeningAndFillingAdHocMenu = new JMenuItem("Ad hoc Screening/Filling");
	/**
	 * When selected, getTemperatureBufferLength adds rows past the forecast end to the temperature
	 * time array; validateAndSet stores the flag in the alternative and fillForm restores it.
	 */
	JCheckBoxMenuItem _bufferTemperaturDataMenu = new JCheckBoxMenuItem("Buffer Temperature Data");
	
	JMenu qpfMenu = new JMenu("Precip Transformation Set");
	JMenuItem menuOpenPrecipTransform = new JMenuItem("Open");
	JMenuItem menuNewPrecipTransform = new JMenuItem("New");
	JMenuItem menuDeletePrecipTransform = new JMenuItem("Delete");
	JMenuItem menuCopyPrecipTransform = new JMenuItem("Save As");
	JMenuItem menuRenamePrecipTransform = new JMenuItem("Rename");
	
	JMenu tempMenu = new JMenu("Temp Transformation Set");
	JMenuItem menuOpenTempTransform = new JMenuItem("Open");
	JMenuItem menuNewTempTransform = new JMenuItem("New");
	JMenuItem menuDeleteTempTransform = new JMenuItem("Delete");
	JMenuItem menuCopyTempTransform = new JMenuItem("Save As");
	JMenuItem menuRenameTempTransform = new JMenuItem("Rename");
	
	/**
	 * UTC times of the temperature rows; the first entries are the same objects as in
	 * _precipitationTimesArray, followed by any buffer rows.
	 */
	private HecTime[] _temperatureTimesArray;
	
	/**
	 * Aliases of the precipitation type constants, so validateAndSet can compare panel types with
	 * ==.
	 */
	public static final ForecastPrecipType MANUAL_ENTRY = ForecastPrecipType.MANUAL_ENTRY;
	public static final ForecastPrecipType POINT_QPF = ForecastPrecipType.POINT_QPF;
	public static final ForecastPrecipType GRID_QPF = ForecastPrecipType.GRID_QPF;
	
	/**
	 * Divides TimeZone raw offsets, which are in milliseconds, into minutes in setupTimes.
	 */
	private static final int MILLIS_PER_MINUTE = 60000;
	
	/**
	 * Constructor. Used for viewing and editing data of an Mfp Alternative.
	 * @param mfpPlugin The Mfp plugin that owns the editor.
	 * @param mfpAlt The Mfp alternative to edit.
	 */
	public MfpAlternativeEditor(MfpPlugin mfpPlugin, MfpAlternative mfpAlt) {
		_mfp = mfpPlugin;
		_mfpAlt = mfpAlt;
		setIconImage(MfpPlugin.getIcon().getImage());
		// buildControls creates the widgets but loads no data; init, fillForm or setVisible(true)
		// must run before the form shows the alternative.
		buildControls();
	}
	
	protected MfpAlternative getAlternative() {
		return _mfpAlt;
	}
	
	/**
	 * Set the current mfp alternative for the MFP Alternative Editor
	 * @param mfpAlt The current mfp alternative on the Alternative Form
	 */
	public void setMfpAlternative(MfpAlternative mfpAlt) {
		// A null argument is ignored, so the editor keeps its current alternative and form
		// contents.
		if (mfpAlt == null) {
			return;
		}
		// Only a different object clears the form and drops the cached zone configurations;
		// passing the same alternative again just reruns the date and distribution setup below.
		if (mfpAlt != _mfpAlt) {
			clearForm();
			_mfpAlt = mfpAlt;
			_tempZoneConfig = null;
			_precipZoneConfig = null;
		}
		
		// Rebuilds the future-precipitation duration choices from the compute options' run window;
		// with no compute options the choices stay as they are.
		setDateTime(mfpAlt.getComputeOptions());
		
		// Replaces the distribution sets with fresh default Max Runoff and Min Runoff sets each
		// time an alternative is set.
		_qpfDistributionSets = buildDefaultQpfDistributions();
	}
	
	/**
	 * MfpPlugin for this editor.
	 * @return MfpPlugin for this editor.
	 */
	protected MfpPlugin mfp() {
		return _mfp;
	}
	
	protected ComputeOptions getComputeOptions() {
		return getAlternative().getComputeOptions();
	}
	
	//Rebuilds the future precip duration choices from the run time window.
	private void setDateTime(ComputeOptions computeOptions) {
		if (computeOptions != null && computeOptions.getRunTimeWindow() != null) {
			RunTimeWindow rtw = computeOptions.getRunTimeWindow();
			
			// The list is reset to the defaults before window-derived values are appended, so
			// repeated calls do not keep growing it.
			_futurePrecipLengthChoice.removeAllItems();
			addDefaultFuturePrecipItems();
			
			//If the observed precip tab is mapped, enable it
			int x = _enabledPanelsMap.get(OBS_PRECIP_PANEL).intValue();
			if (_enabledPanelsMap.get(OBS_PRECIP_PANEL) != null) {
				_tabbedPane.setEnabledAt(x, true);
			}
			
			HecTime start = rtw.getStartTime();
			HecTime end = rtw.getEndTime();
			
			// Stored so getEndTime can return the run window end.
			_endTime = end;
			//set the time for the duration of future precip
			HecTime now = new HecTime(start);
			now.setTimeGranularity(2);
			// Example: for a 120-hour window, now becomes start+96 ≤ end so "96" is offered, then
			// start+120 ≤ end so "120" is offered, then start+144 > end ends the loop; a window
			// shorter than 96 hours appends nothing, and values already listed are not appended
			// again.
			int amt = 96;
			//keep adding items for the future precip until reach the end time
			now.addHours(amt);
			while (now.lessThanEqualTo(end)) {
				_futurePrecipLengthChoice.addItemExclusive(String.valueOf(amt));
				amt = amt + 24;
				now.addHours(24);
			}
		}
	}
	
	public RunTimeWindow getRunTimeWindow() {
		ComputeOptions computeOptions = getComputeOptions();
		if (computeOptions != null) {
			return computeOptions.getRunTimeWindow();
		}
		return null;
	}
	
	//Executes when visibility of editor set to true.
	//Fills form information.
    @Override
	public void setVisible(boolean b) {
		// The dialog is shown first and the tables are filled afterwards, on every show, so each
		// reopen reloads the precipitation panel from the alternative.
		super.setVisible(b);
		
		if (b) {
			PrecipPanel precipPanel = getPrecipPanel();
			precipPanel.fillForm();
			//update the unit labels based on the current
			// active unit system.
			updateUnitSystem(precipPanel);
			
			// The temperature panel is refilled only for snow-melt alternatives, whose temperature
			// tabs fillForm enables.
			if (_mfpAlt.isSnowMeltAlt()) {
				TemperaturePanel tempPanel = getTempPanel();
				tempPanel.fillForm();
			}
		}
		
	}
	
	/**
	 * Counts the extra temperature rows past the forecast end; the count is 0 unless the buffer
	 * menu item is selected and the alternative has a run window, and the editor's compute-options
	 * window is preferred over the alternative's.
	 */
	private int getTemperatureBufferLength() {
		
		int retval = 0;
		if (_bufferTemperaturDataMenu.isSelected() && _mfpAlt.getRunTimeWindow() != null) {
			RunTimeWindow rtw = getRunTimeWindow();
			// Default to the alternative rtw if there are no compute options.
			if ( null == rtw ) {
				rtw = _mfpAlt.getRunTimeWindow();
			}
			HecTime bufferedTime = new HecTime(rtw.getEndTime());
			
			// MfpRun.bufferForecastEndTime moves the copy in place; the gap in minutes divided by
			// the output interval is the row count, e.g. a 720-minute gap at 60 minutes gives 12,
			// and integer division drops any partial interval.
			MfpRun.bufferForecastEndTime(bufferedTime);
			
			retval = (int)((bufferedTime.getMinutes() - rtw.getEndTime().getMinutes()) / getTimeIntervalMinutes());
		}
		return retval;
	}
	
	/**
	 * Sets up the array of times needed for the Precipitation and Observed precipitation/temperature
	 * tab data tables. Tables are filled from the start time via _dateTimePanel by a user specified interval.
	 * 
	 * @return true if the times were set up, false if no start time is available
	 */
	public boolean setupTimes() {
		// Only the first time in the panel is used; when there is none the method returns false
		// and every time and label array keeps its previous contents.
		HecTimeArray timeArray = _dateTimePanel.getDateTime();
		if (timeArray != null && timeArray.numberElements() >= 1 && timeArray.element(0) != null) {
			HecTime time = new HecTime(timeArray.element(0));
			TimeZone tz = timeArray.getTimeZone();
			String fp = (String)_futurePrecipLengthChoice.getSelectedItem() + " " + _futurePrecipIntervalChoice.getSelectedItem();
			int timeIntervalMinutes = getTimeIntervalMinutes();
			int futurePrecipMinutes = 0;
			int temperatureBufferLength = getTemperatureBufferLength();
			
			// Without both a run window and compute options futurePrecipMinutes stays 0, so the
			// arrays below are built empty apart from any temperature buffer rows.
			if (_mfpAlt.getRunTimeWindow() != null && _mfpAlt.getComputeOptions() != null) {
				int timeStep = _mfpAlt.getTimeInterval();
				int timeIncrement = _mfpAlt.getTimeIncrementType();
				RunTimeWindow rtw = getRunTimeWindow();
				if ( null == rtw ) {
					rtw = _mfpAlt.getRunTimeWindow();
				}
				// setTimeStep changes the run window object itself to the alternative's interval
				// before its steps are counted, so later readers of that window see the new step.
				rtw.setTimeStep(timeStep, timeIncrement);
				futurePrecipMinutes =
				(rtw.getNumSteps() - rtw.getNumLookbackSteps()) * timeIntervalMinutes;
			}
			
			// Example: a window of 120 steps with 24 lookback steps at 60 minutes gives
			// futurePrecipMinutes 96*60 = 5760 and ninterval 96 forecast rows.
			int ninterval = (futurePrecipMinutes / timeIntervalMinutes);
			// getRawOffset ignores daylight saving, so both offsets here are standard-time
			// offsets.
			int dataOffset = tz.getRawOffset();
			
			_dataMinutesOffset = dataOffset / MILLIS_PER_MINUTE;
			
			TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
			int displayOffset = displayTimeZone.getRawOffset();
			
			// Shift from data time to display time used only for the labels, e.g. data zone at -6
			// hours and display zone at UTC gives +360 minutes.
			int minutesOffset = (displayOffset - dataOffset) / MILLIS_PER_MINUTE;
			
			// _startTime stays in the data time zone; precipLoadGridForecast and the other loaders
			// convert it to UTC themselves with _dataMinutesOffset.
			_startTime = new HecTime(time);
			
			HecTime utcTime = new HecTime(time);
			
			utcTime.addMinutes(-_dataMinutesOffset);
			
			time.addMinutes(minutesOffset);
			
			_timeStrings = new String[ninterval];
			_dateStrings = new String[ninterval];
			_refTimeStrings = new String[ninterval];
			_precipitationTimesArray = new HecTime[ninterval];
			
			_temperatureTimesArray = new HecTime[ninterval + temperatureBufferLength];
			
			// Row i lies i+1 intervals after the start, so with a 60-minute interval the rows fall
			// at +60, +120 and so on, and no row sits at the start itself.
			for (int i = 0; i < ninterval; ++i) {
				int minutes = timeIntervalMinutes * (i + 1);
				HecTime newTime = new HecTime(time) ;
				HecTime newUtcTime = new HecTime(utcTime);
				newTime.addMinutes(minutes);
				newUtcTime.addMinutes(minutes);
				
				_precipitationTimesArray[i] = newUtcTime;
				// The same HecTime object goes into both arrays, so changing an entry in place in
				// one array changes the other.
				_temperatureTimesArray[i] = newUtcTime;
				
				_dateStrings[i] = filter(newTime.date(7));
				_timeStrings[i] = filter(newTime.time());
				_refTimeStrings[i] = filter(newTime.time()); 
				int hour = (minutes / 60);
				
				// Whole-hour intervals give hour-only labels, e.g. 60 minutes gives "+1 hr. " and
				// 120 gives "+2 hrs."; any other interval adds minutes.
				if (timeIntervalMinutes % 60 == 0) {
					if (hour <= 1) {
						_refTimeStrings[i] = "+" + hour + " hr. ";
					} else {
						_refTimeStrings[i] = "+" + hour + " hrs.";
					}
				} else {
					// Example with a 30-minute interval: row 0 gives "+0 hr.  30 min " and row 2,
					// at 90 minutes, gives "+1 hr.  30 min "; a 5-minute interval pads to " 05 min
					// ".
					int mins = minutes % 60;
					String timstr;
					if (hour <= 1) {
						timstr = "+" + hour + " hr. ";
					} else {
						timstr = "+" + hour + " hrs.";
					}
					if (mins < 10) {
						timstr = timstr + " 0" + mins + " min ";
					} else {
						timstr = timstr + " " + mins + " min ";
					}
					
					_refTimeStrings[i] = timstr;
				}
				
			}
			
			// Buffer rows continue the same sequence after the last forecast row but get only UTC
			// times, because the label arrays hold ninterval entries.
			for (int i = ninterval; i < (ninterval + temperatureBufferLength); ++i) {
				
				int minutes = timeIntervalMinutes * (i + 1);
				HecTime newUtcTime = new HecTime(utcTime);
				newUtcTime.addMinutes(minutes);
				_temperatureTimesArray[i] = newUtcTime;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * @param name
	 *            Name of the workspace.
	 */
	public void setWorkspaceName(String name) {
		// A null name is ignored; otherwise the name is shown in the dialog title.
		if (name == null) {
			return;
		}
		_workspace = name;
		setTitle("Mfp * (" + _workspace + ")");
	}
	
	/**
	 * Set the current alternative name from the selected alternative chooser
	 * 
	 * @param alt
	 *            Currently selected alternative name
	 */
	public void setSelectedAlternative(String alt) {
		_selectedAlt = alt;
	}
	
	/**
	 * @param altName Name of the alternative.
	 */
	public void setAlternativeName(String altName) {
		// Null or empty names are ignored; once a name is set the field becomes read-only.
		if (altName == null || altName.equals("")) {
			return;
		}
		alternativeTxt.setText(altName);
		alternativeTxt.setEditable(false);
	}
	
 	
	public boolean isRadioSpecific() {
		return jRadio_Specific.isSelected();
	}
	
	public boolean isRadioReference() {
		return jRadio_Reference.isSelected();
	}
	
	/**
	 * 
	 * @param suppressWarning true to not warn when no zone configuration is selected
	 * @return ZoneConfig.
	 */	
	public ZoneConfig getPrecipZoneConfig(boolean suppressWarning) {
		// A cached configuration is returned as is, even if the precipitation combo now shows
		// another name.
		if (_precipZoneConfig != null) {
			return _precipZoneConfig;
		}
		
		String zoneConfigName = _currentPrecipZCName;
		// The warning appears only when the name is empty, the dialog is visible and the caller
		// did not suppress it; the lookup still runs with the empty name.
		if ((zoneConfigName == null || zoneConfigName.length() == 0) && isVisible() && suppressWarning == false) {
			JOptionPane.showMessageDialog(this, "Precipitation Zone Configuration is Not Selected",
					"No Zone Configuration", JOptionPane.WARNING_MESSAGE);
		}
		
		String basinModelName = "";
		if (_mfpAlt != null) {
			basinModelName = _mfpAlt.getBasinModelName();
		}
		// The result is cached even when null, and a null cache means the next call looks the
		// configuration up again.
		ZoneConfig zc = mfp().getZoneConfig(_mfpAlt.getName(), getComputeOptions(), basinModelName, zoneConfigName);
		
		_precipZoneConfig = zc;
		return zc;
	}
	
	public int getPrecipZoneConfigIndex() {
		// Reports the combo's selected index only once a precipitation configuration is cached;
		// otherwise it returns -1.
		if (_precipZoneConfig != null) {
			int index = _precipPanel.getZoneConfigChoice().getSelectedIndex();
			return index;
		}
		return -1;
	}
	/**
	 * 
	 * @param suppressWarning true to not warn when no zone configuration is selected
	 * @return ZoneConfig.
	 */
	public ZoneConfig getTempZoneConfig(boolean suppressWarning) {
		if (_tempZoneConfig != null) {
			return _tempZoneConfig;
		}
		
		String zoneConfigName = _currentTempZCName;
		// With no temperature name, warn unless hidden or suppressed, then call
		// selectTempZoneConfig with the precipitation configuration's name, which sets
		// _currentTempZCName when that configuration exists.
		if (zoneConfigName == null || zoneConfigName.length() == 0) {
			if (isVisible() && suppressWarning == false) {
				JOptionPane.showMessageDialog(this, "Temperature Zone Configuration is Not Selected.\n"
				+ "Defaulting to precipitation zone selection.", "No Zone Configuration", JOptionPane.WARNING_MESSAGE);
			}
			//Default to precipitation zone
			selectTempZoneConfig(_currentPrecipZCName);
			zoneConfigName = _currentTempZCName;
		}
		
		String basinModelName = "";
		if (_mfpAlt != null) {
			basinModelName = _mfpAlt.getBasinModelName();
		}
		
		// As with precipitation, a null result is cached and forces a new lookup on the next call.
		ZoneConfig zc = mfp().getZoneConfig(_mfpAlt.getName(), getComputeOptions(), basinModelName, zoneConfigName);
		_tempZoneConfig = zc;
		return zc;
	}
	
	public String[] getTimeStrings() {
		return _timeStrings;
	}
	
	public String[] getDateStrings() {
		return _dateStrings;
	}
	
	public HecTime[] getPrecipitationTimesArray() {
		return _precipitationTimesArray;
	}
	
	public HecTime[] getTemperatureTimesArray() {
		return _temperatureTimesArray;
	}
	
	public HecTime getStartTime() {
		return _startTime;
	}
	
	public HecTime getEndTime() {
		return _endTime;
	}
	
	public String[] getRefTimeString() {
		return _refTimeStrings;
	}
	
	/*
	 * Close.
	 */
    @Override
	public void windowClosing(WindowEvent event) {
	}
	
	/*
	 * Open.
	 */
    @Override
	public void windowOpened(WindowEvent event) {
		// Only window-opened events from this dialog reach MfpFrame_WindowOpened.
		Object object = event.getSource();
		if (object == this) {
			MfpFrame_WindowOpened(event);
		}
	}
	
    @Override
	public void windowClosed(WindowEvent event) {
	}
	
    @Override
	public void windowIconified(WindowEvent event) {
	}
	
    @Override
	public void windowDeiconified(WindowEvent event) {
	}
	
    @Override
	public void windowActivated(WindowEvent event) {
	}
	
    @Override
	public void windowDeactivated(WindowEvent event) {
	}
	
    @Override
	public void editingCanceled(ChangeEvent e) {
		// Cancelling a table cell edit clears the modified flag, while stopping an edit sets it.
		setModified(false);
	}
	
    @Override
	public void editingStopped(ChangeEvent e) {
		setModified(true);
	}
	
    @Override
	public void tableChanged(TableModelEvent e) {
	}
	
    @Override
	public void itemStateChanged(ItemEvent event) {
		// Combo boxes and grouped radio buttons fire a DESELECTED event before the SELECTED one;
		// ignoring DESELECTED makes each change run its handler once.
		if (event.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}
		Object obj = event.getSource();
		//Change Start/End Time to specific/relative base
		if (obj == jRadio_Specific || obj == jRadio_Reference) {
			handleTimeRadioButtons(event);
		
		//Change the duration of future precip
		} else if (obj == _futurePrecipLengthChoice || obj == _futurePrecipIntervalChoice)  {
			// Also triggered by the interval combo, whose listener fillForm adds.
			futurePrecip_StateChange();
		
		//Choose the zone configuration
		} else if (obj == getPrecipPanel().getZoneConfigChoice() || obj.equals(getTempPanel().getZoneConfigChoice())) {
			zoneConfig_StateChange();
		}
	}
	
	/*
	 * Check if the HMS interface is requested via the "hfp.gui" system property.
	 */
	private boolean useHmsInterface() {
		// Returns true only when the JVM system property hfp.gui equals "hms" in any letter case,
		// e.g. when started with -Dhfp.gui=HMS.
		boolean useHmsInterface = false;
		String hfpGui = System.getProperty("hfp.gui");
		if (hfpGui != null && hfpGui.equalsIgnoreCase("hms")) {
			useHmsInterface = true;
		}
		
		return useHmsInterface;
	}
	
    @Override
	public void actionPerformed(ActionEvent event) {

		// Menu actions are dispatched by comparing the event source with each menu item; a source
		// with no branch does nothing.
		Object obj = event.getSource();
		//Zone config menu
		if (obj == editZoneMenu) {
			editZoneConfiguration();
		
		// Qpf/map point data transformation set menu actions:
		} else if (obj == menuNewPrecipTransform) {
			menuNewTransformSet(ForecastTransformType.PRECIP);
		
		} else if (obj == menuOpenPrecipTransform) {
			menuOpenTransformSet(ForecastTransformType.PRECIP);
		
		} else if (obj == menuDeletePrecipTransform) {
			menuDeleteTransformSet(ForecastTransformType.PRECIP);
		
		} else if (obj == menuCopyPrecipTransform) {
			menuCopyTransformSet(ForecastTransformType.PRECIP);
		
		} else if (obj == menuRenamePrecipTransform) {
			menuRenameTransformSet(ForecastTransformType.PRECIP);
		//Time interval menu
		} else if (obj == timeIntervalMenu) {
			menuTimeInterval();
		//Ad hoc data screening menu action
		} else if (obj == dataScreeningAndFillingAdHocMenu) {
			menuAdHocDataScreeningAndFilling();
		//Data Screening and Filling Options menu action
		} else if (obj == dataScreeningAndFillingOptionsMenu) {
			menuDataScreeningAndFillingOptions();
		
		// Temperature transformation set menu actions:
		} else if (obj == menuNewTempTransform) {
			menuNewTransformSet(ForecastTransformType.TEMP);
        //Open Transformation Sets
		} else if (obj == menuOpenTempTransform) {
			menuOpenTransformSet(ForecastTransformType.TEMP);
        //Delete Temperature sets
		} else if (obj == menuDeleteTempTransform) {
			menuDeleteTransformSet(ForecastTransformType.TEMP);
        //Copy Temperature Sets
		} else if (obj == menuCopyTempTransform) {
			menuCopyTransformSet(ForecastTransformType.TEMP);
        //Rename Temperature Sets
		} else if (obj == menuRenameTempTransform) {
			menuRenameTransformSet(ForecastTransformType.TEMP);
		}
		
	}
	
	public void init() {
		// fillZoneConfigCombo resets the current zone names to empty when configurations exist,
		// and fillForm then restores them from the alternative; the flag is cleared last because
		// filling can mark the form modified.
		fillZoneConfigCombo();
		fillForm();
		setModified(false);
	}
	
	/**
	 * @param basinName Name of the basin.
	 */
	public void updateZoneConfigurationList(String basinName) {
		String basinModelName = "";
		if (_mfpAlt != null) {
			basinModelName = _mfpAlt.getBasinModelName();
		}
		// Only refreshes when the changed basin is this alternative's basin; changes to other
		// basins leave the combos alone.
		if (basinModelName.equals(basinName)) {
			fillZoneConfigCombo();
		}
	}
	
	/**Fill the Zone Configuration choices
	 * 
	 */
	private void fillZoneConfigCombo() {
		//Remove all zone configuration data prior to filling in new data
		getPrecipPanel().getZoneConfigChoice().removeItemListener(this);
		getTempPanel().getZoneConfigChoice().removeItemListener(this);
		
		String basinModelName = "";
		if (_mfpAlt != null) {
			basinModelName = _mfpAlt.getBasinModelName();
		}
		
		String[] zoneNames = mfp().getZoneConfigNames(_mfpAlt.getName(), basinModelName, getComputeOptions());
		
		getPrecipPanel().getZoneConfigChoice().removeAllItems();
		getTempPanel().getZoneConfigChoice().removeAllItems();
		
		// When the plugin returns no names the combos stay empty and the current names and cached
		// configurations are kept.
		if (zoneNames != null && zoneNames.length != 0) {
			getPrecipPanel().fillZoneCombo(zoneNames);
			getTempPanel().fillZoneCombo(zoneNames);
			
			_currentPrecipZCName = "";
			_currentTempZCName = "";
			_precipZoneConfig = null;
			_tempZoneConfig = null;
		}
		getPrecipPanel().getZoneConfigChoice().addItemListener(this);
		// The selection is cleared after the listener is reattached; the DESELECTED event this may
		// fire is ignored by itemStateChanged, so no zone change runs.
		getPrecipPanel().getZoneConfigChoice().setSelectedIndex(-1); //on startup
		
		getTempPanel().getZoneConfigChoice().addItemListener(this);
		getTempPanel().getZoneConfigChoice().setSelectedIndex(-1); //on startup
	}
	
	/**
	 * Fill the description field for the current selected alternative
	 * 
	 * @param alt
	 *            MfpAlternative is the current selected Alternative on the Alternative Form
	 * 
	 * @see fillForm()
	 */
	public void fillAlternativeDescription(MfpAlternative alt) {
		// A null alternative clears the description instead of failing.
		if (alt == null) {
			descriptionTxt.setText("");
		} else {
			descriptionTxt.setText(alt.getDescription());
		}
	}
	
	/**
	 * Populate the form without reloading data.
	 */
	public void fillForm() {
		fillForm(false);
	}
	
	/**
	 * Fill the Mfp Alternative form fields including the surface temperature.
	 * and time interval field.
	 */
	public void fillForm(boolean reloadData) {
		String timeIntervalString;
		String fp;
		
		if (_mfpAlt == null) {
			return;
		}
		// Writes a trace line to standard output on every fill.
		System.out.println("fillForm: mfpAlt=" + _mfpAlt);
		_bufferTemperaturDataMenu.setSelected( _mfpAlt.getBufferTemperature() );
		
		tempMenu.setEnabled(_mfpAlt.isSnowMeltAlt());
		// Listeners are detached while values are set so the programmatic changes below do not run
		// handlers or mark the form modified; the same set is reattached near the end.
		jRadio_Specific.removeItemListener(this);
		jRadio_Reference.removeItemListener(this);
		_futurePrecipLengthChoice.removeItemListener(this);
		_futurePrecipIntervalChoice.removeItemListener(this);
		getPrecipPanel().getZoneConfigChoice().removeItemListener(this);
		_dateTimePanel.removeDateTimeFocusListener(this);
		
		HecTime time = _mfpAlt.getStartTime();
		_dateTimePanel.setEditable(true);
		
		// The stored duration is converted from minutes to hours by integer division, e.g. 1440
		// minutes gives 24; anything under an hour gives 0, which the checks below replace.
		int futurePrecip = TimeStep.getTimeStepMinutes(_mfpAlt.getFutPrecipDuration(),
				_mfpAlt.getFutPrecipIncrementType());
		futurePrecip = futurePrecip / 60; //minutes to hours
		
		setAlternativeName(_mfpAlt.getName());
		
		//Set grid cell file name
		String gridCellFilename = _mfpAlt.getGridCellFile();
		gridCellFilename = RMAIO.getFileFromPath(gridCellFilename);
		gridCellTxt.setText(gridCellFilename);
		gridCellTxt.setEditable(false);
		
		//Set meteorological model name
		_metModelTxt.setText(_mfpAlt.getMetModelName());
		_metModelTxt.setEditable(false);
		
		basinTxt.setText(_mfpAlt.getBasinModelName());
		basinTxt.setEditable(false);
		
		String precipZoneConfigName = _mfpAlt.getPrecipZoneConfigName();
		// Names from the alternative replace the current ones only when non-empty, so an
		// alternative with no saved name keeps whatever was chosen before.
		if (precipZoneConfigName != null && precipZoneConfigName.length() > 0) {
			_currentPrecipZCName = precipZoneConfigName;
		}
		
		String tempZoneConfigName = _mfpAlt.getTemperatureZoneConfigName();
		if (tempZoneConfigName != null && tempZoneConfigName.length() > 0) {
			_currentTempZCName = tempZoneConfigName;
		}
		
		int forecastDuration = -1;
		ComputeOptions computeOptions = getComputeOptions();
		// With compute options the run window supplies the start, and the date panel becomes
		// read-only so focusLost will not recompute times.
		if (computeOptions != null) {
			RunTimeWindow rtw = getRunTimeWindow();
			time = rtw.getStartTime();
			_dateTimePanel.setEditable(false);
			
			HecTime endTime = rtw.getEndTime();
			
			// Forecast length in hours as the value() difference divided by 60, the same hour
			// scale the choice values are compared in.
			forecastDuration = (endTime.value() - time.value()) / 60;
			
			int nitems = _futurePrecipLengthChoice.getItemCount();
			
			// it will set the future precipitation to active forecast window.
			for (int i = 0; i < nitems; i++) {
				fp = (String)_futurePrecipLengthChoice.getItemAt(i) + _futurePrecipIntervalChoice.getSelectedItem();
				int futPrecip = TimeStep.getTimeStepMinutes(fp) / 60;
				if (futPrecip >= forecastDuration) {
					forecastDuration = futPrecip;
					break;
				}
			}
			
			// use last item in list
			fp = (String)_futurePrecipLengthChoice.getItemAt(nitems - 1) + _futurePrecipIntervalChoice.getSelectedItem();
			
			// Caps the length at the last choice, e.g. 300 hours becomes 240 when the list ends at
			// "240".
			if (forecastDuration > TimeStep.getTimeStepMinutes(fp) / 60) {
				forecastDuration = (TimeStep.getTimeStepMinutes(fp)) / 60;
			}
		}
		
		// A stored duration under an hour is replaced by the forecast length when there is one,
		// and the result is never below 1 hour.
		if (futurePrecip < 1 && forecastDuration > 0) {
			futurePrecip = forecastDuration;
		}
		
		if (futurePrecip < 1) {
			futurePrecip = 1;
		}
		
		boolean relative = _mfpAlt.isRelativeTime();
		
		_dateTimePanel.clear();
		TimeZone tz = Project.getCurrentProject().getTimeZone();
		
		// With no start time from the alternative or run window, the current hour is used and the
		// start is forced to relative.
		if (time != null) {
			_dateTimePanel.setDateTime(time, tz);
		} else {
			String timestr = this.currentTime();
			relative = true;
			time = new HecTime(timestr);
			_dateTimePanel.setDateTime(time, tz);
		}
		
		if (relative) {
			jRadio_Reference.setSelected(true);
		} else {
			jRadio_Specific.setSelected(true);
		}
		//Fill the Alternative description
		fillAlternativeDescription(_mfpAlt);
		// Resets _currentType to -1 on every fill.
		_currentType = -1;
		timeIntervalString = getTimeIntervalString();
		
		//set the Time Interval field
		_timeInterval.setText(timeIntervalString);
		_timeInterval.setEditable(false);
		fp = String.valueOf(futurePrecip);
		
		// A non-editable JComboBox ignores setSelectedItem for a value not in its list, so a
		// duration such as 5 hours leaves the previous selection showing.
		_futurePrecipLengthChoice.setSelectedItem(fp);
		updateUnitSystem(this);
		// The modified flag is cleared before the listeners are reattached, so only later user
		// changes set it.
		setModified(false);
		jRadio_Specific.addItemListener(this);
		jRadio_Reference.addItemListener(this);
		_futurePrecipLengthChoice.addItemListener(this);
		_futurePrecipIntervalChoice.addItemListener(this);
		getPrecipPanel().getZoneConfigChoice().addItemListener(this);
		_dateTimePanel.addDateTimeFocusListener(this);
		//Fill up the parts of the window
		
		if (!_mfpAlt.isSnowMeltAlt()) {
			_tabbedPane.setSelectedIndex(0);
		}
		
		PrecipPanel precipPanel = getPrecipPanel();
		
		//get the precipitation points from the alternative
		// The temperature spinner follows the precipitation one, so the temperature panel lets go of
		// the alternative shown before; the new step count is not written into that one.
		_tempPanel._mfpAlt = null;
		precipPanel.setMfpAlternative(_mfpAlt);
		
		precipPanel.setComputeOptions(getComputeOptions());
		fillPrecipTable(reloadData);
		
		//set up the Temperature panel
        _tempPanel.setMfpAlternative( _mfpAlt );
        if (computeOptions != null) {
            _tempPanel.setRunTimeWindow( getRunTimeWindow() );
        }
        
        // Make sure OBS Precip tab is setup
        if (_tabbedPane.getSelectedIndex() == 1) {
            fillObsPrecipPanel();
        }
        
        boolean isSnowMelt = _mfpAlt.isSnowMeltAlt();
        if (isSnowMelt) {
            _tempPanel.setMfpAlternative( _mfpAlt );
            fillTempTable();
            
            // Snow-melt alternatives map and enable the temperature tabs at positions 2 and 3.
            _enabledPanelsMap.put(TEMP_PANEL, 2);
            int tabIndex = 2;
            _tabbedPane.setEnabledAt(tabIndex++, true);
            
            // Make sure OBS Temp tab is setup
            if (_tabbedPane.getSelectedIndex() == 3) {
                fillObsTempPanel();
            }
            
            _enabledPanelsMap.put(OBS_TEMP_PANEL, 3);
            _tabbedPane.setEnabledAt(3, true);
            
        } else {
            
            /* We're not snowmelt, disable the snowmelt editor */
            int number = _tabbedPane.getTabCount();
            // Non-snow-melt alternatives disable the temperature tabs, looking up their positions
            // in the map when more than two tabs exist.
            if (number > 2 && _enabledPanelsMap.get(TEMP_PANEL) != null) {
                int i = _enabledPanelsMap.get(TEMP_PANEL).intValue();
                _tabbedPane.setEnabledAt(i, false);
            }
            
            int number2 = _tabbedPane.getTabCount();
            if (number2 > 2 && _enabledPanelsMap.get(OBS_TEMP_PANEL) != null) {
                int i = _enabledPanelsMap.get(OBS_TEMP_PANEL).intValue();
                _tabbedPane.setEnabledAt(i, false);
            }
        }
        
        // Ad hoc screening is only offered when the alternative has compute options.
        dataScreeningAndFillingAdHocMenu.setEnabled(getAlternative().getComputeOptions() != null);
    }
	
	private PrecipPanel getPrecipPanel() {
		return _precipPanel;
	}
	
	private TemperaturePanel getTempPanel() {
		return _tempPanel;
	}
	
	public void fillPrecipTable() {
		fillPrecipTable(false);
	}
	
	/**
	 * Fills the precipitation panel tables.
	 */
	public void fillPrecipTable(boolean reloadData) {
		// reloadData is passed through, and menuAdHocDataScreeningAndFilling passes true after its
		// dialog closes.
		getPrecipPanel().fillTables(reloadData);
	}
	
	/**
	 * Fill the Temperature Panel.
	 */
	public void fillTempTable() {
		getTempPanel().fillForm();
	}
	
	/**
	 * change the zone name labels in the precipitation table
	 */
	public void updateZoneLabels() {
		getPrecipPanel().updatePrecipZoneLabels();
	}
	
	/**
	 * Select a copy of the named zone configuration for precipitation.
	 * 
	 * @param zcName Zone Configuration name
	 */
	public void selectPrecipZoneConfig(String zcName) {
		String basinModelName = "";
		if (_mfpAlt != null) {
			basinModelName = _mfpAlt.getBasinModelName();
		}
		
		// Looks the configuration up by name for this alternative, compute options and basin; an
		// unknown name returns without changing the cache or the current name.
		ZoneConfig currentZoneConfig = mfp().getZoneConfig(_mfpAlt.getName(), getComputeOptions(), basinModelName,
				zcName);
		
		if (currentZoneConfig == null) {
			return;
		}
		// The clone() result is cached and its name becomes the current precipitation name.
		_precipZoneConfig = (ZoneConfig)currentZoneConfig.clone();
		_currentPrecipZCName = _precipZoneConfig.getName();
	}
	
	/**
	 * @param zcName
	 *            Zone Configuration name
	 */
	public void selectTempZoneConfig(String zcName) {
		String basinModelName = "";
		if (_mfpAlt != null) {
			basinModelName = _mfpAlt.getBasinModelName();
		}
		
		ZoneConfig currentZoneConfig = mfp().getZoneConfig(_mfpAlt.getName(), getComputeOptions(), basinModelName,
				zcName);
		
		if (currentZoneConfig == null) {
			return;
		}
		// Temperature counterpart of selectPrecipZoneConfig, also used by getTempZoneConfig to
		// fall back to the precipitation name.
		_tempZoneConfig = (ZoneConfig)currentZoneConfig.clone();
		_currentTempZCName = _tempZoneConfig.getName();
	}
	
	/**
	 * Translate integer to hour string (0 hrs.)
	 * 
	 * @param time
	 *            number of hours
	 */
	public String translateIntToHour(int time) {
		// Only exactly 1 gets the singular "hr.", so 0 and 2 both get "hrs.".
		String hour = RMAIO.toTable(time);
		if (time == 1) {
			return hour + " hr.";
		}
		return hour + " hrs.";
	}
	
	/**
	 * Translate an hour string to an integer.
	 * 
	 * @param hour
	 *            hour string such as "2 hrs."
	 * @return int
	 */
	public int translateHourToInt(String hour) {
		// A null string gives 0.
		if (hour == null) {
			return 0;
		}
		int index = hour.indexOf("hr");
		// Example: "2 hrs." has "hr" at index 2, so "2 " is parsed; a string without "hr" makes
		// indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		int integer = RMAIO.parseInt(hour.substring(0, index));
		return integer;
	}
	
	public String currentTime() {
		// Builds "MM/dd/yyyy,HHmm" from the default-zone calendar; single-digit parts get a
		// leading zero, e.g. hour 9 gives "09".
		GregorianCalendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
		String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		String hours = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		String minutes = String.valueOf(cal.get(Calendar.MINUTE));
		// Minutes are always "00", so the time is truncated to the hour and the minute read above
		// is not used.
		minutes = "00";
		
		String name = (month.length() == 1 ? "0" + month : month) + "/" + (day.length() == 1 ? "0" + day : day) + "/"
				+ String.valueOf(year) + "," + (hours.length() == 1 ? "0" + hours : hours)
				+ (minutes.length() == 1 ? "0" + minutes : minutes);
		
		return name;
	}
	
	/**
	 * Copies the editor form values into the alternative.
	 */
	public void validateAndSet() {
		// With no alternative nothing is written.
		if (_mfpAlt == null) {
			return;
		}
		
		_mfpAlt.setBufferTemperature( _bufferTemperaturDataMenu.isSelected() );
		
		// Set description field
		_mfpAlt.setDescription(descriptionTxt.getText());
		
		// Set start time field
		if (jRadio_Specific.isSelected()) {
			_mfpAlt.setIsRelativeTime(false);
		} else {
			_mfpAlt.setIsRelativeTime(true);
		}
		
		//Set the zone configuration name
		if (_precipZoneConfig != null) {
			_mfpAlt.setPrecipZoneConfigName(_precipZoneConfig.getName());
		} else {
			_mfpAlt.setPrecipZoneConfigName("");
		}
		
		// The temperature name falls back to the combo's selected text when no configuration is
		// cached, and to an empty string when nothing is selected.
		if (_tempZoneConfig != null) {
			_mfpAlt.setTemperatureZoneConfigName(_tempZoneConfig.getName());
		} else if (getTempPanel().getZoneConfigChoice().getSelectedItem() != null) {
			_mfpAlt.setTemperatureZoneConfigName(getTempPanel().getZoneConfigChoice().getSelectedItem().toString());
		} else {
			_mfpAlt.setTemperatureZoneConfigName("");
		}
		
		// Validate and Set data in the precipitation table
		PrecipPanel precipPanel = getPrecipPanel();
		// The precipitation table is saved before the start time and type are copied.
		precipPanel.savePrecipTable();
		
		//Set the Alternative start time
		HecTime time = new HecTime(_startTime);
		_mfpAlt.setStartTime(time);
		_mfpAlt.setModified(true);
		//Set the precipitation type
		
		ForecastPrecipType type = precipPanel.getType();
		
		// Any other panel type leaves the alternative's stored precipitation type unchanged.
		if (type == MANUAL_ENTRY) {
			_mfpAlt.setForecastPrecipType(MANUAL_ENTRY);
		} else if (type == POINT_QPF) {
			_mfpAlt.setForecastPrecipType(POINT_QPF);
		} else if (type == GRID_QPF) {
			_mfpAlt.setForecastPrecipType(GRID_QPF);
		}
		
		double multFact = precipPanel._valueFactorIncrementField.getValue();
		if (type == POINT_QPF || type == GRID_QPF) {
			
			ForecastTransformationSet set;
			// The transformation name is stored only for QPF types and only when the combo is not
			// on "None", so choosing "None" keeps the previously saved name.
			if (!precipPanel._transformationSetComboBox.getSelectedItem().toString().equals("None")) {
				set = (ForecastTransformationSet)precipPanel._transformationSetComboBox.getSelectedItem();
			} else {
				set = null;
			}
			if (set != null) {
				_mfpAlt.setPrecipTransformationName(set.getName());
			}
			
			// An invalid factor, per RMAConst.isValidValue, leaves the stored multiplier
			// unchanged.
			if (RMAConst.isValidValue(multFact)) {
				_mfpAlt.setQpfMultFactor(multFact);
			}
			
		}
		
		// Temperature data, its type and the observed temperature tab are saved only for snow-melt
		// alternatives.
		if (_mfpAlt.isSnowMeltAlt()) {
			_tempPanel.savePanel();
			
			//Set the temperature type if Snowmelt
			ForecastTemperatureType tempType = _tempPanel.getType();
			if (tempType == ForecastTemperatureType.MANUAL_ENTRY) {
				_mfpAlt.setForecastTemperatureType(ForecastTemperatureType.MANUAL_ENTRY);
			} else if (tempType == ForecastTemperatureType.POINT_TS) {
				_mfpAlt.setForecastTemperatureType(ForecastTemperatureType.POINT_TS);
			} else if (tempType == ForecastTemperatureType.GRIDDED) {
				_mfpAlt.setForecastTemperatureType(ForecastTemperatureType.GRIDDED);
			}
			if (null != _enabledPanelsMap.get(OBS_TEMP_PANEL)) {
				_obsTempPanel.savePanel();
			}
		}
		// The observed precipitation tab is saved whenever it is mapped, which buildControls
		// always does.
		if (null != _enabledPanelsMap.get(OBS_PRECIP_PANEL)) {
			_obsPrecipPanel.savePanel();
		}
	}
	
	/**
	 * Replaces null or "Undefined" strings with an empty string.
	 * @return string cleared of null strings.
	 */
	public String filter(String time) {
		// compareTo returning 0 means an exact match, so only "Undefined" in this exact case is
		// blanked.
		if (time == null || time.compareTo("Undefined") == 0) {
			return new String("");
		} else {
			return time;
		}
	}
	
	/**
	 * @param event
	 *            FocusEvent e
	 */
    @Override
	public void focusGained(FocusEvent event) {
		System.out.println("focusGained");
	}
	
	/**
	 * @param event
	 *            FocusEvent e
	 */
    @Override
	public void focusLost(FocusEvent event) {
		// Temporary focus losses, such as switching to another window, are ignored.
		if (event.isTemporary()) {
			return;
		}
		PrecipPanel precipPanel = getPrecipPanel();
		// Leaving the date or time field refills tables only while the panel is editable, which
		// fillForm prevents when compute options exist.
		if (event.getSource() instanceof RmaJ24HourTimeField || event.getSource() instanceof RmaJCalendarField) {
			
			if (_dateTimePanel.isEnabled() && _dateTimePanel.isEditable()) {
				System.out.println("focusLost");
				// For point QPF the times are rebuilt first because precipLoadPointForecast reads
				// _startTime and _dataMinutesOffset.
				if (precipPanel.getType() == POINT_QPF) {
					setupTimes();
					precipLoadPointForecast();
				}
				fillPrecipTable();
			}
		} else if (event.getSource() == precipPanel._valueFactorIncrementField) {
			// The multiplier field refills the table only after its value changed.
			if (precipPanel._valueFactorIncrementField.isModified()) {
				fillPrecipTable();
			}
		}
	}
	
	/**
	 * @param zc Zone Configuration to update.
	 */
	public void updateAlterativeZoneConfig(ZoneConfig zc) {
		if (zc == null) {
			return;
		}
		if (zc.getName() == null) {
			return;
		}
	}
	
	/**
	 * Update time interval. The time interval is defined by the user.
	 */
	public void updateTimeInterval() {
		// The new interval is applied, the snow-melt interval updated and the duration rechecked,
		// then fillForm rebuilds the form; its final setModified(false) leaves the form
		// unmodified.
		int timeInterval = _mfpAlt.getTimeIntervalMinutes();
		
		setTimeIntervalMinutes(timeInterval);
		updateTemperatureTimeInterval();
		futurePrecip_StateChange();
		fillForm();
	}
	
	private void updateTemperatureTimeInterval() {
		// Only alternatives with snow-melt options have a temperature interval to update.
		if (_mfpAlt.getSnowMeltOptions() != null) {
			_mfpAlt.getSnowMeltOptions().updateTimeInterval();
			_tempPanel.fillForm();
		}
	}
	
	/**
	 * Sets the display time zone on all time zone components within the container.
	 * 
	 * @param c container to update
	 * @return false if the container is null or an update failed
	 */
	public boolean updateTimeZone(Container c) {
		Component[] comps = null;
		
		if (c == null) {
			return false;
		}
		
		comps = c.getComponents();
		
		// Walks the component tree depth-first; a TimeZoneComponent gets the display zone and is
		// not searched further, and other containers are searched recursively.
		for (int i = 0; i < comps.length; ++i) {
			if (comps[i] instanceof TimeZoneComponent) {
				
				((TimeZoneComponent)comps[i]).setTimeZone(ServiceLookup.getTimeZoneDisplayService().getTimeZone());
				
			}
			
			else if (comps[i] instanceof Container) {
				if (!updateTimeZone( (Container)comps[i])) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Load precipitation grid forecast data
	 */
	public void precipLoadGridForecast() {
		
		// Returns quietly when the alternative has no grid identifier or its path or file name is
		// empty.
		DSSIdentifier dssId = _mfpAlt.getForecastPrecipGridDSSIdentifier();
		
		if (dssId == null || dssId.getDSSPath().length() < 1 || dssId.getFileName().length() < 1) {
			return;
		}
		
		String filename = dssId.getFileName();
		
		ComputeOptions computeOptions = getComputeOptions();
		if (computeOptions != null) {
			// With compute options, their DSS file replaces the identifier's file name.
			filename = computeOptions.getDssFilename();
		}
		
		// Converts the start to UTC with the offset from the last setupTimes call, so setupTimes
		// must have run first.
		HecTime startTimeUTC = new HecTime(_startTime);
		
		startTimeUTC.addMinutes(-_dataMinutesOffset);
		
		//Read the forecast grid from the alternative start time
		Vector<QpfPrecip> qpfList = _mfpAlt.scanGriddedQpf(filename, startTimeUTC, null);
		if (qpfList == null) {
			return;
		}
		int nsiz = qpfList.size();
		_qpfTimes = new int[nsiz];
		_qpfIntervals = new int[nsiz];
		
		// Each grid period gives its start value and its length as a value() difference, e.g.
		// start 1000 and end 1360 give time 1000 and interval 360.
		for (int i = 0; i < nsiz; ++i) {
			QpfPrecip qpfPrecip = qpfList.elementAt(i);
			_qpfTimes[i] = qpfPrecip.startTime.value();
			_qpfIntervals[i] = qpfPrecip.endTime.value() - qpfPrecip.startTime.value();
		}
		
		PrecipPanel precipPanel = getPrecipPanel();
		// With "None" selected the QPF times are refreshed but the transformation list is left as
		// it was.
		if ("None".equals(precipPanel._transformationSetComboBox.getSelectedItem().toString())) {
			return;
		}
		ForecastTransformationSet qpfSettmp = (ForecastTransformationSet)precipPanel._transformationSetComboBox.getSelectedItem();
		
		//No qpf selected
		if (qpfSettmp == null) {
			return;
		}
		
		TransformationSetManager qpfMgr = getTransformationSetManager();
		// The set is fetched from the manager by the combo item's index, so the manager's copy is
		// used rather than the combo object.
		ForecastTransformationSet qpfSet = qpfMgr.getQpfSet(qpfSettmp.getIndex());
		if (qpfSet != null) {
			_precipTransformationList = qpfSet.createTransformationSet(_qpfTimes, _qpfIntervals, startTimeUTC);
		}
		
	}
	
	/**
	 * Load temperature grid forecast data
	 */
	public void tempLoadGridForecast() {
		DSSIdentifier dssId = _mfpAlt.getFcstTempGridDSSIdentifier();
		
		if (dssId == null || dssId.getDSSPath().length() < 1 || dssId.getFileName().length() < 1) {
			return;
		}
		
		String filename = dssId.getFileName();
		
		ComputeOptions computeOptions = getComputeOptions();
		if (computeOptions != null) {
			filename = computeOptions.getDssFilename();
		}
		
		HecTime startTimeUTC = new HecTime(_startTime);
		
		startTimeUTC.addMinutes(-_dataMinutesOffset);
		
		// Uses the same scan method as precipitation, with the temperature grid identifier.
		Vector<QpfPrecip> qpfList = _mfpAlt.scanGriddedQpf(filename, startTimeUTC, null);
		
		if (qpfList == null) {
			return;
		}
		
		int nsiz = qpfList.size();
		_qpfTimes = new int[nsiz];
		_qpfIntervals = new int[nsiz];
		
		for (int i = 0; i < nsiz; ++i) {
			QpfPrecip qpfPrecip = qpfList.elementAt(i);
			
			_qpfTimes[i] = qpfPrecip.startTime.value();
			// Here each interval is divided by 60, e.g. a difference of 360 gives 6, and the set
			// is built with the extra true argument.
			_qpfIntervals[i] = (qpfPrecip.endTime.value() - qpfPrecip.startTime.value()) / 60;
		}
		
		TemperaturePanel tempPanel = getTempPanel();
		
		ForecastTransformationSet qpfSettmp = (ForecastTransformationSet)tempPanel._transformationSetComboBox.getSelectedItem();
		
		//No qpf selected
		if (qpfSettmp == null) {
			return;
		}
		
		TransformationSetManager qpfMgr = getTransformationSetManager();
		ForecastTransformationSet qpfSet = qpfMgr.getTransformationSet(ForecastTransformType.TEMP, qpfSettmp.getName());
		if (qpfSet != null) {
			_tempTransformationList = qpfSet.createTransformationSet(_qpfTimes, _qpfIntervals, startTimeUTC, true);
		}
		
	}
	
	@Override
	public void clearForm() {
		// The base form is cleared first, then both observed tabs.
		System.out.println("clearForm");
		super.clearForm();
		getObservedPrecipPanel().clearForm();
		getObservedTempPanel().clearForm();
	}
	
	/**
	 * Event handling for when the editor window is opened.
	 * @param event
	 */
	void MfpFrame_WindowOpened(WindowEvent event) {
		
	}
	
	//Build Controls of Mfp Alternative Form
	private void buildControls() {
		this.getContentPane().setLayout(new GridBagLayout());
		// The dialog stays hidden until a caller shows it.
		this.setVisible(false);
		this.setSize(800, 660);
		this.setLocation();
		this.setTitle("MFP Alternative Editor");
		
		_futurePrecipLengthChoice.setEditable(false);
		
		final Insets INSETS5555 = new Insets(5, 5, 5, 5);
		final Insets INSETS_HLINE = new Insets(5, 5, 5, 5);
		
		_topPanel.setLayout(new GridBagLayout());
		_panel2.setLayout(new GridBagLayout());
		_intervalJPanel.setLayout(new GridBagLayout());
		
		_timeJPanel.setLayout(new GridBagLayout());
		
		_tabbedPane = new RmaJTabbedPane();
		// Tab positions are fixed here and match the order of the addTab calls below.
		_enabledPanelsMap = new HashMap<>();
		_enabledPanelsMap.put(PRECIP_PANEL, 0);
		_enabledPanelsMap.put(OBS_PRECIP_PANEL, 1);
		_enabledPanelsMap.put(TEMP_PANEL, 2);
		_enabledPanelsMap.put(OBS_TEMP_PANEL, 3);
		
		_precipPanel = new PrecipPanel(this);
		_obsPrecipPanel = new ObsPrecipPanel(this);
		_obsTempPanel = new ObsTempPanel(this);
		_tempPanel = new TemperaturePanel(this);
		// The forecast panels listen to each other so a duration change in one reaches the other.
		_precipPanel.addForecastDurationListener(_tempPanel);
		_tempPanel.addForecastDurationListener(_precipPanel);
		_tabbedPane.addTab("Fcst Precip", _precipPanel);
		_tabbedPane.addTab("Obs Precip", _obsPrecipPanel);
		_tabbedPane.addTab("Fcst Temp", _tempPanel);
		_tabbedPane.addTab("Obs Temp", _obsTempPanel);
		// Rows 0, 5, 6 and 7 hold the header, tabs, separator and buttons; only the tabs have a
		// vertical weight, so they take any extra height.
		getContentPane().add(_topPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));
		
		getContentPane().add(_tabbedPane, new RmaGridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS_HLINE, 0, 0));
		getContentPane().add(horizontalLine4,
				new RmaGridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS_HLINE, 0, 0));
		getContentPane().add(cmdPanel, new RmaGridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));
		_topPanel.add(precipLbl,
				new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(alternativeTxt,
				new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(_timeIntervalLabel,
				new RmaGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		
		_topPanel.add(_timeInterval,
				new RmaGridBagConstraints(3, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		
		_topPanel.add(descriptionLbl,
				new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(descriptionTxt,
				new RmaGridBagConstraints(1, 1, 5, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(gridCellLbl,
				new RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(gridCellTxt,
				new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(basinLbl,
				new RmaGridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(basinTxt,
				new RmaGridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(_metModelLbl,
				new RmaGridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		_topPanel.add(_metModelTxt,
				new RmaGridBagConstraints(5, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		
		_panel2.add(_timeJPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				RmaInsets.insets(0, 0, 0, 0), 0, 0));
		_timeJPanel.add(jRadio_Specific, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, RmaInsets.insets(0, 50, 0, 0), 50, 0));
		_timeJPanel.add(jRadio_Reference, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, RmaInsets.insets(0, 50, 0, 0), 50, 0));
		_timeJPanel.add(_dateTimePanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				RmaInsets.insets(0, 30, 0, 75), 0, 0));
		
		_intervalJPanel.add(_futurePrecipLabel, new RmaGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				RmaInsets.insets(5, 0, 5, 5), 0, 4));
		_intervalJPanel.add(_futurePrecipLengthChoice, new RmaGridBagConstraints(3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				RmaInsets.insets(5, 0, 5, 5), 0, 4));
		_intervalJPanel.add(_futurePrecipIntervalChoice, new RmaGridBagConstraints(4, 0, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				RmaInsets.insets(5, 0, 5, 0), 0, 4));
		// The default hour counts are loaded and "1" selected; "Hours" is the only interval.
		addDefaultFuturePrecipItems();
		_futurePrecipLengthChoice.setSelectedIndex(0);
		_futurePrecipIntervalChoice.addItem("Hours");
		
		gridCellTxt.setEditable(false);
		_metModelTxt.setEditable(false);
		basinTxt.setEditable(false);
		
		editMenu.add(editZoneMenu);
		
		qpfMenu.add(menuOpenPrecipTransform);
		qpfMenu.add(menuNewPrecipTransform);
		qpfMenu.add(menuDeletePrecipTransform);
		qpfMenu.add(menuCopyPrecipTransform);
		qpfMenu.add(menuRenamePrecipTransform);
		editMenu.add(qpfMenu);
		
		tempMenu.add(menuOpenTempTransform);
		tempMenu.add(menuNewTempTransform);
		tempMenu.add(menuDeleteTempTransform);
		tempMenu.add(menuCopyTempTransform);
		tempMenu.add(menuRenameTempTransform);
		editMenu.add(tempMenu);
		
		editMenu.add(timeIntervalMenu);
		
		dataScreeningAndFillingMenu.add(dataScreeningAndFillingOptionsMenu);
		dataScreeningAndFillingMenu.add(dataScreeningAndFillingAdHocMenu);
		editMenu.add(dataScreeningAndFillingMenu);
		
		editMenu.add(_bufferTemperaturDataMenu);
		
		menuBar.add(editMenu);
		
		setJMenuBar(menuBar);
		
		addWindowListener(this);
		_tabbedPane.addChangeListener(this);
		
		// Grouping makes the two start-time radios exclusive, with specific time selected by
		// default.
		ButtonGroup timeGroup = new ButtonGroup();
		timeGroup.add(jRadio_Specific);
		timeGroup.add(jRadio_Reference);
		jRadio_Specific.setSelected(true);
		
		//Adds some action listeners to the Mfp Alternative editor fields.
		
		editZoneMenu.addActionListener(this);
		
		// transformset set menus
		menuOpenPrecipTransform.addActionListener(this);
		menuNewPrecipTransform.addActionListener(this);
		menuDeletePrecipTransform.addActionListener(this);
		menuCopyPrecipTransform.addActionListener(this);
		menuRenamePrecipTransform.addActionListener(this);
		
		menuOpenTempTransform.addActionListener(this);
		menuNewTempTransform.addActionListener(this);
		menuDeleteTempTransform.addActionListener(this);
		menuCopyTempTransform.addActionListener(this);
		menuRenameTempTransform.addActionListener(this);
		
		timeIntervalMenu.addActionListener(this);
		dataScreeningAndFillingMenu.addActionListener(this);
		dataScreeningAndFillingAdHocMenu.addActionListener(this);
		dataScreeningAndFillingOptionsMenu.addActionListener(this);
		
		jRadio_Specific.addItemListener(this);
		jRadio_Reference.addItemListener(this);
		_futurePrecipLengthChoice.addItemListener(this);
		getPrecipPanel().getZoneConfigChoice().addItemListener(this);
		_dateTimePanel.addDateTimeFocusListener(this);
		
		//Allows the ESC escape to exit the alternative editor.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cmdCancel_Action();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		precipLbl.setDisplayedMnemonic('P');
		zoneConfigLbl.setDisplayedMnemonic('Z');
		descriptionLbl.setDisplayedMnemonic('D');
		jRadio_Specific.setMnemonic('S');
		jRadio_Reference.setMnemonic('R');
		_timeIntervalLabel.setDisplayedMnemonic('T');
		_futurePrecipLabel.setDisplayedMnemonic('F');
		
		precipLbl.setLabelFor(alternativeTxt);
		descriptionLbl.setLabelFor(descriptionTxt);
		_timeIntervalLabel.setLabelFor(_timeInterval);
		_futurePrecipLabel.setLabelFor(_futurePrecipLengthChoice);
		
		editMenu.setMnemonic('E');
		editZoneMenu.setMnemonic('Z');
		
		qpfMenu.setMnemonic('Q');
		// Ctrl-key accelerators for the transformation set menus; precipitation delete uses the
		// DELETE key.
		menuOpenPrecipTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK, false));
		menuOpenPrecipTransform.setMnemonic('O');
		menuNewPrecipTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK, false));
		menuNewPrecipTransform.setMnemonic('N');
		menuDeletePrecipTransform.setAccelerator(KeyStroke.getKeyStroke("DELETE"));
		menuDeletePrecipTransform.setMnemonic('D');
		menuCopyPrecipTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));
		menuCopyPrecipTransform.setMnemonic('C');
		menuRenamePrecipTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK, false));
		menuRenamePrecipTransform.setMnemonic('R');
		
		menuOpenTempTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, false));
		menuOpenTempTransform.setMnemonic('P');
		menuNewTempTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK, false));
		menuNewTempTransform.setMnemonic('M');
		menuDeleteTempTransform.setMnemonic('F');
		menuCopyTempTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false));
		menuCopyTempTransform.setMnemonic('V');
		menuRenameTempTransform.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK, false));
		menuRenameTempTransform.setMnemonic('T');
		
		if (_bufferTemperaturDataMenu != null) {
			_bufferTemperaturDataMenu.setToolTipText("<html>When enabled and a compute is triggered,<BR>this option will result in a minimum of 24 hours'<BR>worth of temperature information being output.<BR>This additional data may be required by certain<BR>options within subsequent programs.</html>");
		}
		
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				// Button IDs 2, 4 and 8 map to Apply, Cancel and OK; any other ID is ignored.
				switch (e.getID()) {
					case 2:
						cmdApply_Action();
						break;
					case 4:
						cmdCancel_Action();
						break;
					case 8:
						cmdOk_Action();
						break;
					default:
						break;
				}
			}
		});
		
		// Toggling the buffer marks the form modified and rebuilds the times so the temperature
		// array gains or loses buffer rows before the temperature panel is told.
		_bufferTemperaturDataMenu.addActionListener( new ActionListener() {
			
            @Override
			public void actionPerformed(ActionEvent e) {
                
                setModified(true);
                
                // this will modify _temperatureTimesArray.
                setupTimes();
                
                _tempPanel.forecastTimeBufferChanged();
            }
        });
	}
    
    /**
     * Default duration choices in hours; setDateTime appends window-based values from 96 upward
     * after these.
     */
    protected void addDefaultFuturePrecipItems() {
		_futurePrecipLengthChoice.addItem("1");
		_futurePrecipLengthChoice.addItem("2");
		_futurePrecipLengthChoice.addItem("3");
		_futurePrecipLengthChoice.addItem("4");
		_futurePrecipLengthChoice.addItem("6");
		_futurePrecipLengthChoice.addItem("12");
		_futurePrecipLengthChoice.addItem("18");
		_futurePrecipLengthChoice.addItem("24");
		_futurePrecipLengthChoice.addItem("36");
		_futurePrecipLengthChoice.addItem("48");
		_futurePrecipLengthChoice.addItem("72");
		_futurePrecipLengthChoice.addItem("96");
		_futurePrecipLengthChoice.addItem("120");
		_futurePrecipLengthChoice.addItem("144");
		_futurePrecipLengthChoice.addItem("168");
		_futurePrecipLengthChoice.addItem("192");
		_futurePrecipLengthChoice.addItem("216");
		_futurePrecipLengthChoice.addItem("240");
    }
	
	/**
	 * Closes and disposes without validateAndSet, so unapplied form changes are not written to the
	 * alternative.
	 */
	private void cmdCancel_Action() {
		setVisible(false);
		dispose();
	}
	
	private void cmdOk_Action() {
		
		// Applies before closing, so OK saves exactly what Apply would.
		cmdApply_Action();
		
		setVisible(false);
		dispose();
	}
	
	/**
	 * Applies the current mfp alternative editor form
	 */
	private void cmdApply_Action() {
		// The form is copied into the alternative before saving, then observers get "MfpUpdated";
		// the transformation manager is saved only when modified, and the flag is cleared last.
		validateAndSet();
		
		if (_mfpAlt != null) {
			_mfpAlt.saveData();
			_mfpAlt.notifyObservers("MfpUpdated");
		}
		
		TransformationSetManager qpfMgr = getTransformationSetManager();
		if (qpfMgr.isModified()) {
			qpfMgr.saveData();
		}
		
		setModified(false);
	}
	
	/**Edit the zone configuration of the alternative
	 * 
	 */
	private void editZoneConfiguration() {
		// Uses the zone configuration name saved in the alternative, not the current combo
		// selection.
		if (_mfpAlt != null) {
			String basinModelName = _mfpAlt.getBasinModelName();
			String zoneConfigName = _mfpAlt.getPrecipZoneConfigName();
			mfp().editZoneConfiguration(basinModelName, zoneConfigName);
		}
	}
	
	protected TransformationSetManager getTransformationSetManager() {
		return mfp().getTransformationManager(getAlternative());
	}
	
	private void menuOpenTransformSet(ForecastTransformType type) {
		TransformationSetManager mgr = getTransformationSetManager();
		// Every transformation set menu action logs and does nothing when the plugin returns no
		// manager.
		if (mgr == null) {
			Logger.getLogger(MfpAlternativeEditor.class.getName()).log(Level.SEVERE, "No transformation set manager");
			return;
		}
		long flags = 1L;
		ObjectChooser chooser = new ObjectChooser(this, true, 4, flags);
		chooser.setTitle("Open a " + type + " Transformation Set");
		chooser.setTitleLabel("MFP Alternative: " + _mfpAlt.getName());
		chooser.setTypeName("Transformation Set");
		Vector<ForecastTransformationSet> qpfSetList = (Vector) mgr.getTransformationSetList(type);
		chooser.setObjectList(qpfSetList);
		chooser.setVisible(true);
		
		if (!chooser.ok()) {
			return;
		}
		// The set edited is the one picked in the chooser; after OK the combo is refreshed from
		// the manager's set of that name and the manager is saved.
		ForecastTransformationSet set = (ForecastTransformationSet)chooser.getSelectedObject();
		if (set != null) {
			TransformationSetEditDialog dlg = new TransformationSetEditDialog(this, true, type, mgr);
			dlg.setData(set);
			dlg.setVisible(true);
			if (dlg.isOk()) {
				updateEditorForNewTransformationSet(mgr, mgr.getTransformationSet(type, set.getName()), type);
				mgr.saveData();
			}
		}
	}
	
	private void menuNewTransformSet(ForecastTransformType type) {
		TransformationSetManager mgr = getTransformationSetManager();
		if (mgr == null) {
			Logger.getLogger(MfpAlternativeEditor.class.getName()).log(Level.SEVERE, "No transformation set manager");
			return;
		}
		long flags = 1L;
		ObjectChooser chooser = new ObjectChooser(this, true, 3, flags);
		chooser.setTitle("Create a New " + type + " Transformation Set");
		chooser.setTitleLabel("MFP Alternative: " + _mfpAlt.getName());
		chooser.setTypeName("Transformation Set");
		Vector<ForecastTransformationSet> setList = (Vector) mgr.getTransformationSetList(type);
		chooser.setObjectList(setList);
		chooser.setVisible(true);
		
		if (!chooser.ok()) {
			return;
		}
		// The new set's name and description come from the chooser.
		String name = chooser.getName();
		
		//Create a new Transformation Set with default temporal patterns.
		ForecastTransformationSet set = new ForecastTransformationSet();
		set.setName(name);
		set.setDescription(chooser.getDescription());
		
		int timeIntervalMinutes = getTimeIntervalMinutes();
		// 5-minutes <= valid time interval range <= 31-days (e.g 44640-minutes)
		if (timeIntervalMinutes < 5 || timeIntervalMinutes > 31 * 24 * 60) {
			// default
			timeIntervalMinutes = 1 * 60;
		}
		set.createDefaultPatterns(timeIntervalMinutes);
		
		TransformationSetEditDialog dlg = new TransformationSetEditDialog(this, true, type, mgr);
		dlg.setData(set);
		
		dlg.setVisible(true);
		if (dlg.isOk()) {
			// The new set is added to the manager of its type, then the combo is updated and the
			// manager saved.
			if (ForecastTransformType.PRECIP.equals(type)) {
				mgr.addQpfSet(set);
				mgr.setModified(true);
			} else {
				mgr.addTemperatureSet(set);
				mgr.setModified(true);
			}
			updateEditorForNewTransformationSet(mgr, mgr.getTransformationSet(type, set.getName()), type);
			mgr.saveData();
		}
	}
	
	/*
	 * After the user creates or edits a transformation set, update the combo box.
	 */
	private void updateEditorForNewTransformationSet(TransformationSetManager mgr, ForecastTransformationSet set,
			ForecastTransformType type)
	{
		// The combo receives the clone() result while the manager receives the set passed in.
		ForecastTransformationSet clonedSet = (ForecastTransformationSet)set.clone();
		
		if (ForecastTransformType.PRECIP.equals(type)) {
			mgr.addQpfSet(set);
			mgr.setModified(true);
			
			PrecipPanel precipPanel = getPrecipPanel();
			// The listener is detached so replacing items does not reach itemStateChanged.
			precipPanel._transformationSetComboBox.removeItemListener(this);
			replaceOrAddSet(clonedSet, precipPanel._transformationSetComboBox);
			
			// initial
			if (precipPanel._transformationSetComboBox.getItemCount() == 1) {
				precipPanel._transformationSetComboBox.setSelectedIndex(0);
				precipPanel.transformSet_StateChange();
			}
			
			precipPanel._transformationSetComboBox.addItemListener(this);
			
		} else {
			mgr.addTemperatureSet(set);
			mgr.setModified(true);
			
			TemperaturePanel tempPanel = getTempPanel();
			tempPanel._transformationSetComboBox.removeItemListener(this);
			replaceOrAddSet(clonedSet, tempPanel._transformationSetComboBox);
			// initial
			if (tempPanel._transformationSetComboBox.getItemCount() == 1) {
				tempPanel._transformationSetComboBox.setSelectedIndex(0);
				tempPanel.transformSet_StateChange();
			}
			tempPanel._transformationSetComboBox.addItemListener(this);
		}
		
		
	}
	
	/*
	 * Replaces the set with the same name in the combo box, or adds it, and keeps the previous selection.
	 */
	private void replaceOrAddSet(ForecastTransformationSet clonedSet, RmaJComboBox transformCombo) {
		// The selected item's text is read before any change and reselected by text afterwards; a
		// set already in the combo is replaced at its index, otherwise it is appended.
		String name = transformCombo.getSelectedItem().toString();
		boolean added = false;
		for (int i = 0; i < transformCombo.getItemCount(); ++i) {
			Object item = transformCombo.getItemAt(i);
			if (item instanceof ForecastTransformationSet
					&& ((ForecastTransformationSet)item).getName().equals(clonedSet.getName()))
			{
				transformCombo.removeItemAt(i);
				if (i <= transformCombo.getItemCount()) {
					transformCombo.insertItemAt(clonedSet, i);
					added = true;
				}
			}
		}
		if (!added) {
			transformCombo.addItem(clonedSet);
		}
		for (int i = 0; i < transformCombo.getItemCount(); ++i) {
			Object item = transformCombo.getItemAt(i);
			if (name.equals(item.toString())) {
				transformCombo.setSelectedItem(item);
				break;
			}
		}
	}
	
	private void menuDeleteTransformSet(ForecastTransformType type) {
		TransformationSetManager mgr = getTransformationSetManager();
		if (mgr == null) {
			Logger.getLogger(MfpAlternativeEditor.class.getName()).log(Level.SEVERE, "No transformation set manager");
			return;
		}
		long flags = 1L;
		ObjectChooser chooser = new ObjectChooser(this, true, 2, flags);
		chooser.setTitle("Delete a " + type + " Transformation Set");
		chooser.setTitleLabel("MFP Alternative: " + _mfpAlt.getName());
		chooser.setTypeName("Transformation Set");
		Vector<ForecastTransformationSet> setList = (Vector) mgr.getTransformationSetList(type);
		chooser.setObjectList(setList);
		chooser.setVisible(true);
		
		if (!chooser.ok()) {
			return;
		}
		ForecastTransformationSet set = (ForecastTransformationSet)chooser.getSelectedObject();
		if (set != null) {
			// After removal from the manager the combo is refilled from the manager's list.
			mgr.deleteTransformSet(type, set.getName());
			mgr.setModified(true);
			if (ForecastTransformType.PRECIP.equals(type)) {
				getPrecipPanel().fillTransformationSetCombo();
			} else {
				getTempPanel().fillTransformationSetCombo();
			}
		}
	}
	
	/**
	 * <br><b>Implementation notes:</b> The user must be editing a transformation set 
	 * to save as a new transformation name
	 * @param type ForecastTransformType is the type of transformation set to save  
	 */
	private void menuCopyTransformSet(ForecastTransformType type) {
		TransformationSetManager mgr = getTransformationSetManager();
		if (mgr == null) {
			Logger.getLogger(MfpAlternativeEditor.class.getName()).log(Level.SEVERE, "No transformation set manager");
			return;
		}
		
		AbstractForecastPanel forecastPanel;
		if (ForecastTransformType.PRECIP.equals(type)) {
			forecastPanel = getPrecipPanel();
		} else {
			forecastPanel = getTempPanel();
		}
		
		// A selected "None" item blocks the copy with an error message.
		if ("None".equals(forecastPanel._transformationSetComboBox.getSelectedItem())) {
			JOptionPane.showMessageDialog(this,
					"No transformation set selected. A transformation set must be selected for copying",
					"Rename Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// The current transformation set visible on the editor
		ForecastTransformationSet oldSet = getCurrentTransformation(type);
		// The copy source is the set currently selected in the panel's combo.
		if (oldSet == null) {
			return;
		}
		
		long flags = 1L;
		ObjectChooser chooser = new ObjectChooser(this, true, 5, flags);
		chooser.setTitle("Copy Current " + type + " Transformation Set");
		chooser.setTitleLabel("MFP Alternative: " + _mfpAlt.getName());
		chooser.setTypeName("Transformation Set");
		chooser.setObjectList(new Vector<>(Collections.singletonList(oldSet)));
		chooser.setVisible(true);
		
		if (!chooser.ok()) {
			return;
		}
		
		String name = chooser.getName();
		String description = chooser.getDescription();
		
		// Skip if a set of this type with this name already exists.
		if (mgr.getTransformationSet(type, name) != null) {
			return;
		}
		
		//Selected transformation set
		ForecastTransformationSet set = (ForecastTransformationSet)oldSet.clone();
		set.setName(name);
		set.setDescription(description);
		
		if (ForecastTransformType.PRECIP.equals(type)) {
			mgr.addQpfSet(set);
			mgr.setModified(true);
			
			_precipPanel._transformationSetComboBox.removeItemListener(this);
			_precipPanel._transformationSetComboBox.addItem(set.clone());
			
			// As with new sets, only the first combo item is selected automatically.
			if (_precipPanel._transformationSetComboBox.getItemCount() == 1) {
				_precipPanel._transformationSetComboBox.setSelectedIndex(0);
				_precipPanel.transformSet_StateChange();
			}
			_precipPanel._transformationSetComboBox.addItemListener(this);
		} else {
			mgr.addTemperatureSet(set);
			mgr.setModified(true);
			_tempPanel._transformationSetComboBox.removeItemListener(this);
			_tempPanel._transformationSetComboBox.addItem(set.clone());
			
			if (_tempPanel._transformationSetComboBox.getItemCount() == 1) {
				_tempPanel._transformationSetComboBox.setSelectedIndex(0);
				_tempPanel.transformSet_StateChange();
			}
			_tempPanel._transformationSetComboBox.addItemListener(this);
			
		}
		
	}
	
	/*
	 * Method used for getting the current transformation set.
	 * 
	 * @param type precipitation or temperature transformation type
	 * 
	 * @return ForecastTransformationSet
	 */
	private ForecastTransformationSet getCurrentTransformation(ForecastTransformType type) {
		// Callers check for "None" first, because a non-set item in the combo would fail this
		// cast.
		ForecastTransformationSet oldSet;
		if (ForecastTransformType.PRECIP.equals(type)) {
			oldSet = (ForecastTransformationSet)_precipPanel._transformationSetComboBox.getSelectedItem();
		} else {
			oldSet = (ForecastTransformationSet)_tempPanel._transformationSetComboBox.getSelectedItem();
		}
		
		return oldSet;
	}
	
	private void menuRenameTransformSet(ForecastTransformType type) {
		
		TransformationSetManager mgr = getTransformationSetManager();
		if (mgr == null) {
			Logger.getLogger(MfpAlternativeEditor.class.getName()).log(Level.SEVERE, "No transformation set manager");
			return;
		}
		//Sets the panel based on whether it is a precipitation or temperature transformation set.
		AbstractForecastPanel forecastPanel;
		if (ForecastTransformType.PRECIP.equals(type)) {
			forecastPanel = getPrecipPanel();
		} else {
			forecastPanel = getTempPanel();
		}
		
		// The same "None" guard as copying applies before renaming.
		if ("None".equals(forecastPanel._transformationSetComboBox.getSelectedItem())) {
			JOptionPane.showMessageDialog(this,
					"No transformation set selected. A transformation set must be selected for renaming",
					"Rename Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		ForecastTransformationSet set = (ForecastTransformationSet)forecastPanel._transformationSetComboBox.getSelectedItem();
		if (set == null) {
			return;
		}
		
		long flags = 1L;
		ObjectChooser chooser = new ObjectChooser(this, true, 6, flags);
		chooser.setTitle("Rename a " + type + " Transformation Set");
		chooser.setTitleLabel("MFP Alternative: " + _mfpAlt.getName());
		chooser.setTypeName("Transformation Set");
		chooser.setObjectList(new Vector<>(Collections.singletonList(set)));
		chooser.setVisible(true);
		
		if (!chooser.ok()) {
			return;
		}
		
		String newName = chooser.getName();
		
		// The manager renames by the set's index, then the combo object is renamed in place and
		// repainted, since the combo model itself does not change.
		mgr.renameTransformSet(type, set.getIndex(), newName);
		mgr.setModified(true);
		set.setName(newName);
		forecastPanel._transformationSetComboBox.repaint();
	}
	
	/**
	 * Shows the SelectTimeStepDialog for the alternative
	 * 
	 */
	private void menuTimeInterval() {
        
        // The dialog gets the alternative directly; any interval change reaches the form through
        // updateTimeInterval.
        SelectTimeStepDialog timeStepDialog = new SelectTimeStepDialog( this, _mfpAlt );
        timeStepDialog.setLocationRelativeTo( this );
        timeStepDialog.setVisible( true );
	}
	
	/**
	 * Brings up the AdHocDataScreeningAndFillingDialog when the Ad hoc Screening/Filling option is selected
	 * from the Edit menu
	 */
	private void menuAdHocDataScreeningAndFilling() {
		AdHocDataScreeningAndFillingDialog dsd = new AdHocDataScreeningAndFillingDialog(this, true);
		dsd.setLocationRelativeTo(this);
		dsd.setVisible(true);
		// The form is reloaded with data after the dialog returns, so screening results appear in
		// the tables.
		fillForm(true);
	}
	
	/**
	 * Brings up the DataScreeningAndFillingOptionDialog when the Screen/Fill Options option is selected
	 * from the Edit menu
	 */
	private void menuDataScreeningAndFillingOptions() {
		DataScreeningAndFillingOptionDialog dsd = new DataScreeningAndFillingOptionDialog(this, true);
		dsd.setLocationRelativeTo(this);
		dsd.setVisible(true);
		
	}
	
	/**
	 * This method executes when the Duration of Future Precipitation field is changed.	
	 * <b>Implementation notes:</b> If the duration of future precipitation exceeds
	 * the end of the run time window, warn and exit without executing.
	 * Otherwise fillPrecipTable() is executed.
	 */
	private void futurePrecip_StateChange() {
		
		// The selected count is parsed, and the increment text is used only in the warning
		// message.
		int steps = RMAIO.parseInt(_futurePrecipLengthChoice.getSelectedItem());
		String increment = (String)_futurePrecipIntervalChoice.getSelectedItem();
		
		ComputeOptions computeOptions = getComputeOptions();
		if (computeOptions != null) {
			RunTimeWindow rtw = computeOptions.getRunTimeWindow();
			HecTime start = rtw.getStartTime();
			HecTime end = rtw.getEndTime();
			
			HecTime temp = new HecTime(start);
			// The count is always added as hours to the run window start.
			temp.addHours(steps);
			
			// Example: with a 48-hour window, choosing 72 shows the warning and returns without
			// refilling or marking modified, and 72 stays selected.
			if (temp.greaterThan(end)) {
				String duration = Integer.toString(steps) + " " + increment;
				
				JOptionPane.showMessageDialog(this,
						"The Duration of Future Precipitation (" + duration + ")\n"
								+ " that you entered extends past the end of the Forecast.\n\n"
								+ " Please select a shorter duration.",
						"Future Precipitation Duration Warning", JOptionPane.WARNING_MESSAGE);
				
				// Focus is requested later so it happens after the message dialog has closed.
				SwingUtilities.invokeLater(new Runnable() {
					
                    @Override
					public void run() {
						_futurePrecipLengthChoice.requestFocus();
					}
				});
				return;
			}
			
		}
		// Without compute options there is no window to check, so any duration refills the table.
		fillPrecipTable();
		setModified(true);
	}
	
	public String getTimeIntervalString() {
		int timeStep = _timeIntervalMinutes;
		int timeInc = 1;
		
		// Example: 1440 minutes becomes 1 with increment 3, 360 becomes 6 with 2, and 15 stays 15
		// with 1; the unset value -1 falls through as -1 with 1.
		if (_timeIntervalMinutes % 1440 == 0) {
			timeStep = _timeIntervalMinutes / 1440;
			timeInc = 3;
		} else if (_timeIntervalMinutes % 60 == 0) {
			timeStep = _timeIntervalMinutes / 60;
			timeInc = 2;
		}
		String timeIntervalString = TimeStep.getTimeStepString(timeStep, timeInc);
		return timeIntervalString;
	}
	
	public int getTimeIntervalMinutes() {
		return _timeIntervalMinutes;
	}
	
	/**
	 * Sets _timeIntervalMinutes and fills _timeInterval with value
	 * @see getTimeIntervalString()
	 */
	public void setTimeIntervalMinutes(int minutes) {
		_timeIntervalMinutes = minutes;
		// The text field is updated immediately, so callers need not refill the form to show the
		// interval.
		_timeInterval.setText(getTimeIntervalString());
	}
	
	/**<b>Implementation notes: </b>
	 * 
	 * -#if the precipitation zone configuration choice has changed, select it, update the zone labels,
	 *   and refill the precipitation and observed precipitation tab data
	 * -#otherwise, if the temperature zone configuration choice has changed, update the temperature tab,
	 *   and if there are compute options, refill the observed temperature tab data
	 * 
	 */
	private void zoneConfig_StateChange() {
		PrecipPanel precipPanel = getPrecipPanel();
		getObservedPrecipPanel();
		// The precipitation table is saved first so edits made under the old configuration are
		// kept before the zones change.
		precipPanel.savePrecipTable();
		//Selected choice has changed
		if (!_currentPrecipZCName.equals(getPrecipPanel().getZoneConfigChoice().getSelectedItem())) {
			_currentPrecipZCName = (String)getPrecipPanel().getZoneConfigChoice().getSelectedItem();
			precipPanel.updatePrecipZoneLabels();
			selectPrecipZoneConfig(_currentPrecipZCName);
			precipPanel.setZone(_currentPrecipZCName);
			
			//Set the precipitation table
			fillPrecipTable();
			// Refilling the observed precipitation tab with true after the forecast table.
			_obsPrecipPanel.fillPanel(_mfpAlt, true);
			
		//Temperature Tab
		} else if (!_currentTempZCName.equals(getTempPanel().getZoneConfigChoice().getSelectedItem())) {
			_currentTempZCName = (String)getTempPanel().getZoneConfigChoice().getSelectedItem();
			// The temperature tab is refilled only for alternatives with snow-melt options, and
			// the observed temperature tab only when compute options exist.
			if (_currentTempZCName != null && null != _mfpAlt.getSnowMeltOptions()) {
				TemperaturePanel tempPanel = getTempPanel();
				
				selectTempZoneConfig(_currentTempZCName);
				tempPanel.setZone(_currentTempZCName);
				fillTempTable();
				tempPanel.updateTempZoneLabels();
				tempPanel.saveTempTable();
			}
			
			ComputeOptions computeOptions = getComputeOptions();
			if (computeOptions != null) {
				_obsTempPanel.fillPanel(_mfpAlt, true);
			}
			
		}
		// Any zone combo event marks the form modified, even if neither selection changed.
		setModified(true);
	}
	
	private void handleTimeRadioButtons(ItemEvent event) {
		// A repeat of the DESELECTED check in itemStateChanged, so the method is also correct if
		// called directly.
		if (event.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}
		PrecipPanel precipPanel = getPrecipPanel();
		if (jRadio_Specific.isSelected()) {
			// Specific time enables the date panel, but it stays read-only when compute options
			// exist.
			_dateTimePanel.setEnabled(true);
			
			ComputeOptions computeOptions = getComputeOptions();
			if (computeOptions != null) {
				_dateTimePanel.setEditable(false);
			}
			
			// Both branches refill and save the precipitation table before the final refill.
			fillPrecipTable();
			precipPanel.savePrecipTable();
			
		} else {
			fillPrecipTable();
			precipPanel.savePrecipTable();
		}
		if (_mfpAlt == null) {
			return;
		}
		fillPrecipTable();
		repaint();
	}
	
	/*
	 * Executed when there is no Qpf Manager
	 *
	 */
	private void noQpfManager(String methodname) {
		System.out.println(" No Qpf Manager " + methodname);
		return;
	}
	
	/**Builds default Qpf transformation sets
	 * 
	 */
	private Vector<ForecastTransformationSet> buildDefaultQpfDistributions() {
		System.out.println("buildDefaultQpfDistributions");
		
		// Returns two sets: "Max Runoff" and "Min Runoff".
		Vector<ForecastTransformationSet> vec = new Vector<>(3);
		
		ForecastTransformationSet qpfSet = new ForecastTransformationSet();
		Vector<TransformationPattern> vec6hr = new Vector<>(2);
		qpfSet.setName("Max Runoff");
		qpfSet.createDefaultPatterns();
		// Max Runoff builds two 6-hour patterns: the one at relative hour 0 puts all of its amount
		// in its sixth hour, and the one at hour 6 puts all in its first, so each array sums to 1.
		for (int i = 0; i < 2; ++i) {
			double[] disaggregation = new double[6];
			for (int ihr = 0; ihr < 6; ++ihr) {
				disaggregation[ihr] = 0.0;
			}
			
			if ((i % 2) == 0) {
				disaggregation[5] = 1.0;
			} else {
				disaggregation[0] = 1.0;
			}
			
			TransformationPattern qpfDist = new TransformationPattern(disaggregation);
			qpfDist.setRelativeTime(i * 6);
			vec6hr.add(qpfDist);
		}
		// The two patterns replace the set's 6-hour pattern after the defaults are created.
		qpfSet.set6hourPattern(vec6hr);
		
		vec.add(qpfSet);
		
		vec6hr = new Vector<>(2);
		qpfSet = new ForecastTransformationSet();
		qpfSet.setName("Min Runoff");
		qpfSet.createDefaultPatterns();
		// Min Runoff spreads each 6-hour amount evenly, 1/6 per hour, in both patterns.
		for (int i = 0; i < 2; ++i) {
			double[] disaggregation = new double[6];
			for (int ihr = 0; ihr < 6; ++ihr) {
				disaggregation[ihr] = 1.0 / 6.0;
			}
			TransformationPattern qpfDist = new TransformationPattern(disaggregation);
			qpfDist.setRelativeTime(i * 6);
			vec6hr.add(qpfDist);
		}
		qpfSet.set6hourPattern(vec6hr);
		
		vec.add(qpfSet);
		return vec;
	}
	
	/**Loads precipitation point forecast data for each zone
	 * 
	 */
	private void precipLoadPointForecast() {
		
		// Needs a cached precipitation configuration and an alternative with a saved configuration
		// name; otherwise it logs and returns.
		if (_precipZoneConfig == null
				|| _mfpAlt == null
				|| _mfpAlt.getPrecipZoneConfigName() == null)
		{
			System.out.println("loadPointQpf:can't load missing data");
			return;
		}
		
		// UTC start from the offset set by setupTimes, which focusLost runs just before this
		// method.
		HecTime startTimeUTC = new HecTime(_startTime);
		startTimeUTC.addMinutes( -_dataMinutesOffset);
		String[] zoneLabels = _precipZoneConfig.getZoneNames();
		
		if (zoneLabels == null) {
			System.out.println("precipLoadPointQpf:no zonelabels");
			return;
		}
		
		ZonePrecipSpecifier[] precipZones = new ZonePrecipSpecifier[zoneLabels.length];
		String filename = "";
		ComputeOptions computeOptions = getComputeOptions();
		if (computeOptions != null) {
			filename = computeOptions.getDssFilename();
		}
		
		HecTimeArray timeArray = _dateTimePanel.getDateTime();
		timeArray.getTimeZone();
		
		// Each zone of the configuration loads its point QPF, and a failed load leaves a null
		// entry.
		for (int k = 0; k < zoneLabels.length; ++k) {
			
			ZonePrecipSpecifier precipSpec = _mfpAlt.getZonePrecip(zoneLabels[k]);
			
			//Without compute options use the zone's DSS file name
			if (computeOptions == null) {
				// Without compute options each zone reads from its own DSS file name.
				filename = precipSpec.getDSSIdentifier().getFileName();
			}
			
			boolean success = precipSpec.loadPointQpf(filename, startTimeUTC, null, _dataMinutesOffset);
			
			if (success) {
				precipZones[k] = precipSpec;
			} else {
				
				precipZones[k] = null;
			}
		}
		
		// The first zone with a forecast list supplies the QPF times and intervals; if none has
		// one, both arrays keep their previous values.
		for (int k = 0; k < precipZones.length; ++k) {
			
			if (precipZones[k] != null && precipZones[k].getForecastPointPrecipList() != null) {
				_qpfTimes = precipZones[k].getQpfTimes();
				_qpfIntervals = precipZones[k].getQpfIntervals();
				break;
			}
		}
		
		PrecipPanel precipPanel = getPrecipPanel();
		
		int iselect = precipPanel._transformationSetComboBox.getSelectedIndex();
		
		// Returns without building a list when nothing is selected in the transformation combo.
		if (iselect < 0) {
			System.out.println("loadPointQpf:no selected qpf set");
			return;
		}
		
		ForecastTransformationSet qpfSettmp = (ForecastTransformationSet)precipPanel._transformationSetComboBox.getSelectedItem();
		
		//No qpf selected
		if (qpfSettmp == null) {
			return;
		}
		// create individual Mfp interval qpf distribution using selected set.
		TransformationSetManager qpfMgr = getTransformationSetManager();
		// The set is taken from the manager by the selected item's index, and the list is rebuilt
		// only when the manager has it.
		ForecastTransformationSet qpfSet = qpfMgr.getQpfSet(qpfSettmp.getIndex());
		if (qpfSet != null) {
			_precipTransformationList = qpfSet.createTransformationSet(_qpfTimes, _qpfIntervals, startTimeUTC);
		} else {
			System.out.println("loadPointQpf:no Qpf Set");
		}
		
		System.out.println("loadPointQpf:qpf list=" + _precipTransformationList);
	}
	
	/*
	 * Loads temperature point forecast data for each zone
	 */
	private void tempLoadPointForecast() {
		// Mirrors precipLoadPointForecast for the temperature configuration, reading the
		// transformation set from the precipitation combo and building the list with the extra
		// true argument.
		if (_tempZoneConfig == null
				|| _mfpAlt == null
				|| _mfpAlt.getTemperatureZoneConfigName() == null)
		{
			System.out.println("tempLoadPointQpf:can't load missing data");
			return;
		}
		
		HecTime startTimeUTC = new HecTime(_startTime);
		startTimeUTC.addMinutes( -_dataMinutesOffset);
		
		String[] zoneLabels = _tempZoneConfig.getZoneNames();
		if (zoneLabels == null) {
			System.out.println("tempLoadPointForecast:no zonelabels");
			return;
		}
		
		ZonePrecipSpecifier[] tempZones = new ZonePrecipSpecifier[zoneLabels.length];
		String filename = "";
		ComputeOptions computeOptions = getComputeOptions();
		if (computeOptions != null) {
			filename = computeOptions.getDssFilename();
		}
		
		HecTimeArray timeArray = _dateTimePanel.getDateTime();
		timeArray.getTimeZone();
		
		for (int k = 0; k < zoneLabels.length; ++k) {
			ZonePrecipSpecifier precipSpec = _mfpAlt.getZonePrecip(zoneLabels[k]);
			
			//Without compute options use the zone's DSS file name
			if (computeOptions == null) {
				filename = precipSpec.getDSSIdentifier().getFileName();
			}
			boolean success = precipSpec.loadPointQpf(filename, startTimeUTC, null, _dataMinutesOffset);
			
			if (success) {
				tempZones[k] = precipSpec;
			} else {
				tempZones[k] = null;
			}
		}
		// As with precipitation, the first zone with a forecast list supplies the times.
		for (int k = 0; k < tempZones.length; ++k) {
			if (tempZones[k] != null && tempZones[k].getForecastPointPrecipList() != null) {
				_qpfTimes = tempZones[k].getQpfTimes();
				_qpfIntervals = tempZones[k].getQpfIntervals();
				break;
			}
		}
		
		PrecipPanel precipPanel = getPrecipPanel();
		
		int iselect = precipPanel._transformationSetComboBox.getSelectedIndex();
		
		if (iselect < 0) {
			System.out.println("tempLoadPointForecast:no selected qpf set");
			return;
		}
		
		ForecastTransformationSet qpfSettmp = (ForecastTransformationSet)precipPanel._transformationSetComboBox.getSelectedItem();
		
		//No qpf selected
		if (qpfSettmp == null) {
			return;
		}
		TransformationSetManager qpfMgr = getTransformationSetManager();
		
		ForecastTransformationSet qpfSet = qpfMgr.getQpfSet(qpfSettmp.getIndex());
		
		if (qpfSet != null) {
			_tempTransformationList = qpfSet.createTransformationSet(_qpfTimes, _qpfIntervals, startTimeUTC, true);
		} else {
			System.out.println("tempLoadPointForecast:no Qpf Set");
		}
		
		System.out.println("tempLoadPointForecast:_tempTransformationList list=" + _tempTransformationList);
		
	}
	
	private void qpfTestData() {

		_precipTransformationList = new Vector<>(5);
		HecTime altTime = _startTime;
		List<TransformationPattern> qpfList = _qpfDistributionSets.get(1).getPatternList();
		
		for (int i = 0; i < qpfList.size(); ++i) {
			HecTime tim = new HecTime(altTime);
			tim.addMinutes(i * 360);
			
			TransformationPattern qpfDist = qpfList.get(i);
			_precipTransformationList.add(qpfDist);
		}
	}
	
	/**Tab selection change.
	 * 
	 * For observed Precip and observed Temp picks which table to load,
	 * once tab selection has occur.
	 * 
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		//If tab Observed Precip is select on the Mfp Alternative Form fill the form.
		
		int idx = _tabbedPane.getSelectedIndex();
		// Each observed tab is filled only the first time it is selected while not yet filled, and
		// only when it is mapped.
		if (idx == 1 && !_obsPrecipPanel.isPanelFilled() && null != _enabledPanelsMap.get(OBS_PRECIP_PANEL)) {
			fillObsPrecipPanel();
		}
		if (idx == 3 && !_obsTempPanel.isPanelFilled() && null != _enabledPanelsMap.get(OBS_TEMP_PANEL)) {
			fillObsTempPanel();
		}
	}
	
	private ObsPrecipPanel getObservedPrecipPanel() {
		return _obsPrecipPanel;
	}
	
	private ObsTempPanel getObservedTempPanel() {
		return _obsTempPanel;
	}
	
	private void fillObsPrecipPanel() {
		
		// Modified events are ignored while filling so loading data does not mark the form
		// changed, and the wait cursor is restored in the finally block.
		setIgnoreModifiedEvents(true);
		Cursor oldCursor = getCursor();
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			_obsPrecipPanel.fillPanel(_mfpAlt, false);
		} finally {
			setCursor(oldCursor);
		}
		setIgnoreModifiedEvents(false);
	}
	
	private void fillObsTempPanel() {
		
		// Same handling as fillObsPrecipPanel, for the observed temperature tab.
		setIgnoreModifiedEvents(true);
		Cursor oldCursor = getCursor();
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			_obsTempPanel.fillPanel(_mfpAlt, false);
		} finally {
			setCursor(oldCursor);
		}
		setIgnoreModifiedEvents(false);
	}
	
	public List<TransformationPattern> getQpfDistributionList() {
		// Returns the list from the last precipitation load, which may be null or stale until a
		// load runs.
		return _precipTransformationList;
	}
	
	public List<TransformationPattern> getTemperatureDistributionList() {
		return _tempTransformationList;
	}
	
}
