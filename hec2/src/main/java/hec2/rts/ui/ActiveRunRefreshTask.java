package hec2.rts.ui;

/**
 * Rebuilds the action and report buttons of the selected run, e.g. after the run became active.
 */
class ActiveRunRefreshTask implements Runnable {
    final ForecastModelsPanel panel;

    ActiveRunRefreshTask(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.getSelectedForecastRunTreeNode() == null) {
            return;
        }
        ForecastModelsPanel.refreshRunActions(panel);
        ForecastModelsPanel.refreshRunReports(panel);
    }
}
