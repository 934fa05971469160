// Stand-in for the host framework's multi-line table header renderer.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import hec.data.Parameter;

import rma.services.ServiceLookup;

/** Shows a header on several lines: the text is split at the separator token (default newline). */
public class MleHeadRenderer extends JLabel implements TableCellRenderer
{
    private String _separator = "\n";

    public MleHeadRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public void setSeparatorToken(String token)
    {
        _separator = token == null || token.isEmpty() ? "\n" : token;
    }

    public String getSeparatorToken()
    {
        return _separator;
    }

    /** The header text split into lines. */
    protected String[] lines(Object value)
    {
        String s = value == null ? "" : value.toString();
        return s.split(java.util.regex.Pattern.quote(_separator), -1);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        StringBuilder sb = new StringBuilder("<html><center>");
        // %S stands for the units of the column's parameter in the display unit system
        int[] params = table != null && table.getModel() instanceof RmaTableModel ? ((RmaTableModel) table.getModel()).getColumnParameters() : null;
        int c = table == null ? -1 : table.convertColumnIndexToModel(column);
        if (value != null && value.toString().contains("%S") && params != null && c >= 0 && c < params.length && params[c] >= 0)
        {
            value = value.toString().replace("%S", Parameter.getUnitsStringForSystem(params[c], ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem()));
        }
        String[] lines = lines(value);
        for (int i = 0; i < lines.length; i++)
        {
            if (i > 0)
            {
                sb.append("<br>");
            }
            sb.append(lines[i].replace("&", "&amp;").replace("<", "&lt;"));
        }
        setText(sb.append("</center></html>").toString());
        if (table != null && table.getTableHeader() != null)
        {
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
        }
        return this;
    }
}
