// Stand-in for the host framework's date-and-time entry panel (a date field and a time field).
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.border.Border;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

/**
 * A date field and a 24-hour time field, read and written as HecTime. Layout 0 puts the time
 * under the date, 1 beside it; a null label is not shown.
 */
public class DateTimePanel extends EnabledJPanel
{
    private final RmaJCalendarField _dateField;
    private final RmaJ24HourTimeField _timeField;
    private final JLabel _timeLabel;
    private TimeZone _timeZone = TimeZone.getDefault();
    private boolean _beginningOfDay;
    private boolean _useTimeZoneConversion;
    private boolean _allowsMinutes = true;
    private final int _layout;
    private final String _dateLabelText;
    private final String _dateFormat;

    public DateTimePanel()
    {
        this(1, null, null, "DDMMMYYYY");
    }

    public DateTimePanel(int layout, String dateLabel, String timeLabel, String dateFormat)
    {
        super(new GridBagLayout());
        _layout = layout;
        _dateLabelText = dateLabel;
        _dateFormat = dateFormat;
        _dateField = new RmaJCalendarField(dateFormat, "");
        _dateField.setColumns(9);
        _timeField = new RmaJ24HourTimeField();
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 5);
        c.gridx = 0;
        c.gridy = 0;
        if (dateLabel != null)
        {
            JLabel l = new JLabel(dateLabel);
            l.setLabelFor(_dateField);
            add(l, c);
            c.gridx++;
        }
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(_dateField, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        if (layout == 0)
        {
            c.gridx = 0;
            c.gridy = 1;
        }
        else
        {
            c.gridx++;
        }
        _timeLabel = timeLabel == null ? null : new JLabel(timeLabel);
        if (_timeLabel != null)
        {
            _timeLabel.setLabelFor(_timeField);
            add(_timeLabel, c);
            c.gridx++;
        }
        add(_timeField, c);
    }

    /** The zone the times given and read are in. */
    public void setDataTimeZone(TimeZone zone)
    {
        if (zone != null)
        {
            _timeZone = zone;
        }
    }

    /** Shows the time (midnight as its own beginning- or end-of-day form), which is in the zone. */
    public void setDateTime(HecTime time, TimeZone zone)
    {
        if (zone != null)
        {
            _timeZone = zone;
        }
        boolean ignore = _ignore();
        if (time == null || !time.isDefined())
        {
            _dateField.setText("");
            _timeField.setText("");
        }
        else
        {
            HecTime t = new HecTime(time);
            _dateField.setText(t.date(4));
            _timeField.setText(_allowsMinutes ? t.time() : t.time().substring(0, 2) + "00");
        }
        _restore(ignore);
    }

    /** Shows the first time of the array, in the array's zone. */
    public void setDateTime(HecTimeArray times)
    {
        if (times == null || times.numberElements() == 0)
        {
            setDateTime((HecTime) null, null);
        }
        else
        {
            setDateTime(times.element(0), times.getTimeZone());
        }
    }

    /** The time shown, as a one-element array in the panel's zone (undefined when empty). */
    public HecTimeArray getDateTime()
    {
        HecTimeArray array = new HecTimeArray(1);
        array.setTimeZone(_timeZone);
        HecTime t = new HecTime();
        String time = _timeField.getText().trim();
        if (t.set(getDateUnconverted(), time.isEmpty() ? (_beginningOfDay ? "0000" : "2400") : time) != 0)
        {
            t.setUndefined();
        }
        t.showTimeAsBeginningOfDay(_beginningOfDay);
        array.set(0, t);
        return array;
    }

    /** The date text as typed. */
    public String getDateUnconverted()
    {
        return _dateField.getText().trim();
    }

    /** The time text as typed. */
    public String getTimeUnconverted()
    {
        return _timeField.getText().trim();
    }

    public TimeZone getTimeZone()
    {
        return _timeZone;
    }

    public void setTimeZone(TimeZone zone)
    {
        _timeZone = zone;
    }

    /** Whether the times read from the panel show midnight as 0000 (else as 2400 of the day before). */
    public void showTimeAsBeginningOfDay(boolean beginning)
    {
        _beginningOfDay = beginning;
    }

    public void setUseTimeZoneConversion(boolean use)
    {
        _useTimeZoneConversion = use;
    }

    public boolean isUseTimeZoneConversion()
    {
        return _useTimeZoneConversion;
    }

    /** When false, the time is shown and kept on the hour. */
    public void setAllowsMinutes(boolean allows)
    {
        _allowsMinutes = allows;
    }

    public void clear()
    {
        boolean ignore = _ignore();
        _dateField.setText("");
        _timeField.setText("");
        _restore(ignore);
        setModified(false);
    }

    @Override
    public void clearPerformed()
    {
        clear();
    }

    @Override
    public boolean isModified()
    {
        return super.isModified() || _dateField.isModified() || _timeField.isModified();
    }

    @Override
    public void setModified(boolean modified)
    {
        super.setModified(modified);
        if (!modified)
        {
            _dateField.setModified(false);
            _timeField.setModified(false);
        }
    }

    public boolean isEditable()
    {
        return _dateField.isEditable();
    }

    public void setEditable(boolean editable)
    {
        _dateField.setEditable(editable);
        _timeField.setEditable(editable);
    }

    public void setTimeFieldVisible(boolean visible)
    {
        _timeField.setVisible(visible);
        if (_timeLabel != null)
        {
            _timeLabel.setVisible(visible);
        }
    }

    public void setTextFieldBorder(Border border)
    {
        _dateField.setBorder(border);
        _timeField.setBorder(border);
    }

    public void setDateFieldCalendarToolEnabled(boolean enabled)
    {
        _dateField.enableCalenderTool(enabled);
    }

    public RmaJCalendarField getDateField()
    {
        return _dateField;
    }

    public RmaJ24HourTimeField getTimeField()
    {
        return _timeField;
    }

    public void addDateTimeFocusListener(FocusListener l)
    {
        _dateField.addFocusListener(l);
        _timeField.addFocusListener(l);
    }

    public void removeDateTimeFocusListener(FocusListener l)
    {
        _dateField.removeFocusListener(l);
        _timeField.removeFocusListener(l);
    }

    private boolean _ignore()
    {
        _dateField.setIgnoreModifiedEvents(true);
        _timeField.setIgnoreModifiedEvents(true);
        return false;
    }

    private void _restore(boolean ignore)
    {
        _dateField.setIgnoreModifiedEvents(ignore);
        _timeField.setIgnoreModifiedEvents(ignore);
    }

    /** A new panel laid out the same way, showing the same date and time with the same settings. */
    @Override
    public DateTimePanel clone()
    {
        DateTimePanel panel = new DateTimePanel(_layout, _dateLabelText, _timeLabel == null ? null : _timeLabel.getText(), _dateFormat);
        panel._timeZone = _timeZone;
        panel._beginningOfDay = _beginningOfDay;
        panel._useTimeZoneConversion = _useTimeZoneConversion;
        panel._allowsMinutes = _allowsMinutes;
        panel._dateField.setText(_dateField.getText());
        panel._timeField.setText(_timeField.getText());
        return panel;
    }
}
