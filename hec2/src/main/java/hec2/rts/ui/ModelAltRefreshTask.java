package hec2.rts.ui;

import rma.swing.RmaJTable;

/**
 * After the forecast information panel is filled, selects its first run, so the models table
 * shows that run's alternatives.
 */
class ModelAltRefreshTask implements Runnable {
    final ForecastInfoPanel panel;

    ModelAltRefreshTask(ForecastInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        RmaJTable table = ForecastInfoPanel.getRunTable(panel);
        if (table.getRowCount() > 0 && table.getSelectedRow() < 0) {
            table.setRowSelectionInterval(0, 0);
        } else {
            panel.fillModelAltTable();
        }
    }
}
