// Stand-in for the host framework's sorting table model: a view of another model sorted by a column.
package rma.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/** Shows the rows of a model sorted by a column; a click on a table's header sorts by that column. */
public class RmaTableSorter extends AbstractTableModel implements TableModelListener
{
    private final TableModel _model;
    private int[] _index = new int[0];
    private int _sortColumn = -1;
    private boolean _ascending = true;

    public RmaTableSorter(TableModel model)
    {
        _model = model;
        model.addTableModelListener(this);
        reindex();
    }

    public TableModel getModel()
    {
        return _model;
    }

    private void reindex()
    {
        int n = _model.getRowCount();
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < n; i++)
        {
            idx.add(i);
        }
        if (_sortColumn >= 0 && _sortColumn < _model.getColumnCount())
        {
            Collator coll = Collator.getInstance();
            Comparator<Integer> c = (a, b) -> {
                Object x = _model.getValueAt(a, _sortColumn);
                Object y = _model.getValueAt(b, _sortColumn);
                if (x == null || y == null)
                {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                if (x instanceof Number && y instanceof Number)
                {
                    return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                }
                return coll.compare(x.toString(), y.toString());
            };
            idx.sort(_ascending ? c : c.reversed());
        }
        _index = idx.stream().mapToInt(Integer::intValue).toArray();
    }

    public void sortByColumn(int column, boolean ascending)
    {
        _sortColumn = column;
        _ascending = ascending;
        reindex();
        fireTableDataChanged();
    }

    /** The row of the underlying model that the view row shows. */
    public int modelIndex(int row)
    {
        return row >= 0 && row < _index.length ? _index[row] : row;
    }

    public int getRowCount()
    {
        return _model.getRowCount();
    }

    public int getColumnCount()
    {
        return _model.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return _model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return _model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column)
    {
        return _model.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        _model.setValueAt(value, modelIndex(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return _model.isCellEditable(modelIndex(row), column);
    }

    public void tableChanged(TableModelEvent e)
    {
        reindex();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            fireTableStructureChanged();
        }
        else
        {
            fireTableDataChanged();
        }
    }

    /** Clicking a column's header sorts by it (again: the other way). */
    public void addMouseListenerToHeaderInTable(final JTable table)
    {
        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = header.columnAtPoint(e.getPoint());
                int column = table.convertColumnIndexToModel(viewColumn);
                if (column >= 0)
                {
                    sortByColumn(column, column == _sortColumn ? !_ascending : true);
                }
            }
        });
    }
}
