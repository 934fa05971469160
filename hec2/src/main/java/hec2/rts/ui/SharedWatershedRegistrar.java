package hec2.rts.ui;

import com.rma.model.Project;

/**
 * On a watershed open, has the dashboard hear changes of the watershed's shared options and fills
 * the dashboard from the opened watershed's workflow.
 */
class SharedWatershedRegistrar implements Runnable {
    final DashboardProjectListener listener;

    SharedWatershedRegistrar(DashboardProjectListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!Project.hasOpenProject()) {
            return;
        }
        Project.getCurrentProject().addPropertyChangeListener("SharedWatershedOptions",
                ForecastDashboardPanel.getPropListener(listener.panel));
        ForecastDashboardPanel.refreshDashboardOf(listener.panel);
    }
}
