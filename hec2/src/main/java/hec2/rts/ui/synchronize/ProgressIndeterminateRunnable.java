/*
 * Event-thread task that switches the panel's progress bar to indeterminate mode; its current
 * value and maximum are left as they are.
 */
package hec2.rts.ui.synchronize;

/**
 * Switches the progress bar to indeterminate.
 */
class ProgressIndeterminateRunnable implements Runnable {

    final SynchronizeProgressListener listener;

    ProgressIndeterminateRunnable(final SynchronizeProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SynchronizeProgressPanel.getProgressBar(this.listener.panel).setIndeterminate(true);
    }
}
