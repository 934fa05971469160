/*
 * Picks a renderer per cell by the value's runtime type. Date values, including subclasses, go to
 * a date renderer, and everything else goes to a text renderer. Both renderers are built once in
 * the constructor and reused for every cell.
 */
package hec2.rts.editors;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders dates with the date renderer and everything else as text.
 */
class TypeSwitchingCellRenderer implements TableCellRenderer
{
    final DataExchangeOperationsPanel panel;
    DateRenderer dateRenderer;
    TextRenderer textRenderer;

    TypeSwitchingCellRenderer(DataExchangeOperationsPanel panel)
    {
        this.panel = panel;
        dateRenderer = new DateRenderer(this.panel);
        textRenderer = new TextRenderer(this.panel);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Null is not an instance of Date, so empty cells use the text renderer.
        if (value instanceof Date)
        {
            return dateRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        else
        {
            return textRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
