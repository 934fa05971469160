/*
 * Edits one automatic forecast in a dialog. fillForm copies an AutoForecast into the controls and
 * remembers it. saveForm checks the controls and writes them back into that same object, or into a
 * new one when fillForm was never called. For a Watershed project, saveForm then adds the forecast
 * or reschedules it through the watershed's AutoForecastManager, and saves the manager. The
 * package-level static helpers let the check, focus and recurrence listeners reach the private
 * controls, so they can refresh the default name, the zone note and whether the repeat panel is
 * enabled.
 */
package hec2.rts.editors;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.model.AutoForecast;
import hec2.rts.model.AutoForecastManager;
import hec2.rts.model.AutoForecastType;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.Watershed;
import hec2.rts.ui.RepeatPanel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimePanel;
import rma.swing.RmaJDialog;

/**
 * Edits one automatic forecast: its name (or the default name made from its start time), the
 * time the forecast starts, whether it runs once or recurs (with the recurrence of the repeat
 * panel), the forecast runs it computes, its lookback, extract and end amounts, what is done with the results and whether the program
 * exits when done. OK stores it in the watershed's automatic forecasts
 * and schedules it again.
 */
public class AutomaticForecastDialog extends RmaJDialog
{
	private final JTextField _forecastNameFld = new JTextField(20);
	private final JCheckBox _defaultForecastNameCheck = new JCheckBox("Use default name");
	private final DateTimePanel _startForecastDateTimePanel = new DateTimePanel();
	private final JLabel _timeZoneNote = new JLabel();
	private final JRadioButton _singleRadio = new JRadioButton("Run once");
	private final JRadioButton _recurringRadio = new JRadioButton("Recurring");
	private final RepeatPanel _repeatPanel = new RepeatPanel();
	private final JCheckBox _postCheck = new JCheckBox("Post results");
	private final JCheckBox _archiveCheck = new JCheckBox("Archive forecast");
	private final JCheckBox _closeCheck = new JCheckBox("Exit when done");
	/**
	 * Filled once, when the dialog is built, from the current project's forecast runs. Runs added
	 * later do not appear until a new dialog is made, and with no current project the list is
	 * empty.
	 */
	private final JList<String> _runsList = new JList<String>(runNames());
	// The forecast's time window around its start: extract and lookback back from it, end after it.
	private final JSpinner _lookbackAmt = amount();
	private final JComboBox<TimeIncrementType> _lookbackUnit = unit();
	private final JSpinner _extractAmt = amount();
	private final JComboBox<TimeIncrementType> _extractUnit = unit();
	private final JSpinner _endAmt = amount();
	private final JComboBox<TimeIncrementType> _endUnit = unit();
	/**
	 * Set by fillForm and by a successful saveForm; while it is null, saveForm creates and adds a
	 * new forecast.
	 */
	private AutoForecast _autoForecast;

	public AutomaticForecastDialog(Dialog parent)
	{
		super(parent, true);
		setTitle("Automatic Forecast");
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		form.add(new JLabel("Name:"), c);
		c.gridx = 1;
		form.add(_forecastNameFld, c);
		c.gridx = 2;
		form.add(_defaultForecastNameCheck, c);
		c.gridx = 0;
		c.gridy = 1;
		form.add(new JLabel("Start:"), c);
		c.gridx = 1;
		form.add(_startForecastDateTimePanel, c);
		c.gridx = 2;
		form.add(_timeZoneNote, c);
		// Grouping makes the two radios exclusive, and fillForm always selects exactly one of
		// them.
		ButtonGroup group = new ButtonGroup();
		group.add(_singleRadio);
		group.add(_recurringRadio);
		c.gridx = 0;
		c.gridy = 2;
		form.add(_singleRadio, c);
		c.gridx = 1;
		form.add(_recurringRadio, c);
		c.gridx = 0;
		c.gridy = 3;
		// The repeat panel spans all three columns; gridwidth goes back to 1 right after, for the
		// checkbox row.
		c.gridwidth = 3;
		form.add(_repeatPanel, c);
		c.gridy = 4;
		c.gridwidth = 1;
		form.add(_postCheck, c);
		c.gridx = 1;
		form.add(_archiveCheck, c);
		c.gridx = 2;
		form.add(_closeCheck, c);
		c.gridx = 0;
		c.gridy = 5;
		form.add(new JLabel("Forecast runs:"), c);
		c.gridx = 1;
		c.gridwidth = 2;
		form.add(new JScrollPane(_runsList), c);
		c.gridwidth = 1;
		// The three amount rows take grid rows 6 to 8, under the runs list at row 5.
		addAmountRow(form, c, 6, "Lookback:", _lookbackAmt, _lookbackUnit);
		addAmountRow(form, c, 7, "Extract:", _extractAmt, _extractUnit);
		addAmountRow(form, c, 8, "End:", _endAmt, _endUnit);

		ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		buttons.addCmdPanelListener(new AutomaticForecastButtonListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		_defaultForecastNameCheck.addActionListener(new AutomaticForecastCheckListener(this));
		AutomaticForecastFocusListener focus = new AutomaticForecastFocusListener(this);
		// Only the panel's direct children get the focus listener; components nested deeper inside
		// them get none.
		for (java.awt.Component comp : _startForecastDateTimePanel.getComponents())
		{
			comp.addFocusListener(focus);
		}
		AutomaticForecastRecurrenceListener recurrence = new AutomaticForecastRecurrenceListener(this);
		_singleRadio.addActionListener(recurrence);
		_recurringRadio.addActionListener(recurrence);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Every amount starts at 0 and takes whole numbers from 0 to 9999. The integer number model is
	 * what lets saveForm cast each value to Integer.
	 */
	private static JSpinner amount()
	{
		return new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
	}

	private static JComboBox<TimeIncrementType> unit()
	{
		return new JComboBox<TimeIncrementType>(TimeIncrementType.values());
	}

	private static void addAmountRow(JPanel form, GridBagConstraints c, int row, String label, JSpinner amount, JComboBox<TimeIncrementType> unit)
	{
		c.gridy = row;
		c.gridx = 0;
		form.add(new JLabel(label), c);
		c.gridx = 1;
		form.add(amount, c);
		c.gridx = 2;
		form.add(unit, c);
	}

	private static void fillAmount(JSpinner amount, JComboBox<TimeIncrementType> unit, int value, TimeIncrementType increment)
	{
		amount.setValue(value);
		// A forecast with no increment shows HOURS, so saving it writes HOURS back.
		unit.setSelectedItem(increment == null ? TimeIncrementType.HOURS : increment);
	}

	/** The names of the watershed's forecast runs. */
	private static String[] runNames()
	{
		Project p = Project.getCurrentProject();
		// Names keep the order of getManagerProxyListForType. fillForm selects entries by name, so
		// two runs with the same name are selected together.
		List<ManagerProxy> runs = p == null ? new ArrayList<ManagerProxy>() : p.getManagerProxyListForType(ForecastRun.class);
		String[] names = new String[runs.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = runs.get(i).getName();
		}
		return names;
	}

	private static TimeZone zone()
	{
		Project p = Project.getCurrentProject();
		// With no project, or a project without a zone, the JVM default zone is used for both the
		// zone note and the default name.
		return p != null && p.getTimeZone() != null ? p.getTimeZone() : TimeZone.getDefault();
	}

	public void fillForm(AutoForecast af)
	{
		_autoForecast = af;
		_forecastNameFld.setText(af.getName());
		_defaultForecastNameCheck.setSelected(af.useDefaultName());
		_forecastNameFld.setEditable(!af.useDefaultName());
		HecTime start = af.getForecastTime();
		// A missing or undefined start is shown as the current time.
		if (start == null || !start.isDefined())
		{
			start = new HecTime();
			start.setCurrent();
		}
		_startForecastDateTimePanel.setDateTime(start, zone());
		updateTimeZoneNote(this, start);
		boolean recurring = af.getAutoForecastType() == AutoForecastType.Recurring;
		_recurringRadio.setSelected(recurring);
		_singleRadio.setSelected(!recurring);
		_repeatPanel.setRecurranceType(af.getRecurranceType());
		_repeatPanel.setRecurranceInterval(af.getRecurranceInterval());
		_repeatPanel.setRecurranceDays(af.getRecurranceDays());
		_repeatPanel.setSelectedDays(af.getSelectedDays());
		_repeatPanel.setSelectedMonths(af.getSelectedMonths());
		_repeatPanel.setExpires(af.getExpires());
		_repeatPanel.setExpirationDate(af.getExpirationDate());
		_postCheck.setSelected(af.shouldPostResults());
		_archiveCheck.setSelected(af.shouldArchiveForecast());
		_closeCheck.setSelected(af.shouldCloseCavi());
		fillAmount(_lookbackAmt, _lookbackUnit, af.getLookbackAmt(), af.getLookbackIncrement());
		fillAmount(_extractAmt, _extractUnit, af.getExtractAmt(), af.getExtractIncrement());
		fillAmount(_endAmt, _endUnit, af.getEndAmt(), af.getEndIncrement());
		_runsList.clearSelection();
		// Each list entry whose name is among the forecast's run names is selected. Stored names
		// that match no listed run select nothing, so the next save drops them.
		for (int i = 0; i < _runsList.getModel().getSize(); i++)
		{
			if (af.getForecastRunNames().contains(_runsList.getModel().getElementAt(i)))
			{
				_runsList.addSelectionInterval(i, i);
			}
		}
		// Rebuilt from the start just shown, so a default-named forecast shows a name that matches
		// its start.
		if (af.useDefaultName())
		{
			triggerForecastNameUpdate(this);
		}
		// Runs last, so the repeat panel's enabled state follows the radio just set.
		recurranceRadioAction();
	}

	/** Writes the form into the automatic forecast, stores and schedules it; false if not valid. */
	public boolean saveForm()
	{
		String name = _forecastNameFld.getText().trim();
		HecTime start = _startForecastDateTimePanel.getDateTime().elementAt(0);
		// A blank or whitespace-only name, or an undefined start, stops the save before anything
		// is written.
		if (name.isEmpty() || start == null || !start.isDefined())
		{
			JOptionPane.showMessageDialog(this, "Enter a name and a valid start time.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// The end must be at least 1, whatever unit is chosen.
		if ((Integer) _endAmt.getValue() <= 0)
		{
			JOptionPane.showMessageDialog(this, "Enter an end after the forecast's start.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// The repeat panel is checked only for a recurring forecast, but its settings are copied
		// below for a single forecast too.
		if (_recurringRadio.isSelected() && !_repeatPanel.saveForm())
		{
			return false;
		}
		boolean isNew = _autoForecast == null;
		// Every check that can stop an existing forecast's save runs before this point, so an
		// existing forecast is never left half-changed. Only a new object can be discarded, by the
		// name check below.
		AutoForecast af = isNew ? new AutoForecast() : _autoForecast;
		af.setName(name);
		af.setUseDefaultName(_defaultForecastNameCheck.isSelected());
		af.setForecastTime(start);
		// The scheduled run time starts out equal to the forecast time.
		af.setScheduledRunTime(start);
		af.setAutoForecastType(_recurringRadio.isSelected() ? AutoForecastType.Recurring : AutoForecastType.Single);
		af.setRecurringType(af.getAutoForecastType());
		af.setRecurranceType(_repeatPanel.getRecurranceType());
		af.setRecurranceInterval(_repeatPanel.getRecurranceInterval());
		af.setRecurranceDays(_repeatPanel.getRecurranceDays());
		af.setSelectedDays(_repeatPanel.getSelectedDays());
		af.setSelectedMonths(_repeatPanel.getSelectedMonths());
		af.setExpires(_repeatPanel.getExpires());
		af.setExpirationDate(_repeatPanel.getExpirationDate());
		af.setPostResults(_postCheck.isSelected());
		af.setArchiveForecast(_archiveCheck.isSelected());
		af.setCloseCavi(_closeCheck.isSelected());
		af.setForecastRunNames(_runsList.getSelectedValuesList());
		af.setLookbackInfo((Integer) _lookbackAmt.getValue(), (TimeIncrementType) _lookbackUnit.getSelectedItem());
		af.setExtractInfo((Integer) _extractAmt.getValue(), (TimeIncrementType) _extractUnit.getSelectedItem());
		af.setEndInfo((Integer) _endAmt.getValue(), (TimeIncrementType) _endUnit.getSelectedItem());
		Project project = Project.getCurrentProject();
		// Outside a Watershed project the forecast is written but neither stored nor scheduled,
		// and the save still returns true.
		if (project instanceof Watershed)
		{
			AutoForecastManager mgr = ((Watershed) project).getAutoforecastManager();
			if (isNew)
			{
				// Only a new forecast's name is checked. On a clash nothing is added and
				// _autoForecast stays null, so the next OK tries again as a new forecast.
				if (mgr.findAutoForecast(name) != null)
				{
					JOptionPane.showMessageDialog(this, "An automatic forecast named " + name + " already exists.", getTitle(), JOptionPane.WARNING_MESSAGE);
					return false;
				}
				mgr.addAutoForecast(af);
				// A new forecast is added to the manager and then scheduled; an existing one only
				// has its schedule updated.
				mgr.scheduleAutoForecast(af);
			}
			else
			{
				mgr.updateScheduleAutoForecast(af);
			}
			mgr.setModified(true);
			mgr.saveData();
		}
		// Keeping the saved object means a second save in the same dialog updates it instead of
		// adding another.
		_autoForecast = af;
		return true;
	}

	/** The recurrence settings are used only for a recurring forecast. */
	public void recurranceRadioAction()
	{
		_repeatPanel.setEnabled(_recurringRadio.isSelected());
	}

	/** The default name: the start time as year.MM.dd-HHmm and the zone, as new forecasts get. */
	static void triggerForecastNameUpdate(AutomaticForecastDialog dlg)
	{
		HecTime start = dlg._startForecastDateTimePanel.getDateTime().elementAt(0);
		if (start == null || !start.isDefined())
		{
			return;
		}
		TimeZone tz = zone();
		// Digits are not pattern letters, so 00 is literal text and the minutes are always written
		// as 00. A start at 14:45 gives a name ending in -1400, followed by a space and the zone's
		// short name.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd-HH00");
		// Formatting in UTC keeps the printed fields independent of the JVM's default zone; the
		// zone shown in the name comes from zone() instead.
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The daylight or standard short name is chosen by whether the start falls in daylight
		// time in that zone.
		dlg._forecastNameFld.setText(fmt.format(start.getJavaDate(0)) + " " + tz.getDisplayName(tz.inDaylightTime(start.getJavaDate(0)), TimeZone.SHORT));
	}

	static void updateTimeZoneNote(AutomaticForecastDialog dlg, HecTime start)
	{
		TimeZone tz = zone();
		// The note is the short zone name in parentheses, in its daylight or standard form for the
		// given start.
		dlg._timeZoneNote.setText("(" + tz.getDisplayName(tz.inDaylightTime(start.getJavaDate(0)), TimeZone.SHORT) + ")");
	}

	/**
	 * These package-level accessors give the listener classes the private controls they need.
	 */
	static JCheckBox getDefaultForecastNameCheck(AutomaticForecastDialog dlg)
	{
		return dlg._defaultForecastNameCheck;
	}

	static JTextField getForecastNameFld(AutomaticForecastDialog dlg)
	{
		return dlg._forecastNameFld;
	}

	static DateTimePanel getStartForecastDateTimePanel(AutomaticForecastDialog dlg)
	{
		return dlg._startForecastDateTimePanel;
	}
}
