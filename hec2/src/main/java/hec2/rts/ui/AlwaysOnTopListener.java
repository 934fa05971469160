package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the dashboard window's always-on-top menu item to the window.
 */
class AlwaysOnTopListener implements ActionListener {
    final ForecastDashboardWindow window;

    AlwaysOnTopListener(ForecastDashboardWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.alwaysOnTopAction();
    }
}
