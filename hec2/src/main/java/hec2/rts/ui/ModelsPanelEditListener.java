package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the actions popup's edit item, for a selected alternative, to the panel.
 */
class ModelsPanelEditListener implements ActionListener {
    final ForecastModelsPanel panel;

    ModelsPanelEditListener(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.editModelAltActionsAction();
    }
}
