package hec2.rts.ui;

import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Loads the graphic element children of a model alternative node the first time it is expanded.
 */
class TreeExpansionHandler implements TreeExpansionListener {
    final ForecastModelsPanel panel;

    TreeExpansionHandler(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        Object node = event.getPath().getLastPathComponent();
        if (node instanceof ModelAlternativeTreeNode) {
            ((ModelAlternativeTreeNode) node).updateGraphicElementsChildren();
        }
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
    }
}
