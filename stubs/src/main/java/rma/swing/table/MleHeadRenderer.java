// Stand-in for the host framework's multi-line table header renderer.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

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
