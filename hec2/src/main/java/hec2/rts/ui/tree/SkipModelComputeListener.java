/*
 * Relays the skip-compute checkbox in a model alternative popup to its node. The event source must
 * be a JCheckBoxMenuItem, and its new selected state is passed on.
 */
package hec2.rts.ui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class SkipModelComputeListener implements ActionListener {

    final ModelAlternativeTreeNode node;

    SkipModelComputeListener(ModelAlternativeTreeNode node) {
        this.node = node;
    }

    public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem cbi = (JCheckBoxMenuItem)e.getSource();
        node.skipModelComputeAction(cbi.isSelected());
    }
}
