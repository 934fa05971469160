/*
 * Event-thread task that turns the panel's progress bar determinate and sets its value to the
 * given end value, leaving the bar's maximum unchanged.
 */
package hec2.rts.ui.synchronize;

/**
 * Switches the progress bar to determinate and sets its value.
 */
class ProgressDeterminateRunnable implements Runnable {

    final int endValue;
    final SynchronizeProgressListener listener;

    ProgressDeterminateRunnable(final SynchronizeProgressListener listener,
        final int endValue) {
        this.listener = listener;
        this.endValue = endValue;
    }

    @Override
    public void run() {
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setIndeterminate(false);
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setValue(this.endValue);
    }
}
