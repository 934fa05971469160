/*
 * Forwards each action event to the repeat panel's repeatComboSelected handler without reading the
 * event itself.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepeatComboListener implements ActionListener {
    final RepeatPanel panel;

    RepeatComboListener(RepeatPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.repeatComboSelected();
    }
}
