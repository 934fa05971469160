/*
 * Calls the scripts panel's right-click handler with the click point when a mouse click is a
 * right-button click or a popup trigger.
 */
package hec2.rts.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ScriptsPanelPopupListener extends MouseAdapter {
    final ScriptsJPanel panel;

    ScriptsPanelPopupListener(ScriptsJPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
            this.panel.scriptsPanelRightClickAction(e.getPoint());
    }
}
