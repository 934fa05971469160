/*
 * Reloads the DataVisTab's grid set information whenever a project finishes loading, but only when
 * that project is a Watershed; other projects are ignored.
 */
package hec2.rts.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import hec2.rts.model.Watershed;

class GridSetLoadListener extends ProjectAdapter {
    final DataVisTab tab;

    GridSetLoadListener(DataVisTab tab) {
        this.tab = tab;
    }

    public void projectLoaded(ProjectEvent cpee) {
        Project proj = cpee.getProject();
        if ((proj instanceof Watershed)) {
            this.tab.loadGridSetInfo((Watershed)proj);
        }
    }
}
