package hec2.rts.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lets the dashboard window follow the browser's tab selection.
 */
class TabChangeListener implements ChangeListener {
    final ForecastDashboardWindow window;

    TabChangeListener(ForecastDashboardWindow window) {
        this.window = window;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        window.tabbedChangedAction();
    }
}
