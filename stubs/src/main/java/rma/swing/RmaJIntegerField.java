// Stand-in for the host framework's integer field: parses and formats a whole number.
package rma.swing;

/** A text field for an int; an empty or unreadable field gives 0. */
public class RmaJIntegerField extends RmaJTextField
{
    public RmaJIntegerField()
    {
        super();
        setHorizontalAlignment(RIGHT);
    }

    public RmaJIntegerField(int value)
    {
        this();
        setValue(value);
    }

    @Override
    protected boolean acceptInsert(String current, int offset, String inserted)
    {
        for (int i = 0; i < inserted.length(); i++)
        {
            char c = inserted.charAt(i);
            if (!Character.isDigit(c) && !(c == '-' && offset + i == 0))
            {
                return false;
            }
        }
        return true;
    }

    public int getValue()
    {
        String t = super.getText();
        if (t == null || t.trim().isEmpty())
        {
            return 0;
        }
        try
        {
            return Integer.parseInt(t.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public void setValue(int value)
    {
        setText(Integer.toString(value));
    }
}
