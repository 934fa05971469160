// Stand-in for the host framework's field of a set of whole numbers ("1,3,5-7").
package rma.swing;

import java.util.ArrayList;
import java.util.List;

public class RmaJIntegerSetField extends RmaJTextField
{
    /** Wide enough for a few ranges, as the dialogs that pack around it expect. */
    public RmaJIntegerSetField()
    {
        super(20);
    }

    @Override
    protected boolean acceptInsert(String current, int offset, String inserted)
    {
        for (char c : inserted.toCharArray())
        {
            if (!Character.isDigit(c) && ",- ".indexOf(c) < 0)
            {
                return false;
            }
        }
        return true;
    }

    /** The numbers the text lists, ranges expanded. */
    public int[] getValues()
    {
        List<Integer> list = new ArrayList<>();
        for (String part : getText().split(","))
        {
            String p = part.trim();
            if (p.isEmpty())
            {
                continue;
            }
            try
            {
                int dash = p.indexOf('-', 1);
                if (dash > 0)
                {
                    int a = Integer.parseInt(p.substring(0, dash).trim());
                    int b = Integer.parseInt(p.substring(dash + 1).trim());
                    for (int i = a; i <= b; i++)
                    {
                        list.add(i);
                    }
                }
                else
                {
                    list.add(Integer.parseInt(p));
                }
            }
            catch (NumberFormatException e)
            {
                // an unreadable part is skipped
            }
        }
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = list.get(i);
        }
        return values;
    }

    public void setValues(int[] values)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++)
        {
            if (i > 0)
            {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        setText(sb.toString());
    }
}
