/*
 * Runnable that, when run, selects the stored tab in the stored tabbed pane. The tab is cast to
 * JComponent, so an RtsTab that is not one throws ClassCastException.
 */
package client;

import hec2.rts.client.RtsFrame;
import hec2.rts.ui.RtsTab;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class SelectTabTask implements Runnable {
    final JTabbedPane pane;
    final RtsTab tab;
    final RtsFrame frame;

    public SelectTabTask(RtsFrame frame, JTabbedPane pane, RtsTab tab) {

        this.frame = frame;
        this.pane = pane;
        this.tab = tab;
    }

    public void run() {

        JComponent jc = (JComponent)tab;
        pane.setSelectedComponent(jc);
    }
}
