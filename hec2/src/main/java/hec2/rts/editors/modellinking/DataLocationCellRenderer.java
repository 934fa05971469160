/*
 * Decorates the tree column of a model-linking tree table. It lets the wrapped default renderer
 * build the cell, and when the result is a JLabel it sets a group icon or a single-location icon.
 * For unselected rows it also applies the foreground colour the table gives for that row. Both
 * icons are loaded once, in the constructor.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocationGroup;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.swingx.treetable.TreeTableNode;

import rma.swing.RmaJXTreeTable;

class DataLocationCellRenderer implements javax.swing.tree.TreeCellRenderer {
    private javax.swing.tree.TreeCellRenderer defaultRenderer;
    private ImageIcon dataLocationIcon;
    private ImageIcon dataLocationGroupIcon;
    private RmaJXTreeTable table;

    public DataLocationCellRenderer(RmaJXTreeTable table, javax.swing.tree.TreeCellRenderer defaultRenderer) {
        this.defaultRenderer = defaultRenderer;
        this.table = table;
        dataLocationIcon = rma.swing.RmaImage.getImageIcon("Images/DataLocation.gif");
        dataLocationGroupIcon = rma.swing.RmaImage.getImageIcon("Images/DataLocationGroup.gif");
    }

    public java.awt.Component getTreeCellRendererComponent(
            javax.swing.JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
        Component component = null;

        try {
            component = defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if( component instanceof JLabel )
            {
            	JLabel label = (JLabel)component;
                // Non-leaf rows count as groups. A node whose user object is a DataLocationGroup
                // also counts as a group even when it has no children, so an empty group still
                // gets the group icon.
                boolean isGroup = !leaf;
                if(value instanceof TreeTableNode)
                {
                	Object userObject = ((TreeTableNode)value).getUserObject();
                	if( userObject instanceof DataLocationGroup  )
                	{
                			isGroup = true;
                	}
                }
                try {
                    if(isGroup)
                    {
                        label.setIcon(dataLocationGroupIcon);
                    }
                    else
                    {
                        label.setIcon(dataLocationIcon);
                    }
                 }
                catch (Exception e)
                {
                    throw e;
                }
                // The label is made opaque so it paints its own background. Unselected rows take
                // their text colour from the table's per-row foreground, while selected rows keep
                // the default renderer's colour.
                label.setOpaque(true);
                if (!selected) {
                    label.setForeground(table.getRowForeground(row));
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the component is still returned; it stays null if the
            // default renderer itself threw.
            e.printStackTrace();
        }

        return component;

    }
}
