/*
 * Sends a forecast dashboard window's window-closing event to that window's closeWindow method.
 */
package hec2.rts.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DashboardWindowCloseListener extends WindowAdapter {
    final ForecastDashboardWindow window;

    DashboardWindowCloseListener(ForecastDashboardWindow window) {
        this.window = window;
    }

    public void windowClosing(WindowEvent e) {
        this.window.closeWindow();
    }
}
