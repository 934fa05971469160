/*
 * Points the project tab's icon mode at the project when one opens and clears it when one closes.
 * It also calls watershedOpened on every project load. Save and child-project events do nothing.
 */
package hec2.rts.ui;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;

class ProjectTabListener implements ProjectListener {
    final RtsProjectTab tab;

    ProjectTabListener(RtsProjectTab tab) {
        this.tab = tab;
    }

    public void projectOpened(ProjectEvent event) {
        // The icon mode may be null, and then open and close events leave it alone.
        if (this.tab.projectTabIconMode != null)
            this.tab.projectTabIconMode.setProject(event.getProject());
    }

    public void projectClosed(ProjectEvent event) {
        if (this.tab.projectTabIconMode != null)
            this.tab.projectTabIconMode.setProject(null);
    }

    public void projectSaved(ProjectEvent event) {
    }

    public void projectLoaded(ProjectEvent event) {
        // This runs for any loaded project, with no check of its type.
        this.tab.watershedOpened();
    }

    public void childProjectOpened(ProjectEvent cpee) {
    }

    public void childProjectClosed(ProjectEvent cpee) {
    }
}
