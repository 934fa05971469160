/*
 * Runnable that createProject queues on the event thread to bring the given project tab to the
 * front of the browser's tabbed pane.
 */
package hec2.rts.factories;

import com.rma.ui.ProjectTab;

import client.RTS;

class SelectTabTask implements Runnable {
    final ProjectTab tab;
    final NewWatershedFactory factory;
    public void run() {
        RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(this.tab);
    }
    SelectTabTask(final NewWatershedFactory factory, final ProjectTab tab) {
        this.factory = factory;
        this.tab = tab;
    }
}
