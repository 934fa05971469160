/*
 * Watches the model-type tree and asks the panel to recheck its validity when a node change could
 * alter it; insertions, removals and structure changes are ignored.
 */
package hec2.rts.ui.synchronize;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;

import rma.swing.tree.CheckBoxNode;

/**
 * This listens for changes to the tree of model types and tells the panel to update its validity.
 */
class SynchModelsTreeListener implements TreeModelListener {
    final SelectSynchModelsPanel modelsPanel;

    SynchModelsTreeListener(SelectSynchModelsPanel modelsPanel) {
        this.modelsPanel = modelsPanel;
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {

        // Branches on the event's source, not on its changed children, so a check box node and a
        // whole tree model lead to different panel calls.
        Object o = e.getSource();

        if (o instanceof CheckBoxNode) {
            CheckBoxNode cbn = (CheckBoxNode) o;
            // A check box source triggers the notice only when its selection differs from the
            // panel's last recorded validity, e.g. when wasValid is true and the node is now
            // unchecked.
            if (this.modelsPanel.wasValid != cbn.isSelected()) {
                SelectSynchModelsPanel.notifyPanelValidity(this.modelsPanel);
            }
        } else if (o instanceof DefaultTreeModel) {
            DefaultTreeModel dtm = (DefaultTreeModel) o;
            // A tree model source always relays the notice, without inspecting any node.
            SelectSynchModelsPanel.notifyPanelValidityRelay(this.modelsPanel);
        }
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
    //Empty
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    //Empty
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    //Empty
    }
}
