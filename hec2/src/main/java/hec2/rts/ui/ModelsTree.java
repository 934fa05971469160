/*
 * Forecast tree whose tooltip for each mouse position is computed by the owning models panel
 * rather than by the tree.
 */
package hec2.rts.ui;

import hec2.rts.ui.tree.ForecastTreeNode;

import java.awt.event.MouseEvent;

class ModelsTree extends ForecastTree {

    final ForecastModelsPanel panel;
    ModelsTree( ForecastModelsPanel panel, ForecastTreeNode node) {
        super(node);
        this.panel = panel;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        return panel.getTreeToolTip(e);
    }
}
