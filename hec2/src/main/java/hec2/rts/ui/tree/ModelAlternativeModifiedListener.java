/*
 * Relays every change in a model alternative's modified state to its tree node, which then asks
 * the tree model to redraw it.
 */
package hec2.rts.ui.tree;

import hec.event.ModifiableListener;

import rma.lang.Modifiable;

class ModelAlternativeModifiedListener implements ModifiableListener {

    final ModelAlternativeTreeNode node;

    ModelAlternativeModifiedListener(ModelAlternativeTreeNode node) {
        this.node = node;
    }

    public void modifiedStateChanged(Modifiable primary, boolean isModified) {
        node.updateNode();
    }

}
