/*
 * Stacks several icons into one Swing Icon: every added icon is painted at the same origin, and
 * the reported size is the largest width and the largest height among the icons added so far.
 */
package hec2.rts.ui.tree;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class CompositeIcon implements Icon {

    private List<Icon> icons;
    private int width;
    private int height;

    final ModelAlternativeTreeNode node;

    public CompositeIcon(ModelAlternativeTreeNode node) {
        this.node = node;
        icons = new ArrayList<Icon>();
    }

    /**
     * Paints in insertion order, so later icons are drawn over earlier ones.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (int i = 0; i < icons.size(); ++i) {
            Icon icon = icons.get(i);
            icon.paintIcon(c, g, x, y);
        }
    }

    public void addIcon(Icon icon) {
        icons.add(icon);
        if (icon.getIconWidth() > width) {
            width = icon.getIconWidth();
        }
        if (icon.getIconHeight() > height) {
            height = icon.getIconHeight();
        }
    }

    /**
     * Returns true only if the icon was in the list; one occurrence is removed.
     */
    public boolean removeIcon(Icon icon) {
        return icons.remove(icon);
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
