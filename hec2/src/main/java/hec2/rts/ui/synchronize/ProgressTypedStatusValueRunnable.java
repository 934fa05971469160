/*
 * Event-thread task queued after a styled status message is added; it sets the panel's progress
 * bar to the given value, overwriting whatever value the bar held.
 */
package hec2.rts.ui.synchronize;

/**
 * Sets the progress bar value after a typed status message.
 */
class ProgressTypedStatusValueRunnable implements Runnable {
    final int progress;
    final SynchronizeProgressListener listener;

    ProgressTypedStatusValueRunnable(final SynchronizeProgressListener listener,
        final int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(this.progress);
    }
}
