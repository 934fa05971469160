// Stand-in for the host framework's header group spanning several table columns.
package rma.swing.table;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** A titled group of columns (or of other groups), drawn above them by a GroupableTableHeader. */
public class ColumnGroup
{
    private final List<Object> _children = new ArrayList<>();
    private TableCellRenderer _renderer;
    private Object _headerValue;
    private Color _background;
    private Color _foreground;

    public ColumnGroup(String text)
    {
        this(null, text);
    }

    public ColumnGroup(TableCellRenderer renderer, String text)
    {
        _renderer = renderer;
        _headerValue = text;
    }

    /** Adds a TableColumn or a ColumnGroup. */
    public void add(Object child)
    {
        if (child instanceof TableColumn || child instanceof ColumnGroup)
        {
            _children.add(child);
        }
    }

    public List<Object> getChildren()
    {
        return _children;
    }

    /** The groups from this one down to the one that holds the column, or null when none does. */
    List<ColumnGroup> pathTo(TableColumn column)
    {
        for (Object child : _children)
        {
            if (child == column)
            {
                List<ColumnGroup> path = new ArrayList<>();
                path.add(this);
                return path;
            }
            if (child instanceof ColumnGroup)
            {
                List<ColumnGroup> sub = ((ColumnGroup) child).pathTo(column);
                if (sub != null)
                {
                    sub.add(0, this);
                    return sub;
                }
            }
        }
        return null;
    }

    public TableCellRenderer getHeaderRenderer()
    {
        return _renderer;
    }

    public void setHeaderRenderer(TableCellRenderer renderer)
    {
        _renderer = renderer;
    }

    public Object getHeaderValue()
    {
        return _headerValue;
    }

    public void setHeaderValue(Object value)
    {
        _headerValue = value;
    }

    public Color getBackground()
    {
        return _background;
    }

    public void setBackground(Color background)
    {
        _background = background;
    }

    public Color getForeground()
    {
        return _foreground;
    }

    public void setForeground(Color foreground)
    {
        _foreground = foreground;
    }
}
