// Stand-in for the host framework's table header that draws column groups above the columns.
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** A table header with rows of {@link ColumnGroup} titles above the column titles. */
public class GroupableTableHeader extends JTableHeader
{
    private final List<ColumnGroup> _groups = new ArrayList<>();

    public GroupableTableHeader(TableColumnModel model)
    {
        super(model);
        setUI(new GroupUI());
        setReorderingAllowed(false);
    }

    @Override
    public void updateUI()
    {
        setUI(new GroupUI());
    }

    @Override
    public void setTable(JTable table)
    {
        super.setTable(table);
    }

    public void addColumnGroup(ColumnGroup group)
    {
        if (group != null && !_groups.contains(group))
        {
            _groups.add(group);
            revalidate();
            repaint();
        }
    }

    public void clearColumnGroups()
    {
        _groups.clear();
        revalidate();
        repaint();
    }

    /** The groups above the column, outermost first (empty when none). */
    public List<ColumnGroup> getColumnGroups(TableColumn column)
    {
        for (ColumnGroup g : _groups)
        {
            List<ColumnGroup> path = g.pathTo(column);
            if (path != null)
            {
                return path;
            }
        }
        return new ArrayList<>();
    }

    private Component cell(TableCellRenderer r, Object value, int column)
    {
        if (r == null)
        {
            r = getDefaultRenderer();
        }
        return r.getTableCellRendererComponent(getTable(), value, false, false, -1, column);
    }

    private int columnHeight()
    {
        int h = 0;
        TableColumnModel cm = getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++)
        {
            TableColumn c = cm.getColumn(i);
            h = Math.max(h, cell(c.getHeaderRenderer(), c.getHeaderValue(), i).getPreferredSize().height);
        }
        return Math.max(h, 16);
    }

    private int groupHeight()
    {
        return Math.max(cell(null, "X", -1).getPreferredSize().height, 16);
    }

    private int depth()
    {
        int d = 0;
        TableColumnModel cm = getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++)
        {
            d = Math.max(d, getColumnGroups(cm.getColumn(i)).size());
        }
        return d;
    }

    private class GroupUI extends BasicTableHeaderUI
    {
        @Override
        public Dimension getPreferredSize(JComponent c)
        {
            return new Dimension(getColumnModel().getTotalColumnWidth(),
                    depth() * groupHeight() + columnHeight());
        }

        @Override
        public void paint(Graphics g, JComponent c)
        {
            TableColumnModel cm = getColumnModel();
            int gh = groupHeight();
            int total = getHeight();
            Map<ColumnGroup, Rectangle> areas = new IdentityHashMap<>();
            List<ColumnGroup> order = new ArrayList<>();
            int x = 0;
            for (int i = 0; i < cm.getColumnCount(); i++)
            {
                TableColumn col = cm.getColumn(i);
                int w = col.getWidth();
                List<ColumnGroup> path = getColumnGroups(col);
                for (int level = 0; level < path.size(); level++)
                {
                    ColumnGroup grp = path.get(level);
                    Rectangle r = areas.get(grp);
                    if (r == null)
                    {
                        areas.put(grp, new Rectangle(x, level * gh, w, gh));
                        order.add(grp);
                    }
                    else
                    {
                        r.width = x + w - r.x;
                    }
                }
                int y = path.size() * gh;
                Component comp = cell(col.getHeaderRenderer(), col.getHeaderValue(), i);
                rendererPane.paintComponent(g, comp, header, x, y, w, total - y, true);
                x += w;
            }
            for (ColumnGroup grp : order)
            {
                Rectangle r = areas.get(grp);
                Component comp = cell(grp.getHeaderRenderer(), grp.getHeaderValue(), -1);
                if (grp.getBackground() != null)
                {
                    comp.setBackground(grp.getBackground());
                }
                if (grp.getForeground() != null)
                {
                    comp.setForeground(grp.getForeground());
                }
                rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
            }
            rendererPane.removeAll();
        }
    }
}
