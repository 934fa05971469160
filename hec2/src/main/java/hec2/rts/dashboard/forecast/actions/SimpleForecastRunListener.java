/*
 * Relays each run change from the models panel straight to the dashboard panel's selected run,
 * reaching the panel only through a weak reference taken once at construction.
 */
package hec2.rts.dashboard.forecast.actions;

import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastDashboardPanel;

import java.lang.ref.WeakReference;

/**
 * Copies models-panel run changes into the dashboard panel. After the panel has been collected,
 * events are ignored.
 */
class SimpleForecastRunListener implements ForecastRunChangeListener
{
    
    WeakReference<ForecastDashboardPanel> panelRef;
    final ModelActionsHandler handler;

    public SimpleForecastRunListener(ModelActionsHandler handler, ForecastDashboardPanel forecastDashboardPanel)
    {
        super();
        this.handler = handler;
        this.panelRef = new WeakReference<>(forecastDashboardPanel);
    }

    @Override
    public void forecastRunChanged( ForecastRun newRun )
    {
        // The reference clears once the panel is collected, but the listener stays registered and
        // simply does nothing with later runs.
        ForecastDashboardPanel panel = panelRef.get();
        if(panel != null)
        {
            panel.setSelectedForecastRun(newRun);
        }
    }
}
