/*
 * Renders cells of the post-operations table by choosing a delegate from the cell value. Date
 * values go to the panel's date renderer, and any other value, null included, goes to its text
 * renderer.
 */
package hec2.rts.editors;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class PostTableCellRenderer implements TableCellRenderer
{

    final PostOperationsPanel panel;
    /**
     * Both delegates are created once per renderer and reused for every cell it paints.
     */
    PostOperationsPanel.DateRenderer dateRenderer;
    PostOperationsPanel.TextRenderer textRenderer;

    PostTableCellRenderer( PostOperationsPanel panel )
    {
        this.panel = panel;
        // Both renderers are created against this panel instance.
        this.dateRenderer = new PostOperationsPanel.DateRenderer(panel);
        this.textRenderer = new PostOperationsPanel.TextRenderer(panel);
    }

    @Override
    public Component getTableCellRendererComponent( JTable jtable, Object obj, boolean isSelected, boolean hasFocus, int row, int column )
    {
        if( obj instanceof Date )
            return this.dateRenderer.getTableCellRendererComponent( jtable, obj, isSelected, hasFocus, row, column );

        return this.textRenderer.getTableCellRendererComponent( jtable, obj, isSelected, hasFocus, row, column );

    }

}
