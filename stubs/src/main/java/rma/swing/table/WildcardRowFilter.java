// Stand-in for the host framework's row filter that matches cell text against a wildcard pattern.
package rma.swing.table;

import java.util.regex.Pattern;

import javax.swing.RowFilter;

/** Keeps rows whose cell in the column (any column when -1) matches the pattern (* and ?). */
public class WildcardRowFilter extends RowFilter<Object, Object>
{
    private final Pattern _pattern;
    private final int _column;

    public WildcardRowFilter(String filter, int column)
    {
        _column = column;
        StringBuilder rx = new StringBuilder();
        String f = filter == null ? "*" : filter;
        if (f.indexOf('*') < 0 && f.indexOf('?') < 0)
        {
            f = "*" + f + "*";
        }
        for (char c : f.toCharArray())
        {
            if (c == '*')
            {
                rx.append(".*");
            }
            else if (c == '?')
            {
                rx.append('.');
            }
            else
            {
                rx.append(Pattern.quote(String.valueOf(c)));
            }
        }
        _pattern = Pattern.compile(rx.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    @Override
    public boolean include(Entry<?, ?> entry)
    {
        if (_column >= 0)
        {
            return _column < entry.getValueCount() && _pattern.matcher(entry.getStringValue(_column)).matches();
        }
        for (int i = 0; i < entry.getValueCount(); i++)
        {
            if (_pattern.matcher(entry.getStringValue(i)).matches())
            {
                return true;
            }
        }
        return false;
    }
}
