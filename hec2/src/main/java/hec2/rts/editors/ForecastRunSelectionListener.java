/*
 * Reacts to a finished list selection by loading the panel's selected forecast run into the panel,
 * queuing a scroll to the selected cell, and then refreshing the panel's menus.
 */
package hec2.rts.editors;

import hec2.rts.model.ForecastRun;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ForecastRunSelectionListener implements ListSelectionListener {
    final ForecastRunEditorPanel panel;

    ForecastRunSelectionListener(ForecastRunEditorPanel forecastRunEditorPanel) {
        this.panel = forecastRunEditorPanel;
    }

    /**
     * Fill panel only once the selection has stopped adjusting.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        ForecastRun forecastRun = panel.getSelectedForecastRun();
        panel.fillPanel(forecastRun);
        // invokeLater defers the scroll until this event has been handled, after the panel has
        // been refilled.
        SwingUtilities.invokeLater(new ScrollToSelectedCell(this));
        panel.updateMenus();
    }
}
