package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the actions popup's edit item, for a selected forecast run, to the panel.
 */
class EditRunActionsListener implements ActionListener {
    final ForecastModelsPanel panel;

    EditRunActionsListener(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.editForecastRunActionsAction();
    }
}
