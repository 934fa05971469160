/*
 * Forwards each action event to the plugin node's viewLogFileAction without reading the event
 * itself.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewLogFileListener implements ActionListener {
    final PluginNode node;

    ViewLogFileListener(PluginNode node) {
        this.node = node;
    }

    public void actionPerformed(ActionEvent event) {
        this.node.viewLogFileAction();
    }
}
