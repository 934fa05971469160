/*
 * Clears a tab when a project closes and calls the tab's watershedOpened when one opens.
 */
package hec2.rts.ui;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

class WatershedTabListener extends ProjectAdapter {
    final AbstractRtsTab tab;

    WatershedTabListener(AbstractRtsTab tab) {
        this.tab = tab;
    }

    public void projectClosed(ProjectEvent event) {
        // _closingWatershed is true only while clearTab runs, and the finally block resets it even
        // if clearTab throws.
        this.tab._closingWatershed = true;
        try {
            this.tab.clearTab();
        } finally {
            this.tab._closingWatershed = false;
        }
    }

    public void projectOpened(ProjectEvent cpee) {
        this.tab.watershedOpened();
    }
}
