/*
 * Relays the compute-through checkbox in a model alternative popup to its node. The event source
 * must be a JCheckBoxMenuItem, and its new selected state is passed on.
 */
package hec2.rts.ui.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class RunThruModelListener implements ActionListener {

    final ModelAlternativeTreeNode node;

    RunThruModelListener(ModelAlternativeTreeNode node) {
        this.node = node;
    }

    public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem cbi = (JCheckBoxMenuItem)e.getSource();
        node.runToModelAction(cbi.isSelected());
    }
}
