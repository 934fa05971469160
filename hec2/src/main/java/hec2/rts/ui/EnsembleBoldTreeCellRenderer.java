/*
 * Lets the delegate build the cell component, then picks bold or plain from the node's user
 * object. It rebuilds the font only when the style differs, keeping the font's name and size.
 */
package hec2.rts.ui;

import com.rma.model.ManagerProxy;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Wraps another tree renderer and shows ensemble forecast runs in bold, as
 * {@link EnsembleItalicTreeCellRenderer} does in italics. All other rendering is left to the
 * delegate.
 */
public class EnsembleBoldTreeCellRenderer implements TreeCellRenderer {

    private TreeCellRenderer delegate;

    public EnsembleBoldTreeCellRenderer(TreeCellRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        Component comp =
                delegate.getTreeCellRendererComponent(tree, value, selected,
                        expanded, leaf, row, hasFocus);
        // Plain is the default, so a component the delegate returns in bold for another reason is
        // reset to plain.
        int style = Font.PLAIN;
        if (value instanceof DefaultMutableTreeNode) {
            Object object = ((DefaultMutableTreeNode)value).getUserObject();
            if (object instanceof ForecastRun && ((ForecastRun)object).isEnsembleRun()) {
                style = Font.BOLD;
            } else if (object instanceof ManagerProxy
                       && EnsembleForecastRun.class.getName().equals(((ManagerProxy)object).getClassName())) {
                style = Font.BOLD;
            }
        }

        Font f = comp.getFont();
        // A null font is left alone, and no new Font is made when the style already matches.
        if (f != null && f.getStyle() != style) {
            comp.setFont(new Font(f.getName(), style, f.getSize()));
        }
        return comp;
    }
}
