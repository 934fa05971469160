/*
 * Runs the repeat panel's expires-on handler first, then enables the expires-on date panel only
 * while the check box is selected.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpiresOnCheckListener implements ActionListener {
    final RepeatPanel panel;

    ExpiresOnCheckListener(RepeatPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        this.panel.expiresOnCheckAction();
        RepeatPanel.getExpiresOnDatePanel(this.panel).setEnabled(RepeatPanel.getExpiresOnCheck(this.panel).isSelected());
    }
}
