package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the dashboard popup's edit item to the panel.
 */
class EditDashboardActionListener implements ActionListener {
    final ForecastDashboardPanel panel;

    EditDashboardActionListener(ForecastDashboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.editDashboardActionsAction();
    }
}
