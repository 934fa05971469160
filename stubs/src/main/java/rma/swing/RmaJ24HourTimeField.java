// Stand-in for the host framework's 24-hour time field ("HHmm").
package rma.swing;

public class RmaJ24HourTimeField extends RmaJTextField
{
    public RmaJ24HourTimeField()
    {
        super();
        setColumns(5);
    }

    @Override
    protected boolean acceptInsert(String current, int offset, String inserted)
    {
        for (char c : inserted.toCharArray())
        {
            if (!Character.isDigit(c) && c != ':')
            {
                return false;
            }
        }
        return true;
    }

    /** The time as minutes of the day, or -1 when the text is no time. */
    public int getMinutes()
    {
        String t = getText().replace(":", "").trim();
        if (t.isEmpty() || t.length() > 4)
        {
            return -1;
        }
        try
        {
            int v = Integer.parseInt(t);
            int h = v / 100;
            int m = v % 100;
            return h > 24 || m > 59 || (h == 24 && m > 0) ? -1 : h * 60 + m;
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }
}
