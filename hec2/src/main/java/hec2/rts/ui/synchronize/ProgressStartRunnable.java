/*
 * Event-thread task that begins a run of unknown length: it shows the wait cursor, resets the bar
 * value to 0, and switches the bar to indeterminate mode.
 */
package hec2.rts.ui.synchronize;

import java.awt.Cursor;

/**
 * Shows the wait cursor and starts an indeterminate progress bar.
 */
class ProgressStartRunnable implements Runnable {

    final SynchronizeProgressListener listener;

    ProgressStartRunnable(final SynchronizeProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The maximum is left untouched; only the value is reset.
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(0);
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setIndeterminate(true);
    }
}
