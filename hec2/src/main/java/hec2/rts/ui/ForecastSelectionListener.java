package hec2.rts.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the model alternatives of the run selected in the forecast information panel.
 */
class ForecastSelectionListener implements ListSelectionListener {
    final ForecastInfoPanel panel;

    ForecastSelectionListener(ForecastInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            panel.fillModelAltTable();
        }
    }
}
