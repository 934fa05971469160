package hec2.rts.ui;

import com.rma.model.ComputeCompleteListener;

import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;

import java.awt.EventQueue;

/**
 * Ends the computing state of the panel's forecast when its run compute completes, and refreshes
 * the run's actions and reports.
 */
class ComputeCompleteHandler implements ComputeCompleteListener {
    final ForecastModelsPanel panel;
    final ForecastRunCompute compute;

    ComputeCompleteHandler(ForecastModelsPanel panel, ForecastRunCompute compute) {
        this.panel = panel;
        this.compute = compute;
    }

    @Override
    public void computeComplete(boolean success) {
        compute.removeComputeCompleteListener(this);
        Forecast forecast = ForecastModelsPanel.getForecast(panel);
        if (forecast != null) {
            forecast.setComputing(false);
        }
        EventQueue.invokeLater(new ActiveRunRefreshTask(panel));
    }
}
