package hec2.rts.ui;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the runs tree for the panel's forecast. Without a forecast the tree is emptied and the
 * action and report buttons are removed.
 */
class RunTreeRebuildTask implements Runnable {
    final ForecastModelsPanel panel;
    final boolean active;

    RunTreeRebuildTask(ForecastModelsPanel panel, boolean active) {
        this.panel = panel;
        this.active = active;
    }

    @Override
    public void run() {
        Forecast forecast = ForecastModelsPanel.getForecast(panel);
        List<ForecastRun> runs = active && forecast != null ? forecast.getForecastRuns() : new ArrayList<ForecastRun>();
        panel.buildRunTree(runs);
        if (!active) {
            ForecastModelsPanel.resetActionPanelsOf(panel);
        }
    }
}
