package hec2.rts.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Tells the dashboard panel when a forecast run is chosen in its combo box.
 */
class ForecastRunComboListener implements ItemListener {
    final ForecastDashboardPanel panel;

    ForecastRunComboListener(ForecastDashboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Deselection of the previous item is also reported; only the new selection counts.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            panel.forecastRunComboChanged();
        }
    }
}
