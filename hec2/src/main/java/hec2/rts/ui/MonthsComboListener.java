/*
 * Forwards each action event to the repeat panel's monthsComboSelectedAction without reading the
 * event itself.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonthsComboListener implements ActionListener {
    final RepeatPanel panel;

    MonthsComboListener(RepeatPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.monthsComboSelectedAction();
    }
}
