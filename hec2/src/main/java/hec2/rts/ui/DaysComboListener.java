/*
 * Forwards each action event to the repeat panel's daysComboSelectionAction without reading the
 * event itself.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DaysComboListener implements ActionListener {
    final RepeatPanel panel;

    DaysComboListener(RepeatPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.daysComboSelectionAction();
    }
}
