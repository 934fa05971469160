/*
 * Event-thread task that adds a fixed amount to the panel's progress bar value.
 */
package hec2.rts.ui.synchronize;

/**
 * Increments the progress bar by a given amount.
 */
class ProgressIncrementByRunnable implements Runnable {

    final int progressIncrement;
    final SynchronizeProgressListener listener;

    ProgressIncrementByRunnable(
        final SynchronizeProgressListener listener,
        final int progressIncrement) {
        this.listener = listener;
        this.progressIncrement = progressIncrement;
    }

    @Override
    public void run() {
        // Reading and writing within one event-thread task keeps queued increments from
        // overwriting each other; e.g. value 7 with increment 3 becomes 10.
        int val = SynchronizeProgressPanel.getProgressBar(this.listener.panel).getValue();
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(val
            + this.progressIncrement);
    }
}
