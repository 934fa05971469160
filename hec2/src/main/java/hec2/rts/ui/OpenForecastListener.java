package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the forecast that a recent-forecast menu item names.
 */
class OpenForecastListener implements ActionListener {
    final ForecastMenuItem item;

    OpenForecastListener(ForecastMenuItem item) {
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        item.openForecastAction();
    }
}
