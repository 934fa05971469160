// Stand-in for the host framework's date-and-time cell renderer.
package rma.swing.table;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

import hec.heclib.util.HecTime;

/** Shows HecTime, Date and Calendar values; the style is HecTime's date style (2: "Jan 1, 2020"). */
public class RmaDateTimeRenderer extends DefaultTableCellRenderer
{
    private final int _style;

    public RmaDateTimeRenderer(int style)
    {
        super();
        _style = style;
    }

    @Override
    protected void setValue(Object value)
    {
        if (value instanceof HecTime)
        {
            HecTime t = (HecTime) value;
            setText(t.isDefined() ? t.dateAndTime(_style) : "");
        }
        else if (value instanceof Date || value instanceof Calendar)
        {
            Date d = value instanceof Date ? (Date) value : ((Calendar) value).getTime();
            setText(new SimpleDateFormat("ddMMMyyyy, HH:mm", Locale.US).format(d));
        }
        else
        {
            super.setValue(value);
        }
    }
}
