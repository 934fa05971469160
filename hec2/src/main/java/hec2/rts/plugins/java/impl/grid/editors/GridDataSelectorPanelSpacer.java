/*
 * A blank panel that reports a fixed 20 by 75 size as its preferred, minimum and maximum size, so
 * layouts keep a constant gap.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Dummy JPanel that maintains size
 * 
 */
class GridDataSelectorPanelSpacer extends JPanel {
    /**
     * Shared by all three size getters, so mutating it alters the gap.
     */
    Dimension _size = new Dimension(20, 75);

    final GridDataSelectorPanel panel;

    GridDataSelectorPanelSpacer(GridDataSelectorPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public Dimension getMaximumSize() {
        return _size;
    }

    @Override
    public Dimension getMinimumSize() {
        return _size;
    }

    @Override
    public Dimension getPreferredSize() {
        return _size;
    }
}
