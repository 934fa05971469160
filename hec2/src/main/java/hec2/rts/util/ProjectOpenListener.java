/*
 * Watches project events and, when a project opens, tells the ForecastTester by setting its
 * project-opened flag to true; no other project event is overridden.
 */
package hec2.rts.util;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

class ProjectOpenListener extends ProjectAdapter
{
    final ForecastTester owner;

    ProjectOpenListener(ForecastTester owner)
    {
        this.owner = owner;
    }

    @Override
    public void projectOpened(ProjectEvent event)
    {
        // Mark the project opened...
        owner.setProjectOpened(true);
    }
}
