/*
 * Keeps a plugin node in step with the project: a close runs its close handler at once, while a
 * load queues a ProjectLoadedRunnable on the event dispatch thread.
 */
package hec2.rts.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

import java.awt.EventQueue;

class PluginNodeProjectListener extends ProjectAdapter {
    final PluginNode node;

    PluginNodeProjectListener(PluginNode node) {
        this.node = node;
    }

    public void projectClosed(ProjectEvent cpee) {
        this.node.projectClosedAction();
    }

    public void projectLoaded(ProjectEvent cpee) {
        EventQueue.invokeLater(new ProjectLoadedRunnable(this));
    }
}
