/*
 * Queues dashboard work on the event dispatch thread: opening a project queues a
 * SharedWatershedRegistrar and closing one queues a DashboardRefreshTask, each built with this
 * listener.
 */
package hec2.rts.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

import java.awt.EventQueue;

class DashboardProjectListener extends ProjectAdapter {
    final ForecastDashboardPanel panel;

    DashboardProjectListener(ForecastDashboardPanel panel) {
        this.panel = panel;
    }

    public void projectOpened(ProjectEvent event) {
        EventQueue.invokeLater(new SharedWatershedRegistrar(this));
    }

    public void projectClosed(ProjectEvent event) {
        EventQueue.invokeLater(new DashboardRefreshTask(this));
    }
}
