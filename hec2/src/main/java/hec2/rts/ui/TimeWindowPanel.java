package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.dataTable.TimeSeriesDataModel;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import client.RtsI18n;
import hec2.rts.editors.TimeWindowEditor;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.TimeWindow2;
import hec2.rts.model.TimeWindow2.TimeWindowType;
import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;

import rma.services.tz.TimeZoneComponent;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

/**
 * Register as a Project Listener so that we know when the Project changes.
 */
public class TimeWindowPanel extends EnabledJPanel implements Cloneable, TimeWindowContainer, TimeZoneComponent, TimeWindowContainerListener
{
	/**
	 * Static and shared by every panel. savePanel and fillPanel on any instance replace it, and
	 * getDataTimeWindow on any instance reads it.
	 */
	private static TimeWindow2 _timeWindow; // The current timewindow data object.
	/**
	 * Static, so every TimeWindowPanel adds its listeners to this one list and
	 * fireTimeWindowDataChanged on any panel reaches the listeners of all panels.
	 */
	private static transient EventListenerList listenerList = new EventListenerList();

	private EnabledJPanel _relativePanel;
	private EnabledJPanel _specificPanel;
	private RmaJRadioButton _relativeWindowRadio;
	private RmaJIntegerField _relativeLookBackFld;
	private RmaJComboBox _relativeLookBackCombo;
	private RmaJComboBox _relativeLookAheadCombo;
	private RmaJIntegerField _relativeLookAheadFld;
	private RmaJRadioButton _specificWindowRadio;
	private RmaJCalendarField _startDateFld;
	private RmaJ24HourTimeField _startTimeFld;
	private RmaJCalendarField _endDateFld;
	private RmaJ24HourTimeField _endTimeFld;
	private JButton _applyEditButton;
	private TimeZone _displayTimeZone = TimeZone.getDefault();
	private TimeZone _dataTimeZone = TimeZone.getDefault();
	/**
	 * Number of milliseconds in one minute: 60 * 1000 = 60,000.
	 */
	private static final int MILLISEC2MIN = 60 * 1000;
	/**
	 * Four-digit 24-hour time, for example "0730". This matches the text in the time fields.
	 */
	protected SimpleDateFormat _timeFormat = new SimpleDateFormat("HHmm");
	protected SimpleDateFormat _dateFormat = new SimpleDateFormat("ddMMMyyyy");
	private boolean _allowDirectEdit;
	private boolean _applyingTimeWindow; // The Apply Time Window action is in progress and will cause
	// a change event to be fired.  Can ignore the reception of the event.
	private JLabel _timezoneLabel;

	public TimeWindowPanel()
	{
		this(true);
	}

	public TimeWindowPanel(boolean allowDirectEdit)
	{
		super(new GridBagLayout());
		buildControls(allowDirectEdit);
		addListeners();
	}

	protected void buildControls(boolean allowDirectEdit)
	{
		_allowDirectEdit = allowDirectEdit;


		// Window Type Selection: Relative (Floating) or Specific Date Range
		_relativePanel = new EnabledJPanel(new GridBagLayout())
			{

			// Acts only when enabling. Its controls become usable only if direct edit is allowed,
			// and disabling the panel does not touch the controls through this override.
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				if(enabled)
				{
					boolean enable = true;
					if (!getAllowDirectEdit(TimeWindowPanel.this))
					{
						enable = false;
					}
					getRelativeWindowRadio(TimeWindowPanel.this).setEnabled(enable);
					getRelativeLookBackField(TimeWindowPanel.this).setEditable(enable);
					getRelativeLookBackCombo(TimeWindowPanel.this).setEnabled(enable);
					getRelativeLookAheadCombo(TimeWindowPanel.this).setEnabled(enable);
					getRelativeLookAheadField(TimeWindowPanel.this).setEditable(enable);
				}
			}
		};
		_relativePanel.setBorder(BorderFactory.createTitledBorder(""));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5000;
		add(_relativePanel, gridBagConstraints);
		buildRelativePanel();
		_specificPanel = new EnabledJPanel(new GridBagLayout())
			{

			// Acts only when enabling. The date and time fields become editable only if direct
			// edit is allowed.
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				if(enabled)
				{
					boolean enable = true;
					if (!getAllowDirectEdit(TimeWindowPanel.this))
					{
						enable = false;
					}
					getStartDateField(TimeWindowPanel.this).setEditable(enable);
					getStartTimeField(TimeWindowPanel.this).setEditable(enable);
					getEndDateField(TimeWindowPanel.this).setEditable(enable);
					getEndTimeField(TimeWindowPanel.this).setEditable(enable);
				}
			}
		};
		_specificPanel.setBorder(BorderFactory.createTitledBorder(""));
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5000;
		add(_specificPanel, gridBagConstraints);
		buildSpecificPanel();

		// Apply button, labelled "Edit..." when direct editing is not allowed.
		String name = RtsI18n.getI18n("TimeWindowTab.UpdateMaps.Button").getText();
		// Text and action command both become "Edit...". applyEditTimeWindowAction tests that
		// command to open the editor instead of applying the window.
		if(!_allowDirectEdit)
		{
			name = "Edit...";
		}
		_applyEditButton = new JButton(name);
		_applyEditButton.setActionCommand(name);
		_applyEditButton.setToolTipText(RtsI18n.getI18n("TimeWindowTab.UpdateMaps.Button.Tooltip").getText());
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5555;
		add(_applyEditButton, gridBagConstraints);

		ButtonGroup group = new ButtonGroup();
		group.add(_specificWindowRadio);
		group.add(_relativeWindowRadio);

		// Defaults are 3 days back and 0 days ahead, in relative mode.
		_relativeWindowRadio.setSelected(true);
		_relativeLookBackFld.setValue(3);
		_relativeLookBackCombo.setSelectedItem(TimeIncrementType.DAYS);
		_relativeLookAheadCombo.setSelectedItem(TimeIncrementType.DAYS);
		_relativeLookAheadFld.setValue(0);
		timeWindowTypeAction();
		// The panel starts disabled.
		setEnabled(false);
	}

	/**
	 * Relative Panel
	 */
	private void buildRelativePanel()
	{
		String name = RtsI18n.getI18n("TimeWindowTab.Radio.Relative").getText();
		_relativeWindowRadio = new RmaJRadioButton(name, true)
			{

			// Ignores the requested state. The radio is enabled exactly when a project is open, so
			// even setEnabled(false) leaves it enabled while a project is loaded.
			@Override
			public void setEnabled(boolean enabled)
			{
				if(Project.getCurrentProject().isNoProject())
				{
					super.setEnabled(false);
				}
				else
				{
					super.setEnabled(true);
				}
			}
		};
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5005;
		_relativePanel.add(_relativeWindowRadio, gridBagConstraints);
		JPanel panel = new JPanel(new GridBagLayout());
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5005;
		_relativePanel.add(panel, gridBagConstraints);

		JLabel lbl = new JLabel("Look Back Time:");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(lbl, gridBagConstraints);

		_relativeLookBackFld = new RmaJIntegerField();
		lbl.setLabelFor(_relativeLookBackFld);
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookBackFld, gridBagConstraints);

		TimeIncrementType[] values =
		{
			TimeIncrementType.DAYS,
			TimeIncrementType.HOURS
		};
		_relativeLookBackCombo = new RmaJComboBox(values);
		lbl.setLabelFor(_relativeLookBackFld);
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookBackCombo, gridBagConstraints);

		lbl = new JLabel("Look Ahead Time:");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(lbl, gridBagConstraints);

		_relativeLookAheadFld = new RmaJIntegerField();
		lbl.setLabelFor(_relativeLookAheadFld);
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookAheadFld, gridBagConstraints);

		_relativeLookAheadCombo = new RmaJComboBox(values);
		lbl.setLabelFor(_relativeLookAheadCombo);
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.01;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_relativeLookAheadCombo, gridBagConstraints);
	}

	/**
	 * Specific Panel
	 */
	private void buildSpecificPanel()
	{
		String name = RtsI18n.getI18n("TimeWindowTab.Radio.Specific").getText();
		_specificWindowRadio = new RmaJRadioButton(name)
			{

			// Same rule as the relative radio: enabled exactly when a project is open, whatever
			// argument is passed.
			@Override
			public void setEnabled(boolean enabled)
			{
				if(Project.getCurrentProject().isNoProject())
				{
					super.setEnabled(false);
				}
				else
				{
					super.setEnabled(true);
				}
			}
		};
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5005;
		_specificPanel.add(_specificWindowRadio, gridBagConstraints);
		JPanel panel = new JPanel(new GridBagLayout());
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5005;
		_specificPanel.add(panel, gridBagConstraints);

		JLabel lbl = new JLabel("Start Date:");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(lbl, gridBagConstraints);

		_startDateFld = new RmaJCalendarField()
			{

			// The calendar popup follows both the enabled and the editable state, so a read-only
			// field cannot have its date picked through the tool either.
			@Override
			public void setEnabled(boolean enabled)
			{
			 	super.setEnabled(enabled);
				this.enableCalenderTool(enabled);
			}

			@Override
			public void setEditable(boolean editable)
			{
			 	super.setEditable(editable);
				this.enableCalenderTool(editable);

			}
		};	
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_startDateFld, gridBagConstraints);

		lbl = new JLabel("Time:");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(lbl, gridBagConstraints);

		_startTimeFld = new RmaJ24HourTimeField();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_startTimeFld, gridBagConstraints);

		lbl = new JLabel("End Date:");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(lbl, gridBagConstraints);

		_endDateFld = new RmaJCalendarField()
			{

			@Override
			public void setEnabled(boolean enabled)
			{
			 	super.setEnabled(enabled);
				this.enableCalenderTool(enabled);
			}

			@Override
			public void setEditable(boolean editable)
			{
			 	super.setEditable(editable);
				this.enableCalenderTool(editable);

			}
		};	
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_endDateFld, gridBagConstraints);

		lbl = new JLabel("Time:");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(lbl, gridBagConstraints);

		_endTimeFld = new RmaJ24HourTimeField();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_endTimeFld, gridBagConstraints);

		lbl = new JLabel("Time Zone:");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(lbl, gridBagConstraints);

		_timezoneLabel = new JLabel("");
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0001;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		panel.add(_timezoneLabel, gridBagConstraints);

	}

	/*
	 * Add Listeners.
	 */
	protected void addListeners()
	{
		_applyEditButton.addActionListener(new ApplyTimeWindowListener(this));

		_relativeWindowRadio.addActionListener(new TimeWindowTypeListener(this));
		_specificWindowRadio.addActionListener(new TimeWindowTypeRadioListener(this));
		Project.addStaticProjectListener(new TimeWindowProjectListener2(this));

		// Popup menu for copying and pasting the specific time window
		TimeWindowPanelPopupListener popupListener = new TimeWindowPanelPopupListener(this);
		_specificPanel.addMouseListener(popupListener);

		// Add Listener for when someone else changes the Data TimeWindow.
		this.addTimeWindowContainerListener(this);
	}

	/**
	 * Display a Menu upon popup of the time window panel
	 * @param e
	 */
	protected void displayTimeWindowPopup(MouseEvent e)
	{
		// Passing null builds a fresh TimeWindow2 from the fields and leaves the shared
		// _timeWindow untouched.
		TimeWindow2 dataTimeWindow = this.saveDataTimeWindow(null);
		JPopupMenu popup = new JPopupMenu();

		// Only allow Copy of the Time Window is a valid Time Window exists (not nulls).
		if(dataTimeWindow.getStartDateTime().isDefined() && dataTimeWindow.getEndDateTime().isDefined())
		{
			JMenuItem item = new JMenuItem("Copy Time Window");
			item.addActionListener(new CopyTimeWindowListener2(this, dataTimeWindow));
			popup.add(item);
		}

		// Only allow pasting of Time Window data from the clipboard if a valid time window exists there.
		if(this._specificWindowRadio.isSelected())
		{
			String timeWindowData = getClipboardTimeWindow();
			if(timeWindowData != null)
			{
				StringTokenizer tkz = new StringTokenizer(timeWindowData, "\n");
				if(tkz != null)
				{
					JMenuItem item = new JMenuItem("Paste Time Window");
					item.addActionListener(new PasteTimeWindowListener2(this));
					popup.add(item);
				}
			}
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	protected void copyTimeWindow(TimeWindow2 dataTimeWindow)
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable oldclip = null;

		// Builds five newline-ended rows: the header, two rows holding a single space, the start,
		// and the end. The filler rows hold a space because StringTokenizer skips empty tokens.
		// Without the space only three tokens would remain, and getClipboardTimeWindow would
		// reject the text for not having exactly five.
		StringBuffer rowBuffer = new StringBuffer();

		rowBuffer.append("TimeWindow:");
		rowBuffer.append("\n");

		// Row 1
		rowBuffer.append(" ");
		rowBuffer.append("\n");

		// Row 2
		rowBuffer.append(" ");
		rowBuffer.append("\n");

		// Row 3
		rowBuffer.append(RMAIO.removeChar(dataTimeWindow.getStartDateTime().dateAndTime(104), ' '));
		rowBuffer.append("\n");

		// Row 4
		rowBuffer.append(RMAIO.removeChar(dataTimeWindow.getEndDateTime().dateAndTime(104), ' '));
		rowBuffer.append("\n");

		StringSelection strSel = new StringSelection(rowBuffer.toString());
		clipboard.setContents(strSel, strSel); // Set the Transferable.

	}

	/*
	 * Paste the given data into the TimeWindow
	 */
	protected void pasteTimeWindow()
	{
		// Re-reads and re-validates the clipboard, so exactly five tokens are present and none of
		// the nextToken calls below can run out.
		String timeWindowData = getClipboardTimeWindow();
		if(timeWindowData == null)
		{
			return;
		}

		// Now paste the Values.

		StringTokenizer tkz = new StringTokenizer(timeWindowData, "\n");

		// Header row and blank row 1
		tkz.nextToken();
		tkz.nextToken();

		// Blank row 2
		tkz.nextToken();

		// Rows four and five hold the start and end. Each is split on ',' into a date part and a
		// time part, and ':' is stripped from the time to fit the HHmm field. A row without a
		// comma makes parts[1] throw ArrayIndexOutOfBoundsException.
		String row = tkz.nextToken();
		String row2 = tkz.nextToken();

		// Row 3 Starttime
		String[] parts = row.split(",");

		// Set Date
		this._startDateFld.setText(parts[0]);

		// Set Time
		this._startTimeFld.setText(RMAIO.removeChar(parts[1], ':'));

		// Row 4
		parts = row2.split(",");
		this._endDateFld.setText(parts[0]);
		this._endTimeFld.setText(RMAIO.removeChar(parts[1], ':'));
	}

	/*
	 * Get the clipboard TimeWindow data from the Generic Clipboard if it
	 * exists and is in a valid format.
	 *
	 * Return null if data does not exist or is not in a valid format.
	 */
	private String getClipboardTimeWindow()
	{
		Clipboard clipboard = getToolkit().getSystemClipboard();

		Transferable clipData = clipboard.getContents(this);
		if(clipData == null)
			return null;

		Object clipString = null;

		try
		{
			// Non-string clipboard content makes getTransferData throw, and the catch below turns
			// that into null.
			clipString = clipData.getTransferData(DataFlavor.stringFlavor);
			String timeWindowData = (String) clipString;
			if(timeWindowData == null || !timeWindowData.startsWith("TimeWindow:"))
			{
				return null;
			}
			System.out.println("getClipboardTimeWindow:timewindow="+timeWindowData);

			// Check to see if the given data is in a valid format.
			StringTokenizer tkz = new StringTokenizer(timeWindowData, "\n");
			// There should be exactly 5 rows
			if(tkz.countTokens() != 5)
			{
				return null;
			}
			return timeWindowData;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Time window Selector
	 */
	protected void timeWindowTypeAction()
	{
		if(_relativeWindowRadio.isSelected())
		{
			_specificPanel.setEnabled(false);
			_relativePanel.setEnabled(true);
		}
		else
		{
			_relativePanel.setEnabled(false);
			_specificPanel.setEnabled(true);
		}
	}

	/**
	 * Apply the Time Window, or open the Edit window
	 */
	protected void applyEditTimeWindowAction()
	{
		if("Edit...".equalsIgnoreCase(this._applyEditButton.getActionCommand()))
		{
			openTimeWindowEditor();
		}
		else
		{
			applyTimeWindowAction();
		}
	}

	/*
	 * Open a time window editor.
	 */
	private void openTimeWindowEditor()
	{
		TimeWindowEditor timeWin = new TimeWindowEditor(Browser.getBrowserFrame(), this);
		timeWin.setVisible(true);
		boolean cancelled = timeWin.isCanceled();
		if(cancelled)
		{
			return;
		}
	}


	/**
	 * Apply the Time window
	 */
	public void applyTimeWindowAction()
	{
		try
		{
			// Set before savePanel and the fire so this panel's own timeWindowChanged ignores the
			// event. The finally block clears it even if saving or a listener throws.
			_applyingTimeWindow = true;
			boolean saved = savePanel();
			if(saved)
			{
				// Fires only after a successful save. On invalid input savePanel has already shown
				// the error dialog and nothing is sent.
				this.fireTimeWindowDataChanged();
				return;
			}
		}
		finally
		{
			_applyingTimeWindow = false;
		}
	}
	


	/**
	 * send notification of the new TimeWindow to the GridSet listeners first, then to all other listeners
	 */
	@Override
	public void fireTimeWindowDataChanged()
	{
		// Listeners that are GridSet instances are notified in a first pass and all others in a
		// second. Anything that depends on the GridSet having already seen the new window relies
		// on this order.
		TimeWindowContainerListener[] listeners = listenerList.getListeners(TimeWindowContainerListener.class);

		for(int i = 0; i < listeners.length; i++)
		{
			if(listeners[i] instanceof GridSet)
			{
				listeners[i].timeWindowChanged(this);
			}
		}
		// Send to everyone else.
		for(int i = 0; i < listeners.length; i++)
		{
			if(!(listeners[i] instanceof GridSet))
			{
				listeners[i].timeWindowChanged(this);
			}
		}
	}

	/**
	 * Copy over data from this to the given panel.
	 * @param timeWindowPane
	 */
	public void copyTo(TimeWindowPanel timeWindowPane)
	{
		// Copy over the TimeZone
		timeWindowPane._displayTimeZone = this._displayTimeZone;
		timeWindowPane._dataTimeZone = this._dataTimeZone;

		timeWindowPane._relativeWindowRadio.setSelected(_relativeWindowRadio.isSelected());
		timeWindowPane._relativeLookBackFld.setValue(_relativeLookBackFld.getValue());
		timeWindowPane._relativeLookBackCombo.setSelectedItem(_relativeLookBackCombo.getSelectedItem());
		timeWindowPane._relativeLookAheadCombo.setSelectedItem(_relativeLookAheadCombo.getSelectedItem());
		timeWindowPane._relativeLookAheadFld.setValue(_relativeLookAheadFld.getValue());

		timeWindowPane._specificWindowRadio.setSelected(_specificWindowRadio.isSelected());
		timeWindowPane._startDateFld.setText(_startDateFld.getText());
		timeWindowPane._startTimeFld.setText(_startTimeFld.getText());
		timeWindowPane._endDateFld.setText(_endDateFld.getText());
		timeWindowPane._endTimeFld.setText(_endTimeFld.getText());
		// The radio selection is copied with setSelected, which fires no action, so the enablement
		// of the sub-panels is updated explicitly here.
		timeWindowPane.timeWindowTypeAction();
	}

	/**
	 * Create a copy of this panel
	 *
	 * @return new TimeWindowPanel
	 */
	@Override
	public TimeWindowPanel clone()
	{
		// Built with the default constructor, so the copy allows direct edit and keeps the default
		// time zones. Unlike copyTo, the zones of this panel are not carried over.
		TimeWindowPanel dstPanel = new TimeWindowPanel();
		boolean selected = this._relativeWindowRadio.isSelected();
		dstPanel._relativeWindowRadio.setSelected(selected);
		dstPanel._relativeLookBackFld.setValue(_relativeLookBackFld.getValue());
		dstPanel._relativeLookBackCombo.setSelectedItem(_relativeLookBackCombo.getSelectedItem());
		dstPanel._relativeLookAheadCombo.setSelectedItem(_relativeLookAheadCombo.getSelectedItem());
		dstPanel._relativeLookAheadFld.setValue(_relativeLookAheadFld.getValue());

		selected = this._specificWindowRadio.isSelected();
		dstPanel._specificWindowRadio.setSelected(selected);
		dstPanel._startDateFld.setText(_startDateFld.getText());
		dstPanel._startTimeFld.setText(_startTimeFld.getText());
		dstPanel._endDateFld.setText(_endDateFld.getText());
		dstPanel._endTimeFld.setText(_endTimeFld.getText());
		dstPanel.timeWindowTypeAction();
		return dstPanel;
	}

	/**
	 * Fill the timewindow panel with the given data. The given time zone becomes
	 * the data time zone of this panel.
	 * @param tw1 The source timewindow.
	 * @param timeZone
	 * @param fillTimeZone clear the panel first
	 */
	public void fillPanel(TimeWindow2 tw1, TimeZone timeZone, boolean fillTimeZone)
	{
		if(fillTimeZone)
		{
			// Clear the current panel
			clearPanel();
		}

		if(tw1 == null)
		{
			// A null window resets only the relative defaults. The specific fields, both zones and
			// the shared window keep their values, and timeWindowTypeAction is not called.
			_relativeWindowRadio.setSelected(true);
			_relativeLookBackFld.setValue(3);
			_relativeLookBackCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadFld.setValue(0);
			return;
		}

		// Keeps the given object itself as the shared window for all panels.
		_timeWindow = tw1;
		TimeWindowType type = tw1.getTimeWindowType();

		// The given timezone is the default timezone used by the timewindow passed in.
		_dataTimeZone = timeZone;

		if(type == TimeWindowType.RELATIVE)
		{
			_relativeWindowRadio.setSelected(true);
		}
		else if(type == TimeWindowType.SPECIFIC)
		{
			_specificWindowRadio.setSelected(true);
		}

		HecTime startTime = tw1.getStartDateTime();
		HecTime endTime = tw1.getEndDateTime();

		// Fill the date and the time
		if(startTime.isDefined() && endTime.isDefined())
		{
			String[] values = formatDateTime(startTime);

			// DATE
			_startDateFld.setText(values[0]);
			// TIME
			_startTimeFld.setText(values[1]);

			// END Time
			values = formatDateTime(endTime);
			_endDateFld.setText(values[0]);
			_endTimeFld.setText(values[1]);
		}

		_relativeLookBackFld.setValue(tw1.getRelativeLookbackAmount());
		_relativeLookBackCombo.setSelectedItem(tw1.getRelativeLookbackType());
		_relativeLookAheadFld.setValue(tw1.getRelativeLookAheadAmount());
		_relativeLookAheadCombo.setSelectedItem(tw1.getRelativeLookAheadType());

		timeWindowTypeAction();
	}

	/**
	 * Fill this time window panel with input from the given panel.
	 * Also sets the existing timezones used with this window.
	 * @param timeWindowPane
	 */
	public void fillPanel(TimeWindowPanel timeWindowPane)
	{
		if(timeWindowPane == null)
		{
			_relativeWindowRadio.setSelected(true);
			_relativeLookBackFld.setValue(3);
			_relativeLookBackCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadCombo.setSelectedItem(TimeIncrementType.DAYS);
			_relativeLookAheadFld.setValue(0);
			return;
		}

		_relativeWindowRadio.setSelected(timeWindowPane._relativeWindowRadio.isSelected());
		_relativeLookBackFld.setValue(timeWindowPane._relativeLookBackFld.getValue());
		_relativeLookBackCombo.setSelectedItem(timeWindowPane._relativeLookBackCombo.getSelectedItem());
		_relativeLookAheadCombo.setSelectedItem(timeWindowPane._relativeLookAheadCombo.getSelectedItem());
		_relativeLookAheadFld.setValue(timeWindowPane._relativeLookAheadFld.getValue());
		_specificWindowRadio.setSelected(timeWindowPane._specificWindowRadio.isSelected());

		_startDateFld.setText(timeWindowPane._startDateFld.getText());
		_startTimeFld.setText(timeWindowPane._startTimeFld.getText());
		_endDateFld.setText(timeWindowPane._endDateFld.getText());
		_endTimeFld.setText(timeWindowPane._endTimeFld.getText());

		// Copy over the TimeZones
		_dataTimeZone = timeWindowPane._dataTimeZone;
		_displayTimeZone = timeWindowPane._displayTimeZone;
		timeWindowTypeAction();
	}

	/**
	 * TimeWindow2 fields are always in the _dataTimeZone.
	 * The passed in time is formatted according to the current displayTimeZone
	 * and resolution (1 minute).
	 * @param hecTime
	 * @return String[2]  0 = date String 1= time String
	 */
	private String[] formatDateTime(HecTime hecTime)
	{
		String[] values = new String[2];

		if(!hecTime.isDefined())
		{
			values[0] = "";
			values[1] = "";
			return values;
		}
		// Stored times are read in the data zone and formatted in the display zone. For example,
		// 1200 stored with a UTC data zone shows as 0700 when the display zone is UTC-5.
		Calendar cal = Calendar.getInstance(this._dataTimeZone);
		Date newDate = new Date(hecTime.getTimeInMillis(cal));

		// Changes the zone on the shared formatter instances on every call, so they must only be
		// used from one thread.
		_timeFormat.setTimeZone(_displayTimeZone);
		_dateFormat.setTimeZone(_displayTimeZone);
		String time = _timeFormat.format(newDate);

		values[0] = _dateFormat.format(newDate);
		values[1] = time;
		return values;
	}

	/**
	 * Construct a HecTime object from the given date and time source, which are
	 * interpreted in the display TimeZone.
	 * The time is assumed to be in the _timeFormat and the date is assumed to be
	 * in _dateFormat.
	 * 
	 * @param dateSrc
	 * @param timeSrc
	 * @return HecTime
	 */
	private HecTime parseDateTime(String dateSrc, String timeSrc)
	{
		// dateSrc must not be null. An empty date yields null, which isInputValid treats as
		// invalid.
		if(dateSrc.length() == 0)
		{
			return null;
		}
		// An empty time means midnight. A null time stays null.
		if(timeSrc != null && timeSrc.length() == 0)
		{
			timeSrc = "0000";
		}

		// If data and display zones the same just use simple calls
		if(_dataTimeZone.equals(_displayTimeZone))
		{
			// Same zone: the strings are handed straight to HecTime with no offset arithmetic.
			return new HecTime(dateSrc, timeSrc);
		}
		// Must compute dates
		// Create a new complete Date format
		SimpleDateFormat completeDateFormat = new SimpleDateFormat(_dateFormat.
			toPattern() + " " + _timeFormat.toPattern());

		// Parse in the display TimeZone and offset the result by the data TimeZone.
		Date date = null;
		try
		{
			completeDateFormat.setTimeZone(_displayTimeZone);
			date = completeDateFormat.parse(dateSrc + " " + timeSrc);
		}
		catch(Exception e)
		{
		}
		// A parse failure is swallowed above and shows up here as a null result.
		if(date == null)
		{
			System.out.println("ERROR with Date/Time Parse");
			return null;
		}

		// The offset is the data zone's offset at the parsed instant, so daylight saving is taken
		// into account. For example, UTC-5 gives -18,000,000 ms / 60,000 = -300 minutes.
		int timeZoneOffset = _dataTimeZone.getOffset(date.getTime());
		int minutes = timeZoneOffset / MILLISEC2MIN;
		return new HecTime(date, minutes);
	}

	/**
	 * Save the data in the GUI into the Data representation for the TimeWindow
	 */
	public boolean savePanel()
	{

		boolean ifValidWindow = isInputValid();
		if(ifValidWindow)
		{
			// Writes into the shared static window. On the first save it is null, so a new
			// TimeWindow2 is created.
			_timeWindow = saveDataTimeWindow(_timeWindow);
			return true;
		}
		else
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "The Time Window is invalid. Please verify the Start Date is before the End Date.", "Invalid Time Window", JOptionPane.ERROR_MESSAGE);
			return false;
		}

	}

	/*
	 * Check that the input on the window is valid.
	 * That is there is no missing data and that if the two time stamps are 
	 * entered, that the from time is before the to time.
	 * 
	 * return true if valid, false otherwise.
	 */
	private boolean isInputValid()
	{
		if(_relativeWindowRadio.isSelected())
		{
			// Relative mode checks only that both amount fields are non-empty; their content is
			// not checked here.
			if("".equals(this._relativeLookAheadFld.getText())
				|| "".equals(this._relativeLookBackFld.getText()))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			HecTime startTime = getStartDateTime();
			HecTime endTime = getEndDateTime();
			// A start equal to the end is accepted; only a start after the end is rejected. Either
			// date empty or unparsable gives null and fails.
			if(startTime != null && endTime != null && !startTime.greaterThan(endTime))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * Get the start date with a default time of 0000 if no
	 * time exists.
	 * @return
	 */
	private HecTime getStartDateTime()
	{
		String startDateTime = _startDateFld.getText();
		String startTime = _startTimeFld.getText();
		if(startTime.length() == 0)
		{
			startTime = "0000";
		}
		HecTime starthecTime = new HecTime();
		starthecTime.setDate(startDateTime);
		starthecTime.setTime(startTime);
		starthecTime = parseDateTime(startDateTime, startTime);
		return starthecTime;
	}

	/**
	 * Get the End date with a default time of 0000 if no
	 * time exists.
	 * @return
	 */
	private HecTime getEndDateTime()
	{
		String endDateTime = _endDateFld.getText();
		String endTime = _endTimeFld.getText();
		if(endTime.length() == 0)
		{
			endTime = "0000";
		}
		HecTime endHecTime = new HecTime();
		endHecTime.setDate(endDateTime);
		endHecTime.setTime(endTime);
		endHecTime = parseDateTime(endDateTime, endTime);
		return endHecTime;
	}

	/**
	 * Save the data in this tab into the given timeWin0 object (may be null).
	 * In the end, if the given timeWin0 is null a new TimeWindow2 Object is created.
	 *
	 * Times are stored in the current TimeZone.
	 * 
	 * @param timeWin0
	 * @return timeWinFromInput
	 */
	protected TimeWindow2 saveDataTimeWindow(TimeWindow2 timeWin0)
	{
		TimeWindow2 timeWinFromInput = timeWin0;
		if(timeWin0 == null)
		{
			timeWinFromInput = new TimeWindow2();
		}

		if(_relativeWindowRadio.isSelected())
		{
			timeWinFromInput.setTimeWindowType(TimeWindowType.RELATIVE);
		}
		else
		{
			timeWinFromInput.setTimeWindowType(TimeWindowType.SPECIFIC);
		}

		// If the user entered the value as text, then when the Apply button is clicked, then
		// set the value here.
		if(!this._relativeLookBackFld.getText().isEmpty())
		{
			// Typed text takes precedence over the field's stored value. Non-numeric text makes
			// Integer.parseInt throw NumberFormatException.
			_relativeLookBackFld.setValue(Integer.parseInt(_relativeLookBackFld.getText()));
		}

		timeWinFromInput.setRelativeLookbackAmount(_relativeLookBackFld.getValue());
		timeWinFromInput.setRelativeLookbackType((TimeIncrementType) _relativeLookBackCombo.getSelectedItem());

		// If the user entered the value as text, then when the Apply button is clicked, then
		// set the value here.
		if(!this._relativeLookAheadFld.getText().isEmpty())
		{
			_relativeLookAheadFld.setValue(Integer.parseInt(_relativeLookAheadFld.getText()));
		}
		timeWinFromInput.setRelativeLookAheadAmount(_relativeLookAheadFld.getValue());
		timeWinFromInput.setRelativeLookAheadType((TimeIncrementType) _relativeLookAheadCombo.getSelectedItem());

		// START DATE Time
		String startDateTime = _startDateFld.getText();
		String startTime = _startTimeFld.getText();
		if(startTime.length() == 0)
		{
			startTime = "0000";
		}
		HecTime starthecTime = new HecTime();
		starthecTime.setDate(startDateTime);
		starthecTime.setTime(startTime);
		// This is null when the date is empty or does not parse, and that null is stored in the
		// window as is.
		starthecTime = parseDateTime(startDateTime, startTime);
		timeWinFromInput.setStartDateTime(starthecTime);

		// END DATE TIME
		String endDateTime = _endDateFld.getText();
		String endTime = _endTimeFld.getText();
		if(endTime.length() == 0)
		{
			endTime = "0000";
		}
		HecTime endHecTime = new HecTime();
		endHecTime.setDate(endDateTime);
		endHecTime.setTime(endTime);
		// This is null when the date is empty or does not parse, and that null is stored in the
		// window as is.
		endHecTime = parseDateTime(endDateTime, endTime);
		timeWinFromInput.setEndDateTime(endHecTime);

		return timeWinFromInput;
	}

	/**
	 * Has no effect.
	 */
	public void setTextFieldsEnabled(boolean isEnabled)
	{
	}


	/**
	 * Clear this TimeWindow panel
	 */
	public void clearPanel()
	{
		// doClick fires the radio's action listeners, unlike the setSelected calls used elsewhere.
		_relativeWindowRadio.doClick(0);
		_relativeLookBackFld.clearPerformed();
		_relativeLookBackCombo.setSelectedIndex(0);

		_relativeLookAheadCombo.setSelectedIndex(0);
		_relativeLookAheadFld.clearPerformed();

		_startDateFld.clearPerformed();
		_startTimeFld.clearPerformed();

		_endDateFld.clearPerformed();
		_endTimeFld.clearPerformed();
	}

	/**
	 * Add Listeners of the timewindow container's data. Fires events when the underlying
	 * timewindow is changed
	 * @param listener
	 */
	@Override
	public void addTimeWindowContainerListener(TimeWindowContainerListener listener)
	{
		listenerList.add(TimeWindowContainerListener.class, listener);
	}

	/**
	 * Remove listener
	 * @param listener
	 */
	@Override
	public void removeTimeWindowContainerListener(TimeWindowContainerListener listener)
	{
		listenerList.remove(TimeWindowContainerListener.class, listener);
	}

	/**
	 * @return a copy of the TimeWindow being tracking by this TimeWindowPanel
	 */
	@Override
	public TimeWindow2 getDataTimeWindow()
	{
		// Saves lazily from the fields only when no window exists yet. An invalid panel shows the
		// error dialog and returns null.
		if(_timeWindow == null)
		{
			boolean saved = this.savePanel();
			if(!saved)
			{
				return null;
			}
		}
		// Returns a new TimeWindow2 built from the shared instance rather than the shared instance
		// itself.
		return new TimeWindow2(_timeWindow);
	}

	// *********************************
	// *** TimeZoneComponent Method(s)
	// *********************************
	/*
	 * Returns the display time zone.
	 */
	public TimeZone getTimeZone()
	{
		return _displayTimeZone;
	}

	/*
	 * Sets the display time zone and re-displays the specific dates/times in it.
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		// A null zone is ignored, leaving the display zone and the global view zone unchanged.
		if(timeZone == null)
		{
			return;
		}

		// Save the timezone globally.
		TimeSeriesDataModel.setGlobalViewTimeZone(timeZone);

		// If same timezone as current timezone then no re-calculation occurs.
		if(timeZone.equals(_displayTimeZone))
		{
			if(this._timezoneLabel.getText().isEmpty())
			{
				_timezoneLabel.setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
			}
			return;
		}

		// The field text is parsed here, while _displayTimeZone still holds the old zone.
		String startDateTime = _startDateFld.getText();
		String startTime = _startTimeFld.getText();
		HecTime starthecTime = null;
		// With an empty start date only the zone and its label change; nothing is converted.
		if(startDateTime.length() == 0)
		{
			// Set the new Time Zone and bail!
			_displayTimeZone = timeZone;
			if(_displayTimeZone != null)
			{
				String tzLabel = HecTimeArray.getZoneDisplayString(_displayTimeZone);
				_timezoneLabel.setText(tzLabel);
			}
			else
			{
				_timezoneLabel.setText("");
			}
			return;
		}
		else
		{
			starthecTime = new HecTime();
			starthecTime = parseDateTime(startDateTime, startTime);
		}
		// END DATE TIME
		String endDateTime = _endDateFld.getText();
		String endTime = _endTimeFld.getText();
		HecTime endHecTime;
		// With an empty end date only the zone and its label change. The start, although already
		// parsed, is left as it was.
		if(endDateTime.length() == 0)
		{
			// Set the new TimeZone and bail.
			_displayTimeZone = timeZone;
			if(_displayTimeZone != null)
			{
				String tzLabel = HecTimeArray.getZoneDisplayString(_displayTimeZone);
				_timezoneLabel.setText(tzLabel);
			}
			else
			{
				_timezoneLabel.setText("");
			}
			return;
		}
		else
		{
			endHecTime = new HecTime();
			endHecTime = parseDateTime(endDateTime, endTime);
		}

		// Set the default new timezone, update GUI field values.
		_displayTimeZone = timeZone;
		if(_displayTimeZone != null)
		{
			String tzLabel = HecTimeArray.getZoneDisplayString(_displayTimeZone);
			_timezoneLabel.setText(tzLabel);
		}
		else
		{
			_timezoneLabel.setText("");
		}

		// Text that does not parse is left as it was.
		if(starthecTime == null || endHecTime == null)
		{
			return;
		}

		// Get the newly formatted datetimes into the screen date/time fields
		String[] values = formatDateTime(starthecTime);
		_startDateFld.setText(values[0]);
		_startTimeFld.setText(values[1]);
		values = formatDateTime(endHecTime);
		_endDateFld.setText(values[0]);
		_endTimeFld.setText(values[1]);
	}

	public void setApplyEditButtonVisible(boolean visible)
	{
		_applyEditButton.setVisible(visible);
	}

	/**
	 * Function that enables/disables the contents of the panel. In this case the text fields.
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);

		if(enable)
		{
			boolean enable1 = true;
			// Controls stay read-only unless direct edit is allowed. Disabling the panel does not
			// touch them here.
			if(!_allowDirectEdit)
			{
				enable1 = false;
			}
			_relativeWindowRadio.setEnabled(enable1);
			_relativeLookBackFld.setEditable(enable1);
			_relativeLookBackCombo.setEnabled(enable1);
			_relativeLookAheadCombo.setEnabled(enable1);
			_relativeLookAheadFld.setEditable(enable1);

			// specific fields
			_startDateFld.setEditable(enable1);
			_startTimeFld.setEditable(enable1);
			_endDateFld.setEditable(enable1);
			_endTimeFld.setEditable(enable1);
		}

	}

	/**
	 * Method changeListener of TimeWindowContainerListener.TimeWindowChanged
	 * interface - handles the notification of changes to the contained timewindow
	 * from the panel's container. Changes coming from this panel should be ignored.
	 * @param timeWindowContainer source of event
	 */
	@Override
	public void timeWindowChanged(TimeWindowContainer timeWindowContainer)
	{
		// If the source of this messages is ourself, then ignore the message.
		if(timeWindowContainer == this)
		{
			// fireTimeWindowDataChanged passes the firing panel as the source. Because the
			// listener list is static, this check stops a panel from refilling itself from its own
			// event.
			return;
		}
		// If we are in the middle of applying the window, then ignore the message from 
		// ourself.
		if(_applyingTimeWindow)
		{
			return;
		}
		TimeWindow2 timeWindow = timeWindowContainer.getDataTimeWindow();
		boolean fillTimeZone = true; // Must be true here or the Date/Time fields are not refreshed
		// Passes this panel's own _dataTimeZone, so a refresh never changes the data zone. With
		// fillTimeZone true the panel is cleared before the new values go in.
		// The window applied elsewhere, shown here, is no change of this panel's tab.
		setFowardModifiedEvents(false);
		this.fillPanel(timeWindow,this._dataTimeZone, fillTimeZone);
		setFowardModifiedEvents(true);
	}

	/**
	 * Static accessors through which the anonymous panel overrides in buildControls reach this
	 * panel's fields.
	 */
	static boolean getAllowDirectEdit(TimeWindowPanel ref) {
		return ref._allowDirectEdit;
	}

	static RmaJRadioButton getRelativeWindowRadio(TimeWindowPanel ref) {
		return ref._relativeWindowRadio;
	}

	static RmaJIntegerField getRelativeLookBackField(TimeWindowPanel ref) {
		return ref._relativeLookBackFld;
	}

	static RmaJComboBox getRelativeLookBackCombo(TimeWindowPanel ref) {
		return ref._relativeLookBackCombo;
	}

	static RmaJComboBox getRelativeLookAheadCombo(TimeWindowPanel ref) {
		return ref._relativeLookAheadCombo;
	}

	static RmaJIntegerField getRelativeLookAheadField(TimeWindowPanel ref) {
		return ref._relativeLookAheadFld;
	}

	static RmaJCalendarField getStartDateField(TimeWindowPanel ref) {
		return ref._startDateFld;
	}

	static RmaJ24HourTimeField getStartTimeField(TimeWindowPanel ref) {
		return ref._startTimeFld;
	}

	static RmaJCalendarField getEndDateField(TimeWindowPanel ref) {
		return ref._endDateFld;
	}

	static RmaJ24HourTimeField getEndTimeField(TimeWindowPanel ref) {
		return ref._endTimeFld;
	}
}
