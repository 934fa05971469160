/*
 * Captures one panel and one alternative when built; every action event, whatever its source,
 * hands that same alternative to the panel.
 */
package hec2.rts.ui;

import hec2.plugin.model.ModelAlternative;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the stored action order of one model alternative.
 */
class ClearModelAltSettingsListener implements ActionListener {
    final ForecastModelsPanel panel;
    final ModelAlternative alt;

    ClearModelAltSettingsListener(ForecastModelsPanel panel, ModelAlternative alt) {
        this.panel = panel;
        this.alt = alt;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.clearModelAltActionSettings(alt);
    }
}
