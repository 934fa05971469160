/*
 * A modal-capable dialog that lays out a two-column grid form, fills it with a fresh start time,
 * and on apply turns the form into a script job added to the application scheduler. The
 * constructor passes the dialog to listener objects, which reach its fields and state through the
 * static package-level helpers near the end. The flags _textEmpty and _modified together decide
 * whether Apply is enabled. Both fillForm and apply end by rebuilding the job list from the
 * scheduler and clearing _modified.
 */
package hec2.rts.editors;

import com.rma.model.Project;
import com.rma.script.ScriptLocation;
import com.rma.script.ScriptLocations;

import hec.heclib.util.HecTime;
import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.script.ScriptJob;

import client.RTS;
import client.RtsScheduler;
import hec2.rts.model.RecurranceType;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

/**
 * Schedules a script to run at a start time, once or repeating, through the application's script
 * scheduler, and lists the jobs already scheduled. The start time is read in the watershed's time
 * zone, or in this computer's when the client time zone is checked.
 */
public class ScriptSchedulerJDialog extends RmaJDialog
{
	/**
	 * These labels are both the run combo's items and the values compared with equals to decide
	 * the run type.
	 */
	private static final String ONCE = "Once";
	private static final String REPEAT = "Repeating";

	private final JTextField _scriptField = new JTextField(20);
	private final JTextField _startField = new JTextField(16);
	private final JLabel _startTimeLabel = new JLabel("Start Time:");
	private final JLabel _timeZoneLabel = new JLabel();
	private final JCheckBox _timeZoneCheck = new JCheckBox("Client Time Zone");
	private final JComboBox _intervalTypeCombo = new JComboBox(new String[] {ONCE, REPEAT});
	private final SingleRepeatPanel _repeatPanel = new SingleRepeatPanel();
	private final JComboBox _jobsCombo = new JComboBox();
	private final JTextArea _jobInfo = new JTextArea(6, 30);
	private final ButtonCmdPanel _buttonPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
	/**
	 * Zone in which the start field is read and written; only setTimeZoneLabel changes it.
	 */
	private TimeZone _timeZone = TimeZone.getDefault();
	/**
	 * Starts true, so OK and Apply depend on setTextEmpty reporting script text.
	 */
	private boolean _textEmpty = true;
	private boolean _canceled;
	private boolean _modified;

	public ScriptSchedulerJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Script Scheduler");
		// Closing is left to the window listener registered below.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Rows 0 to 3 and 5 are label and field pairs; row 4 spans both columns, and row 6 takes
		// all spare space.
		addRow(form, c, 0, new JLabel("Script:"), _scriptField);
		addRow(form, c, 1, _startTimeLabel, _startField);
		addRow(form, c, 2, _timeZoneCheck, _timeZoneLabel);
		addRow(form, c, 3, new JLabel("Run:"), _intervalTypeCombo);
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 2;
		form.add(_repeatPanel, c);
		addRow(form, c, 5, new JLabel("Scheduled Jobs:"), _jobsCombo);
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 2;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		_jobInfo.setEditable(false);
		form.add(new JScrollPane(_jobInfo), c);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(_buttonPanel, BorderLayout.SOUTH);

		// The script field gets both a text listener and the shared key listener.
		_scriptField.addKeyListener(new ScriptSchedulerTextListener(this));
		ScriptSchedulerKeyListener keyListener = new ScriptSchedulerKeyListener(this);
		_scriptField.addKeyListener(keyListener);
		_startField.addKeyListener(keyListener);
		_timeZoneCheck.addActionListener(new TimeZoneToggleListener(this));
		_intervalTypeCombo.addActionListener(new JobIntervalTypeListener(this));
		_jobsCombo.addItemListener(new ScheduleRefreshListener(this));
		_buttonPanel.addCmdPanelListener(new ScriptButtonListener(this));
		addWindowListener(new ScriptSchedulerWindowListener(this));
		// Packing first lets the dialog be centred over the parent at its final size.
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * The label gets no horizontal weight and the field gets weight 1, so only fields stretch;
	 * gridwidth is reset because the shared constraints may still span two columns.
	 */
	private static void addRow(JPanel panel, GridBagConstraints c, int row, java.awt.Component label, java.awt.Component field)
	{
		c.gridwidth = 1;
		c.gridy = row;
		c.gridx = 0;
		c.weightx = 0;
		panel.add(label, c);
		c.gridx = 1;
		c.weightx = 1;
		panel.add(field, c);
	}

	/** Starts the form afresh: now as start time, run once, in the watershed's time zone. */
	public void fillForm()
	{
		// Each new session clears any earlier cancel.
		_canceled = false;
		_scriptField.setText("");
		_textEmpty = true;
		_timeZoneCheck.setSelected(false);
		Project project = Project.getCurrentProject();
		// Falls back to the machine's default zone when there is no project or it has no zone.
		TimeZone tz = project != null && project.getTimeZone() != null ? project.getTimeZone() : TimeZone.getDefault();
		setTimeZoneLabel(tz);
		HecTime now = new HecTime();
		now.setCurrent();
		// The current time is taken in the machine's zone and shifted, so the field shows the
		// wall-clock time in the watershed's zone.
		HecTime.convertTimeZone(now, TimeZone.getDefault(), tz);
		_startField.setText(now.dateAndTime(4));
		_intervalTypeCombo.setSelectedItem(ONCE);
		// This call marks the form modified, which is why the last step clears the flag again.
		jobIntervalTypeAction();
		refreshSchedule(this);
		markModified(false);
	}

	/** The repeat settings are used only for a repeating job. */
	public void jobIntervalTypeAction()
	{
		_repeatPanel.setEnabled(REPEAT.equals(_intervalTypeCombo.getSelectedItem()));
		if (REPEAT.equals(_intervalTypeCombo.getSelectedItem()))
		{
			_repeatPanel.setShouldRepeat(true);
		}
		// Any change of run type counts as an edit.
		markModified(true);
	}

	public void setTimeZoneLabel(TimeZone timeZone)
	{
		_timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
		// Shows the short name, chosen by whether daylight time is in effect today, then the zone
		// ID; for example, America/New_York in winter reads "EST (America/New_York)".
		_timeZoneLabel.setText(_timeZone.getDisplayName(_timeZone.inDaylightTime(new Date()), TimeZone.SHORT) + " (" + _timeZone.getID() + ")");
	}

	public boolean isModified()
	{
		return _modified;
	}

	private void markModified(boolean modified)
	{
		_modified = modified;
		// Apply needs both an unapplied edit and non-empty script text.
		_buttonPanel.setButtonEnabled(ButtonCmdPanel.APPLY_BUTTON, modified && !_textEmpty);
	}

	/** Schedules the job of the form; false (with a message) when the form is not complete. */
	public boolean apply()
	{
		String script = _scriptField.getText().trim();
		if (script.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Enter the name of the script to run.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		HecTime start = new HecTime();
		// A nonzero result from set means the text did not parse; isDefined also rejects a time
		// left undefined.
		if (start.set(_startField.getText().trim()) != 0 || !start.isDefined())
		{
			JOptionPane.showMessageDialog(this, "The start time " + _startField.getText() + " is not valid.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		long period = 0;
		if (REPEAT.equals(_intervalTypeCombo.getSelectedItem()))
		{
			// An invalid repeat panel stops the apply without a message from this dialog.
			if (!_repeatPanel.isValidPanel())
			{
				return false;
			}
			// The base unit is multiplied by the amount, and amounts below 1 count as 1; for
			// example, Hourly with 6 gives 3,600,000 × 6 = 21,600,000 ms. A one-off job keeps a
			// period of 0.
			period = periodMillis(_repeatPanel.getRecurranceInterval()) * Math.max(1, _repeatPanel.getRecurranceAmount());
		}
		RtsScheduler scheduler = RTS.getRTS().getScheduler();
		// The parsed time is a wall-clock reading in _timeZone, so the zone's offset is subtracted
		// to get an absolute instant; for example, an offset of −18,000,000 ms moves the Date 5
		// hours later.
		Date startDate = new Date(start.getTimeInMillis() - _timeZone.getOffset(start.getTimeInMillis()));
		// An existing file path is used as given.
		if (!new File(script).isFile())
		{
			// a name alone is a script of the watershed's scripts folder
			script = ScriptLocations.getScriptFile(ScriptLocation.PROJECT, script.endsWith(ScriptLocations.SCRIPT_EXTENSION) ? script : script + ScriptLocations.SCRIPT_EXTENSION);
		}
		// The job records the operating-system user name as its owner.
		SchedulableJob job = new ScriptJob(script, System.getProperty("user.name"), startDate, period);
		// The resolved script path also serves as the task name shown in the job list.
		scheduler.addJob(new JobTask(script, job));
		scheduler.logMessage("Scheduled script " + script + " at " + start.dateAndTime(4) + " " + _timeZone.getID() + ", " + job.getIntervalString());
		refreshSchedule(this);
		markModified(false);
		return true;
	}

	/**
	 * Only Minutely, Hourly and Daily have their own unit; every other recurrence type maps to one
	 * week.
	 */
	private static long periodMillis(RecurranceType type)
	{
		switch (type)
		{
			case Minutely:
				return 60000L;
			case Hourly:
				return 3600000L;
			case Daily:
				return 86400000L;
			default:
				return 7 * 86400000L;
		}
	}

	/** Lists the scheduled jobs and shows the selected one. */
	static void refreshSchedule(ScriptSchedulerJDialog dlg)
	{
		// The selection is saved so it can be restored once the model is replaced.
		Object selected = dlg._jobsCombo.getSelectedItem();
		Vector jobs = RTS.getRTS().getScheduler().jobsStatus();
		StringBuilder info = new StringBuilder();
		Vector<String> names = new Vector<String>();
		for (Object o : jobs)
		{
			JobTask task = (JobTask) o;
			names.add(task.getName());
			// With nothing selected every job is described; otherwise only jobs whose name matches
			// the selection are.
			if (selected == null || task.getName().equals(selected))
			{
				info.append(task.getName()).append(": ").append(task.getStatus()).append(", starts ")
					.append(task.getJob().getStartDate()).append(", ").append(task.getJob().getIntervalString()).append('\n');
			}
		}
		// Item listeners are detached so that swapping the model and reselecting sends them no
		// events.
		java.awt.event.ItemListener[] listeners = dlg._jobsCombo.getItemListeners();
		for (java.awt.event.ItemListener l : listeners)
		{
			dlg._jobsCombo.removeItemListener(l);
		}
		dlg._jobsCombo.setModel(new javax.swing.DefaultComboBoxModel(names));
		// The earlier selection is restored only if that name is still scheduled; otherwise the
		// selection is cleared.
		dlg._jobsCombo.setSelectedItem(selected != null && names.contains(selected) ? selected : null);
		for (java.awt.event.ItemListener l : listeners)
		{
			dlg._jobsCombo.addItemListener(l);
		}
		dlg._jobInfo.setText(info.toString());
	}

	static void updateFromInput(ScriptSchedulerJDialog dlg)
	{
		// Any input in the form counts as an unapplied edit.
		dlg.markModified(true);
	}

	static JTextField getTextField(ScriptSchedulerJDialog dlg)
	{
		return dlg._scriptField;
	}

	/**
	 * OK needs only script text, while Apply also needs an edit; markModified keeps the same rule.
	 */
	static void setTextEmpty(ScriptSchedulerJDialog dlg, boolean empty)
	{
		dlg._textEmpty = empty;
		dlg._buttonPanel.setButtonEnabled(ButtonCmdPanel.OK_BUTTON, !empty);
		dlg._buttonPanel.setButtonEnabled(ButtonCmdPanel.APPLY_BUTTON, !empty && dlg._modified);
	}

	static JCheckBox getTimeZoneCheck(ScriptSchedulerJDialog dlg)
	{
		return dlg._timeZoneCheck;
	}

	static JLabel getStartTimeLabel(ScriptSchedulerJDialog dlg)
	{
		return dlg._startTimeLabel;
	}

	/**
	 * Returns the value just assigned.
	 */
	static boolean setCanceled(ScriptSchedulerJDialog dlg, boolean canceled)
	{
		return dlg._canceled = canceled;
	}
}
