/*
 * Event-thread task that raises the panel's progress bar value by one, reading and writing it in
 * the same task, so 4 becomes 5.
 */
package hec2.rts.ui.synchronize;

/**
 * Increments the progress bar by one.
 */
class ProgressIncrementRunnable implements Runnable {

    final SynchronizeProgressListener listener;

    ProgressIncrementRunnable(final SynchronizeProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        int val = SynchronizeProgressPanel.getProgressBar(this.listener.panel).getValue();
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(val + 1);
    }
}
