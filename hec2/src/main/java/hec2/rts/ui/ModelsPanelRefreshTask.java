package hec2.rts.ui;

import javax.swing.JScrollPane;

/**
 * Lays out and repaints the actions and reports panels after their buttons changed.
 */
class ModelsPanelRefreshTask implements Runnable {
    final ForecastModelsPanel panel;

    ModelsPanelRefreshTask(ForecastModelsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        refresh(panel.getActionsScrollPane());
        refresh(panel.getReportsScrollPane());
    }

    private static void refresh(JScrollPane pane) {
        pane.revalidate();
        pane.repaint();
    }
}
