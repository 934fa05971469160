// Stand-in for the host framework's date field with a calendar chooser.
package rma.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import hec.heclib.util.HecTime;

/**
 * A date field; when its calendar tool is enabled, a double click opens a date chooser.
 * The format names the date style: "DDMMMYYYY" (default) shows "01JAN2020".
 */
public class RmaJCalendarField extends RmaJDateField
{
    private final String _format;
    private boolean _calendarTool = true;

    public RmaJCalendarField()
    {
        this("DDMMMYYYY", "");
    }

    public RmaJCalendarField(String format, String text)
    {
        super(text);
        _format = format == null ? "DDMMMYYYY" : format;
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && _calendarTool && isEnabled() && isEditable())
                {
                    displayChooserDialog();
                }
            }
        });
    }

    public String getFormat()
    {
        return _format;
    }

    public void enableCalenderTool(boolean enabled)
    {
        _calendarTool = enabled;
    }

    /** Shows the date in the field's style. */
    public void setDate(HecTime time)
    {
        setText(time == null || !time.isDefined() ? "" : time.date(_format.equals("DDMMMYYYY") ? 4 : 104));
    }

    /** Lets the user pick the date. */
    public void displayChooserDialog()
    {
        SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy", Locale.US);
        Date current = new Date();
        try
        {
            if (getText() != null && !getText().trim().isEmpty())
            {
                current = f.parse(getText().trim());
            }
        }
        catch (ParseException e)
        {
            // starts from today
        }
        JSpinner spinner = new JSpinner(new SpinnerDateModel(current, null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "ddMMMyyyy"));
        if (JOptionPane.showConfirmDialog(this, spinner, "Select Date", JOptionPane.OK_CANCEL_OPTION)
                == JOptionPane.OK_OPTION)
        {
            String text = f.format((Date) spinner.getValue());
            setText(_format.equals("DDMMMYYYY") ? text.toUpperCase(Locale.US) : text);
            setModified(true);
        }
    }
}
