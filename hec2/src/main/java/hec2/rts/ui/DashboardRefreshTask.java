package hec2.rts.ui;

/**
 * On a watershed close, removes the dashboard buttons of the closed watershed.
 */
class DashboardRefreshTask implements Runnable {
    final DashboardProjectListener listener;

    DashboardRefreshTask(DashboardProjectListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ForecastDashboardPanel.clearActionButtonsOf(listener.panel);
        ForecastDashboardPanel.getButtonPanel(listener.panel).revalidate();
        ForecastDashboardPanel.getButtonPanel(listener.panel).repaint();
    }
}
