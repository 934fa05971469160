package hec2.rts.ui.tree;

import javax.swing.tree.DefaultTreeModel;

/**
 * Notifies the tree model that the given forecast run node has changed.
 */

class ForecastRunNodeRefresher implements Runnable {

    /**
     * Notifies the tree model that this node has changed. The tree's model must be a
     * DefaultTreeModel.
     */
    final ForecastRunTreeNode node;

    ForecastRunNodeRefresher(ForecastRunTreeNode node) {
        this.node = node;
    }

    @Override
    public void run() {
        ((DefaultTreeModel)node.getTree().getModel()).nodeChanged(node);
    }
}
