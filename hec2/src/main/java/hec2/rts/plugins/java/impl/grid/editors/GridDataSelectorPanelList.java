/*
 * A list that reports one fixed 256 by 128 size as its preferred, minimum, maximum and scrollable
 * viewport size, so layouts and scroll panes never resize it to fit its entries.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Dummy JList that maintains size
 * 
 */
class GridDataSelectorPanelList extends JList {
    /**
     * One shared instance backs all four answers, so mutating it changes each of them.
     */
    Dimension _size = new Dimension(256, 128);

    final GridDataSelectorPanel panel;

    GridDataSelectorPanelList(GridDataSelectorPanel panel, ListModel lm) {
        super(lm);
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return _size;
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
