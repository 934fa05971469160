/*
 * Forwards each action event to the plugin node's newModelAltAction without reading the event
 * itself.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewModelAltListener implements ActionListener {
    final PluginNode node;

    NewModelAltListener(PluginNode node) {
        this.node = node;
    }

    public void actionPerformed(ActionEvent event) {
        this.node.newModelAltAction();
    }
}
