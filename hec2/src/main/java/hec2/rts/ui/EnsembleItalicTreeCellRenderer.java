/*
 * Wraps another tree cell renderer so rows holding ensemble forecast runs show in italics and
 * every other row in plain style. The delegate builds the component first, and the node's user
 * object then picks the style. That object is either a loaded ForecastRun that reports
 * isEnsembleRun, or a ManagerProxy whose class name equals EnsembleForecastRun's.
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

public class EnsembleItalicTreeCellRenderer implements TreeCellRenderer {

    private TreeCellRenderer delegate;

    public EnsembleItalicTreeCellRenderer(TreeCellRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        Component comp =
                delegate.getTreeCellRendererComponent(tree, value, selected,
                        expanded, leaf, row, hasFocus);
        // Plain is the default, so a reused component that was italic for an earlier row goes back
        // to plain.
        int style = Font.PLAIN;
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object object = node.getUserObject();
            if (object instanceof ForecastRun ) {
                ForecastRun forecastRun = (ForecastRun)object;
                if (forecastRun.isEnsembleRun()) {
                    style = Font.ITALIC;
                }
            } else if (object instanceof ManagerProxy) {
                ManagerProxy mp = (ManagerProxy)object;
                if (EnsembleForecastRun.class.getName().equals(mp.getClassName())) {
                    style = Font.ITALIC;
                }
            }
        }

        Font f = comp.getFont();
        // A new font is built only when the style differs, keeping the name and size, e.g. a plain
        // 12-point font becomes italic 12-point.
        if (f.getStyle() != style) {
            f = new java.awt.Font(f.getName(), style, f.getSize());
            comp.setFont(f);
        }
        return comp;
    }
}
