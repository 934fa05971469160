// Stand-in for the host framework's date-and-time field ("ddMMMyyyy HHmm").
package rma.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/** A field for a date and time of day in 24-hour form, with a chooser dialog. */
public class MilitaryDateTimeField extends RmaJDateField
{
    public static final String PATTERN = "ddMMMyyyy HHmm";

    public MilitaryDateTimeField()
    {
        super();
    }

    private static SimpleDateFormat format()
    {
        SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.US);
        f.setLenient(false);
        return f;
    }

    /** The date shown, or null when the field is empty or unreadable. */
    public Date getDate()
    {
        String t = getText();
        if (t == null || t.trim().isEmpty())
        {
            return null;
        }
        try
        {
            return format().parse(t.trim());
        }
        catch (ParseException e)
        {
            try
            {
                return new SimpleDateFormat("ddMMMyyyy", Locale.US).parse(t.trim());
            }
            catch (ParseException e2)
            {
                return null;
            }
        }
    }

    /** Shows the date; null empties the field. */
    public void setDate(Date date)
    {
        if (date == null)
        {
            setText("");
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        setDate(cal);
    }

    protected void setDate(Calendar date)
    {
        setText(date == null ? "" : format().format(date.getTime()));
    }

    @Override
    public boolean isValidDate()
    {
        String t = getText();
        return t == null || t.trim().isEmpty() || getDate() != null;
    }

    /** Lets the user pick the date and time; a choice marks the field modified. */
    public void displayChooserDialog()
    {
        Date current = getDate();
        JSpinner spinner = new JSpinner(new SpinnerDateModel(current == null ? new Date() : current, null, null,
                Calendar.MINUTE));
        spinner.setEditor(new JSpinner.DateEditor(spinner, PATTERN));
        if (JOptionPane.showConfirmDialog(this, spinner, "Select Date and Time", JOptionPane.OK_CANCEL_OPTION)
                == JOptionPane.OK_OPTION)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) spinner.getValue());
            setDate(cal);
            setModified(true);
        }
    }
}
