/*
 * Enables the time window panel and reruns its time window type handling when a project opens, and
 * disables the panel when a project closes.
 */
package hec2.rts.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

class TimeWindowProjectListener2 extends ProjectAdapter {
    final TimeWindowPanel panel;

    TimeWindowProjectListener2(TimeWindowPanel panel) {
        this.panel = panel;
    }

    public void projectOpened(ProjectEvent event) {
        this.panel.setEnabled(true);
        this.panel.timeWindowTypeAction();
    }

    public void projectClosed(ProjectEvent cpee) {
        this.panel.setEnabled(false);
    }
}
