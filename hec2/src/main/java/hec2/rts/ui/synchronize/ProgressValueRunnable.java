/*
 * Event-thread task that sets the panel's progress bar to an absolute value, replacing the current
 * one rather than adding to it.
 */
package hec2.rts.ui.synchronize;

/**
 * Sets the progress bar value.
 */
class ProgressValueRunnable implements Runnable {

    final int progress;
    final SynchronizeProgressListener listener;

    ProgressValueRunnable(final SynchronizeProgressListener listener,
        final int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(this.progress);
    }
}
