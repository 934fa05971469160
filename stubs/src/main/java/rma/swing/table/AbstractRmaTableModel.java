// Stand-in for the host framework's base table model with named columns.
package rma.swing.table;

import javax.swing.table.AbstractTableModel;

/** A table model whose columns are named by {@link #m_columnNames}. */
public abstract class AbstractRmaTableModel extends AbstractTableModel
{
    protected String[] m_columnNames = new String[0];

    protected AbstractRmaTableModel()
    {
    }

    @Override
    public int getColumnCount()
    {
        return m_columnNames == null ? 0 : m_columnNames.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return m_columnNames != null && column >= 0 && column < m_columnNames.length
                ? m_columnNames[column] : super.getColumnName(column);
    }

    /** Removes every row; models that hold rows override this (this base holds none). */
    public void clearAll()
    {
        fireTableDataChanged();
    }

    public void setColumnNames(String[] names)
    {
        m_columnNames = names == null ? new String[0] : names.clone();
        fireTableStructureChanged();
    }
}
