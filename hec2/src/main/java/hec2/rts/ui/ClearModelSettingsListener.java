/*
 * Captures a panel and an alternative when built; every action event hands that alternative to the
 * panel, which clears the settings at program level.
 */
package hec2.rts.ui;

import hec2.plugin.model.ModelAlternative;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the stored action order of the alternative's whole program.
 */
class ClearModelSettingsListener implements ActionListener {
    final ForecastModelsPanel panel;
    final ModelAlternative alt;

    ClearModelSettingsListener(ForecastModelsPanel panel, ModelAlternative alt) {
        this.panel = panel;
        this.alt = alt;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.clearModelActionSettings(alt);
    }
}
