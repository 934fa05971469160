// Stand-in for the host framework's table model: rows of values with named, editable columns.
package rma.swing.table;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Holds its data as {@link #rows}, a Vector of row Vectors. Columns have names and editable
 * flags; the column count follows the names, or the widest row when there are none.
 */
public class RmaTableModel extends AbstractRmaTableModel implements RmaTableModelInterface
{
    protected Vector<Vector<Object>> rows = new Vector<>();
    protected boolean[] m_editable;
    protected int[] m_columnParameters;
    protected String m_name;
    private int _numColumns = -1;

    public RmaTableModel()
    {
        super();
    }

    public RmaTableModel(String[] columnNames)
    {
        this(columnNames, 0, null, null);
    }

    public RmaTableModel(String[] columnNames, int numRows)
    {
        this(columnNames, numRows, null, null);
    }

    public RmaTableModel(String[] columnNames, int numRows, boolean[] editable, String name)
    {
        m_columnNames = columnNames == null ? new String[0] : columnNames.clone();
        m_editable = editable == null ? null : editable.clone();
        m_name = name;
        setNumRows(numRows);
    }

    public RmaTableModel(String[] columnNames, Object[][] data, boolean[] editable)
    {
        this(columnNames, 0, editable, null);
        if (data != null)
        {
            for (Object[] row : data)
            {
                rows.add(new Vector<>(Arrays.asList(row)));
            }
        }
    }

    public String getName()
    {
        return m_name;
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public int getColumnCount()
    {
        if (_numColumns >= 0)
        {
            return _numColumns;
        }
        int n = super.getColumnCount();
        if (n == 0)
        {
            for (Vector<Object> r : rows)
            {
                n = Math.max(n, r.size());
            }
        }
        return n;
    }

    @Override
    public String getColumnName(int column)
    {
        return m_columnNames != null && column < m_columnNames.length ? m_columnNames[column] : "";
    }

    /** Sets the column count, keeping the names that fit. */
    public void setNumColumns(int n)
    {
        _numColumns = n;
        if (m_columnNames == null || m_columnNames.length != n)
        {
            String[] names = new String[n];
            for (int i = 0; i < n; i++)
            {
                names[i] = m_columnNames != null && i < m_columnNames.length ? m_columnNames[i] : "";
            }
            m_columnNames = names;
        }
        fireTableStructureChanged();
    }

    @Override
    public void setColumnNames(String[] names)
    {
        _numColumns = -1;
        super.setColumnNames(names);
    }

    /** Adds a column of the name at the end. */
    public void addColumn(String name)
    {
        String[] names = new String[getColumnCount() + 1];
        for (int i = 0; i < names.length - 1; i++)
        {
            names[i] = getColumnName(i);
        }
        names[names.length - 1] = name;
        m_columnNames = names;
        if (_numColumns >= 0)
        {
            _numColumns = names.length;
        }
        fireTableStructureChanged();
    }

    public void setColumnParameters(int[] parameters)
    {
        m_columnParameters = parameters == null ? null : parameters.clone();
    }

    public int[] getColumnParameters()
    {
        return m_columnParameters;
    }

    public void setEditable(boolean[] editable)
    {
        m_editable = editable == null ? null : editable.clone();
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return m_editable == null || column >= m_editable.length || m_editable[column];
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if (row < 0 || row >= rows.size())
        {
            return null;
        }
        Vector<Object> r = rows.get(row);
        return column >= 0 && column < r.size() ? r.get(column) : null;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        if (row < 0 || column < 0)
        {
            return;
        }
        while (rows.size() <= row)
        {
            rows.add(new Vector<>());
        }
        Vector<Object> r = rows.get(row);
        while (r.size() <= column)
        {
            r.add(null);
        }
        r.set(column, value);
        fireTableCellUpdated(row, column);
    }

    /** The row's values (the model's own vector), or null when there is no such row. */
    public Vector<Object> getRow(int row)
    {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @SuppressWarnings("unchecked")
    private static Vector<Object> toRow(Object data)
    {
        if (data instanceof Vector)
        {
            return (Vector<Object>) data;
        }
        if (data instanceof List)
        {
            return new Vector<>((List<Object>) data);
        }
        if (data instanceof Object[])
        {
            return new Vector<>(Arrays.asList((Object[]) data));
        }
        Vector<Object> v = new Vector<>();
        v.add(data);
        return v;
    }

    public void addRow(Vector data)
    {
        insertRow(rows.size(), data);
    }

    public void addRow(Object[] data)
    {
        insertRow(rows.size(), toRow(data));
    }

    public void insertRow(int row, Vector data)
    {
        int at = Math.max(0, Math.min(row, rows.size()));
        rows.add(at, data == null ? new Vector<>() : toRow(data));
        fireTableRowsInserted(at, at);
    }

    public void deleteRow(int row)
    {
        if (row >= 0 && row < rows.size())
        {
            rows.remove(row);
            fireTableRowsDeleted(row, row);
        }
    }

    public void removeRow(int row)
    {
        deleteRow(row);
    }

    /** Sets the row count: new rows are empty, extra rows are dropped. */
    public void setNumRows(int n)
    {
        if (n < 0)
        {
            return;
        }
        while (rows.size() > n)
        {
            rows.remove(rows.size() - 1);
        }
        while (rows.size() < n)
        {
            rows.add(new Vector<>());
        }
        fireTableDataChanged();
    }

    public void setRowCount(int n)
    {
        setNumRows(n);
    }

    /** Removes every row. */
    public void clearAll()
    {
        rows.clear();
        fireTableDataChanged();
    }

    /** Empties every cell, keeping the rows. */
    public void clear()
    {
        for (Vector<Object> r : rows)
        {
            for (int i = 0; i < r.size(); i++)
            {
                r.set(i, null);
            }
        }
        fireTableDataChanged();
    }

    public Vector<Vector<Object>> getDataVector()
    {
        return rows;
    }
}
