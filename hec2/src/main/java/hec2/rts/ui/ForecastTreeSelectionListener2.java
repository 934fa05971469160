package hec2.rts.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Passes the forecast tree's selection changes to the tree, which tells its run listeners.
 */
class ForecastTreeSelectionListener2 implements TreeSelectionListener {
    final ForecastTree tree;

    ForecastTreeSelectionListener2(ForecastTree tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        tree.treePathChanged(e);
    }
}
