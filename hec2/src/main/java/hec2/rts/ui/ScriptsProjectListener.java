/*
 * Enables the scripts panel only for a real project and disables it when the event has no project
 * or the project reports isNoProject. A FillProjectPanelTask with that project is queued either
 * way. Closing a project queues a FillCurrentProjectTask.
 */
package hec2.rts.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import java.awt.EventQueue;

class ScriptsProjectListener extends ProjectAdapter {
    final ScriptsJPanel panel;

    ScriptsProjectListener(ScriptsJPanel panel) {
        this.panel = panel;
    }

    public void projectOpened(ProjectEvent event) {
        Project project = event.getProject();
        if ((project == null) || (project.isNoProject())) {
            this.panel.setEnabled(false);
        } else {
            this.panel.setEnabled(true);
        }
        EventQueue.invokeLater(new FillProjectPanelTask(this, project));
    }

    public void projectClosed(ProjectEvent event) {
        EventQueue.invokeLater(new FillCurrentProjectTask(this));
    }
}
