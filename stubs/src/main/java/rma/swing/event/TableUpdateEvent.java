// Stand-in for the host framework's table edit event: which edit changed the table's data.
package rma.swing.event;

import java.util.EventObject;

public class TableUpdateEvent extends EventObject
{
    public static final int EDIT = 0;
    public static final int COPY = 1;
    public static final int CUT = 2;
    public static final int PASTE = 3;
    public static final int DELETE_ROW = 4;
    public static final int INSERT_ROW = 5;
    public static final int CLEAR = 6;
    public static final int FILL = 7;

    private final int _reason;
    private final int _firstRow;
    private final int _lastRow;

    public TableUpdateEvent(Object source, int reason)
    {
        this(source, reason, -1, -1);
    }

    public TableUpdateEvent(Object source, int reason, int firstRow, int lastRow)
    {
        super(source);
        _reason = reason;
        _firstRow = firstRow;
        _lastRow = lastRow;
    }

    public int getChangeReason()
    {
        return _reason;
    }

    public int getFirstRow()
    {
        return _firstRow;
    }

    public int getLastRow()
    {
        return _lastRow;
    }
}
