/*
 * Event-thread task that ends a progress run: it sets the bar to its maximum, restores the default
 * cursor and shuts down the panel's executor.
 */
package hec2.rts.ui.synchronize;

import java.awt.Cursor;
import java.util.logging.Level;

/**
 * Fills the progress bar, restores the cursor and shuts down the executor.
 */
class ProgressFinishRunnable implements Runnable {

    final SynchronizeProgressListener listener;

    ProgressFinishRunnable(final SynchronizeProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Fills to whatever maximum the bar currently has, e.g. 50 after a determinate start with
        // end value 50, rather than to a fixed number.
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(
            SynchronizeProgressPanel.getProgressBar(this.listener.panel).getMaximum());
        this.listener.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        SynchronizeProgressPanel.logger.log(Level.FINE, "Shutting down es.");
        SynchronizeProgressPanel.getExecutor(this.listener.panel).shutdown();
    }
}
