/*
 * Asks the stored component for keyboard focus when run, so the request can be queued as a task
 * instead of made at once.
 */
package hec2.rts.ui;

import javax.swing.JComponent;

class RequestFocusRunnable implements Runnable {
    final JComponent component;
    final RtsSelectMapPanel dialog;

    RequestFocusRunnable(RtsSelectMapPanel handler, JComponent component) {
        this.dialog = handler;
        this.component = component;
    }

    public void run() {
        this.component.requestFocus();
    }
}
