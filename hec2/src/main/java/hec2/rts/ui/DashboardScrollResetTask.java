package hec2.rts.ui;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lays out and repaints the dashboard buttons and scrolls back to the first one.
 */
class DashboardScrollResetTask implements Runnable {
    final ForecastDashboardPanel panel;

    DashboardScrollResetTask(ForecastDashboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        JPanel buttons = ForecastDashboardPanel.getButtonPanel(panel);
        buttons.revalidate();
        buttons.repaint();
        JScrollPane scrollPane = ForecastDashboardPanel.getButtonPanelScrollPane(panel);
        scrollPane.getVerticalScrollBar().setValue(0);
        scrollPane.getHorizontalScrollBar().setValue(0);
    }
}
