/*
 * Builds a fresh text area for every cell it paints. The owning panel supplies the font used for
 * line height and the wrapped-line count. The table model supplies the row's nesting depth.
 */
package hec2.rts.skiprules.editors;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;

/**
 * Renders an expression cell as a wrapping text area indented by the row's
 * parenthesis depth and sizes the row to fit the wrapped text.
 */
class ExpressionCellRenderer
        implements TableCellRenderer
{

    final NumericalExpressionPanel panel;

    ExpressionCellRenderer(NumericalExpressionPanel numericalexpressionpanel)
    {
        this.panel = numericalexpressionpanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The table must be an RmaJTable, and its model an ExpressionsTableModel, or the casts
        // here and below throw ClassCastException; the cell value must be a String for the same
        // reason.
        RmaJTable rmaTable = (RmaJTable)table;
        RmaJTextArea textArea = new RmaJTextArea((String)value);
        textArea.setLineWrap(true);
        if(isSelected)
        {
            textArea.setForeground(rmaTable.getSelectionForeground());
            textArea.setBackground(rmaTable.getSelectionBackground());
        } else
        {
            textArea.setForeground(rmaTable.getCellForeground(row, column));
            // Unselected cells take their background from the table's disabled background for that
            // cell rather than a normal one.
            textArea.setBackground(rmaTable.getDisabledBackground(row, column));
        }
        int lineHeight = panel.getFontMetrics(panel.getFont()).getHeight();
        // Insets are read before the margin is changed, so the row height below uses the area's
        // original top and bottom insets, not the indented margin.
        Insets insets = textArea.getInsets();
        int depth = ((ExpressionsTableModel)table.getModel()).getRowParenthesisDepth(row);
        // indent 8 pixels per nesting level
        textArea.setMargin(new Insets(insets.top, insets.left + 8 * depth, insets.bottom, insets.right));
        // Setting the row height is a side effect of painting, and wrapping is always measured
        // against column 1's width. Example: 3 wrapped lines, a 16-pixel line height and insets of
        // 2 top and 2 bottom give a row of 3*16+2+2 = 52 pixels.
        rmaTable.setRowHeight(row, panel.countWrappedLines(textArea, rmaTable.getColumnWidth(1)) * lineHeight + insets.bottom + insets.top);
        return textArea;
    }
}
