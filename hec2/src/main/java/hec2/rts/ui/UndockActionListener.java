package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the dashboard popup's detach item to the panel.
 */
class UndockActionListener implements ActionListener {
    final ForecastDashboardPanel panel;

    UndockActionListener(ForecastDashboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.undockAction();
    }
}
