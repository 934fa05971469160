// Stand-in for the host framework's tree table: a JXTreeTable with the host table's helpers.
package rma.swing;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

import rma.lang.Modifiable;
import rma.swing.table.MleHeadRenderer;

/** A tree table with its own scroll pane, combo box editors per column or per node, and colours. */
public class RmaJXTreeTable extends JXTreeTable implements Modifiable, FormManagementListener
{
    private JScrollPane _scrollPane;
    private boolean _modified;
    private final Map<Object, Map<Integer, TableCellEditor>> _nodeEditors = new HashMap<>();
    private final Map<Integer, Color> _rowForegrounds = new HashMap<>();

    public RmaJXTreeTable()
    {
        super();
    }

    public RmaJXTreeTable(TreeTableModel model)
    {
        super(model);
    }

    public JScrollPane getScrollPane()
    {
        if (_scrollPane == null)
        {
            _scrollPane = new JScrollPane(this);
        }
        return _scrollPane;
    }

    public boolean commitEdit(boolean commit)
    {
        if (!isEditing() || getCellEditor() == null)
        {
            return true;
        }
        if (commit)
        {
            return getCellEditor().stopCellEditing();
        }
        getCellEditor().cancelCellEditing();
        return true;
    }

    public void clearPerformed()
    {
        commitEdit(false);
        clearSelection();
        _modified = false;
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
        if (modified)
        {
            ModifiedSupport.forward(this);
        }
    }

    /**
     * A cell set that changes what its row shows marks the table, and so its form, modified (a
     * node may show in one cell what is set in another).
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        Object[] old = rowValues(row);
        super.setValueAt(value, row, column);
        if (!Arrays.equals(old, rowValues(row)))
        {
            setModified(true);
        }
    }

    private Object[] rowValues(int row)
    {
        return IntStream.range(0, getColumnCount()).mapToObj(c -> getValueAt(row, c)).toArray();
    }

    public void setAlternatingReportBackground(boolean alternating)
    {
        if (alternating)
        {
            addHighlighter(org.jdesktop.swingx.decorator.HighlighterFactory.createSimpleStriping());
        }
    }

    public void setColumnWidths(int[] widths)
    {
        for (int i = 0; widths != null && i < widths.length && i < getColumnModel().getColumnCount(); i++)
        {
            TableColumn tc = getColumnModel().getColumn(i);
            tc.setPreferredWidth(widths[i]);
            tc.setWidth(widths[i]);
        }
    }

    public MleHeadRenderer setMlHeaderRenderer()
    {
        MleHeadRenderer r = new MleHeadRenderer();
        getTableHeader().setDefaultRenderer(r);
        return r;
    }

    public void setRowForeground(int row, Color color)
    {
        _rowForegrounds.put(row, color);
        repaint();
    }

    public Color getRowForeground(int row)
    {
        Color c = _rowForegrounds.get(row);
        return c != null ? c : getForeground();
    }

    private TableColumn column(int col)
    {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            if (getColumnModel().getColumn(i).getModelIndex() == col)
            {
                return getColumnModel().getColumn(i);
            }
        }
        return null;
    }

    public JComboBox setComboBoxEditor(int column, Object[] selections)
    {
        JComboBox<Object> box = new JComboBox<>(selections == null ? new Object[0] : selections);
        TableColumn tc = column(column);
        if (tc != null)
        {
            tc.setCellEditor(new DefaultCellEditor(box));
        }
        return box;
    }

    public JComboBox setComboBoxEditor(int column, Vector selections)
    {
        return setComboBoxEditor(column, selections == null ? new Object[0] : selections.toArray());
    }

    /** A combo box editor for the column of one node's row. */
    public JComboBox setComboBoxRowEditor(TreeNode node, int column, Vector selections)
    {
        JComboBox<Object> box = new JComboBox<>(selections == null ? new Object[0] : selections.toArray());
        _nodeEditors.computeIfAbsent(node, k -> new HashMap<>()).put(column, new DefaultCellEditor(box));
        return box;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        TreePath path = getPathForRow(row);
        if (path != null)
        {
            Map<Integer, TableCellEditor> m = _nodeEditors.get(path.getLastPathComponent());
            if (m != null)
            {
                TableCellEditor e = m.get(convertColumnIndexToModel(column));
                if (e != null)
                {
                    return e;
                }
            }
        }
        return super.getCellEditor(row, column);
    }
}
