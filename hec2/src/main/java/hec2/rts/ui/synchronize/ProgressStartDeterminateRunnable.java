/*
 * Event-thread task that begins a determinate run: it shows the wait cursor and resets the bar to
 * count from 0 up to the given end value.
 */
package hec2.rts.ui.synchronize;

import java.awt.Cursor;

/**
 * Shows the wait cursor and starts a determinate progress bar.
 */
class ProgressStartDeterminateRunnable implements Runnable {

    final int endValue;
    final SynchronizeProgressListener listener;

    ProgressStartDeterminateRunnable(
        final SynchronizeProgressListener listener, final int endValue) {
        this.listener = listener;
        this.endValue = endValue;
    }

    @Override
    public void run() {
        this.listener.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setIndeterminate(false);
        // The maximum is set before the value is reset, so with an end value of 200 the bar shows
        // 0 of 200, and later values are measured against 200.
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setMaximum(this.endValue);
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(0);
    }
}
