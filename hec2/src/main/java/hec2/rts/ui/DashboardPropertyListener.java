package hec2.rts.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Rebuilds the dashboard buttons when the watershed's shared options change.
 */
class DashboardPropertyListener implements PropertyChangeListener {
    final ForecastDashboardPanel panel;

    DashboardPropertyListener(ForecastDashboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        ForecastDashboardPanel.refreshDashboardOf(panel);
    }
}
