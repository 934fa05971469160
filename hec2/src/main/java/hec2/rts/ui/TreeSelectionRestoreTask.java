package hec2.rts.ui;

import hec2.rts.ui.tree.ForecastRunTreeNode;

import javax.swing.tree.TreePath;

/**
 * Selects again, in the rebuilt tree, the forecast run that was selected before the rebuild.
 */
class TreeSelectionRestoreTask implements Runnable {
    final ForecastModelsPanel panel;
    final TreePath path;

    TreeSelectionRestoreTask(ForecastModelsPanel panel, TreePath path) {
        this.panel = panel;
        this.path = path;
    }

    @Override
    public void run() {
        if (path == null) {
            return;
        }
        // The old path holds nodes of the replaced model, so the run is looked up by its node.
        for (Object node : path.getPath()) {
            if (node instanceof ForecastRunTreeNode) {
                panel.setSelectedForecastRun(((ForecastRunTreeNode) node).getForecastRun());
                return;
            }
        }
    }
}
