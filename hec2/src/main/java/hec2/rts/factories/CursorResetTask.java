/*
 * Runnable that restores the browser frame's default cursor and then sets the owning factory's
 * stored thread back to null through setThread.
 */
package hec2.rts.factories;

import com.rma.client.Browser;

class CursorResetTask implements Runnable {
    final WatershedFactoryCleanupThread factory;
    public void run() {
        Browser.getBrowserFrame().setDefaultCursor();
        NewWatershedFactory.setThread(this.factory.factory, null);
    }
    CursorResetTask(final WatershedFactoryCleanupThread factory) {
        this.factory = factory;
    }
}
